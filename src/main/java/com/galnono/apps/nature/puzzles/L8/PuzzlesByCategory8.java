/*
 * Shows the puzzles of one category in a two-column grid and decides from the stored player level
 * which puzzles are locked. Tapping a free-pack puzzle opens the config screen, after an
 * interstitial ad when one is loaded. onCreate runs initElements, which picks the category from
 * the intent index and calls listFiles. listFiles settles Level8 first, then derives puzzle states
 * and either hands them to the application's reader of the saved states file or writes fresh
 * states files for the first two categories. The load step fills the grid's image locations and
 * the current puzzle list only for the selected category, and the adapter is built from them
 * afterwards, so this order must hold; onResume rebuilds the grid when the application flags a
 * puzzle update.
 */
package com.galnono.apps.nature.puzzles.L8;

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

/**
 * Registers itself as the adapter's click listener, so taps on grid cells arrive in onItemClick
 * with the cell position.
 */
public class PuzzlesByCategory8 extends Activity implements ImageAdapter8.OnItemClickListener
{	 

	ImageAdapter8 gridViewImageAdapter;

	RelativeLayout rlRoot;
	/**
	 * This class only clears it, in onCreate.
	 */
	public static boolean refreshOnBack = false;


	boolean alarmStarted=false;

	/**
	 * Puzzles of the category on screen, replaced by the load step for the selected index; read by
	 * grid position when a puzzle is opened.
	 */
	ArrayList<PuzzleGame8> listOfPuzzleGamesInCurrentCategory=new ArrayList<>();
	String  categoryUILLocation;

	String categoryLocationPathInAssetFolder;

	Category8 selectedCategory;
	int selectedCategoryIndex;
	/**
	 * Grid position of the last tap; picks the puzzle path and game when opening the config screen
	 * and is the scroll target after a grid rebuild.
	 */
	int clickedItemIndex=0;

	/**
	 * Reused by every load call and overwritten each time, so after listFiles it holds the paths
	 * of whichever category was loaded last.
	 */
	String[] tempPuzzlePathInAssetFolder;
	/**
	 * Image locations for the grid adapter, one per asset file, allocated only when the selected
	 * category is loaded.
	 */
	String[] puzzleImageLocationsForUIL;

	/**
	 * Asset paths of the selected category; the one at the clicked index is passed to the config
	 * screen.
	 */
	String[] currentSelectedPuzzlePathInAssetFolder;

	boolean succesfullyReadFromSDCard;

	public RecyclerView gridView;
	GridLayoutManager gridLayout;

	enums1.CategoryType categoryType;
	InterstitialAd interstitialAd_Puzz_By_Category1;
	private RewardedVideoAd mRewardedVideoAd;
	AdView adView_Puzz_By_Category1;

	View leftOfGrid;
	View rightOfGrid;

