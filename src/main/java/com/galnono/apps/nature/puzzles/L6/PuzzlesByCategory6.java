/*
 * Shows the puzzles of one category as a two-column grid and opens the configuration screen for a
 * tapped puzzle. On creation it reads the category index from the launching intent and works out
 * the unlock progress Level6 from a stored file or from preferences. It then gives each puzzle a
 * LOCKED or NONE state from that progress, and writes the states files of the first two categories
 * when they are missing. The puzzle list and paths it builds are shared through static fields of
 * UIApplicationPuzzles and through the array fields the grid adapter reads, so listFiles must run
 * before the adapter is made. Banner and interstitial ads load on creation, and a loaded
 * interstitial is shown before the next screen opens.
 */
package com.galnono.apps.nature.puzzles.L6;

import static com.galnono.apps.nature.puzzles.enums1.PuzzleGameState6.NONE;
import static com.galnono.apps.nature.puzzles.enums1.PuzzleGameState6.PAUSED;
import static com.galnono.apps.nature.puzzles.enums1.PuzzleGameState6.SOLVED;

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
import com.galnono.apps.nature.puzzles.enums1.PuzzleGameState6;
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

public class PuzzlesByCategory6 extends Activity implements ImageAdapter6.OnItemClickListener {

	boolean alarmStarted = false;

	int clickedItemIndex = 0;

	public RecyclerView gridView;

	/**
	 * Games of the selected category, indexed by clickedItemIndex when a puzzle is opened.
	 */
	ArrayList<PuzzleGame6> listOfPuzzleGamesInCurrentCategory = new ArrayList<PuzzleGame6>();

	/**
	 * Static, so every instance of this activity shares it; onItemClick sets it before opening a
	 * puzzle and ignores taps while it is true.
	 */
	public static boolean lockedForPressedCategory;
	boolean lockForBackPressed = false;

	public static boolean refreshOnBack;

	String[] tempPuzzlePathInAssetFolder;

	AdView adView_Puzz_By_Category1;

