/*
 * Shows the puzzles of one category in a two-column grid and opens the chosen one. On creation it
 * reads the category index from the launching intent and restores the unlock level Level10 from a
 * file or from preferences. It then builds a PuzzleGame10 list that marks each item LOCKED or NONE
 * from that level, and either reads saved states into it or writes a .data10.txt JSON states file
 * for both packs. The grid adapter gets the image locations and the application's state array. A
 * click on an open item in a free pack shows a loaded interstitial ad, if there is one, and then
 * starts PuzzleConfigActivity10, passing the choice through intent extras and static fields of
 * UIApplicationPuzzles.
 */
package com.galnono.apps.nature.puzzles.L10;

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
 * Registers itself as the adapter's click listener, so onItemClick receives the adapter position
 * of the tapped cell.
 */
public class PuzzlesByCategory10 extends Activity implements ImageAdapter10.OnItemClickListener {

    public RecyclerView gridView;
    GridLayoutManager gridLayout;
    boolean alarmStarted = false;

    ImageAdapter10 gridViewImageAdapter;

    RelativeLayout rlRoot;

    int selectedCategoryIndex;
    Category10 selectedCategory;
    String categoryUILLocation;
    enums1.CategoryType categoryType;
    String categoryLocationPathInAssetFolder;

    /**
     * Asset paths of the category loaded most recently; the list-building method refills it on
     * every call, for whichever category it was given.
     */
    String[] tempPuzzlePathInAssetFolder;
    /**
     * Image locations handed to the grid adapter, one per asset file of the selected category, in
     * asset-list order.
     */
    String[] puzzleImageLocationsForUIL;
    /**
     * Asset paths of the selected category, indexed like the puzzle list, so clickedItemIndex
     * picks both the path and the PuzzleGame10 for the same item.
     */
    String[] currentSelectedPuzzlePathInAssetFolder;

    View leftOfGrid;
    View rightOfGrid;

    /**
     * Replaced by the list built for the selected category; openAnotherActivity reads the clicked
     * game from it.
     */
    ArrayList<PuzzleGame10> listOfPuzzleGamesInCurrentCategory = new ArrayList<>();

    AdView adView_Puzz_By_Category1;
    InterstitialAd interstitialAd_Puzz_By_Category1;
    private RewardedVideoAd mRewardedVideoAd;

    boolean succesfullyReadFromSDCard;
    /**
     * Position of the last tapped cell. onResume scrolls back to it, and the ad-close callback
     * reads it later, so it must stay set until navigation happens.
     */
    int clickedItemIndex=0;

    /**
     * Static, so it outlives this activity. onItemClick sets it to true before opening a puzzle
     * and ignores further clicks while it is true; nothing in this class sets it back to false.
     */
    public static boolean lockedForPressedCategory;
    public static boolean refreshOnBack;

