/*
 * Shows the puzzles of one category in a two-column grid and opens the chosen one for setup. On
 * creation it reads the category index from the intent and settles the unlock level from a file
 * and preferences. It then builds the puzzle lists and asset paths for categories 0 and 1, and
 * either reads saved states or writes a new states file for each. Those lists and arrays feed the
 * grid adapter and the click path, which may show an interstitial ad before starting
 * PuzzleConfigActivity01. Shared state lives in static fields of UIApplicationPuzzles, such as
 * Level01, puzzleUpdated01 and the selected puzzle.
 */
package com.galnono.apps.nature.puzzles.SlidePuzzleL1;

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

public class PuzzlesByCategory01 extends Activity implements ImageAdapter01.OnItemClickListener{

	/**
	 * Index into the application's category list, taken from the intent extra
	 * "selectedCategoryIndex" (0 when absent); it also decides which category's paths are kept in
	 * the arrays below.
	 */
	int selectedCategoryIndex;
	/**
	 * Position of the last tapped grid cell; it indexes the path array, the puzzle list and the
	 * state array, and onResume scrolls back to it.
	 */
	int clickedItemIndex = 0;
	ImageAdapter01 gridViewImageAdapter;
	public RecyclerView gridView;

	String categoryLocationPathInAssetFolder;
	String[] tempPuzzlePathInAssetFolder;
	/**
	 * Asset paths of the selected category's images, in the same order as the grid;
	 * openAnotherActivity passes one of them to the config screen.
	 */
	String[] currentSelectedPuzzlePathInAssetFolder;
	/**
	 * Image locations handed to the grid adapter, filled only for the selected category.
	 */
	String[] puzzleImageLocationsForUIL;
	String categoryUILLocation;
	Category01 selectedCategory;

	/**
	 * Replaced by the list built for the selected category, so its positions match the grid cells.
	 */
	ArrayList<PuzzleGame01> listOfPuzzleGamesInCurrentCategory = new ArrayList<PuzzleGame01>();
	enums1.CategoryType categoryType; 

