/*
 * Shows the puzzles of one category as a two-column grid, and opens the puzzle configuration
 * screen when an unlocked puzzle in a free category is tapped. On creation, initElements reads the
 * category index from the launching intent. listFiles then refreshes the unlock counter Level1
 * from a saved file or shared preferences and builds PuzzleGame lists whose states are LOCKED or
 * NONE. It then either hands the shown category's list to readCategoryPuzzleStates or writes fresh
 * .data.txt JSON state files. The shown category's image locations, asset paths and games sit in
 * parallel fields that the adapter and click handler index by grid position. Banner and
 * interstitial ads load on creation, and a loaded interstitial is shown before navigating.
 */
package com.galnono.apps.nature.puzzles.L1;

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

public class PuzzlesByCategory extends Activity implements ImageAdapter1.OnItemClickListener{

    public RecyclerView gridView;
    GridLayoutManager gridLayout;
    ImageAdapter1 gridViewImageAdapter;

    private RewardedVideoAd mRewardedVideoAd;

    /**
     * Image locations built from the category's UIL location plus each asset file name, one per
     * puzzle in asset-listing order; handed to the grid adapter.
     */
    String[] puzzleImageLocationsForUIL;
    /**
     * Asset paths of the shown category's puzzles, indexed by grid position; openAnotherActivity
     * reads the entry at clickedItemIndex.
     */
    String[] currentSelectedPuzzlePathInAssetFolder;

    //Selected category index in ArrayList of Categories
    int selectedCategoryIndex;

    //Index of puzzle that was clicked, set in onItemClick method
    int clickedItemIndex = 0;

    Category selectedCategory;

    /**
     * Same order as the two arrays above, so one grid position picks the matching image, asset
     * path and PuzzleGame.
     */
    ArrayList<PuzzleGame> listOfPuzzleGamesInCurrentCategory = new ArrayList<>();

    boolean lockForBackPressed = false;

    boolean alarmStarted = false;

    /**
     * Static, so its value outlives this screen instance; onItemClick sets it before opening a
     * puzzle and opens nothing more while it is true.
     */
    public static boolean lockedForPressedCategory;

    AdView adView_Puzz_By_Category1;

