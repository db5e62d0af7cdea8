package com.galnono.apps.nature.puzzles.L4;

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
 * Shows the puzzles of one category in a grid. Each puzzle's lock state is derived from the
 * unlocked level Level4.
 */
public class PuzzlesByCategory4 extends Activity implements ImageAdapter4.OnItemClickListener {

    RelativeLayout rlRoot;
    Category4 selectedCategory;

    //Selected category's (clicked from user) puzzle game images location
    String[] puzzleImageLocationsForUIL;
    //Puzzle game paths from assets folder
    String[] tempPuzzlePathInAssetFolder;

    //Currently selected puzzle games (user has clicked on a puzzle game to play) path's
    String[] currentSelectedPuzzlePathInAssetFolder;
    boolean alarmStarted = false;
    //Store on a current position of a clicked item for GridView
    int clickedItemIndex = 0;
    ArrayList<PuzzleGame4> listOfPuzzleGamesInCurrentCategory = new ArrayList<PuzzleGame4>();

    boolean succesfullyReadFromSDCard;

    boolean lockForBackPressed = false;
    public static boolean refreshOnBack;


    /* Grid View Element: */
    public RecyclerView gridView;
    ImageAdapter4 gridViewImageAdapter;
    GridLayoutManager gridLayout;

    View leftOfGrid, rightOfGrid;


    //The category type attribute of selected puzzle category
    enums1.CategoryType categoryType;

    //The image loader location of a selected puzzle category
    String categoryUILLocation;

    //Location of the puzzle games inside the assets folder
    String categoryLocationPathInAssetFolder;
    //From which category user has selected a puzzle game
    int selectedCategoryIndex;

    //Banner ad, shown bottom of the activity
    AdView adView_Puzz_By_Category1;
    //The rewarded video ad
    private RewardedVideoAd mRewardedVideoAd;