	/**
	 * Static, so it outlives this screen; onItemClick sets it and ignores further taps while it is
	 * true, and this class never clears it.
	 */
	public static boolean lockedForPressedCategory = false;
	public static boolean refreshOnBack = false;
	boolean alarmStarted = false;
	RelativeLayout rlRoot; 
	View rightOfGrid;
	View leftOfGrid;
	GridLayoutManager gridLayout;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzles_by_category);
		MobileAds.initialize(this,getString(R.string.Admob_App_Id));
		interstitialAd_Puzz_By_Category1 = new InterstitialAd(getApplicationContext());
		interstitialAd_Puzz_By_Category1.setAdUnitId(getString(R.string.Admob_Int_Id));
		interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());
		adView_Puzz_By_Category1 = findViewById(R.id.banner_Puzz_Category1);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView_Puzz_By_Category1.loadAd(adRequest);
		refreshOnBack=false;
		// Must run before the adapter is built, because it fills puzzleImageLocationsForUIL and
		// the puzzle lists the adapter and the click path read.
		initElements();



        gridView = findViewById(R.id.grid_recycler_view);



		// The grid is wired up only when loading produced at least one puzzle for the selected
		// category; otherwise the RecyclerView stays without an adapter.
		if(UIApplicationPuzzles.listofSelectedPuzzleGames01!=null && UIApplicationPuzzles.listofSelectedPuzzleGames01.size()>0){
			gridViewImageAdapter=new ImageAdapter01(this, puzzleImageLocationsForUIL,((UIApplicationPuzzles) this.getApplicationContext()).arrayOfPuzzleStates01(), selectedCategory, this);
			gridView.setAdapter(gridViewImageAdapter);



			gridLayout = new GridLayoutManager(this, 2);
			gridView.setLayoutManager(gridLayout);
			gridView.setItemViewCacheSize(20);
			gridView.setDrawingCacheEnabled(true);
			gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);



		}
	}

	@Override
	public void onResume(){
		super.onResume();
		//First reset lock for back pressed
		lockForBackPressed=false;

		// SlidePuzzleActivity sets puzzleUpdated01 when the player backs out of a game, so
		// returning here rebuilds the adapter with fresh states and clears the flag.
		if(gridView!=null && UIApplicationPuzzles.puzzleUpdated01==true) {

			gridViewImageAdapter = new ImageAdapter01(this, puzzleImageLocationsForUIL, ((UIApplicationPuzzles) this.getApplicationContext()).arrayOfPuzzleStates01(), selectedCategory, this);

			// Clearing the adapter first makes the RecyclerView drop its cached item views before
			// the new adapter binds them.
			gridView.setAdapter(null);
			gridView.setAdapter(gridViewImageAdapter);
			UIApplicationPuzzles.puzzleUpdated01 = false;
      		gridView.scrollToPosition(clickedItemIndex);
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}


	/**
	 * Loads the category chosen by index, keeps its asset and image locations and its type, finds
	 * the layout views, then lets listFiles build the puzzle lists and state files.
	 */
	void initElements(){


		//init data
		this.selectedCategoryIndex = this.getIntent().getIntExtra("selectedCategoryIndex",0);
		this.selectedCategory=((UIApplicationPuzzles) this.getApplicationContext()).getCategories01().get(selectedCategoryIndex);
		this.categoryUILLocation=selectedCategory.categoryUILLocation01;
		this.categoryType = selectedCategory.categoryType01;
		this.categoryLocationPathInAssetFolder=selectedCategory.categoryLocationInAssetFolder01;
		this.rlRoot = this.findViewById(R.id.rlRoot);
		this.leftOfGrid = this.findViewById(R.id.leftOfGrid);
		this.rightOfGrid = this.findViewById(R.id.rightOfGrid);
		listFiles(this.categoryLocationPathInAssetFolder);

	}


	boolean lockForBackPressed=false;
	
	@Override
	public void onItemClick(int index) {


           clickedItemIndex=index;
		    // The state array is indexed by the grid position, so it must follow the same order as
		    // the selected category's puzzle list.
		    enums1.PuzzleGameState01 puzzleGameState = ((UIApplicationPuzzles) this.getApplicationContext()).arrayOfPuzzleStates01()[clickedItemIndex];

			// Only FREE_PACK categories react; a tap is accepted for puzzles in state NONE, PAUSED
			// or SOLVED and ignored for LOCKED ones or while the static lock is set.
			if(selectedCategory.categoryType01 == enums1.CategoryType.FREE_PACK){
				if ((puzzleGameState == enums1.PuzzleGameState01.NONE || puzzleGameState == enums1.PuzzleGameState01.PAUSED || puzzleGameState == enums1.PuzzleGameState01.SOLVED) && lockedForPressedCategory==false){
					lockedForPressedCategory = true;
					((UIApplicationPuzzles)this.getApplicationContext()).playSound(13);
					openAnotherActivity();

					return;
				}
			}




	}



	/**
	 * Starts PuzzleConfigActivity01 for clickedItemIndex, passing the puzzle's asset path and the
	 * category index and storing the chosen PuzzleGame01 in a static field.
	 */
	void openAnotherActivity(){


				((UIApplicationPuzzles)this.getApplicationContext()).playSound(91);

				// With an interstitial ready, navigation waits until the ad is closed; otherwise
				// the else branch navigates at once.
				if(interstitialAd_Puzz_By_Category1.isLoaded() && interstitialAd_Puzz_By_Category1!=null){
					interstitialAd_Puzz_By_Category1.show();
					interstitialAd_Puzz_By_Category1.setAdListener(new AdListener() {

						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
						}

						@Override
						public void onAdClosed() {
							super.onAdClosed();
							// Requests the next interstitial right away, so one may be ready for a
							// later tap.
							interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

							Intent intent = new Intent(PuzzlesByCategory01.this,PuzzleConfigActivity01.class);
							intent.putExtra("puzzleGameLocationInAssetFolder",currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
							UIApplicationPuzzles.selectedPuzzleGame01 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
							intent.putExtra("category", selectedCategoryIndex);
							startActivity(intent);
							overridePendingTransition(R.anim.fadein, R.anim.fadeout);
						}
					});
				}
				else {
					Intent intent = new Intent(PuzzlesByCategory01.this, PuzzleConfigActivity01.class);
					intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
					UIApplicationPuzzles.selectedPuzzleGame01 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
					intent.putExtra("category", selectedCategoryIndex);
					startActivity(intent);
					overridePendingTransition(R.anim.fadein, R.anim.fadeout);
				}
	}

	/**
	 * True only when both category 0 and category 1 already have a .data01.txt file in their
	 * directories.
	 */
	boolean gameStatesFileExists(){
		Category01 originalCategory1 =  UIApplicationPuzzles.puzzleCategories01.get(0);
		String categoryPath1 = ((UIApplicationPuzzles)this.getApplicationContext()).path(originalCategory1.categoryName01); 	
		File file1 = new File(categoryPath1 + "/.data01.txt");
		
		Category01 originalCategory2 =  UIApplicationPuzzles.puzzleCategories01.get(1);
		String categoryPath2 = ((UIApplicationPuzzles)this.getApplicationContext()).path(originalCategory2.categoryName01); 	
		File file2 = new File(categoryPath2 + "/.data01.txt");
		
		return file1.exists() && file2.exists();				
	}
	boolean succesfullyReadFromSDCard=false;
		
	 /**
	  * Settles UIApplicationPuzzles.Level01, which decides how many puzzles are unlocked, and
	  * writes it back as "level+total".
	  */
	 void readNotifFromSDCard(){
		//this method reads Level and totalnumpuzzles from file
		succesfullyReadFromSDCard=false;
	     try{
	    	 
	    	  succesfullyReadFromSDCard=true;

	    	  // A level outside the range FIRST_INDEX_OF_LOCKED_PUZZLE to totalNumOfPuzzles -
	    	  // FIRST_INDEX_OF_LOCKED_PUZZLE + 1 is replaced by the preference "Brojac". For
	    	  // example, with total 20 and FIRST 3, a level of 25 or 1 falls back to the stored
	    	  // value.
	    	  if(UIApplicationPuzzles.Level01>UIApplicationPuzzles.totalNumOfPuzzles-UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE+1 || UIApplicationPuzzles.Level01<UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE){
	    		  UIApplicationPuzzles.Level01=UIApplicationPuzzles.prefs.getInt("Brojac",UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE); 
	    		  Log.v("Puzzles", "\nindex issues");
	    	  }
	    	  
	          int[] levelAndTotal = ((UIApplicationPuzzles) this.getApplicationContext()).readFromFile01();	    	 
	          // The file's level is used only when both numbers are positive and its total equals
	          // the current puzzle count; a file written for a different count falls back to the
	          // preference.
	          if(levelAndTotal[0]>0 && levelAndTotal[1]>0 &&  UIApplicationPuzzles.totalNumOfPuzzles==levelAndTotal[1]){
	        	  UIApplicationPuzzles.Level01=levelAndTotal[0]; 
	          }
	          else{
	        	  UIApplicationPuzzles.Level01=UIApplicationPuzzles.prefs.getInt("Brojac",UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);	        	  
	          }
	          
	          ((UIApplicationPuzzles) this.getApplicationContext()).writeToFile01(String.valueOf(UIApplicationPuzzles.Level01)+"+"+String.valueOf(UIApplicationPuzzles.totalNumOfPuzzles));
	    
	    } catch(Exception e){
	    	// Any failure while reading or writing falls back to the preference value and tries
	    	// once more to write the file; a second failure is only logged.
	    	UIApplicationPuzzles.Level01=UIApplicationPuzzles.prefs.getInt("Brojac",UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE); 
	    	try {
				((UIApplicationPuzzles) this.getApplicationContext()).writeToFile01(String.valueOf(UIApplicationPuzzles.Level01)+"+"+String.valueOf(UIApplicationPuzzles.totalNumOfPuzzles));
			} catch (Exception e1) {
				Log.v("Puzzles", "\n error occured");
			}
	    }
	}
	
	//Saving current puzzle status.
	void saveListGamePuzzleStates(Context context, String pathDestination, ArrayList<PuzzleGame01> listPuzzle){
		// A null directory means nothing is written.
		if(pathDestination==null) {
			 return;
		}	
		File file = new File(pathDestination + "/.data01.txt");

		if(!file.exists()){ 
			//creates a file .data01.txt in the desired path so we can save the current puzzle status in it.
            File dir = new File(pathDestination);
            dir.mkdirs();
            try {
            	//creates a file in the path specified by filename.
				file.createNewFile();
			} catch (IOException e) {				
				e.printStackTrace();
			}
            
            //Write to JSONArray
            JSONArray list=new JSONArray();
 	        for (int i=0; i<listPuzzle.size(); i++){
 	      	  
 	      	   PuzzleGame01 puzzleGame1 = listPuzzle.get(i);
  		       JSONObject jobj=new JSONObject();
  		
 		       try {
 		    	   jobj.put("id",puzzleGame1.puzzleGameID01);
 			    	  jobj.put("puzzle_state",puzzleGame1.puzzleGameState01);
 			    	  
 			    	  list.put(jobj);
 			       } catch (Throwable t) {
 			            throw new RuntimeException(t);
 			       }
 	        }
 	       
 	         String jsonText = list.toString();
 	    
	         PrintWriter writer;
			 try {
				 writer = new PrintWriter(new File(pathDestination + "/.data01.txt"));	
			     writer.write(jsonText);
			     writer.close();
			} catch (FileNotFoundException e) { 
				// A file that cannot be opened for writing is reported to the user with a long
				// toast instead of an exception.
				Toast.makeText(context, context.getText(R.string.sdcard_error),Toast.LENGTH_LONG).show();	
		    }	  
		}
	}
	
	// Loading current puzzle status.
	ArrayList<PuzzleGame01> loadPuzzleGameStatesDependingNotifications(int categoryIndex){

		ArrayList<PuzzleGame01> listPuzzle = new ArrayList<PuzzleGame01>();	
		Category01 category = UIApplicationPuzzles.puzzleCategories01.get(categoryIndex);
		String[] puzzleGamesNames=null ; 

		String puzzleGameUILLocation = null;


		try {
			//puzzleImageLocationsForUIL contains the UIL locations of the images, tempPuzzlePathInAssetFolder contains their paths in the asset folder
			puzzleGamesNames = getAssets().list(category.categoryLocationInAssetFolder01);
			if(puzzleGamesNames!=null && puzzleGamesNames.length>0){
				tempPuzzlePathInAssetFolder=new String[puzzleGamesNames.length];
				
				//currentSelectedPuzzlePathInAssetFolder contains the asset paths of all the images of the selected category
				if(selectedCategoryIndex==categoryIndex){
					puzzleImageLocationsForUIL=new String[puzzleGamesNames.length];
					currentSelectedPuzzlePathInAssetFolder= new String[puzzleGamesNames.length];
				}
				
			}
		} catch (IOException e) {
			e.printStackTrace();
			// Failing to list the assets returns an empty list, and the selected category then
			// gets no grid.
			return listPuzzle;
		}

        //We take every image and we set it's specification.
		for (int i = 0; i < puzzleGamesNames.length; i++) {

			tempPuzzlePathInAssetFolder[i]= category.categoryLocationInAssetFolder01 + File.separatorChar + puzzleGamesNames[i];    
			puzzleGameUILLocation = category.categoryUILLocation01 + "/" + puzzleGamesNames[i];            
			
            //Prepare locations for each category
			if(selectedCategoryIndex==categoryIndex)
			{
				puzzleImageLocationsForUIL[i] = puzzleGameUILLocation;
				if(currentSelectedPuzzlePathInAssetFolder!=null){
					currentSelectedPuzzlePathInAssetFolder[i]=category.categoryLocationInAssetFolder01+ File.separatorChar + puzzleGamesNames[i];  
				}
			}

			//Special case for the first category. For all other categories apply standard rules
			if (categoryIndex==0){
				if (i>=UIApplicationPuzzles.Level01){
					listPuzzle.add(new PuzzleGame01(i,category, tempPuzzlePathInAssetFolder[i],enums1. PuzzleGameState01.LOCKED));

				}
				else{
					listPuzzle.add(new PuzzleGame01(i,category,tempPuzzlePathInAssetFolder[i],enums1.PuzzleGameState01.NONE));
				}
			}
			else{
				// Until Level01 reaches half the total, other categories keep only indexes 0 to
				// FIRST_INDEX_OF_LOCKED_PUZZLE - 1 open. With total 20, FIRST 3 and Level01 8,
				// puzzles 0-2 are open.
				if (UIApplicationPuzzles.Level01 < UIApplicationPuzzles.totalNumOfPuzzles/2){
					if (i<=UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE-1){
						listPuzzle.add(new PuzzleGame01(i,category,tempPuzzlePathInAssetFolder[i],enums1.PuzzleGameState01.NONE));
					}
					else{
						listPuzzle.add(new PuzzleGame01(i,category,tempPuzzlePathInAssetFolder[i],enums1.PuzzleGameState01.LOCKED));
					}
				}
				else{
					// After that, the open range ends at (Level01 + FIRST - 1) - (total / 2). With
					// total 20, FIRST 3 and Level01 12: (12 + 3 - 1) - 10 = 4, so puzzles 0-4 are
					// open.
					if (i<=(UIApplicationPuzzles.Level01 + UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE-1) - (UIApplicationPuzzles.totalNumOfPuzzles/2)){
						listPuzzle.add(new PuzzleGame01(i,category,tempPuzzlePathInAssetFolder[i],enums1.PuzzleGameState01.NONE));
					}
					else{
						listPuzzle.add(new PuzzleGame01(i,category,tempPuzzlePathInAssetFolder[i],enums1.PuzzleGameState01.LOCKED));
					}
				}
			}
		}

		// Publishing the list both statically and in the field keeps the adapter, the click
		// handler and other screens on the same objects.
		if(selectedCategoryIndex==categoryIndex)
		{
			UIApplicationPuzzles.listofSelectedPuzzleGames01 = listPuzzle;
			listOfPuzzleGamesInCurrentCategory = listPuzzle;
		}
		
		return listPuzzle;
	}



	/**
	 * Order matters: readNotifFromSDCard must fix Level01 before the loaders compute locked
	 * states. The directory argument is not used in the body.
	 */
	private void listFiles(String directory) {
		readNotifFromSDCard();
		if (gameStatesFileExists()){			
			try{
				//Reads from .data01.txt file the current puzzle status.
				((UIApplicationPuzzles)this.getApplicationContext()).readCategoryPuzzleStates01( this.getApplicationContext(),
						((UIApplicationPuzzles)this.getApplicationContext()).path(selectedCategory.categoryName01),
						loadPuzzleGameStatesDependingNotifications(this.selectedCategoryIndex));
			} catch (Exception e) {
				// An unreadable states file is rebuilt: the save below writes only missing files.
				new File(((UIApplicationPuzzles)this.getApplicationContext()).path(selectedCategory.categoryName01), ".data01.txt").delete();
				saveListGamePuzzleStates(getApplicationContext(),
						((UIApplicationPuzzles)this.getApplicationContext()).path("assets://categories/pack1".substring(20)),
						loadPuzzleGameStatesDependingNotifications(0));	
				
		    	saveListGamePuzzleStates(getApplicationContext(),
						((UIApplicationPuzzles)this.getApplicationContext()).path("assets://categories/pack2".substring(20)),
						loadPuzzleGameStatesDependingNotifications(1));	
			}
		}
		else{
			//fill ListArray of PuzzleGames
			saveListGamePuzzleStates(getApplicationContext(),
					((UIApplicationPuzzles)this.getApplicationContext()).path("assets://categories/pack1".substring(20)),
					loadPuzzleGameStatesDependingNotifications(0));		
			
		    // Both categories are loaded even when only one is shown, so both state files exist
		    // and gameStatesFileExists succeeds next time.
		    saveListGamePuzzleStates(getApplicationContext(),
					((UIApplicationPuzzles)this.getApplicationContext()).path("assets://categories/pack2".substring(20)),
					loadPuzzleGameStatesDependingNotifications(1));			
		}	
	}

	// Ad Materials
	AdView adView_Puzz_By_Category1;
	/**
	 * Created and first loaded in onCreate and reloaded after each close, so openAnotherActivity
	 * can show it.
	 */
	InterstitialAd interstitialAd_Puzz_By_Category1;
	private RewardedVideoAd mRewardedVideoAd;

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}
}