    InterstitialAd interstitialAd_Puzz_By_Category1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_puzzles_by_category);

        MobileAds.initialize(this, getString(R.string.Admob_App_Id));

        interstitialAd_Puzz_By_Category1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz_By_Category1.setAdUnitId(getString(R.string.Admob_Int_Id));

        AdRequest adInter = new AdRequest.Builder().build();
        interstitialAd_Puzz_By_Category1.loadAd(adInter);

        adView_Puzz_By_Category1 = findViewById(R.id.banner_Puzz_Category1);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Puzz_By_Category1.loadAd(adRequest);

        // Static flag, cleared every time this screen is created.
        refreshOnBack = false;

        // Must run before the adapter is built: it fills selectedCategory,
        // puzzleImageLocationsForUIL and the static game list that the check below reads.
        initElements();

        gridView = findViewById(R.id.grid_recycler_view);

        // If no games were loaded for the category, no adapter or layout manager is attached and
        // the grid stays empty.
        if (UIApplicationPuzzles.listofSelectedPuzzleGames != null && UIApplicationPuzzles.listofSelectedPuzzleGames.size() > 0){

            gridViewImageAdapter = new ImageAdapter1(this,puzzleImageLocationsForUIL, ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates(), selectedCategory,this);

            gridView.setAdapter(gridViewImageAdapter);

            gridLayout = new GridLayoutManager(this, 2);
            gridView.setLayoutManager(gridLayout);

            // Keeps up to 20 off-screen item views ready for reuse without rebinding them.
            gridView.setItemViewCacheSize(20);
            gridView.setDrawingCacheEnabled(true);
            gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        lockForBackPressed = false;

        // puzzleUpdated is a shared static flag. When it is set, the adapter is rebuilt from the
        // application's current puzzle states. The flag is then cleared so later resumes skip the
        // rebuild, and the grid scrolls back to the puzzle tapped last.
        if (gridView != null && UIApplicationPuzzles.puzzleUpdated){
            gridViewImageAdapter = new ImageAdapter1(this,puzzleImageLocationsForUIL, ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates(),selectedCategory,this);
            gridView.setAdapter(null);
            gridView.setAdapter(gridViewImageAdapter);
            UIApplicationPuzzles.puzzleUpdated = false;
            gridView.scrollToPosition(clickedItemIndex);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    RelativeLayout rlRoot;
    View leftOfGrid;
    View rightOfGrid;

    //Helper method
    void initElements() {

        // Defaults to category 0 when the intent carries no index.
        selectedCategoryIndex = this.getIntent().getIntExtra("selectedCategoryIndex", 0);
        selectedCategory = ((UIApplicationPuzzles) getApplicationContext()).getCategories().get(selectedCategoryIndex);
        categoryUILLocation = selectedCategory.categoryUILLocation;
        categoryType = selectedCategory.categoryType;
        categoryLocationPathInAssetFolder = selectedCategory.categoryLocationInAssetFolder;

        rlRoot = findViewById(R.id.rlRoot);
        leftOfGrid = findViewById(R.id.leftOfGrid);
        rightOfGrid = findViewById(R.id.rightOfGrid);

        // Must follow the category lookup, since loading compares each category against
        // selectedCategoryIndex and reads selectedCategory's folder.
        listFiles(categoryLocationPathInAssetFolder);
    }

    /**
     * Plays sound 91, then starts PuzzleConfigActivity with the clicked puzzle's asset path and
     * the category index, and publishes the clicked PuzzleGame in the static selectedPuzzleGame.
     * If an interstitial is loaded it is shown first and navigation waits for onAdClosed;
     * otherwise navigation is immediate.
     */
    void openAnotherActivity(){

        ((UIApplicationPuzzles) this.getApplicationContext()).playSound(91);

        if (interstitialAd_Puzz_By_Category1.isLoaded() && interstitialAd_Puzz_By_Category1 != null){
            interstitialAd_Puzz_By_Category1.show();

            interstitialAd_Puzz_By_Category1.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests the next interstitial as soon as this one closes, so a later tap
                    // can show one.
                    interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());
                    Intent intent = new Intent(PuzzlesByCategory.this, PuzzleConfigActivity.class);
                    // clickedItemIndex is read when the ad closes, so it must still hold the
                    // tapped position then.
                    intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
                    UIApplicationPuzzles.selectedPuzzleGame =listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
                    intent.putExtra("category",selectedCategoryIndex);
                    startActivity(intent);
                    PuzzlesByCategory.this.overridePendingTransition(R.anim.fadein,R.anim.fadeout);
                }
            });

        }else{

            Intent intent = new Intent(this, PuzzleConfigActivity.class);
            intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
            UIApplicationPuzzles.selectedPuzzleGame =listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
            intent.putExtra("category",selectedCategoryIndex);
            startActivity(intent);
            PuzzlesByCategory.this.overridePendingTransition(R.anim.fadein,R.anim.fadeout);
        }
    }

    //Functionalities which allow reading puzzle states from SDCard

    boolean gameStatesFileExists() {
        // True only when a .data.txt file exists for both category 0 and category 1, each in the
        // folder that path() gives for that category's name; with fewer than two categories the
        // get(1) call throws.
        File file =null;
        String path1  = ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories.get(0).categoryName);
        file = new File(path1+File.separator + ".data.txt");

        File file2 =null;
        String path2  = ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories.get(1).categoryName);
        file2 = new File(path2+File.separator + ".data.txt");

        return file.exists() && file2.exists();
    }

    /**
     * Set by readNotifFromSDCard.
     */
    boolean succesfullyReadFromSDCard;
    /**
     * Sets the static Level1, which the loader uses to decide which puzzles are unlocked, and
     * writes it back as "Level1+total". The file value wins when both parts are positive and its
     * stored total equals totalNumOfPuzzles. Otherwise the "Brojac" preference is used, defaulting
     * to FIRST_INDEX_OF_LOCKED_PUZZLE.
     */
    void readNotifFromSDCard() {

        succesfullyReadFromSDCard = false;

        try {
            succesfullyReadFromSDCard = true;

            //Initial method of adjusting NUMBER OF UNLOCKED PUZZLES. Consulting SharedPrefs
            if (UIApplicationPuzzles.Level1 > (UIApplicationPuzzles.totalNumOfPuzzles - (UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE) + 1) || UIApplicationPuzzles.Level1 < UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE) {
                // Reached when Level1 falls outside FIRST_INDEX_OF_LOCKED_PUZZLE to total-FIRST+1;
                // with 40 puzzles and FIRST 5 that range is 5 to 36, so a Level1 of 3 or 37 is
                // replaced here.
                UIApplicationPuzzles.Level1 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
                Log.v("Puzzles", "\nindex issues");
            }

            //Prefer the saved file value, fall back to SharedPrefs
            int[] levelData = ((UIApplicationPuzzles) getApplicationContext()).readFromFile();
            // Example: a saved 12+40 with 40 puzzles gives Level1 = 12, while a saved 12+30 once
            // the total is 40 is ignored in favour of the preference.
            if (levelData[0] > 0 && levelData[1] > 0 && UIApplicationPuzzles.totalNumOfPuzzles == levelData[1]){
                UIApplicationPuzzles.Level1 = levelData[0];
            }else{
                UIApplicationPuzzles.Level1 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
            }

            ((UIApplicationPuzzles) getApplicationContext()).writeToFile("" + UIApplicationPuzzles.Level1+"+"+UIApplicationPuzzles.totalNumOfPuzzles);

        } catch (Exception e) {
            // If reading or writing failed, the preference is used and the write is tried once
            // more; a second failure is only logged.
            UIApplicationPuzzles.Level1 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
            try {
                ((UIApplicationPuzzles) getApplicationContext()).writeToFile("" + UIApplicationPuzzles.Level1+"+"+UIApplicationPuzzles.totalNumOfPuzzles);
            } catch (Exception ex) {
                Log.v("Puzzles", "\n error occured");
            }
        }
    }

    /**
     * Writes one JSON array of {id, puzzle_state} objects, one per game in list order, to
     * path/.data.txt. It writes only when that file is absent, so an existing state file is never
     * overwritten by this method. A null path does nothing, and a file that cannot be opened for
     * writing shows the sdcard_error toast.
     */
    void saveListGamePuzzleStates(Context context, String path, ArrayList<PuzzleGame> listOfPuzzleGames ){

        if (path != null) {
            //the path is null ? dont waste the time
            if (!(new File(path+File.separator + ".data.txt").exists())) {//if the file doesn't exist
                File dir = new File(path);    //create the folder
                dir.mkdirs();

                try {
                    new File(path+File.separator + ".data.txt").createNewFile();     //create the file
                } catch (IOException e) {
                    e.printStackTrace();
                }

                JSONArray jsonArray = new JSONArray();

                for (int i = 0; i < listOfPuzzleGames.size(); i++) {

                    PuzzleGame pg = listOfPuzzleGames.get(i);

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id",pg.puzzleGameID);
                        jsonObject.put("puzzle_state", pg.puzzleGameState);

                        jsonArray.put(jsonObject);

                    } catch (Throwable t) {
                        // A JSON error becomes an unchecked exception and aborts the whole save
                        // before anything is written.
                        throw new RuntimeException(t);
                    }

                }

                String contents = jsonArray.toString();
                PrintWriter writer = null;
                try {
                    writer = new PrintWriter(new File(path+File.separator + ".data.txt"));
                    writer.write(contents);
                    writer.close();

                } catch (FileNotFoundException e) {
                    Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
                }
            }

        }

    }

    enums1.CategoryType categoryType;
    String categoryUILLocation,categoryLocationPathInAssetFolder;
    String [] tempPuzzlePathInAssetFolder;

    //Depending on number of unlocked notifications generate proper puzzleStates
    ArrayList<PuzzleGame> loadPuzzleGameStatesDependingNotifications(int selectedCat){

        // Builds one PuzzleGame per asset file in the category's asset folder, with its index as
        // id, each either LOCKED or NONE depending on Level1. When selectedCat is the shown
        // category, it also fills the grid arrays and stores the list in both the static
        // listofSelectedPuzzleGames and listOfPuzzleGamesInCurrentCategory. An IOException while
        // listing returns an empty list and leaves those fields unchanged.
        ArrayList<PuzzleGame> listOfPuzzleGames = new ArrayList<PuzzleGame>();

        Category category = UIApplicationPuzzles.puzzleCategories.get(selectedCat);

        String[] puzzlePathInAssetFolder;

        try {
            // The listing order sets each puzzle's index, which is also its id and its grid
            // position.
            puzzlePathInAssetFolder = getAssets().list( category.categoryLocationInAssetFolder);

            if (puzzlePathInAssetFolder != null && puzzlePathInAssetFolder.length > 0) {
                // Replaced on every call, so it describes whichever category was loaded last.
                // listFiles loads category 0 before category 1.
                tempPuzzlePathInAssetFolder = new String[puzzlePathInAssetFolder.length];
                // The grid's and the clickable path arrays are filled only for the category this
                // screen shows.
                if (selectedCategoryIndex == selectedCat) {
                    puzzleImageLocationsForUIL = new String[puzzlePathInAssetFolder.length];
                    //assign to array which contains path for clicked puzzle
                    currentSelectedPuzzlePathInAssetFolder = new String[puzzlePathInAssetFolder.length];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return listOfPuzzleGames;
        }

        for (int puzzleIndex = 0; puzzleIndex < puzzlePathInAssetFolder.length; puzzleIndex++) {

            tempPuzzlePathInAssetFolder[puzzleIndex] = category.categoryLocationInAssetFolder + File.separatorChar + puzzlePathInAssetFolder[puzzleIndex];

            if(selectedCategoryIndex == selectedCat){
                puzzleImageLocationsForUIL[puzzleIndex] = category.categoryUILLocation + "/" + puzzlePathInAssetFolder[puzzleIndex];
                if (currentSelectedPuzzlePathInAssetFolder != null){
                    currentSelectedPuzzlePathInAssetFolder[puzzleIndex] = category.categoryLocationInAssetFolder + File.separatorChar + puzzlePathInAssetFolder[puzzleIndex];
                }
            }

            /**
             * Generating new Puzzle Game:
             *
             * Category 0:
             * --puzzles below Level1 are unlocked
             *
             * Other categories:
             * --unlocked puzzles depend on Level1 compared to half of all puzzles
             */

            if(selectedCat == 0){//STANDARD CATEGORY

                // Example: Level1 = 7 leaves indices 0 to 6 NONE and index 7 onward LOCKED.
                if (puzzleIndex >= UIApplicationPuzzles.Level1 ) {
                    PuzzleGame puzzleGame = new PuzzleGame(puzzleIndex,category,tempPuzzlePathInAssetFolder[puzzleIndex],com.galnono.apps.nature.puzzles.enums1.PuzzleGameState.LOCKED);

                    listOfPuzzleGames.add(puzzleGame);

                } else {
                    PuzzleGame puzzleGame = new PuzzleGame(puzzleIndex,category,tempPuzzlePathInAssetFolder[puzzleIndex], com.galnono.apps.nature.puzzles.enums1.PuzzleGameState.NONE);
                    listOfPuzzleGames.add(puzzleGame);

                }
            }else{//LEVEL UNLOCKING CATEGORY

                // Integer division, so 41 puzzles give a half of 20.
                if( UIApplicationPuzzles.Level1 < UIApplicationPuzzles.totalNumOfPuzzles/2){

                    // Below halfway, only indices 0 to FIRST-1 are open, e.g. 0 to 4 with FIRST 5.
                    // At Level1 = total/2 the other branch gives the same bound (20+5-1-20 = 4
                    // with 40 puzzles), so from there one more puzzle opens per level.
                    if( puzzleIndex <=  UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE-1){
                        PuzzleGame puzzleGame = new PuzzleGame(puzzleIndex,category,tempPuzzlePathInAssetFolder[puzzleIndex],com.galnono.apps.nature.puzzles.enums1.PuzzleGameState.NONE);

                        listOfPuzzleGames.add(puzzleGame);

                    }else{
                        PuzzleGame puzzleGame = new PuzzleGame(puzzleIndex,category,tempPuzzlePathInAssetFolder[puzzleIndex], com.galnono.apps.nature.puzzles.enums1.PuzzleGameState.LOCKED);

                        listOfPuzzleGames.add(puzzleGame);
                    }

                }else{

                    // Past the halfway point, the unlocked range grows past half the puzzle
                    // count. For example, with 40 puzzles, Level1 = 25 and
                    // FIRST_INDEX_OF_LOCKED_PUZZLE = 5, 25+5-1 - 20 = 9, so indices 0..9 are
                    // open.
                    if( puzzleIndex <=  (UIApplicationPuzzles.Level1+UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE-1)-(UIApplicationPuzzles.totalNumOfPuzzles/2)){
                        PuzzleGame puzzleGame = new PuzzleGame(puzzleIndex,category,tempPuzzlePathInAssetFolder[puzzleIndex],com.galnono.apps.nature.puzzles.enums1.PuzzleGameState.NONE);

                        listOfPuzzleGames.add(puzzleGame);

                    }else{
                        PuzzleGame puzzleGame = new PuzzleGame(puzzleIndex,category,tempPuzzlePathInAssetFolder[puzzleIndex],com.galnono.apps.nature.puzzles.enums1.PuzzleGameState.LOCKED);

                        listOfPuzzleGames.add(puzzleGame);
                    }

                }
            }

        }

            if (selectedCategoryIndex == selectedCat){
                UIApplicationPuzzles.listofSelectedPuzzleGames = listOfPuzzleGames;
                //Reference required for getting puzzle details on puzzle click
                this.listOfPuzzleGamesInCurrentCategory = listOfPuzzleGames;
            }

        return listOfPuzzleGames;
    }

    /**
     * Level1 is refreshed first because every LOCKED or NONE decision reads it. If both state
     * files exist, the shown category's list is built and passed with that category's folder to
     * readCategoryPuzzleStates. Otherwise, lists for categories 0 and 1 are built and saved.
     */
    private void listFiles(String directory) {

        //Read notification log from SDCard
        readNotifFromSDCard();

        if (gameStatesFileExists()) {
            try {
                //Puzzle game states saved on local Memory, JSON file
                ((UIApplicationPuzzles) getApplicationContext()).readCategoryPuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName),loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex));
            } catch (Exception e){
                // An unreadable states file is rebuilt: the save below writes only missing files.
                new File(((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName), ".data.txt").delete();
                saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
                saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
            }
        } else {
            //Save, if category state file does not exists
            //new puzzle game states are made in method loadPuzzleGameStatesDependingNotifications

            saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
            // When the shown category is 0 or 1, one of these two loads is what fills the grid
            // arrays and game lists.
            saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
        }
    }

    /**
     * Static, reset to false in onCreate.
     */
    public static boolean refreshOnBack;

    @Override
    public void onItemClick(int position) {

       // Stored before any check so that onResume can scroll back to it and openAnotherActivity,
       // even after an ad, reads the same index.
       clickedItemIndex = position;
       // Indexed by grid position, so the application's state array must follow the same order as
       // the grid.
       enums1.PuzzleGameState puzzleGameState = ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates()[clickedItemIndex];

       // Only FREE_PACK categories react to taps; for any other category type a tap does nothing
       // here.
       if (selectedCategory.categoryType == enums1.CategoryType.FREE_PACK){//free category, all unlocked puzzles are openable
           switch (puzzleGameState){
               case SOLVED:
               case PAUSED:
               case NONE:
                   // Stops a second open, such as a double tap, while the flag is still set.
                   if(!lockedForPressedCategory){
                       lockedForPressedCategory = true;
                       ((UIApplicationPuzzles) this.getApplicationContext()).playSound(13);
                       openAnotherActivity();
                   }
                   break;
               case LOCKED:
                   //Lock icon on puzzle
                   break;
           }
       }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