	/**
	 * Static guard against opening the config screen twice from repeated taps; onItemClick sets it
	 * and nothing in this class clears it.
	 */
	public static boolean  lockedForPressedCategory;
	boolean lockForBackPressed=false;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzles_by_category);
		MobileAds.initialize(this,this.getString(R.string.Admob_App_Id));
		//loading interstitial ad
		interstitialAd_Puzz_By_Category1 = new InterstitialAd(getApplicationContext());
		interstitialAd_Puzz_By_Category1.setAdUnitId(PuzzlesByCategory8.this.getString(R.string.Admob_Int_Id));
		AdRequest interstitial_Puzz_By_Category1_AdRequest = new AdRequest.Builder().build();
		// The interstitial starts loading here so it may be ready by the time a puzzle is tapped;
		// openAnotherActivity opens the screen directly when it is not.
		interstitialAd_Puzz_By_Category1.loadAd(interstitial_Puzz_By_Category1_AdRequest);

		//loading AdView
		adView_Puzz_By_Category1 = findViewById(R.id.banner_Puzz_Category1);
		AdRequest adRequest_Puzz_By_Category1 = new AdRequest.Builder().build();
		adView_Puzz_By_Category1.loadAd(adRequest_Puzz_By_Category1);
		refreshOnBack=false;

		// Must run before the adapter is built, because it fills puzzleImageLocationsForUIL,
		// selectedCategory and the shared selected puzzle list that the check below reads.
		initElements();

		gridView = findViewById(R.id.grid_recycler_view);

		// With no puzzles loaded, no adapter or layout manager is attached and the grid stays
		// empty.
		if(UIApplicationPuzzles.listofSelectedPuzzleGames8!=null &&UIApplicationPuzzles.listofSelectedPuzzleGames8.size()>0)
		{
			gridViewImageAdapter = new ImageAdapter8(this, puzzleImageLocationsForUIL, ((UIApplicationPuzzles)getApplicationContext()).arrayOfPuzzleStates8(), selectedCategory, this);
			gridView.setAdapter(gridViewImageAdapter);

			// two-column grid
			gridLayout=new GridLayoutManager(this,2);
			gridView.setLayoutManager(gridLayout);
			gridView.setItemViewCacheSize(20);
			gridView.setDrawingCacheEnabled(true);
			gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		lockForBackPressed=false;
		if(gridView != null)
		{
			// The grid is rebuilt only when the application reports a changed puzzle; the flag is
			// cleared so the next resume does not rebuild again.
			if(UIApplicationPuzzles.puzzleUpdated8)
			{
				gridViewImageAdapter = new ImageAdapter8(this, puzzleImageLocationsForUIL, ((UIApplicationPuzzles)getApplicationContext()).arrayOfPuzzleStates8(), selectedCategory, this);
				// reset the adapter so that the grid is fully redrawn
				gridView.setAdapter(null);
				gridView.setAdapter(gridViewImageAdapter);

				UIApplicationPuzzles.puzzleUpdated8=false;

				// Brings the last tapped cell back into view after the adapter swap.
				gridView.scrollToPosition(clickedItemIndex);
			}
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	void initElements()
	{

		// Defaults to category 0 when the intent carries no index; the index must be valid for the
		// application's category list, or get throws.
		selectedCategoryIndex=getIntent().getIntExtra("selectedCategoryIndex", 0);
		selectedCategory=((UIApplicationPuzzles)getApplicationContext()).getCategories8().get(selectedCategoryIndex);

		categoryUILLocation=selectedCategory.categoryUILLocation8;
		categoryType=selectedCategory.categoryType8;

		categoryLocationPathInAssetFolder=selectedCategory.categoryLocationInAssetFolder8;

		rlRoot=findViewById(R.id.rlRoot);

		leftOfGrid=findViewById(R.id.leftOfGrid);
		rightOfGrid=findViewById(R.id.rightOfGrid);

		listFiles( categoryLocationPathInAssetFolder);
	}

	/**
	 * Plays a sound, then opens PuzzleConfigActivity8 for the puzzle at clickedItemIndex, passing
	 * its asset path and the category index and storing the game in the application. When an
	 * interstitial is ready it is shown first, and the screen opens only from onAdClosed, after a
	 * new ad request is started for the next tap.
	 */
	void openAnotherActivity()
	{
		((UIApplicationPuzzles)getApplicationContext()).playSound(91);

		if(interstitialAd_Puzz_By_Category1.isLoaded())
		{
			if(interstitialAd_Puzz_By_Category1!=null)
			{
				interstitialAd_Puzz_By_Category1.show();

				//open the config screen once the ad is closed
				interstitialAd_Puzz_By_Category1.setAdListener(new AdListener()
				{
					@Override
					public void onAdLoaded()
					{
						super.onAdLoaded();
					}

					@Override
					public void onAdClosed()
					{
						super.onAdClosed();
						interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

						Intent openActivityConfig = new Intent(PuzzlesByCategory8.this,PuzzleConfigActivity8.class);
						openActivityConfig.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);

						UIApplicationPuzzles.selectedPuzzleGame8=listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
						openActivityConfig.putExtra("category",selectedCategoryIndex);
						startActivity(openActivityConfig);

						overridePendingTransition(R.anim.fadein, R.anim.fadeout);
					}
				});
			}
		}

		//if interstitial is not loaded
		else
		{
			// Same launch as in onAdClosed, done at once when no ad is ready.
			Intent openActivityConfig = new Intent(PuzzlesByCategory8.this,PuzzleConfigActivity8.class);
			openActivityConfig.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
			UIApplicationPuzzles.selectedPuzzleGame8=listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
			openActivityConfig.putExtra("category",selectedCategoryIndex);

			startActivity(openActivityConfig);

			overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		}
	}



	/**
	 * True only when the states file exists for both of the first two categories; if either is
	 * missing, listFiles writes fresh files instead of reading.
	 */
	boolean gameStatesFileExists()
	{
		String path1= ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories8.get(0).categoryName8);

		File file1 = new File(path1+"/.data8.txt");
		String path2= ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories8.get(1).categoryName8);
		File file2 = new File(path2+"/.data8.txt");
		return file1.exists() && file2.exists();
	}

	/**
	 * Settles UIApplicationPuzzles.Level8, which the state derivation depends on. A level outside
	 * FIRST_INDEX_OF_LOCKED_PUZZLE to totalNumOfPuzzles - FIRST_INDEX_OF_LOCKED_PUZZLE + 1 is
	 * first replaced by the stored preference. The level file then wins only if both numbers it
	 * yields are positive and the second equals the current total; otherwise the preference is
	 * used. The chosen level and the total are written back joined by a plus, so level 12 of 40
	 * gives "12+40".
	 */
	void readNotifFromSDCard()
	{
		succesfullyReadFromSDCard=false;
		try
		{
			succesfullyReadFromSDCard=true;
			if(UIApplicationPuzzles.Level8 >UIApplicationPuzzles.totalNumOfPuzzles-UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE+1 ||UIApplicationPuzzles.Level8 <UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE)
			{
				UIApplicationPuzzles.Level8=UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
				Log.v("Puzzles","\nindex issues");
			}

			int[] levelData=((UIApplicationPuzzles)getApplicationContext()).readFromFile8();
			if( levelData[0]>0 &&
					levelData[1]>0 &&
					UIApplicationPuzzles.totalNumOfPuzzles ==levelData[1])
				UIApplicationPuzzles.Level8 =levelData[0];
			else
				UIApplicationPuzzles.Level8 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);

			((UIApplicationPuzzles)getApplicationContext()).writeToFile8(String.valueOf(  UIApplicationPuzzles.Level8)+"+"+String.valueOf(UIApplicationPuzzles.totalNumOfPuzzles));
		}

		catch (Exception ex){
			// Any failure while reading or writing falls back to the preference and makes one more
			// attempt to write the file; a second failure is only logged.
			UIApplicationPuzzles.Level8 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
			try{ ((UIApplicationPuzzles)getApplicationContext()).writeToFile8(String.valueOf(  UIApplicationPuzzles.Level8)+"+"+String.valueOf(UIApplicationPuzzles.totalNumOfPuzzles));			}
			catch (Exception exc)	 {Log.v("Puzzles", "\n error occured");}		}
	}

	/**
	 * Writes the given games to path/.data8.txt as a JSON array of objects holding id and
	 * puzzle_state, but only when that file does not exist yet, so an existing file is left as it
	 * is. A null path does nothing. A missing-file error on write shows a toast, and a JSON error
	 * stops the method with a RuntimeException.
	 */
	void saveListGamePuzzleStates(Context context,String path, ArrayList<PuzzleGame8> listOfPuzzleGames)
	{
		if(path!=null)
		{
			File fileToAddPuzzleGames = new File(path+"/.data8.txt");
			if(!fileToAddPuzzleGames.exists())
			{
				// Creates the folder first so the file can be created inside it.
				new File(path).mkdirs();

				try {fileToAddPuzzleGames.createNewFile();}
				catch (IOException ex) {ex.printStackTrace();}

				JSONArray m_jArry = new JSONArray();
				JSONObject jsonObj;
				PuzzleGame8 puzzleGame=null;
				String jsonStrInFile=null;

				for(int i=0;i<listOfPuzzleGames.size();i++)
				{
					puzzleGame=listOfPuzzleGames.get(i);
					jsonObj= new JSONObject();
					try
					{
						jsonObj.put("id", puzzleGame.puzzleGameID8);
						jsonObj.put("puzzle_state", puzzleGame.puzzleGameState8);
						m_jArry.put(jsonObj);
					}
					catch (Throwable t){	throw new RuntimeException(t);	}
				}

				jsonStrInFile=m_jArry.toString();
				PrintWriter out = null;
				try
				{
					out = new PrintWriter(new File(path+"/.data8.txt"));
					out.write(jsonStrInFile);
					out.close();
				}
				catch (FileNotFoundException ex) {Toast.makeText(context,context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();}

			}
		}
	}

	/**
	 * Builds one PuzzleGame8 per asset file in the category's folder, numbered by listing
	 * position, each NONE or LOCKED according to Level8. For the selected category it also fills
	 * the grid's image locations and the selection paths, and publishes the list to the
	 * application and to this screen. An asset listing error yields an empty list.
	 */
	ArrayList<PuzzleGame8> loadPuzzleGameStatesDependingNotifications(int categoryIndex)
	{
		ArrayList<PuzzleGame8> listOfPuzzleGames=new ArrayList<>();

		Category8 category;
		category=UIApplicationPuzzles.puzzleCategories8.get(categoryIndex);

		String[] puzzleImageNamesInCategory=null;

		try
		{
			puzzleImageNamesInCategory = getAssets().list(category.categoryLocationInAssetFolder8);
			if(puzzleImageNamesInCategory!=null)
			{
				if(puzzleImageNamesInCategory.length>0)
				{
					tempPuzzlePathInAssetFolder = new String[puzzleImageNamesInCategory.length];

					// The grid's image locations and the selection path array are allocated only for
					// the category being shown.
					if(selectedCategoryIndex==categoryIndex)
					{
						puzzleImageLocationsForUIL = new String[puzzleImageNamesInCategory.length];
						currentSelectedPuzzlePathInAssetFolder=new String[puzzleImageNamesInCategory.length];
					}
				}
			}
		}

		catch (IOException ex)
		{
			ex.printStackTrace();
			return listOfPuzzleGames;
		}

		for (int puzzleID = 0; puzzleID < puzzleImageNamesInCategory.length; puzzleID++)
		{
			tempPuzzlePathInAssetFolder[puzzleID] = category.categoryLocationInAssetFolder8 + File.separatorChar + puzzleImageNamesInCategory[puzzleID];

			if(selectedCategoryIndex==categoryIndex)
			{
				puzzleImageLocationsForUIL[puzzleID] = category.categoryUILLocation8 + "/" + puzzleImageNamesInCategory[puzzleID];
				if(currentSelectedPuzzlePathInAssetFolder!=null)
					currentSelectedPuzzlePathInAssetFolder[puzzleID]=category.categoryLocationInAssetFolder8 + File.separatorChar + puzzleImageNamesInCategory[puzzleID];
			}

			// Free pack: puzzles below Level8 are open; with Level8 = 12, IDs 0..11 are NONE and
			// 12 onward LOCKED.
			if (categoryIndex == 0) //FREEPACK CATEGORY
			{
				if( puzzleID>= UIApplicationPuzzles.Level8)
					listOfPuzzleGames.add(new PuzzleGame8(puzzleID,category, tempPuzzlePathInAssetFolder[puzzleID], enums1.PuzzleGameState8.LOCKED));
				else
					listOfPuzzleGames.add(new PuzzleGame8(puzzleID,category, tempPuzzlePathInAssetFolder[puzzleID], enums1.PuzzleGameState8.NONE));
			} else
			{
				// Other packs: until the level reaches half the total (integer division), only the
				// first FIRST_INDEX_OF_LOCKED_PUZZLE puzzles are open; with a first locked index
				// of 10, IDs 0..9 are NONE.
				if (UIApplicationPuzzles.Level8 < UIApplicationPuzzles.totalNumOfPuzzles / 2)//level LESS THAN HALF of all puzzles
				{
					if (puzzleID <= UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1)
						listOfPuzzleGames.add(new PuzzleGame8(puzzleID, category, tempPuzzlePathInAssetFolder[puzzleID], enums1.PuzzleGameState8.NONE));
					else
						listOfPuzzleGames.add(new PuzzleGame8(puzzleID, category, tempPuzzlePathInAssetFolder[puzzleID], enums1.PuzzleGameState8.LOCKED));
				} else   //level AT LEAST HALF OF ALL PUZZLES
				{
					// Past the halfway level the unlock count grows past half the total. For
					// example, with 40 puzzles, a first locked index of 10 and Level8 = 25, the
					// bound is 25 + 10 - 1 - 20 = 14, so IDs 0..14 are NONE and the rest are
					// LOCKED.
					if (puzzleID <= (UIApplicationPuzzles.Level8 + UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1) - (UIApplicationPuzzles.totalNumOfPuzzles / 2))
						listOfPuzzleGames.add(new PuzzleGame8(puzzleID, category, tempPuzzlePathInAssetFolder[puzzleID], enums1.PuzzleGameState8.NONE));
					else
						listOfPuzzleGames.add(new PuzzleGame8(puzzleID, category, tempPuzzlePathInAssetFolder[puzzleID], enums1.PuzzleGameState8.LOCKED));

				}
			}

		}

		if(selectedCategoryIndex==categoryIndex)//only here is current category
		{
			UIApplicationPuzzles.listofSelectedPuzzleGames8=listOfPuzzleGames;

			listOfPuzzleGamesInCurrentCategory=listOfPuzzleGames;
		}


		return listOfPuzzleGames;
	}

	/**
	 * Level8 has to be settled before any state derivation. When both states files exist, the
	 * selected category's saved states are read along with the freshly derived list; otherwise
	 * states files are written for the first two categories.
	 */
	private void listFiles(String categoryLocation)
	{

		readNotifFromSDCard();
		if (gameStatesFileExists())
		{

			try
			{
				((UIApplicationPuzzles)getApplicationContext()).readCategoryPuzzleStates8(getApplicationContext(),((UIApplicationPuzzles)getApplicationContext()).path(selectedCategory.categoryName8), loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex));
			}
			catch (Exception ex)
			{
				// An unreadable states file is rebuilt: the save below writes only missing files.
				new File(((UIApplicationPuzzles)getApplicationContext()).path(selectedCategory.categoryName8), ".data8.txt").delete();
				saveListGamePuzzleStates(getApplicationContext(),((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
				saveListGamePuzzleStates(getApplicationContext(),((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
			}
		}
		else
		{
			// Each load call overwrites the shared temp path array. Only the call whose index equals
			// selectedCategoryIndex fills the grid's image locations and the lists used by this screen.
			saveListGamePuzzleStates(getApplicationContext(),((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
			saveListGamePuzzleStates(getApplicationContext(),((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
		}
	}

	/**
	 * Only puzzles of a FREE_PACK category whose state is NONE, PAUSED or SOLVED open; every other
	 * tap does nothing.
	 */
	@Override
	public void onItemClick(int mClickedItemIndex) {

		clickedItemIndex = mClickedItemIndex;

		// The state comes from the application's state array, indexed by the same grid position.
		enums1.PuzzleGameState8 puzzleGameState = ((UIApplicationPuzzles)getApplicationContext()).arrayOfPuzzleStates8()[clickedItemIndex];

		if (selectedCategory.categoryType8 == enums1.CategoryType.FREE_PACK)
		{
			if (puzzleGameState == enums1.PuzzleGameState8.NONE || puzzleGameState == enums1.PuzzleGameState8.PAUSED || puzzleGameState == enums1.PuzzleGameState8.SOLVED)
			{
				// The static flag turns further taps into no-ops until something clears it, so a
				// double tap does not launch two config screens.
				if (lockedForPressedCategory==false)
				{
					lockedForPressedCategory=true;
					((UIApplicationPuzzles)getApplicationContext()).playSound(13);
					openAnotherActivity();
				}
			}
		}
	}

	@Override
	public void onBackPressed() {

		// Uses only the default back handling, which finishes this screen.
		super.onBackPressed();

		}

}
