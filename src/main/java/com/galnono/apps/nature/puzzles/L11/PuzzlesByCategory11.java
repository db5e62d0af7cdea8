/*
 * Shows a two-column grid of the puzzles in one category, picked by the intent extra
 * selectedCategoryIndex, and opens a puzzle's config screen when a playable cell is tapped. On
 * creation it settles the reached level in UIApplicationPuzzles.Level11 from prefs and a file. It
 * then builds each category's games from its asset folder with lock states derived from that
 * level, and writes the state files when either is missing. Only after that does it bind the
 * adapter. Grid data passes through static fields of UIApplicationPuzzles, and onResume rebuilds
 * the adapter when the puzzleUpdated11 flag there is set.
 */
package com.galnono.apps.nature.puzzles.L11;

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
import com.galnono.apps.nature.puzzles.enums1;
import com.galnono.apps.nature.puzzles.enums1.CategoryType;
import com.galnono.apps.nature.puzzles.enums1.PuzzleGameState11;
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

public class PuzzlesByCategory11 extends Activity implements ImageAdapter11.OnItemClickListener{

	public RecyclerView gridView;
	GridLayoutManager gridLayout ;

	boolean succesfullyReadFromSDCard;
	ImageAdapter11 gridViewImageAdapter; 

	enums1.CategoryType categoryType;
	String categoryUILLocation; 
	String categoryLocationPathInAssetFolder;
	/**
	 * Image sources handed to the adapter, one per asset file of the selected category; allocated
	 * only while that category is being loaded.
	 */
	String[] puzzleImageLocationsForUIL;
	/**
	 * Asset paths of the selected category's puzzles in grid order; clickedItemIndex picks the
	 * entry sent to the config activity.
	 */
	String[] currentSelectedPuzzlePathInAssetFolder;
	/**
	 * Replaced by every category load, so it holds the paths of whichever category was loaded
	 * last.
	 */
	String[] tempPuzzlePathInAssetFolder;
	boolean alarmStarted = false;
	/**
	 * Grid position of the last tap; it selects the path and PuzzleGame11 passed on, and the
	 * scroll target in onResume.
	 */
	int clickedItemIndex = 0;
	int selectedCategoryIndex;
	Category11 selectedCategory; 

	View leftOfGrid;
	View rightOfGrid;

	RelativeLayout rlRoot;

	/**
	 * Games of the selected category in grid order, replaced by the list the loader builds for
	 * that category.
	 */
	ArrayList<PuzzleGame11> listOfPuzzleGamesInCurrentCategory = new ArrayList<PuzzleGame11>();

	public static boolean refreshOnBack = false;


	private RewardedVideoAd mRewardedVideoAd;

	boolean lockForBackPressed = false;

	AdView adView_Puzz_By_Category1;

	com.google.android.gms.ads.InterstitialAd interstitialAd_Puzz_By_Category1;

	/**
	 * Static, so one flag covers every instance of this activity; onItemClick sets it before
	 * opening a puzzle so further taps do nothing while it stays set.
	 */
	public static boolean lockedForPressedCategory = false;

	@Override 
	public void onCreate( Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzles_by_category); 

		MobileAds.initialize(this, getString(R.string.Admob_App_Id));

		interstitialAd_Puzz_By_Category1 = new com.google.android.gms.ads.InterstitialAd(this.getApplicationContext());
		interstitialAd_Puzz_By_Category1.setAdUnitId(getString(R.string.Admob_Int_Id));
		// Loaded here so it can be ready by the time a puzzle is tapped; openAnotherActivity shows
		// it only if loading has finished.
		interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

		adView_Puzz_By_Category1 = findViewById(R.id.banner_Puzz_Category1);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView_Puzz_By_Category1.loadAd(adRequest);



		refreshOnBack = false;

		// Runs before the grid check because it fills the global game list and the image locations
		// the adapter needs.
		initElements();

		gridView = findViewById(R.id.grid_recycler_view);

