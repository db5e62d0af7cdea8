/*
 * Shows a two-column grid of puzzles for the category whose index comes in the intent extra
 * "selectedCategoryIndex", and opens a tapped puzzle in PuzzleConfigActivity5. onCreate starts the
 * interstitial and banner ads, then initElements picks the category and listFiles settles the
 * saved level, builds lock states and asset paths for each puzzle, and reads or seeds the
 * .data5.txt state files. The grid adapter is built only after that, from the image locations and
 * the application's state array. A tap stores clickedItemIndex, which openAnotherActivity later
 * uses to pick the path and game, either at once or after the interstitial closes. Much of the
 * shared state lives in static fields of UIApplicationPuzzles, such as Level5,
 * listofSelectedPuzzleGames5 and puzzleUpdated5.
 */
package com.galnono.apps.nature.puzzles.L5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;
import com.galnono.apps.nature.puzzles.enums1.CategoryType;
import com.galnono.apps.nature.puzzles.enums1.PuzzleGameState5;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PuzzlesByCategory5 extends Activity implements ImageAdapter5.OnItemClickListener {
	AdView adView_Puzz_By_Category1;
	InterstitialAd interstitialAd_Puzz_By_Category1;
	private RewardedVideoAd mRewardedVideoAd;

	boolean alarmStarted =  false;
	/**
	 * Image locations for the grid, one per asset file of the selected category, in the order
	 * returned by the asset listing; filled by loadPuzzleGameStatesDependingNotifications.
	 */
	String[] puzzleImageLocationsForUIL;
	String[] tempPuzzlePathInAssetFolder;
	int selectedCategoryIndex;
	/**
	 * Asset paths of the selected category, in the same order as the grid, so clickedItemIndex
	 * indexes straight into it.
	 */
	String[] currentSelectedPuzzlePathInAssetFolder;
	Category5 selectedCategory;
	// index konacne pozicije puzzle slike nad kojom je klik
	int clickedItemIndex = 0;
	RelativeLayout rlRoot; 
	View leftOfGrid,rightOfGrid;
	
	ImageAdapter5 gridViewImageAdapter;
	public RecyclerView gridView;
	/**
	 * Static, so it is shared by every instance; once true, further taps are ignored in
	 * onItemClick.
	 */
	public static boolean lockedForPressedCategory;
	
	String categoryUILLocation;
	// category type : free,locked, etc.
	CategoryType categoryType;
	// path of category in asset folder
	String categoryLocationPathInAssetFolder;
	// lista puzzle igara za trenutnu kategoriju
	ArrayList<PuzzleGame5> listOfPuzzleGamesInCurrentCategory = new ArrayList<PuzzleGame5>();
	
	public static boolean refreshOnBack;
	// za zakljucati dugme "BACK"
	boolean lockForBackPressed = false;
	// da provjerim da li se uspjesno ucitalo sa SD kartice
	boolean succesfullyReadFromSDCard;
	
	GridLayoutManager gridLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzles_by_category);

		// Both ads start loading here, so the interstitial may already be ready by the time
		// openAnotherActivity checks it.
		MobileAds.initialize(this, getString(R.string.Admob_App_Id));
		interstitialAd_Puzz_By_Category1 = new InterstitialAd(getApplicationContext());
		interstitialAd_Puzz_By_Category1.setAdUnitId(getString(R.string.Admob_Int_Id));

		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitialAd_Puzz_By_Category1.loadAd(interstitialRequest);

		// banner
		adView_Puzz_By_Category1 = findViewById(R.id.banner_Puzz_Category1);

		AdRequest adRequest = new AdRequest.Builder()
		        .build();  

		adView_Puzz_By_Category1.loadAd(adRequest);

		refreshOnBack = false;
		// Must run before the adapter is built, because it fills puzzleImageLocationsForUIL and
		// the selected game list that the check below reads.
		initElements();

		gridView = findViewById(R.id.grid_recycler_view);

		// If the selected category produced no games, no adapter or layout manager is set here.
		if (UIApplicationPuzzles.listofSelectedPuzzleGames5 != null && UIApplicationPuzzles.listofSelectedPuzzleGames5.size() > 0) {
			gridViewImageAdapter = new ImageAdapter5(this, puzzleImageLocationsForUIL,
					((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates5(), selectedCategory,this);
			gridView.setAdapter(gridViewImageAdapter);

			gridLayout = new GridLayoutManager(this,2);
			gridView.setLayoutManager(gridLayout);

			// Keeps up to 20 off-screen item views ready, so scrolling back does not rebind their
			// images.
			gridView.setItemViewCacheSize(20);
			gridView.setDrawingCacheEnabled(true);
			gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		}


	}

	@Override
	public void onResume() {
		super.onResume();
		lockForBackPressed = false;

		// ako se vraca sa activity za rjesavanje puzzle igre, onda updateuj prikaz grida
		if (UIApplicationPuzzles.puzzleUpdated5 && gridView != null) {
			// A returning puzzle activity sets puzzleUpdated5, and the grid is rebuilt from the
			// current application state array so the changed states show.
			gridViewImageAdapter = new ImageAdapter5(this,
					puzzleImageLocationsForUIL,
					((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates5(),
					selectedCategory,this);
			// Clearing the adapter first makes the RecyclerView drop its old item views before the
			// new adapter binds fresh ones.
			gridView.setAdapter(null);
			gridView.setAdapter(gridViewImageAdapter);
			UIApplicationPuzzles.puzzleUpdated5 = false;

			// Returns the list to the puzzle that was last tapped rather than to the top.
			gridView.scrollToPosition(clickedItemIndex);
		}



	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Order matters: the category fields are set before listFiles, which reads
	 * selectedCategoryIndex while building the path arrays.
	 */
	void initElements() {
		// postavi indeks selected-ovane kategorije
		selectedCategoryIndex = getIntent().getIntExtra("selectedCategoryIndex", 0);


		selectedCategory = ((UIApplicationPuzzles) getApplicationContext()).getCategories5().get(selectedCategoryIndex);
		categoryUILLocation = selectedCategory.categoryUILLocation5;
		categoryType = selectedCategory.categoryType5;
		categoryLocationPathInAssetFolder = selectedCategory.categoryLocationInAssetFolder5;
		rlRoot = findViewById(R.id.rlRoot);
		leftOfGrid = findViewById(R.id.leftOfGrid);
		rightOfGrid = findViewById(R.id.rightOfGrid);

		listFiles(categoryLocationPathInAssetFolder);
	}

	void openAnotherActivity() {
		((UIApplicationPuzzles) getApplicationContext()).playSound(91);


		// With a ready ad, navigation waits for onAdClosed; otherwise the puzzle opens at once.
		if (interstitialAd_Puzz_By_Category1.isLoaded() && interstitialAd_Puzz_By_Category1!=null) {
			interstitialAd_Puzz_By_Category1.show();


			interstitialAd_Puzz_By_Category1.setAdListener(new AdListener(){

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();


					// Requests a new interstitial so a later tap can show one again.
					interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

					Intent intent = new Intent(PuzzlesByCategory5.this, PuzzleConfigActivity5.class);
					intent.putExtra("puzzleGameLocationInAssetFolder",currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
					// The chosen game is handed over through a static field, alongside the path
					// and category index sent as extras.
					UIApplicationPuzzles.selectedPuzzleGame5 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
					intent.putExtra("category",selectedCategoryIndex);
					startActivity(intent);
					PuzzlesByCategory5.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);

				}
			});


		}else{
			Intent intent = new Intent(this, PuzzleConfigActivity5.class);
			intent.putExtra("puzzleGameLocationInAssetFolder",currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
			UIApplicationPuzzles.selectedPuzzleGame5 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
			intent.putExtra("category",selectedCategoryIndex);
			startActivity(intent);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);

		}






	}





	boolean gameStatesFileExists() {
		// Both the first and second category must have a state file; puzzleCategories5 must
		// therefore hold at least two entries, or get(1) throws.
		String path = ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories5.get(0).categoryName5);
		File file = new File(path + "/.data5.txt");

		String path1 = ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories5.get(1).categoryName5);
		File file2 = new File(path1 + "/.data5.txt");
		return (file.exists() && file2.exists());
	}

	void readNotifFromSDCard() {
		// Works out Level5, the count of open puzzles in the first category, and writes it back
		// with the puzzle total.
		succesfullyReadFromSDCard = false;
		try {
			succesfullyReadFromSDCard = true;
			// TIPA : da li je obrisan save fajl
			if (UIApplicationPuzzles.Level5 <= UIApplicationPuzzles.totalNumOfPuzzles-UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE+1&&
					UIApplicationPuzzles.Level5 >= UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE){
				// nivo je u dozvoljenom opsegu
			}else{
				UIApplicationPuzzles.Level5 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
				Log.v("Puzzles","\nindex issues");
			}
			// result[0] is taken as the level and result[1] must equal the puzzle total; reading
			// 12 and 40 with 40 puzzles sets Level5 to 12, while 12 and 38 falls back to the
			// "Brojac" preference. The text written below has the form level+total, such as
			// "12+40".
			int [] result = ((UIApplicationPuzzles) getApplicationContext()).readFromFile5();
			// TIPA : da li je file ostecen
			if (result[0] > 0 && result[1] > 0 && UIApplicationPuzzles.totalNumOfPuzzles == result[1] ){
				UIApplicationPuzzles.Level5 = result[0];
			}else{
				UIApplicationPuzzles.Level5 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
			}
			// zapisi trenutni nivo i ukupan broj puzzli u fajl
			((UIApplicationPuzzles) getApplicationContext()).writeToFile5(String.valueOf(UIApplicationPuzzles.Level5) + '+' + UIApplicationPuzzles.totalNumOfPuzzles);

		}
		catch (Exception ex) {
			// initialize with shared pref. in that case
			UIApplicationPuzzles.Level5 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
			// A second failure while writing is only logged, and Level5 keeps the preference
			// value.
			try{
				((UIApplicationPuzzles) getApplicationContext()).writeToFile5(String.valueOf(UIApplicationPuzzles.Level5) + '+' + UIApplicationPuzzles.totalNumOfPuzzles);
			}catch(Exception exx){
				Log.v("Puzzles","\n error occured");
			}
		}
	}

	void saveListGamePuzzleStates(Context context,String categoryFolderPath, ArrayList<PuzzleGame5> listOfPuzzles) {
		// A null path does nothing, and an existing file is never overwritten, so this only seeds
		// missing state files.
		if (categoryFolderPath != null) {
			File file = new File(categoryFolderPath + "/.data5.txt");
			if (!file.exists()) {
				// kreiraj folder
				File folder = new File(categoryFolderPath);
				folder.mkdirs();
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					// sklapa JSONObjects u JSONArray
					JSONArray jsonArray = new JSONArray();

					// Writes one object for each puzzle, in list order, holding its id and state;
					// two puzzles give a two-element JSON array.
					for (int i = 0; i < listOfPuzzles.size(); i++) {
						PuzzleGame5 puzzleGame = listOfPuzzles.get(i);
						// kreira JSONObject
						JSONObject jsonObject = new JSONObject();

						// stavlja key/value vrijednosti u JSONObject
						jsonObject.put("id", puzzleGame.puzzleGameID5);
						jsonObject.put("puzzle_state", puzzleGame.puzzleGameState5);
						// dodaj ovaj JSONObject u JSONArray
						jsonArray.put(jsonObject);
					}

					String jsonString = jsonArray.toString();

					// zapisivanje u fajl
					PrintWriter out;
					try {
						out = new PrintWriter(new File(categoryFolderPath + "/.data5.txt"));
						out.write(jsonString);
						out.close();
					} catch (FileNotFoundException exception) {
						// A file that cannot be opened only shows a toast, and the method still
						// returns normally.
						Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
					}

				} catch (Throwable t) {
					// Any other failure, including JSON errors, is rethrown unchecked and ends the
					// caller.
					throw new RuntimeException(t);
				}
			}
		}
	}

	/**
	 * Each call replaces tempPuzzlePathInAssetFolder, so it holds the paths of whichever category
	 * was loaded last. puzzleImageLocationsForUIL, the selected-category path array and game lists
	 * are set only when index matches selectedCategoryIndex.
	 */
	ArrayList<PuzzleGame5> loadPuzzleGameStatesDependingNotifications(int index) {
		// If listing the assets fails, imageList stays null and an empty list is returned; for the
		// selected category that empty list still replaces the stored lists below.
		ArrayList<PuzzleGame5> listOfPuzzleGames = new ArrayList<PuzzleGame5>();
		PuzzleGame5 puzzleGame;
		Category5 category = UIApplicationPuzzles.puzzleCategories5.get(index);
		String[] imageList = null;
		try {
			imageList = getAssets().list(category.categoryLocationInAssetFolder5);
			if (imageList != null && imageList.length > 0) {
				// dobaci asset paths
				tempPuzzlePathInAssetFolder = new String[imageList.length];
				// dobuci asset paths za selektovanu kategoriju
				if (selectedCategoryIndex == index) {
					// dobuci locations za UIL ucitavanje slika u puzzle GridView
					puzzleImageLocationsForUIL = new String[imageList.length];
					currentSelectedPuzzlePathInAssetFolder = new String[imageList.length];
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (imageList != null)
			for (int i = 0; i < imageList.length; i++) {

				tempPuzzlePathInAssetFolder[i] = category.categoryLocationInAssetFolder5 + File.separatorChar + imageList[i];
				
				if (selectedCategoryIndex == index && currentSelectedPuzzlePathInAssetFolder != null) {
					puzzleImageLocationsForUIL[i] = category.categoryUILLocation5 + "/" + imageList[i];
					currentSelectedPuzzlePathInAssetFolder[i] = category.categoryLocationInAssetFolder5+ File.separatorChar + imageList[i];
				}

				// First category: puzzles at index Level5 and above are locked, so with Level5 at
				// 7, indices 0 to 6 are open.
				if (index == 0) {
					// u prvoj kategoriji su zakljucane puzzle od trenutnog nivoa nadalje
					if (i >= UIApplicationPuzzles.Level5) { 
						puzzleGame = new PuzzleGame5(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState5.LOCKED);
					} else{
						puzzleGame = new PuzzleGame5(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState5.NONE);
					}
				} else if(UIApplicationPuzzles.Level5 < UIApplicationPuzzles.totalNumOfPuzzles/2){
					if (i <= UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE-1) {
						puzzleGame = new PuzzleGame5(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState5.NONE);
					} else {
						puzzleGame = new PuzzleGame5(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState5.LOCKED);
					}
				} else{
					// Puzzles up to index (Level5 + FIRST_INDEX_OF_LOCKED_PUZZLE - 1) minus half the
					// total stay open. With 40 puzzles, a first locked index of 5 and Level5 22,
					// (22+5-1)-20 = 6, so indices 0 to 6 are open.
					if (i <= (UIApplicationPuzzles.Level5+UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE-1)-(UIApplicationPuzzles.totalNumOfPuzzles/2)) {
						puzzleGame = new PuzzleGame5(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState5.NONE);
					} else {
						puzzleGame = new PuzzleGame5(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState5.LOCKED);
					}
				}
				
				listOfPuzzleGames.add(puzzleGame);
			}
		
		// Only the selected category's list is published, both to the application and to this
		// activity for openAnotherActivity.
		if(selectedCategoryIndex == index){
			// dobavi listu puzzle igara za trenutno selektovanu kategiju
			UIApplicationPuzzles.listofSelectedPuzzleGames5 = listOfPuzzleGames;
			listOfPuzzleGamesInCurrentCategory = listOfPuzzleGames;
		}


			return listOfPuzzleGames;
	}
	
	
	
	private void listFiles(String location) {
		// Runs first, because the Level5 it settles decides which puzzles
		// loadPuzzleGameStatesDependingNotifications locks.
		readNotifFromSDCard();
		// uzimaj states
		if (gameStatesFileExists()) {
			// Builds the selected category's list, which also fills the grid path arrays, and
			// passes it with the category's folder path to readCategoryPuzzleStates5.
			try {
				((UIApplicationPuzzles) getApplicationContext()).readCategoryPuzzleStates5(getApplicationContext(),
						((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName5),
						loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex));


			} catch (Exception exception) {
				// An unreadable states file is rebuilt: the save below writes only missing files.
				new File(((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName5), ".data5.txt").delete();
				saveListGamePuzzleStates(getApplicationContext(),
						((UIApplicationPuzzles) getApplicationContext())
								.path("assets://categories/pack1".substring(20)),
						loadPuzzleGameStatesDependingNotifications(0));
				
				saveListGamePuzzleStates(getApplicationContext(),
						((UIApplicationPuzzles) getApplicationContext())
								.path("assets://categories/pack2".substring(20)),
						loadPuzzleGameStatesDependingNotifications(1));
			}

		} else {
			// With a state file missing, the first and second categories are built from Level5 and
			// any missing file is written; the call whose index equals selectedCategoryIndex also
			// fills the grid arrays.
			saveListGamePuzzleStates(getApplicationContext(),
					((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1"
							.substring(20)),
					loadPuzzleGameStatesDependingNotifications(0));
			
			saveListGamePuzzleStates(getApplicationContext(),
					((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2"
							.substring(20)),
					loadPuzzleGameStatesDependingNotifications(1));
		}



	}

	@Override
	public void onItemClick(int itemIndex) {
		clickedItemIndex = itemIndex;

		// The tapped puzzle's state comes from the application-wide state array, which has the
		// same order as the grid.
		PuzzleGameState5 puzzleGameState5 = ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates5()[clickedItemIndex];

		// Only free-pack categories open puzzles; taps in any other category type do nothing.
		if (selectedCategory.categoryType5 == CategoryType.FREE_PACK) {
			// Locked puzzles do nothing; the static flag is set before opening so that quick
			// repeated taps do not open the puzzle twice.
			if ((puzzleGameState5 == PuzzleGameState5.NONE || puzzleGameState5 == PuzzleGameState5.PAUSED || puzzleGameState5 == PuzzleGameState5.SOLVED) && (lockedForPressedCategory == false)) {
				lockedForPressedCategory = true;
				((UIApplicationPuzzles) getApplicationContext()).playSound(13);
				openAnotherActivity();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