	InterstitialAd interstitialAd_Puzz_By_Category1;
	ImageAdapter6 gridViewImageAdapter;
	GridLayoutManager gridLayout;
	View leftOfGrid, rightOfGrid;
	/**
	 * Filled only for the selected category, one entry per asset name in listing order: image
	 * locations for the grid adapter and asset paths handed to the configuration screen.
	 */
	String[] puzzleImageLocationsForUIL;
	String[] currentSelectedPuzzlePathInAssetFolder;
	boolean succesfullyReadFromSDCard;
	private RewardedVideoAd mRewardedVideoAd;
	String categoryUILLocation;
	String categoryLocationPathInAssetFolder;
	int selectedCategoryIndex;
	Category6 selectedCategory;
	CategoryType categoryType;
	RelativeLayout rlRoot;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzles_by_category);

		MobileAds.initialize(this, getText(R.string.Admob_App_Id).toString());
		interstitialAd_Puzz_By_Category1 = new InterstitialAd(getApplicationContext());
		interstitialAd_Puzz_By_Category1.setAdUnitId(getText(R.string.Admob_Int_Id).toString());
		interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

		// Look up the AdView as a resource and load a request.
		adView_Puzz_By_Category1 = this.findViewById(R.id.banner_Puzz_Category1);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView_Puzz_By_Category1.loadAd(adRequest);

		refreshOnBack = false;

		// Must run before the adapter is built below, because it loads the selected category,
		// fills puzzleImageLocationsForUIL and sets the shared game list that the next check
		// tests.
		initElements();

		gridView = findViewById(R.id.grid_recycler_view);


		// When the selected category yields no games, no adapter or layout manager is set and the
		// grid stays empty.
		if (UIApplicationPuzzles.listofSelectedPuzzleGames6 != null
				&& UIApplicationPuzzles.listofSelectedPuzzleGames6.size() > 0) {

			gridViewImageAdapter = new ImageAdapter6(PuzzlesByCategory6.this,
					puzzleImageLocationsForUIL,
					((UIApplicationPuzzles)getApplicationContext()).arrayOfPuzzleStates6(),
					selectedCategory, PuzzlesByCategory6.this);

			gridView.setAdapter(gridViewImageAdapter);

			gridLayout=new GridLayoutManager(this,2);
			gridView.setLayoutManager(gridLayout);
			// Keeps up to 20 off-screen item views cached so scrolling back does not rebind them.
			gridView.setItemViewCacheSize(20);
			gridView.setDrawingCacheEnabled(true);
			gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

		}

	}

	/**
	 * Rebuilds the grid only when puzzleUpdated6 is set, so returning with nothing changed keeps
	 * the current adapter and its views.
	 */
	@Override
	public void onResume() {

		super.onResume();

		lockForBackPressed = false;

		if (gridView != null && UIApplicationPuzzles.puzzleUpdated6) {

			gridViewImageAdapter = new ImageAdapter6(PuzzlesByCategory6.this,
					puzzleImageLocationsForUIL,
					((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates6(),
					selectedCategory, PuzzlesByCategory6.this);

			// Clearing the adapter first makes the RecyclerView drop views bound to the old states
			// before the new adapter is attached.
			gridView.setAdapter(null);
			gridView.setAdapter(gridViewImageAdapter);

			// Cleared so the next resume skips the rebuild unless the flag is set again.
			UIApplicationPuzzles.puzzleUpdated6 = false;

			// Brings the grid back to the puzzle that was last tapped.
			gridView.scrollToPosition(clickedItemIndex);

		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	void initElements() {

		// With no extra, index 0 is used, which selects the first category.
		selectedCategoryIndex = getIntent().getIntExtra("selectedCategoryIndex", 0);

		selectedCategory = ((UIApplicationPuzzles) getApplicationContext()).getCategories6().get(selectedCategoryIndex);

		categoryUILLocation = selectedCategory.categoryUILLocation6;
		categoryType = selectedCategory.categoryType6;
		categoryLocationPathInAssetFolder = selectedCategory.categoryLocationInAssetFolder6;

		rlRoot = findViewById(R.id.rlRoot);
		leftOfGrid = findViewById(R.id.leftOfGrid);
		rightOfGrid = findViewById(R.id.rightOfGrid);

		listFiles(categoryLocationPathInAssetFolder);

	}

	/**
	 * When the interstitial has loaded, it is shown and the configuration screen opens only after
	 * the ad closes, with a fresh ad requested for later taps; otherwise the screen opens at once.
	 * Both paths pass the tapped puzzle's asset path and the category index, and store the tapped
	 * game in the static selectedPuzzleGame6.
	 */
	void openAnotherActivity() {

		((UIApplicationPuzzles) getApplicationContext()).playSound(91);

		if (interstitialAd_Puzz_By_Category1.isLoaded() && interstitialAd_Puzz_By_Category1 != null) {

			interstitialAd_Puzz_By_Category1.show();

			interstitialAd_Puzz_By_Category1.setAdListener(new AdListener() {

				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
				}

				@Override
				public void onAdClosed() {

					super.onAdClosed();

					interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());
					Intent newIntent = new Intent(PuzzlesByCategory6.this, PuzzleConfigActivity6.class);
					newIntent.putExtra("puzzleGameLocationInAssetFolder",
							currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
					// clickedItemIndex is read when the ad closes, so it still holds the position
					// saved at the tap.
					UIApplicationPuzzles.selectedPuzzleGame6 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
					newIntent.putExtra("category", selectedCategoryIndex);

					startActivity(newIntent);

					PuzzlesByCategory6.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}

			});

		} else {

			Intent newIntent = new Intent(PuzzlesByCategory6.this, PuzzleConfigActivity6.class);
			newIntent.putExtra("puzzleGameLocationInAssetFolder",
					currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
			UIApplicationPuzzles.selectedPuzzleGame6 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
			newIntent.putExtra("category", selectedCategoryIndex);

			startActivity(newIntent);

			PuzzlesByCategory6.this.overridePendingTransition(R.anim.fadein, R.anim.fadeout);

		}

	}

	/**
	 * True only when ".data6.txt" exists in the folder that path() returns for both the first and
	 * the second category's name.
	 */
	boolean gameStatesFileExists() {

		String filePath = ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories6.get(0).categoryName6);

		File f = new File(filePath + "/" + ".data6.txt");

		filePath = ((UIApplicationPuzzles) getApplicationContext()).path(
				UIApplicationPuzzles.puzzleCategories6.get(1).categoryName6);

		File f2 = new File(filePath + "/" + ".data6.txt");

		return f.exists() && f2.exists();
	}

	/**
	 * Sets the static unlock progress Level6, preferring the value stored in the progress file and
	 * falling back to the "Brojac" preference, then writes the result back as "level+total".
	 */
	void readNotifFromSDCard() {
		succesfullyReadFromSDCard = false;
		try {
			succesfullyReadFromSDCard = true;

			// With totalNumOfPuzzles 40 and FIRST_INDEX_OF_LOCKED_PUZZLE 5, a Level6 above 36 or
			// below 5 is replaced by the preference, whose default is 5.
			if (UIApplicationPuzzles.Level6 >UIApplicationPuzzles.totalNumOfPuzzles-UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE+1 ||
					UIApplicationPuzzles.Level6 < UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE) {
				UIApplicationPuzzles.Level6 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
				Log.v("Puzzles", "\n" + "index issues");
			}

			int[] res = ((UIApplicationPuzzles) getApplicationContext()).readFromFile6();

			// The file value is used only when both parts are positive and the stored total equals
			// the current one: {12, 40} with a total of 40 sets Level6 to 12, while {12, 38} falls
			// back to the preference.
			if (res[0] > 0 && res[1] > 0 && UIApplicationPuzzles.totalNumOfPuzzles == res[1]) {
				UIApplicationPuzzles.Level6 = res[0];
			} else {
				UIApplicationPuzzles.Level6 = UIApplicationPuzzles.prefs
						.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
			}

			((UIApplicationPuzzles) getApplicationContext())
					.writeToFile6(UIApplicationPuzzles.Level6 + "+" + UIApplicationPuzzles.totalNumOfPuzzles);

		} catch (Exception ex) {
			// Any exception above falls back to the preference and still tries to rewrite the file
			// in the same "level+total" form.
			UIApplicationPuzzles.Level6 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
			try {
				((UIApplicationPuzzles) getApplicationContext())
						.writeToFile6(UIApplicationPuzzles.Level6 + "+" + UIApplicationPuzzles.totalNumOfPuzzles);
			} catch (Exception e) {

				Log.v("Puzzles", "\n" + "error occured");
			}
		}

	}

	/**
	 * Writes a states file only when it is absent, so an existing file is never overwritten here;
	 * a null directory writes nothing. The content is a JSON array with one object per game, in
	 * list order, holding its id and puzzle_state.
	 */
	void saveListGamePuzzleStates(final Context context, String directory, final ArrayList<PuzzleGame6> puzzleGames) {

		if (directory != null) {
			File f = new File(directory + "/" + ".data6.txt");

			if (!f.exists()) {

				new File(directory).mkdirs();

				try {
					// If creating the file fails, the trace is printed and the write below is
					// still attempted.
					f.createNewFile();
				} catch (IOException e1) {

					e1.printStackTrace();
				}

				JSONArray jsonArray = new JSONArray();

				for (int j = 0; j < puzzleGames.size(); j++) {
					PuzzleGame6 puzzleGame = puzzleGames.get(j);

					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("id", puzzleGame.puzzleGameID6);
						jsonObject.put("puzzle_state", puzzleGame.puzzleGameState6);

					} catch (Throwable t) {
						// A JSON failure aborts the whole save as a RuntimeException.
						throw new RuntimeException(t);
					}

					jsonArray.put(jsonObject);
				}

				String jsonString = jsonArray.toString();

				try {

					PrintWriter puzzleWriter = new PrintWriter(new File(directory + "/" + ".data6.txt"));

					puzzleWriter.write(jsonString);
					puzzleWriter.close();

				} catch (FileNotFoundException e) {

					// When the file cannot be opened for writing, a toast is shown instead of an
					// exception being thrown.
					Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
				}

			}
		}

	}

	/**
	 * Builds one game per asset name in the category's asset folder, using the listing position j
	 * as both id and index. The state comes from Level6. If listing the assets fails, an empty
	 * list is returned.
	 */
	ArrayList<PuzzleGame6> loadPuzzleGameStatesDependingNotifications(int categoryIndex) {

		ArrayList<PuzzleGame6> listOfPuzzleGames = new ArrayList<PuzzleGame6>();

		Category6 listedCategory6 = UIApplicationPuzzles.puzzleCategories6.get(categoryIndex);

		String[] puzzleGameNames = null;

		try {
			puzzleGameNames = getAssets().list(listedCategory6.categoryLocationInAssetFolder6);

			if (puzzleGameNames != null && puzzleGameNames.length > 0) {

				// This array is rebuilt on every call, so it holds whichever category was loaded
				// last. Only puzzleImageLocationsForUIL and currentSelectedPuzzlePathInAssetFolder
				// are kept to the selected category.
				tempPuzzlePathInAssetFolder = new String[puzzleGameNames.length];

				// Only the selected category fills the adapter's arrays, so loading another
				// category leaves them unchanged.
				if (selectedCategoryIndex == categoryIndex) {
					puzzleImageLocationsForUIL = new String[puzzleGameNames.length];
					currentSelectedPuzzlePathInAssetFolder = new String[puzzleGameNames.length];
				}
			}

		} catch (IOException e) {
			e.printStackTrace();

			puzzleGameNames = null;
			return listOfPuzzleGames;
		}

		for (int j = 0; j < puzzleGameNames.length; j++) {

			tempPuzzlePathInAssetFolder[j] = listedCategory6.categoryLocationInAssetFolder6 + File.separatorChar + puzzleGameNames[j];

			if (selectedCategoryIndex == categoryIndex && currentSelectedPuzzlePathInAssetFolder != null) {
				puzzleImageLocationsForUIL[j] = listedCategory6.categoryUILLocation6 + "/" + puzzleGameNames[j];
				currentSelectedPuzzlePathInAssetFolder[j] = listedCategory6.categoryLocationInAssetFolder6 + File.separatorChar
						+ puzzleGameNames[j];
			}

			// In the first category the first Level6 puzzles are open: Level6 10 gives puzzles 0
			// to 9 NONE and 10 onward LOCKED.
			if (categoryIndex == 0) {
				if (j >= UIApplicationPuzzles.Level6) {

					listOfPuzzleGames.add(new PuzzleGame6(j, listedCategory6, tempPuzzlePathInAssetFolder[j], PuzzleGameState6.LOCKED));
				} else {
					listOfPuzzleGames.add(new PuzzleGame6(j, listedCategory6, tempPuzzlePathInAssetFolder[j], PuzzleGameState6.NONE));

				}

			} else {
				// Below half of the total, the second category opens only indexes up to
				// FIRST_INDEX_OF_LOCKED_PUZZLE-1. Above it, the limit is
				// Level6+FIRST_INDEX_OF_LOCKED_PUZZLE-1-total/2. With total 40 and FIRST 5, Level6
				// 12 opens 0 to 4, and Level6 25 opens 0 to 9.
				if (UIApplicationPuzzles.Level6 < UIApplicationPuzzles.totalNumOfPuzzles/2) {

					if (!((j > UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE-1))) {
						listOfPuzzleGames.add(new PuzzleGame6(j, listedCategory6, tempPuzzlePathInAssetFolder[j],
								PuzzleGameState6.NONE));
					} else {
						listOfPuzzleGames.add(new PuzzleGame6(j, listedCategory6, tempPuzzlePathInAssetFolder[j],
								PuzzleGameState6.LOCKED));
					}

				} else if (!((j <=(UIApplicationPuzzles.Level6+UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE-1)-(UIApplicationPuzzles.totalNumOfPuzzles/2)))) {

					listOfPuzzleGames.add(new PuzzleGame6(j, listedCategory6, tempPuzzlePathInAssetFolder[j], PuzzleGameState6.LOCKED));

				} else {
					listOfPuzzleGames.add(new PuzzleGame6(j, listedCategory6, tempPuzzlePathInAssetFolder[j], PuzzleGameState6.NONE));

				}
			}

		}

		// Publishes the list both to the static field that onCreate checks and to this activity's
		// field used when a puzzle is opened.
		if (selectedCategoryIndex == categoryIndex) {

			UIApplicationPuzzles.listofSelectedPuzzleGames6 = listOfPuzzleGames;
			listOfPuzzleGamesInCurrentCategory = listOfPuzzleGames;
		}

		return listOfPuzzleGames;
	}


	/**
	 * readNotifFromSDCard must run first, because the states built below depend on Level6. When
	 * both files exist, only the selected category is built and passed with its folder to
	 * readCategoryPuzzleStates6. Otherwise the files of both categories are written.
	 */
	private void listFiles(String path) {

		readNotifFromSDCard();

		if (gameStatesFileExists()) {

			try {

				((UIApplicationPuzzles) getApplicationContext()).readCategoryPuzzleStates6(getApplicationContext(),
						((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName6),
						loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex));
			} catch (Exception e) {
				// An unreadable states file is rebuilt: the save below writes only missing files.
				new File(((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName6), ".data6.txt").delete();

				saveListGamePuzzleStates(getApplicationContext(),
						((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)),
						loadPuzzleGameStatesDependingNotifications(0));

				saveListGamePuzzleStates(getApplicationContext(),
						((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)),
						loadPuzzleGameStatesDependingNotifications(1));
			}

		} else {

			// Same rebuild as in the catch above, for when either states file is missing.
			saveListGamePuzzleStates(getApplicationContext(),
					((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)),
					loadPuzzleGameStatesDependingNotifications(0));

			saveListGamePuzzleStates(getApplicationContext(),
					((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)),
					loadPuzzleGameStatesDependingNotifications(1));

		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}

	/**
	 * A tap opens a puzzle only in a FREE_PACK category and only in state NONE, PAUSED or SOLVED;
	 * LOCKED and any other state is ignored. The state is read at the tapped position from the
	 * same states array the adapter was built with.
	 */
	@Override
	public void onItemClick(int position) {

		clickedItemIndex = position;

		PuzzleGameState6 state = ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates6()[clickedItemIndex];

		if (selectedCategory.categoryType6 == CategoryType.FREE_PACK) {

			if (state == NONE || state == PAUSED || state == SOLVED) {

				if (!lockedForPressedCategory) {
					// open another activity
					lockedForPressedCategory = true;

					((UIApplicationPuzzles) getApplicationContext()).playSound(13);

					openAnotherActivity();
				}
			}
		}

	}

}