		// the grid is only set up when the selected category has puzzle games
		if(UIApplicationPuzzles.listofSelectedPuzzleGames11 != null && UIApplicationPuzzles.listofSelectedPuzzleGames11.size() > 0){
			gridViewImageAdapter = new ImageAdapter11(PuzzlesByCategory11.this, puzzleImageLocationsForUIL, ((UIApplicationPuzzles)getApplicationContext()).arrayOfPuzzleStates11(), this.selectedCategory, this);

			gridView.setAdapter(gridViewImageAdapter);

			gridLayout = new GridLayoutManager(PuzzlesByCategory11.this, 2);

			gridView.setLayoutManager(gridLayout);

			// Keeps up to 20 offscreen cells bound so scrolling back to them does not rebind.
			gridView.setItemViewCacheSize(20);

			gridView.setDrawingCacheEnabled(true);
			gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

		}

	}

	@Override
	public void onResume() {
		super.onResume();

		lockForBackPressed = false;

		if(gridView != null) {
			// After the adapter is rebuilt with fresh states the global flag is cleared, so later
			// resumes skip the rebuild until it is set again.
			if(UIApplicationPuzzles.puzzleUpdated11) {
				gridViewImageAdapter = new ImageAdapter11(PuzzlesByCategory11.this, puzzleImageLocationsForUIL, ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates11(), this.selectedCategory, this);

				// Detaching the old adapter first makes the RecyclerView drop its bound cells
				// before the new one is attached.
				gridView.setAdapter(null);
				gridView.setAdapter(gridViewImageAdapter);

				UIApplicationPuzzles.puzzleUpdated11 = false;

				// scroll back to the last clicked puzzle
				gridView.scrollToPosition(clickedItemIndex);

			}
		}
	}



	@Override
	protected void onStop() {
		
		super.onStop();
	}

	void initElements(){
		// Defaults to 0, the first category, when the extra is absent.
		selectedCategoryIndex = getIntent().getIntExtra("selectedCategoryIndex", 0);
		selectedCategory = ((UIApplicationPuzzles)getApplicationContext()).getCategories11().get(selectedCategoryIndex); 

		categoryUILLocation = (selectedCategory.categoryUILLocation11);
		categoryType = selectedCategory.categoryType11;
		categoryLocationPathInAssetFolder = (selectedCategory.categoryLocationInAssetFolder11);

		rlRoot = findViewById(R.id.rlRoot);

		leftOfGrid =  findViewById(R.id.leftOfGrid);
		rightOfGrid = findViewById(R.id.rightOfGrid);

		// Must run after selectedCategoryIndex is set, since the loader compares each category
		// index with it to decide which arrays to fill.
		listFiles(categoryLocationPathInAssetFolder);

	}

	void openAnotherActivity(){
		((UIApplicationPuzzles)getApplicationContext()).playSound(91);
		// With a loaded ad the puzzle opens from onAdClosed, after the user dismisses the ad;
		// otherwise it opens at once.
		if(interstitialAd_Puzz_By_Category1.isLoaded() && interstitialAd_Puzz_By_Category1 != null){
			interstitialAd_Puzz_By_Category1.show();
			interstitialAd_Puzz_By_Category1.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdClosed() {
					super.onAdClosed();
					// reload interstitial ad
					interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

					// open the puzzle once the ad is closed
					Intent intent=new Intent(PuzzlesByCategory11.this, PuzzleConfigActivity11.class);
					intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
					UIApplicationPuzzles.selectedPuzzleGame11 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
					intent.putExtra("category", selectedCategoryIndex);

					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
			} );
		}
		else{
			Intent intent=new Intent(PuzzlesByCategory11.this,PuzzleConfigActivity11.class);
			intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
			UIApplicationPuzzles.selectedPuzzleGame11 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
			intent.putExtra("category", selectedCategoryIndex);

			startActivity(intent);
			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}


	}


	/**
	 * True only when the states file exists for both of the first two categories; if either is
	 * missing, listFiles saves both, and saving skips a file already present.
	 */
	boolean gameStatesFileExists(){
		String path= ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories11.get(0).categoryName11);
		File file = new File(path+ "/.data11"+".txt");

		String path1= ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories11.get(1).categoryName11);
		File file_2 = new File(path1+ "/.data11"+".txt");

		if(file.exists() && file_2.exists()) {
			return true;
		}
		else{
			return false;
		}
	}

	/**
	 * Settles Level11 from three sources: an out-of-range value is replaced from the prefs key
	 * "Brojac", then the level stored in the file overrides it when valid, otherwise prefs again,
	 * and the result is written back as level+total.
	 */
	void readNotifFromSDCard(){
		succesfullyReadFromSDCard = false;
		try{
			succesfullyReadFromSDCard = true;

			// purging if the stored level is out of range:
			if(!(UIApplicationPuzzles.Level11 > UIApplicationPuzzles.totalNumOfPuzzles-UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE + 1 ||
					UIApplicationPuzzles.Level11 < UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE)) {

			} else {
				// The valid range runs from FIRST_INDEX_OF_LOCKED_PUZZLE to totalNumOfPuzzles -
				// FIRST_INDEX_OF_LOCKED_PUZZLE + 1; with 40 puzzles and 3 that is 3 to 38, so a
				// level of 2 or 39 takes the prefs value.
				UIApplicationPuzzles.Level11 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
				Log.v("Puzzles", "\nindex issues");
			}

			// file holds level and total number of puzzles
			int[] levelData = ((UIApplicationPuzzles)getApplicationContext()).readFromFile11();
			// The file's level is used only when both numbers are positive and its total equals
			// the current total; for example, a file holding 12 and 30 while there are 40 puzzles
			// falls back to prefs.
			if(levelData[0] > 0 && levelData[1] > 0 && UIApplicationPuzzles.totalNumOfPuzzles == levelData[1]){
				UIApplicationPuzzles.Level11 = levelData[0];
			}
			else{
				UIApplicationPuzzles.Level11 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
			}

			((UIApplicationPuzzles)getApplicationContext()).writeToFile11( String.valueOf(UIApplicationPuzzles.Level11)+"+"+UIApplicationPuzzles.totalNumOfPuzzles);

		}
		catch (Exception e) {

			// Any failure above, including reading the file, falls back to prefs and still tries
			// to rewrite the file; a second failure is only logged.
			UIApplicationPuzzles.Level11 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);

			try {
				((UIApplicationPuzzles) getApplicationContext()).writeToFile11(String.valueOf(UIApplicationPuzzles.Level11)+"+"+UIApplicationPuzzles.totalNumOfPuzzles);
			}
			catch(Exception e2){
				Log.v("Puzzles", "\n error occured");
			}
		}
	}


	// writes the puzzle game states as JSON, only if the states file doesn't exist yet
	void saveListGamePuzzleStates(Context context, String directoryPath, ArrayList<PuzzleGame11> listGamePuzzleState) {
		// A null directory writes nothing.
		if (directoryPath==null) {
			return;
		}
		File file = new File(directoryPath+ "/.data11"+".txt");
		// An existing file is left untouched, so saved progress is not overwritten here; only a
		// missing file gets the freshly computed states.
		if (!file.exists()) {
			File dir = new File(directoryPath);
			dir.mkdirs();


			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}

			JSONArray jsonArray = new JSONArray();
			// One entry per game with its id and state, in list order, which is the asset listing
			// order.
			for (int i = 0; i < listGamePuzzleState.size(); i++) {
				PuzzleGame11 game = listGamePuzzleState.get(i);
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("id", game.puzzleGameID11);
					jsonObject.put("puzzle_state", game.puzzleGameState11);
					jsonArray.put(jsonObject);
				} catch (Throwable t) {
					// JSON errors are rethrown unchecked and abort the save.
					throw new RuntimeException(t);
				}
			}
			String jsonString = jsonArray.toString();

			PrintWriter pw;
			try {
				pw = new PrintWriter(new File(directoryPath+ "/.data11"+".txt"));
				pw.write(jsonString);
				pw.close();
			} catch (FileNotFoundException e) {
				// A file that cannot be opened for writing shows a toast instead of throwing.
				Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
			}
		}
	}



	// builds the puzzle games of a category from its asset folder, locking them depending on the reached level
	ArrayList<PuzzleGame11> loadPuzzleGameStatesDependingNotifications(int index) {

		ArrayList<PuzzleGame11> listGamePuzzleState = new ArrayList<PuzzleGame11>();

		Category11 category = UIApplicationPuzzles.puzzleCategories11.get(index);

		String[] files = null;
		try {
			// Index i of every array and list filled below refers to the same asset file, so grid
			// position, path and game stay aligned.
			files = getAssets().list(category.categoryLocationInAssetFolder11);
			if (files != null && files.length>0) {
				tempPuzzlePathInAssetFolder = new String[files.length];
				// Allocated only for the selected category, so they keep that category's entries when
				// another category loads later.
				if (selectedCategoryIndex == index) {
					puzzleImageLocationsForUIL = new String[files.length];
					currentSelectedPuzzlePathInAssetFolder = new String[files.length];
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// An unreadable asset folder yields an empty list and leaves the selected-category
			// arrays as they were.
			return listGamePuzzleState;
		}

		for(int i=0; i<files.length; i++) {
			tempPuzzlePathInAssetFolder[i] = category.categoryLocationInAssetFolder11  + File.separatorChar +  files[i];
			if (selectedCategoryIndex == index) {
				puzzleImageLocationsForUIL[i] = category.categoryUILLocation11 + "/" + files[i];
				if (currentSelectedPuzzlePathInAssetFolder != null)
					currentSelectedPuzzlePathInAssetFolder[i] = category.categoryLocationInAssetFolder11  + File.separatorChar  + files[i];
			}




			// Category 0 opens its first Level11 puzzles: with Level11 5, indices 0 to 4 are NONE
			// and the rest LOCKED.
			if (index == 0) {

				if (i >= UIApplicationPuzzles.Level11) {
					listGamePuzzleState.add(new PuzzleGame11(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState11.LOCKED));
				}
				else {
					listGamePuzzleState.add(new PuzzleGame11(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState11.NONE));
				}
			}
			else{

				// second category unlocks only after the first half of all puzzles is reached
				if(UIApplicationPuzzles.Level11 < UIApplicationPuzzles.totalNumOfPuzzles/2) {
					// Below halfway only the first FIRST_INDEX_OF_LOCKED_PUZZLE puzzles are open;
					// with 40 puzzles, a first locked index of 3 and Level11 10, indices 0 to 2
					// are open.
					if (i <= UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1)
						listGamePuzzleState.add(new PuzzleGame11(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState11.NONE));
					else
						listGamePuzzleState.add(new PuzzleGame11(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState11.LOCKED));
				}
				else{
					// Past the halfway point the open range grows past half the total. For example,
					// with 40 puzzles, FIRST_INDEX_OF_LOCKED_PUZZLE 3 and Level11 25, (25 + 3 - 1)
					// - 20 = 7, so indices 0 to 7 are open.
					if (i <= (UIApplicationPuzzles.Level11 + UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1)-(UIApplicationPuzzles.totalNumOfPuzzles/2))
						listGamePuzzleState.add(new PuzzleGame11(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState11.NONE));
					else
						listGamePuzzleState.add(new PuzzleGame11(i, category, tempPuzzlePathInAssetFolder[i], PuzzleGameState11.LOCKED));

				}

			}


		}


		// Only the selected category's list is published globally; onCreate checks that global
		// list before building the grid.
		if (selectedCategoryIndex == index){
			UIApplicationPuzzles.listofSelectedPuzzleGames11 = listGamePuzzleState;
			listOfPuzzleGamesInCurrentCategory = listGamePuzzleState;
		}

		return listGamePuzzleState;
	}

	// reads the saved puzzle states, or writes fresh ones for both categories when they are missing or unreadable
	private void  listFiles(String directoryPath) {

		// Runs first because the lock states computed by the loader depend on Level11.
		readNotifFromSDCard();

		// When both files exist, the list built for the selected category is passed with that
		// category's file path to readCategoryPuzzleStates11.
		if (gameStatesFileExists()) {
			try {
				((UIApplicationPuzzles)getApplicationContext()).readCategoryPuzzleStates11(getApplicationContext(), ((UIApplicationPuzzles)getApplicationContext()).path(selectedCategory.categoryName11), loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex));
			} catch (Exception e) {
				// An unreadable states file is rebuilt: the save below writes only missing files.
				new File(((UIApplicationPuzzles)getApplicationContext()).path(selectedCategory.categoryName11), ".data11.txt").delete();
				// Loading categories 0 and 1 here also refreshes the selected category's arrays
				// and global list when its index is 0 or 1.
				saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles)getApplicationContext()).path("pack1"), loadPuzzleGameStatesDependingNotifications(0));
				saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles)getApplicationContext()).path("pack2"), loadPuzzleGameStatesDependingNotifications(1));
			}
		}
		else {
			// Category 1 is loaded last, so the array replaced on every load holds its paths after
			// this branch.
			saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles)getApplicationContext()).path("pack1"), loadPuzzleGameStatesDependingNotifications(0));
			saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles)getApplicationContext()).path("pack2"), loadPuzzleGameStatesDependingNotifications(1));
		}

	}

	@Override
	public void onItemClick(int position) {

		// Stored before any check, so the index is kept even for a tap that opens nothing.
		clickedItemIndex = position;
		// The state is looked up by grid position in the application's state array, the same array
		// given to the adapter.
		PuzzleGameState11 currentClickedPuzzleGameState = ((UIApplicationPuzzles)getApplicationContext()).arrayOfPuzzleStates11()[clickedItemIndex];

		// Taps in categories of any other type are ignored.
		if(selectedCategory.categoryType11 == CategoryType.FREE_PACK){
			// LOCKED puzzles, and any state other than these three, do nothing.
			if(currentClickedPuzzleGameState == PuzzleGameState11.NONE
					||
					currentClickedPuzzleGameState == PuzzleGameState11.PAUSED
					||
					currentClickedPuzzleGameState == PuzzleGameState11.SOLVED) {

				// prevents opening the puzzle more than once
				if(!lockedForPressedCategory ) {
					lockedForPressedCategory= true;
					((UIApplicationPuzzles)getApplicationContext()).playSound(13);
					openAnotherActivity();
				}
				else{
					return;
				}
			}
			else{
				return;
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