    boolean lockForBackPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzles_by_category);

        // The SDK is initialised before either ad is requested; the interstitial is loaded now so
        // it may be ready by the time a puzzle is tapped.
        MobileAds.initialize(PuzzlesByCategory10.this, getString(R.string.Admob_App_Id));
        interstitialAd_Puzz_By_Category1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz_By_Category1.setAdUnitId(getString(R.string.Admob_Int_Id));
        interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());



        adView_Puzz_By_Category1 = findViewById(R.id.banner_Puzz_Category1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Puzz_By_Category1.loadAd(adRequest);


        refreshOnBack = false;

        // initElements must run before the adapter is built, because it fills
        // puzzleImageLocationsForUIL, selectedCategory and the static selected-games list that the
        // check below tests.
        initElements();

        gridView = findViewById(R.id.grid_recycler_view);

        // With no loaded games (for example an empty asset folder or a failed listing), no adapter
        // or layout manager is attached and the grid stays empty.
        if ((UIApplicationPuzzles.listofSelectedPuzzleGames10 != null) && (UIApplicationPuzzles.listofSelectedPuzzleGames10.size()>0)) {

            gridViewImageAdapter = new ImageAdapter10(
                    PuzzlesByCategory10.this,
                    puzzleImageLocationsForUIL,
                    ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates10(),
                    selectedCategory,this
            );

            gridView.setAdapter(gridViewImageAdapter);
            // Two columns; the cache of 20 item views keeps recently scrolled cells bound instead
            // of rebinding them on every scroll.
            gridLayout=new GridLayoutManager(this, 2);
            gridView.setLayoutManager(gridLayout);
            gridView.setItemViewCacheSize(20);
            gridView.setDrawingCacheEnabled(true);
            gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared on every return to this screen.
        lockForBackPressed = false;

        if (gridView != null) {


            // The flag is set elsewhere when a puzzle state changes. A new adapter is built so it
            // reads a fresh copy of the state array.
            if (UIApplicationPuzzles.puzzleUpdated10) {
                gridViewImageAdapter = new ImageAdapter10(
                        PuzzlesByCategory10.this,
                        puzzleImageLocationsForUIL,
                        ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates10(),
                        selectedCategory,
                    this
                );
                // Detaching the old adapter first makes the RecyclerView drop its cached views and
                // rebind every cell from the new one.
                gridView.setAdapter(null);
                gridView.setAdapter(gridViewImageAdapter);
                // Reset here so later resumes without a change keep the existing adapter.
                UIApplicationPuzzles.puzzleUpdated10=false;

                // Returns the user to the puzzle they opened instead of the top of the grid.
                gridView.scrollToPosition(clickedItemIndex);
            }

        }


    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @SuppressWarnings("ResourceType")
    void initElements() {

        // Defaults to category 0 when the intent carries no index; the index must exist in
        // getCategories10() or get() throws.
        selectedCategoryIndex = getIntent().getIntExtra("selectedCategoryIndex",0);
        selectedCategory = ((UIApplicationPuzzles) getApplicationContext()).getCategories10().get(selectedCategoryIndex);

        categoryUILLocation = selectedCategory.categoryUILLocation10;
        categoryType = selectedCategory.categoryType10;
        categoryLocationPathInAssetFolder = selectedCategory.categoryLocationInAssetFolder10;

        rlRoot = findViewById(R.id.rlRoot);
        leftOfGrid = findViewById(R.id.leftOfGrid);
        rightOfGrid = findViewById(R.id.rightOfGrid);

        // The argument is the asset folder of the selected category.
        listFiles(categoryLocationPathInAssetFolder);
    }

    /**
     * Navigation waits for the interstitial to close when one is ready; otherwise it starts at
     * once. Both paths pass the same extras and set the same static selection.
     */
    void openAnotherActivity() {

        ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

        if (interstitialAd_Puzz_By_Category1.isLoaded() && interstitialAd_Puzz_By_Category1 != null) {
            interstitialAd_Puzz_By_Category1.show();
            // The listener is attached on each show, so the close callback always uses the
            // clickedItemIndex current when the ad is dismissed.
            interstitialAd_Puzz_By_Category1.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // A new ad is requested on close so that the next tap can show one again.
                    interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

                    Intent i = new Intent(PuzzlesByCategory10.this, PuzzleConfigActivity10.class);
                    i.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
                    // The config activity reads the chosen game from this static field, not from
                    // the intent.
                    UIApplicationPuzzles.selectedPuzzleGame10 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
                    i.putExtra("category", selectedCategoryIndex);
                    startActivity(i);

                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            });
        }
        else
        {
            Intent i = new Intent(PuzzlesByCategory10.this, PuzzleConfigActivity10.class);
            i.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
            UIApplicationPuzzles.selectedPuzzleGame10 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
            i.putExtra("category", selectedCategoryIndex);
            startActivity(i);

            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }

    }








    /**
     * True only when the states file exists for both of the first two categories, each under the
     * directory path() returns for that category's name.
     */
    boolean gameStatesFileExists()
    {
        String path1 = ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories10.get(0).categoryName10);

        File file1 = new File(path1 + "/.data10.txt");

        String path2 = ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories10.get(1).categoryName10);

        File file2 = new File(path2 + "/.data10.txt");

        return (file1.exists() && file2.exists()) ? true : false;
    }

    /**
     * Sets Level10, the number of unlocked puzzles in the first pack. A saved file value is
     * preferred, and the "Brojac" preference is the fallback. The result is always written back as
     * "level+total".
     */
    void readNotifFromSDCard() {

            succesfullyReadFromSDCard = false;

            try {


                 succesfullyReadFromSDCard=true;
               // Range check before the file is read: with totalNumOfPuzzles 40 and
               // FIRST_INDEX_OF_LOCKED_PUZZLE 5, a Level10 outside 5..36 is replaced by the
               // preference value.
               if ((UIApplicationPuzzles.Level10 > UIApplicationPuzzles.totalNumOfPuzzles - UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE+1)
                                            || (UIApplicationPuzzles.Level10 < UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE)
                                         )
                {
                    UIApplicationPuzzles.Level10 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
                    Log.v("Puzzles", "\nindex issues");
                }

                 int[] levelData10 = ((UIApplicationPuzzles) getApplicationContext()).readFromFile10();
                 // The file value is used only when both numbers are positive and the saved total
                 // matches the current total. This way a file written for a different puzzle count
                 // falls back to the preference.
                 if (levelData10[0] > 0 && levelData10[1] > 0 && UIApplicationPuzzles.totalNumOfPuzzles == levelData10[1])
                    UIApplicationPuzzles.Level10 = levelData10[0];
                 else {
                        UIApplicationPuzzles.Level10 =  UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
                       }

                 ((UIApplicationPuzzles) getApplicationContext()).writeToFile10(String.valueOf(UIApplicationPuzzles.Level10) +
                        "+" + UIApplicationPuzzles.totalNumOfPuzzles);

            } catch (Exception e)
            {
                // Any failure above, including from the file read, falls back to the preference
                // value, and the file is rewritten with it.
                UIApplicationPuzzles.Level10 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
                try {
                    ((UIApplicationPuzzles) getApplicationContext()).writeToFile10(String.valueOf(UIApplicationPuzzles.Level10) + "+" + UIApplicationPuzzles.totalNumOfPuzzles);
                } catch (Exception e1) {
                    Log.v("Puzzles", "\n error occured");
                }

            }
    }

    /**
     * Writes a JSON array of {id, puzzle_state} objects to storePath/.data10.txt, but only when
     * the file does not exist yet; an existing file is left untouched.
     */
    void saveListGamePuzzleStates(Context context, String storePath, ArrayList<PuzzleGame10> listOfPuzzleStatesToStore)
    {
        if(storePath==null)
            return;

        File myStatesFile = new File(storePath + "/.data10.txt");

        if (!myStatesFile.exists())
        {
            // The directory is created first so that createNewFile and the PrintWriter have a
            // parent to write into.
            new File(storePath).mkdirs();
            try {
                myStatesFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            JSONArray statesArray = new JSONArray();
            PuzzleGame10 currentGame=null;
            for (int i = 0; i < listOfPuzzleStatesToStore.size(); i++) {

                currentGame = listOfPuzzleStatesToStore.get(i);

                JSONObject puzzleState = new JSONObject();
                try {
                    puzzleState.put("id", currentGame.puzzleGameID10);
                    puzzleState.put("puzzle_state", currentGame.puzzleGameState10);
                    statesArray.put(puzzleState);
                } catch (Throwable t) {
                    // A failure to build a JSON entry stops the whole save instead of writing a
                    // partial array.
                    throw new RuntimeException(t);
                }
            }

            String jsonString = statesArray.toString();
            PrintWriter out;
            try {
                out = new PrintWriter(new File(storePath + "/.data10.txt"));
                out.write(jsonString);
                out.close();
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, the user sees a storage error toast and nothing is
                // written.
                Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
            }
        }
    }



    /**
     * Lists the asset folder of the given category and builds one PuzzleGame10 per file, using the
     * file index as id. The lock state comes from Level10, so readNotifFromSDCard must have run
     * first.
     */
    ArrayList<PuzzleGame10> loadPuzzleGameStatesDependingNotifications(int categoryIndex)
    {
        ArrayList<PuzzleGame10> listOfPuzzleGames = new ArrayList<>();

        Category10 category= UIApplicationPuzzles.puzzleCategories10.get(categoryIndex);












        String[] nameListOfFilesInFolder= null;
        try {
                // The listing order decides the ids, and the path arrays share that order so the
                // indices stay aligned.
                nameListOfFilesInFolder = getAssets().list(category.categoryLocationInAssetFolder10);

                if (nameListOfFilesInFolder!=null && nameListOfFilesInFolder.length>0) {
                    // Every call replaces this array, so it holds the paths of whichever
                    // category was loaded last. puzzleImageLocationsForUIL and
                    // currentSelectedPuzzlePathInAssetFolder are replaced only when the selected
                    // category is loaded.
                    tempPuzzlePathInAssetFolder = new String[nameListOfFilesInFolder.length];
                    // Only the selected category fills the adapter and navigation arrays, so
                    // loading the other pack for saving leaves them unchanged.
                    if (selectedCategoryIndex==categoryIndex) {
                        puzzleImageLocationsForUIL= new String[nameListOfFilesInFolder.length];
                        currentSelectedPuzzlePathInAssetFolder= new String[nameListOfFilesInFolder.length];
                    }
                }
        } catch (IOException e) {
                e.printStackTrace();
                // the file list is still null at this point
                if (nameListOfFilesInFolder != null && nameListOfFilesInFolder.length > 0) {
                    }
                return listOfPuzzleGames;
                }


            // An empty listing skips the loop and returns an empty list; a null listing without an
            // exception would fail here.
            for (int j = 0; j < nameListOfFilesInFolder.length; j++) {

                tempPuzzlePathInAssetFolder[j] = category.categoryLocationInAssetFolder10 + File.separatorChar + nameListOfFilesInFolder[j];
                if (selectedCategoryIndex==categoryIndex && currentSelectedPuzzlePathInAssetFolder!=null) {
                    puzzleImageLocationsForUIL[j] = category.categoryUILLocation10 + "/" + nameListOfFilesInFolder[j] ;
                    currentSelectedPuzzlePathInAssetFolder[j]= category.categoryLocationInAssetFolder10 + File.separatorChar + nameListOfFilesInFolder[j];
                }


                // First pack: items below Level10 are open. For example, Level10 7 gives items
                // 0..6 NONE and items 7 onward LOCKED.
                if (categoryIndex==0) {
                    if (j >= UIApplicationPuzzles.Level10) {
                        listOfPuzzleGames.add(new PuzzleGame10(j, category, tempPuzzlePathInAssetFolder[j], enums1.PuzzleGameState10.LOCKED));
                    } else {
                        listOfPuzzleGames.add(new PuzzleGame10(j, category, tempPuzzlePathInAssetFolder[j], (enums1.PuzzleGameState10.NONE)));
                    }

                }else {

                    // The second pack unlocks in step with Level10. Below half of
                    // totalNumOfPuzzles only indices 0..FIRST_INDEX_OF_LOCKED_PUZZLE-1 are open.
                    // From half on, open indices run to (Level10 + FIRST_INDEX_OF_LOCKED_PUZZLE -
                    // 1) - (totalNumOfPuzzles / 2). For example, with total 40, first locked index
                    // 5 and Level10 25, that is 25 + 4 - 20 = 9, so items 0..9 are open.
                    if (UIApplicationPuzzles.Level10 < UIApplicationPuzzles.totalNumOfPuzzles / 2 )
                    {
                        if (j<=UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE-1)
                        {
                            listOfPuzzleGames.add(new PuzzleGame10(j, category, tempPuzzlePathInAssetFolder[j], enums1.PuzzleGameState10.NONE));
                        }
                        else
                        listOfPuzzleGames.add(new PuzzleGame10(j, category, tempPuzzlePathInAssetFolder[j], enums1.PuzzleGameState10.LOCKED));

                    } else {
                        // the second pack unlocks as the level passes the first half of all puzzles
                        if (j<=(UIApplicationPuzzles.Level10+(UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE-1)) - (UIApplicationPuzzles.totalNumOfPuzzles/2)) {

                            listOfPuzzleGames.add(new PuzzleGame10(j, category, tempPuzzlePathInAssetFolder[j],  enums1.PuzzleGameState10.NONE ));
                        } else{
                          listOfPuzzleGames.add(new PuzzleGame10(j, category, tempPuzzlePathInAssetFolder[j], enums1.PuzzleGameState10.LOCKED));
                        }
                    }

                }



            }

        // When the selected category is loaded, the same list object is published statically and
        // kept locally; readCategoryPuzzleStates10 can then update it in place.
        if (selectedCategoryIndex==categoryIndex) {
            UIApplicationPuzzles.listofSelectedPuzzleGames10 = listOfPuzzleGames;
            listOfPuzzleGamesInCurrentCategory=listOfPuzzleGames;
        }


        return listOfPuzzleGames;

    }

    private void listFiles(String rooFolderPath) {


        // Level10 is settled here, before any list is built, because every lock decision reads it.
        readNotifFromSDCard();


        // When both states files exist, saved states are read into the freshly built list of the
        // selected category; otherwise lists for both packs are built and saved.
        if (gameStatesFileExists())
        {


            try {
                ((UIApplicationPuzzles) getApplicationContext()).readCategoryPuzzleStates10(getApplicationContext(),((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName10), loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex));
            }catch (Exception ee)
            {
                // An unreadable states file is rebuilt: the save below writes only missing files.
                new File(((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName10), ".data10.txt").delete();
                saveListGamePuzzleStates(getApplicationContext(),
                        ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)),
                        loadPuzzleGameStatesDependingNotifications(0));

                saveListGamePuzzleStates(getApplicationContext(),
                        ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)),
                        loadPuzzleGameStatesDependingNotifications(1));
            }

        }
       else
        {
            // Each call also fills the selected category's fields when its index matches
            // selectedCategoryIndex, so the grid gets its data on this path too.
            saveListGamePuzzleStates(getApplicationContext(),
                    ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)),
                    loadPuzzleGameStatesDependingNotifications(0));

            saveListGamePuzzleStates(getApplicationContext(),
                    ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)),
                    loadPuzzleGameStatesDependingNotifications(1));
        }


    }

    /**
     * Decides what a tap does from the application's state array at the tapped position, which
     * must line up with the grid order.
     */
    @Override
    public void onItemClick(int clickedItemIndex) {

        this.clickedItemIndex=clickedItemIndex;
        enums1.PuzzleGameState10 clickedGameState= ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates10()[this.clickedItemIndex];

        // Only free-pack categories react to taps; in any other category type, and for LOCKED
        // items, a tap does nothing.
        if (selectedCategory.categoryType10 == enums1.CategoryType.FREE_PACK)
        {

                if (clickedGameState == enums1.PuzzleGameState10.LOCKED)
                    {
                        return;
                    }
                    else if(clickedGameState ==enums1.PuzzleGameState10.NONE || clickedGameState==enums1.PuzzleGameState10.PAUSED || clickedGameState==enums1.PuzzleGameState10.SOLVED) {

                     // Blocks repeated taps so that only one config activity is opened per
                     // selection.
                     if(!lockedForPressedCategory){

                     lockedForPressedCategory = true;

                     ((UIApplicationPuzzles) getApplicationContext()).playSound(13);
                     openAnotherActivity();
                     }
                   }
        }
    }

    @Override
    public void onBackPressed() {


        // Uses the default back behaviour, which finishes this activity.
        super.onBackPressed();
    }

}