    //Interstitail ad - shown when user tap to any puzzle thumbnail
    InterstitialAd interstitialAd_Puzz_By_Category1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzles_by_category);

        //Google Admob -  Google mobile ads init
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));

        //Create the interstitial ad id
        interstitialAd_Puzz_By_Category1 = new InterstitialAd(getApplicationContext());

        //Set the admob interstitial ad unit id code
        interstitialAd_Puzz_By_Category1.setAdUnitId(getString(R.string.Admob_Int_Id));

        //And also load it ...
        interstitialAd_Puzz_By_Category1.loadAd( new AdRequest.Builder().build() );

        //Admob banner ad.
        // Gets the ad view defined in the activity layout.
        adView_Puzz_By_Category1 = findViewById(R.id.banner_Puzz_Category1);
        AdRequest bannerRequest = new AdRequest.Builder().build();

        //Now load the ad into user's device ...
        adView_Puzz_By_Category1.loadAd(bannerRequest);


        // Cleared on every creation of this screen.
        refreshOnBack = false;



        // Must run before the adapter is created, since it fills puzzleImageLocationsForUIL and
        // the selected puzzle list.
        initElements();




        gridView=findViewById(R.id.grid_recycler_view);


        // The grid gets an adapter and layout manager only when the selected category has puzzles.
        if(UIApplicationPuzzles.listofSelectedPuzzleGames4 != null && UIApplicationPuzzles.listofSelectedPuzzleGames4.size() > 0) {
            gridViewImageAdapter = new ImageAdapter4(this,
                    puzzleImageLocationsForUIL,
                    ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates4()
                    , selectedCategory,
                    this);
            gridView.setAdapter(gridViewImageAdapter);

            // Two columns.
            gridLayout=new GridLayoutManager(this, 2);
            gridView.setLayoutManager(gridLayout);

            // Keeps up to 20 off-screen item views bound, so scrolling back does not rebind them.
            gridView.setItemViewCacheSize(20);
            gridView.setDrawingCacheEnabled(true);
            gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);



        }


    }




    public void onResume() {

        super.onResume();

        lockForBackPressed = false;

        // The adapter is rebuilt only after another screen has set puzzleUpdated4, so that changed
        // puzzle states show up.
        if(gridView != null && UIApplicationPuzzles.puzzleUpdated4) {
            gridViewImageAdapter = new ImageAdapter4(this,
                    puzzleImageLocationsForUIL,
                    ((UIApplicationPuzzles)getApplicationContext()).arrayOfPuzzleStates4()
                    , selectedCategory,
                    this);
            // Detaching first drops views bound to the old adapter before the new one binds.
            gridView.setAdapter(null);
            gridView.setAdapter(gridViewImageAdapter);
            // Cleared so that later resumes do not rebuild the adapter again without a new update.
            UIApplicationPuzzles.puzzleUpdated4=false;
            // Returns the grid to the item that was last opened.
            gridView.scrollToPosition(clickedItemIndex);

        }

    }




    @Override
    protected void onStop() {
        super.onStop();
    }



    /*
    * Initialize some basic required elements for UI
    * */
    void initElements(){

        //Get the selected category index from the intent
        selectedCategoryIndex = getIntent().getIntExtra("selectedCategoryIndex",0);


        // The index comes from the intent and defaults to 0. It must be a valid index into the
        // category list.
        selectedCategory =  ((UIApplicationPuzzles)getApplicationContext()).getCategories4().get(selectedCategoryIndex);
        categoryUILLocation = selectedCategory.categoryUILLocation4;
        categoryType = selectedCategory.categoryType4;
        categoryLocationPathInAssetFolder = selectedCategory.categoryLocationInAssetFolder4;

        rlRoot = findViewById(R.id.rlRoot);

        leftOfGrid = findViewById(R.id.leftOfGrid);
        rightOfGrid = findViewById(R.id.rightOfGrid);


        listFiles(categoryLocationPathInAssetFolder);

    }

    //When item clicked in GridView and some condition meet
    void openAnotherActivity(){
        ((UIApplicationPuzzles) getApplicationContext()).playSound(91);


        //If interstitial ad loaded from Google's server
        if (interstitialAd_Puzz_By_Category1.isLoaded() && interstitialAd_Puzz_By_Category1 != null) {

            //Display the interstitial fullscreen ad into user's device ...
            interstitialAd_Puzz_By_Category1.show();

            //Listen for interstitial ad events ...
            interstitialAd_Puzz_By_Category1.setAdListener(new AdListener() {

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    // Navigation waits until the interstitial is dismissed. The next interstitial
                    // is requested at the same moment so one can be ready for a later tap.
                    super.onAdClosed();

                    //load the new ad right after the showing the old one
                    interstitialAd_Puzz_By_Category1.loadAd( new AdRequest.Builder().build() );

                    //Intent starts new activity (called PuzzleConfigActivity4.java from Activity a)
                    Intent intent = new Intent(PuzzlesByCategory4.this, PuzzleConfigActivity4.class);

                    //Pass the puzzle game location to PuzzleConfigActivity4.java Activity
                    intent.putExtra("puzzleGameLocationInAssetFolder",
                            currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);

                    //Set the clicked photo path as a currently selected Puzzle Game ...
                    UIApplicationPuzzles.selectedPuzzleGame4 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);


                    //Pass the index of the currently selected puzzle category
                    intent.putExtra("category",selectedCategoryIndex);

                    //Start Activity ...
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            });

        }
        else{

            // With no loaded interstitial, the config screen opens at once with the same extras.
            Intent intent = new Intent(PuzzlesByCategory4.this, PuzzleConfigActivity4.class);

            //Pass the puzzle game location to PuzzleConfigActivity4.java Activity
            intent.putExtra("puzzleGameLocationInAssetFolder",
                    currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);

            //Set the clicked photo path as a currently selected Puzzle Game ...
            UIApplicationPuzzles.selectedPuzzleGame4 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);

            //Pass the index of the currently selected puzzle category
            intent.putExtra("category",selectedCategoryIndex);

            //Start Activity ...
            startActivity(intent);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }

    }

    //Check if game states files of both categories exist
    boolean gameStatesFileExists(){

        String packCategory;

        String folderPath = null;

        //free puzzle category's name
        packCategory = UIApplicationPuzzles.puzzleCategories4.get(0).categoryName4;

        folderPath = ((UIApplicationPuzzles)getApplicationContext()).path(packCategory);

        // Both categories keep their states in ".data4.txt" inside the folder path() gives for the
        // category name. Category index 1 must therefore exist.
        File file = new File(folderPath + "/.data4.txt");
        String path2 = ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories4.get(1).categoryName4);
        File file1 = new File(path2 + "/.data4.txt");
        return file.exists() && file1.exists();
    }


    /*
    * Reading the unlocked puzzle level from the data file
    * */
    void readNotifFromSDCard(){


        succesfullyReadFromSDCard = false;


        try {

            succesfullyReadFromSDCard = true;

            //If anything is wrong, read predefined number of unlocked puzzles

            //Check if any of predefined consts is wrong (index of locked puzzle or
            // total puzzle num from file), then predefined locked puzzle is taken
            if (UIApplicationPuzzles.Level4 > UIApplicationPuzzles.totalNumOfPuzzles - UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE + 1
                    || UIApplicationPuzzles.Level4 < UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE
                    ) {
                // The accepted range runs from FIRST_INDEX_OF_LOCKED_PUZZLE to totalNumOfPuzzles -
                // FIRST_INDEX_OF_LOCKED_PUZZLE + 1. Anything outside it falls back to the stored
                // preference.
                UIApplicationPuzzles.Level4 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
                Log.v("Puzzles", "\nindex issues");
            }

            UIApplicationPuzzles applicationInstance = ((UIApplicationPuzzles)getApplicationContext());
            //[0] - unlocked level, [1] - total number of puzzles
            int[] result = applicationInstance.readFromFile4();

            // A value from the file is used only when both numbers are positive and its stored
            // total matches the current totalNumOfPuzzles. Otherwise the "Brojac" preference wins,
            // defaulting to FIRST_INDEX_OF_LOCKED_PUZZLE.
            if(result[0] > 0 && result[1] > 0 && UIApplicationPuzzles.totalNumOfPuzzles == result[1])
                UIApplicationPuzzles.Level4 = result[0];
            else
                UIApplicationPuzzles.Level4 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);

            ((UIApplicationPuzzles) this.getApplicationContext()).writeToFile4(String.valueOf(UIApplicationPuzzles.Level4) + "+" + UIApplicationPuzzles.totalNumOfPuzzles);


        } catch (Exception e) {


            // Any failure falls back to the preference and tries to rewrite the file in the same
            // "level+total" form. A second failure is only logged.
            UIApplicationPuzzles.Level4 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);

            try {
                ((UIApplicationPuzzles) this.getApplicationContext()).writeToFile4(String.valueOf(UIApplicationPuzzles.Level4) + "+" + UIApplicationPuzzles.totalNumOfPuzzles);
            } catch (Exception e1) {
                Log.v("Puzzles", "\n error occured");
            }
        }

    }



    /*
    * Writes the states file of a puzzle category, only if it does not exist yet.
    * After that the data is just read from each category's file
    *
    * */
    void  saveListGamePuzzleStates(Context context, String folderPath,ArrayList<PuzzleGame4> listOfPuzzleGames4){

        // With a null folder nothing is written.
        if(folderPath != null) {

            File file = new File(folderPath + "/.data4.txt");

            // An existing states file is never overwritten, so saved progress survives. Only a
            // missing file is created from the freshly computed states.
            if (!file.exists()) {

                new File(folderPath).mkdirs();

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The file holds a JSON array of objects with "id" and "puzzle_state", one per
                // puzzle in list order.
                JSONArray jsonArray = new JSONArray();

                for (int i = 0; i < listOfPuzzleGames4.size(); i++) {
                    PuzzleGame4 puzzleGame = listOfPuzzleGames4.get(i);

                    JSONObject jsonIndexObj = new JSONObject();
                    try {
                        jsonIndexObj.put("id", puzzleGame.puzzleGameID4);
                        jsonIndexObj.put("puzzle_state", puzzleGame.puzzleGameState4);
                        jsonArray.put(jsonIndexObj);
                    } catch (Throwable t) {
                        // A failed JSON put aborts the whole write with an unchecked exception.
                        throw new RuntimeException(t);
                    }
                }

                String jsonText = jsonArray.toString();

                try {
                    PrintWriter out = new PrintWriter(new File(folderPath + "/.data4.txt"));
                    out.write(jsonText);
                    out.close();

                } catch (FileNotFoundException e) {
                    // Reached when the file cannot be opened for writing. The user gets a toast
                    // and no states are stored.
                    Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
                }

            }

        }

    }


    /*
    * Loads Puzzle Game states depending from the unlocked level
    * */
    ArrayList<PuzzleGame4> loadPuzzleGameStatesDependingNotifications(int categoryIndex){
        ArrayList<PuzzleGame4> listOfPuzzleGames4 = new ArrayList<PuzzleGame4>();
        Category4 category = UIApplicationPuzzles.puzzleCategories4.get(categoryIndex);

        String[] puzzleGameNames;


        try {
            puzzleGameNames = getAssets().list(category.categoryLocationInAssetFolder4);

            // With an empty listing the arrays are not reallocated and the loop adds nothing, so
            // an empty list is returned.
            if(puzzleGameNames != null && puzzleGameNames.length > 0) {
                tempPuzzlePathInAssetFolder = new String[puzzleGameNames.length];

                // The grid image locations and selected-puzzle paths are allocated only for the
                // selected category, so loading the other category leaves them untouched.
                if(selectedCategoryIndex == categoryIndex) {
                    puzzleImageLocationsForUIL = new String[puzzleGameNames.length];
                    currentSelectedPuzzlePathInAssetFolder  = new String[puzzleGameNames.length];
                }


            }



            for(int i = 0; i < puzzleGameNames.length; i++) {
                // Asset paths use the platform separator, while image-loader locations always use
                // "/".
                tempPuzzlePathInAssetFolder [i]= category.categoryLocationInAssetFolder4 + File.separatorChar + puzzleGameNames[i];


                if(selectedCategoryIndex == categoryIndex) {
                    puzzleImageLocationsForUIL[i] = category.categoryUILLocation4 + "/" + puzzleGameNames[i];
                    if(currentSelectedPuzzlePathInAssetFolder != null)
                        currentSelectedPuzzlePathInAssetFolder[i] = category.categoryLocationInAssetFolder4 + File.separatorChar + puzzleGameNames[i];
                }


                if(categoryIndex == 0){
                    // In the first category every index below Level4 is playable, and Level4 and
                    // above are locked.
                    if(i >= UIApplicationPuzzles.Level4)
                        listOfPuzzleGames4.add(new PuzzleGame4(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState4.LOCKED));
                    else
                        listOfPuzzleGames4.add(new PuzzleGame4(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState4.NONE));
                }
                else {

                    // While Level4 is below half of totalNumOfPuzzles, the second category opens
                    // only indices 0 to FIRST_INDEX_OF_LOCKED_PUZZLE - 1 and locks the rest.
                    if(UIApplicationPuzzles.Level4 < UIApplicationPuzzles.totalNumOfPuzzles / 2) {
                        if (i <= UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1)
                            listOfPuzzleGames4.add(new PuzzleGame4(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState4.NONE));
                        else {
                            listOfPuzzleGames4.add(new PuzzleGame4(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState4.LOCKED));
                        }
                    }
                    else {
                        // Past halfway, the second category unlocks up to (Level4 +
                        // FIRST_INDEX_OF_LOCKED_PUZZLE - 1) minus half the total. For example,
                        // with 40 puzzles, FIRST_INDEX_OF_LOCKED_PUZZLE 5 and Level4 25, (25 + 5 -
                        // 1) - 20 = 9, so indices 0 to 9 are open.
                        if(i <= (UIApplicationPuzzles.Level4 + UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1) - (UIApplicationPuzzles.totalNumOfPuzzles/2))
                            listOfPuzzleGames4.add(new PuzzleGame4(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState4.NONE));
                        else {
                            listOfPuzzleGames4.add(new PuzzleGame4(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState4.LOCKED));
                        }

                    }



                }



            }

            // The same list object becomes both the application-wide selection and this screen's
            // list. Click handling indexes it by grid position.
            if(selectedCategoryIndex == categoryIndex)
            {
                UIApplicationPuzzles.listofSelectedPuzzleGames4 = listOfPuzzleGames4;
                listOfPuzzleGamesInCurrentCategory = listOfPuzzleGames4;
            }


        } catch (IOException e) {
            e.printStackTrace();

            //Asset names could not be listed, so there are no puzzle games to add
            return listOfPuzzleGames4;
        }






        return listOfPuzzleGames4;

    }





    /*
* Populates gridView layout
* */
    private void listFiles(String categoryLocationPathInAssetFolder){

        // Level4 must be settled before any states are built, because
        // loadPuzzleGameStatesDependingNotifications derives every lock from it.
        readNotifFromSDCard();

        // Stored states are read only when both category files exist. If either is missing, or
        // reading fails, both files are written.
        if(gameStatesFileExists()){

            try {

                //Load puzzle states from the files ...
                Context appContext = getApplicationContext();
                UIApplicationPuzzles applicationPuzzles = (UIApplicationPuzzles) appContext;

                applicationPuzzles.readCategoryPuzzleStates4(appContext,
                        applicationPuzzles.path(selectedCategory.categoryName4),
                        loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex));





            }catch (Exception e){
                // An unreadable states file is rebuilt: the save below writes only missing files.
                new File(((UIApplicationPuzzles)getApplicationContext()).path(selectedCategory.categoryName4), ".data4.txt").delete();
                //Reading failed, write the states files anew ...
                saveListGamePuzzleStates(getApplicationContext(),
                        ((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack1".substring(20)),
                        loadPuzzleGameStatesDependingNotifications(0));

                saveListGamePuzzleStates(getApplicationContext(),
                        ((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack2".substring(20)),
                        loadPuzzleGameStatesDependingNotifications(1));



            }


        }
        else {

            saveListGamePuzzleStates(getApplicationContext(),
                    ((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack1".substring(20)),
                    loadPuzzleGameStatesDependingNotifications(0));

            saveListGamePuzzleStates(getApplicationContext(),
                    ((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack2".substring(20)),
                    loadPuzzleGameStatesDependingNotifications(1));





        }



    }


    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    public void onItemClick(int position) {
        clickedItemIndex = position;
        // The state array is indexed by grid position, so it must be in the same order as the
        // adapter's items.
        enums1.PuzzleGameState4 puzzleGameState4 = ((UIApplicationPuzzles)getApplicationContext()).arrayOfPuzzleStates4()[clickedItemIndex];


        // Only FREE_PACK categories react to clicks. Taps on locked puzzles, or in any other
        // category type, do nothing.
        if(selectedCategory.categoryType4 == enums1.CategoryType.FREE_PACK) {

            if ((puzzleGameState4 == enums1.PuzzleGameState4.NONE || puzzleGameState4 == enums1.PuzzleGameState4.PAUSED
                    || puzzleGameState4 == enums1.PuzzleGameState4.SOLVED) && !lockedForPressedCategory) {
                // Set before opening so that repeated taps are ignored while the ad or the next
                // screen is coming up.
                lockedForPressedCategory = true;

                ((UIApplicationPuzzles) getApplicationContext()).playSound(13);


                openAnotherActivity();
            }


        }



    }



    //Prevent user to clicking on more than puzzle game from puzzle staring screen
    public static boolean lockedForPressedCategory;


}
