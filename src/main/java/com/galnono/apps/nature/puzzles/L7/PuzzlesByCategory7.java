/*
 * Shows the puzzles of one category, chosen by the "selectedCategoryIndex" intent extra, as a
 * two-column grid with a banner and an interstitial ad, and opens PuzzleConfigActivity7 for a
 * tapped puzzle. On creation it first settles the reached level Level7 from readFromFile7 or
 * preferences. It then makes sure the .data7.txt state files of the first two categories exist,
 * building lists of PuzzleGame7 whose LOCKED or NONE state follows from that level. Loading the
 * selected category fills the grid's image locations and puzzle paths by position, which the
 * adapter and the launch intent read later. State is shared with UIApplicationPuzzles through
 * static fields such as Level7, listofSelectedPuzzleGames7, selectedPuzzleGame7 and
 * puzzleUpdated7, the last of which makes onResume rebuild the grid.
 */
package com.galnono.apps.nature.puzzles.L7;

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

public class PuzzlesByCategory7 extends Activity implements  ImageAdapter7.OnItemClickListener
{
    /**
     * Static, so it outlives this instance; onItemClick sets lockedForPressedCategory on a launch
     * and starts no launch while it is true. refreshOnBack is only reset to false in onCreate.
     */
    public static boolean   lockedForPressedCategory,
            refreshOnBack;
    InterstitialAd interstitialAd_Puzz_By_Category1;
    AdView adView_Puzz_By_Category1;
    private RewardedVideoAd mRewardedVideoAd;
    String                  categoryLocationPathInAssetFolder,
                            categoryUILLocation;
    /**
     * Arrays indexed by grid position, in asset listing order: puzzleImageLocationsForUIL holds
     * the image location given to the adapter, and currentSelectedPuzzlePathInAssetFolder holds
     * the asset path put into the launch intent. Both are allocated only when the selected
     * category is loaded.
     */
    String[]                tempPuzzlePathInAssetFolder,
                            puzzleImageLocationsForUIL,
                            currentSelectedPuzzlePathInAssetFolder;
    enums1.CategoryType     categoryType;
    public RecyclerView gridView;
    boolean                 alarmStarted = false,
                            succesfullyReadFromSDCard,
                            lockForBackPressed = false;
    RelativeLayout          rlRoot;
    View leftOfGrid, rightOfGrid;
    /**
     * clickedItemIndex keeps the last tapped position, starting at 0, so the launch after an ad
     * and the scroll in onResume both use it.
     */
    int                     selectedCategoryIndex,
                            clickedItemIndex = 0;
    /**
     * Becomes the same list object published as UIApplicationPuzzles.listofSelectedPuzzleGames7;
     * its indexes match grid positions.
     */
    ArrayList<PuzzleGame7>  listOfPuzzleGamesInCurrentCategory = new ArrayList<>();
    ImageAdapter7           gridViewImageAdapter;
    Category7               selectedCategory;
    GridLayoutManager       gridLayout;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzles_by_category);
        MobileAds.initialize(this, this.getString(R.string.Admob_App_Id));
        interstitialAd_Puzz_By_Category1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz_By_Category1.setAdUnitId(this.getString(R.string.Admob_Int_Id));
        // The interstitial starts loading here so it may be ready by the first tap;
        // openAnotherActivity shows it only once it is loaded.
        interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());
        adView_Puzz_By_Category1 = findViewById(R.id.banner_Puzz_Category1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Puzz_By_Category1.loadAd(adRequest);
        refreshOnBack  = false;
        // initElements must run after setContentView, since it looks up views, and before the
        // adapter is built, since through listFiles it fills puzzleImageLocationsForUIL and the
        // selected game list checked below.
        initElements();
        gridView = findViewById(R.id.grid_recycler_view);
        // The grid only gets an adapter and layout manager when loading produced at least one
        // puzzle for the selected category.
        if (UIApplicationPuzzles.listofSelectedPuzzleGames7 != null && UIApplicationPuzzles.listofSelectedPuzzleGames7.size() > 0){
            gridViewImageAdapter = new ImageAdapter7(PuzzlesByCategory7.this, puzzleImageLocationsForUIL, ((com.galnono.apps.nature.puzzles.UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates7(), selectedCategory, this);
            gridView.setAdapter(gridViewImageAdapter);
            gridLayout=new GridLayoutManager(this,2);
            gridView.setLayoutManager(gridLayout);
            // Keeps up to 20 off-screen item views ready so scrolling back does not rebind them.
            gridView.setItemViewCacheSize(20);
            gridView.setDrawingCacheEnabled(true);
            gridView.setDrawingCacheQuality(RecyclerView.DRAWING_CACHE_QUALITY_AUTO);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        lockForBackPressed=false;
        // When the shared puzzleUpdated7 flag is true, a fresh adapter is built from the current
        // puzzle states, and the flag is cleared so later resumes skip the rebuild.
        if(gridView!=null && UIApplicationPuzzles.puzzleUpdated7){
            gridViewImageAdapter = new ImageAdapter7(PuzzlesByCategory7.this, puzzleImageLocationsForUIL, ((com.galnono.apps.nature.puzzles.UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates7(), selectedCategory, this);
            gridView.setAdapter(null);
            gridView.setAdapter(gridViewImageAdapter);
            UIApplicationPuzzles.puzzleUpdated7=false;
            // Brings the last tapped puzzle back into view after the rebuild.
            gridView.scrollToPosition(clickedItemIndex);
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    void initElements(){
        // Falls back to category 0 when the extra is missing.
        selectedCategoryIndex= getIntent().getIntExtra("selectedCategoryIndex",0);
        selectedCategory=((com.galnono.apps.nature.puzzles.UIApplicationPuzzles) getApplicationContext()).getCategories7().get(selectedCategoryIndex);
        categoryUILLocation=selectedCategory.categoryUILLocation7;
        categoryType=selectedCategory.categoryType7;
        categoryLocationPathInAssetFolder=selectedCategory.categoryLocationInAssetFolder7;
        rlRoot = findViewById(R.id.rlRoot);
        leftOfGrid= findViewById(R.id.leftOfGrid);
        rightOfGrid= findViewById(R.id.rightOfGrid);
        listFiles(categoryLocationPathInAssetFolder);
    }
    void openAnotherActivity(){
        ((com.galnono.apps.nature.puzzles.UIApplicationPuzzles) getApplicationContext()).playSound(91);
        // With a loaded interstitial the launch waits until the ad is closed; otherwise the same
        // launch happens at once.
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
                    // A new ad is requested as soon as this one closes, so a later tap can show
                    // one.
                    interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());
                    Intent intent = new Intent(PuzzlesByCategory7.this, PuzzleConfigActivity7.class);
                    intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
                    // The chosen game travels through a static field rather than the intent;
                    // clickedItemIndex indexes both the path array and the game list in grid
                    // order.
                    UIApplicationPuzzles.selectedPuzzleGame7 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
                    intent.putExtra("category", selectedCategoryIndex);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            });
        }
        else {
            Intent intent = new Intent(PuzzlesByCategory7.this, PuzzleConfigActivity7.class);
            intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
            UIApplicationPuzzles.selectedPuzzleGame7 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
            intent.putExtra("category", selectedCategoryIndex);
            startActivity(intent);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }
    boolean gameStatesFileExists() {
        // Only categories 0 and 1 are checked, and both files must exist for true, so one missing
        // file is enough to send listFiles down its save branch.
        String path = ((com.galnono.apps.nature.puzzles.UIApplicationPuzzles) getApplicationContext()).path(com.galnono.apps.nature.puzzles.UIApplicationPuzzles.puzzleCategories7.get(0).categoryName7);
        File file = new File(path + "/.data7.txt");
        String path1 = ((com.galnono.apps.nature.puzzles.UIApplicationPuzzles) getApplicationContext()).path(com.galnono.apps.nature.puzzles.UIApplicationPuzzles.puzzleCategories7.get(1).categoryName7);
        File file2 = new File(path1 + "/.data7.txt");
        if (file.exists() && file2.exists()) {
            return true;
        } else {
            return false;
        }
    }

    void readNotifFromSDCard(){
        succesfullyReadFromSDCard=false;
        try {
            succesfullyReadFromSDCard=true;
            // Level7 must lie from FIRST_INDEX_OF_LOCKED_PUZZLE to totalNumOfPuzzles -
            // FIRST_INDEX_OF_LOCKED_PUZZLE + 1; with 40 puzzles and a first locked index of 5 that
            // is 5 to 36, and any other value is replaced by the "Brojac" preference.
            if(UIApplicationPuzzles.Level7>UIApplicationPuzzles.totalNumOfPuzzles - UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE +1 || UIApplicationPuzzles.Level7 < UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE){
                UIApplicationPuzzles.Level7 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
                Log.v("Puzzles", "\nindex issues");
            }
            int[] levelData= ((com.galnono.apps.nature.puzzles.UIApplicationPuzzles) getApplicationContext()).readFromFile7();
            // The stored level is taken only when both numbers are positive and the stored total
            // equals the current total, so a file written for a different number of puzzles falls
            // back to the preference.
            if( levelData[0]  >0 && levelData[1] >0  && UIApplicationPuzzles.totalNumOfPuzzles == levelData[1]){
                UIApplicationPuzzles.Level7=levelData[0];
            }
            else{
                UIApplicationPuzzles.Level7 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
            }
            ((com.galnono.apps.nature.puzzles.UIApplicationPuzzles) getApplicationContext()).
                    writeToFile7(UIApplicationPuzzles.Level7 + "+" + UIApplicationPuzzles.totalNumOfPuzzles );
        }
        catch (Exception e) {
            // On any failure the preference value is used and written back in the same level "+"
            // total form, e.g. "12+40" for level 12 of 40 puzzles.
            UIApplicationPuzzles.Level7 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
            try {
                ((UIApplicationPuzzles) getApplicationContext()).writeToFile7(UIApplicationPuzzles.Level7 + "+" + UIApplicationPuzzles.totalNumOfPuzzles );
            } catch (Exception e2) {
                Log.v("Puzzles","\n error occured");
            }
        }
    }

    /**
     * Writes a JSON array with one object per game, holding its id and state, to
     * FILE_PATH/.data7.txt, but only when that file does not exist yet; an existing file is never
     * overwritten, and a null path does nothing.
     */
    void saveListGamePuzzleStates(Context context, String FILE_PATH, ArrayList<PuzzleGame7> listOfGamePuzzles) {
        // If File_Path does not exist then create it
        if (FILE_PATH != null) {
            File file = new File(FILE_PATH + "/.data7.txt");
            if (!file.exists()) {
                File dir = new File(FILE_PATH);
                dir.mkdirs();
                try {
                    // A failed create is only logged; the PrintWriter below then tries to create
                    // the file itself.
                    file.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                int count = 0;
                JSONArray jsArray = new JSONArray();
                while (count < listOfGamePuzzles.size()) {
                    PuzzleGame7 puzzleGame = listOfGamePuzzles.get(count);
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("id", puzzleGame.puzzleGameID7);
                        jsonObj.put("puzzle_state", puzzleGame.puzzleGameState7);
                        jsArray.put(jsonObj);
                    } catch (Throwable t) {
                        // A JSON error aborts the whole save as an unchecked exception.
                        throw new RuntimeException(t);
                    }
                    count++;
                }
                String outputString = jsArray.toString();
                // Try to write the string contained in outputString to the file
                try {
                    PrintWriter out = new PrintWriter(new File(FILE_PATH + "/.data7.txt"));
                    // Write data to file
                    out.write(outputString);
                    out.close();
                } catch (FileNotFoundException e) {
                    //Show a pop up when acccessing the SD card fails
                    Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Builds one PuzzleGame7 per asset entry in the category folder, in listing order, and sets
     * each one LOCKED or NONE from Level7. When the category is the selected one it also fills the
     * grid arrays and publishes the list.
     */
    ArrayList<PuzzleGame7> loadPuzzleGameStatesDependingNotifications(int indexOfCategoryToLoad) {
        ArrayList<PuzzleGame7> list = new ArrayList<PuzzleGame7>();
        String[] assets = null;
        Category7 cat = UIApplicationPuzzles.puzzleCategories7.get(indexOfCategoryToLoad);
        try {
            assets = this.getAssets().list(cat.categoryLocationInAssetFolder7);
            if (assets != null && assets.length > 0) {
                // This array is replaced on every call, so it holds the paths of the category
                // loaded last.
                tempPuzzlePathInAssetFolder = new String[assets.length];
                // Only loading the selected category allocates the grid's image locations and the
                // paths used to open a puzzle.
                if (selectedCategoryIndex == indexOfCategoryToLoad) {
                    puzzleImageLocationsForUIL = new String[assets.length];
                    currentSelectedPuzzlePathInAssetFolder = new String[assets.length];
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // listing the asset folder failed, nothing to load
            return list;
        }
        int count = 0;
        int numberOfPuzzleGamesInPack = assets.length;
        while (count < numberOfPuzzleGamesInPack) {
            tempPuzzlePathInAssetFolder[count] = cat.categoryLocationInAssetFolder7 + File.separatorChar + assets[count];
            if (selectedCategoryIndex == indexOfCategoryToLoad && currentSelectedPuzzlePathInAssetFolder != null) {
                puzzleImageLocationsForUIL[count] = cat.categoryUILLocation7 + "/" + assets[count];
                currentSelectedPuzzlePathInAssetFolder[count] = cat.categoryLocationInAssetFolder7 + File.separatorChar + assets[count];
            }
            // Category 0 opens the first Level7 puzzles: with Level7 = 10, indexes 0 to 9 are NONE
            // and 10 onward LOCKED.
            if (indexOfCategoryToLoad == 0) {
                if (count >= UIApplicationPuzzles.Level7) {
                    list.add(new PuzzleGame7(count, cat, tempPuzzlePathInAssetFolder[count], enums1.PuzzleGameState7.LOCKED));
                } else {
                    list.add(new PuzzleGame7(count, cat, tempPuzzlePathInAssetFolder[count], enums1.PuzzleGameState7.NONE));
                }
            } else {
                // Example: Level7 = 10 of 40 puzzles with a first locked index of 5 is below 20,
                // so indexes 0 to 4 are open.
                if (UIApplicationPuzzles.Level7 < UIApplicationPuzzles.totalNumOfPuzzles / 2) {
                    // only the puzzles below the first locked index are open
                    if (count <= UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1)
                    {
                        list.add(new PuzzleGame7(count, cat, tempPuzzlePathInAssetFolder[count], enums1.PuzzleGameState7.NONE));
                    } else {
                        list.add(new PuzzleGame7(count, cat, tempPuzzlePathInAssetFolder[count], enums1.PuzzleGameState7.LOCKED));
                    }
                } else {
                    // the level reached past half of all puzzles decides how many are open here
                    if (count <= (UIApplicationPuzzles.Level7 + UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1) - (UIApplicationPuzzles.totalNumOfPuzzles / 2)) {
                        // Reached when count is at most Level7 + FIRST_INDEX_OF_LOCKED_PUZZLE - 1
                        // - totalNumOfPuzzles / 2; with Level7 = 25, 40 puzzles and a first locked
                        // index of 5 that is 25 + 5 - 1 - 20 = 9, so indexes 0 to 9 are open.
                        list.add(new PuzzleGame7(count, cat, tempPuzzlePathInAssetFolder[count], enums1.PuzzleGameState7.NONE));
                    } else {
                        list.add(new PuzzleGame7(count, cat, tempPuzzlePathInAssetFolder[count], enums1.PuzzleGameState7.LOCKED));
                    }
                }
            }
            count++;
        }
        if (selectedCategoryIndex == indexOfCategoryToLoad) {
            // Publishing the list makes it what onCreate checks before building the grid and what
            // the launch reads by clickedItemIndex.
            UIApplicationPuzzles.listofSelectedPuzzleGames7 = list;
            listOfPuzzleGamesInCurrentCategory = list;
        }
        return list;
    }

    private void listFiles(String location) {
        // Runs first because every load below derives its lock states from Level7.
        readNotifFromSDCard();
        if (!gameStatesFileExists()) {
            saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
            saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
        } else {
            // With both files present, only the selected category is loaded and passed, with its
            // state file folder, to readCategoryPuzzleStates7.
            try {
                ((UIApplicationPuzzles) getApplicationContext()).readCategoryPuzzleStates7(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName7), loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex));
            } catch (Exception e) {
                // An unreadable states file is rebuilt: the save below writes only missing files.
                new File(((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName7), ".data7.txt").delete();
                // Both packs go through the save again, so the deleted file is rewritten from
                // freshly loaded states.
                saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
                saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
            }
        }
    }

    @Override
    public void onItemClick(int clickedItemIndex) {
        // Stored before any check, so onResume scrolls to the last tapped cell even when nothing
        // opened.
        this.clickedItemIndex = clickedItemIndex;
        enums1.PuzzleGameState7 state = ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates7()[this.clickedItemIndex];
        // A tap in any category type other than FREE_PACK opens nothing.
        if (selectedCategory.categoryType7 != enums1.CategoryType.FREE_PACK) {
            return;
        }
        // A LOCKED puzzle, or any state not listed here, opens nothing.
        if ((state == enums1.PuzzleGameState7.NONE ||
                state == enums1.PuzzleGameState7.PAUSED || state == enums1.PuzzleGameState7.SOLVED) && !lockedForPressedCategory) {
            // Set before the sound and the launch, so a second tap while the ad shows cannot start
            // another launch.
            lockedForPressedCategory = true;
            ((UIApplicationPuzzles) getApplicationContext()).playSound(13);
            PuzzlesByCategory7.this.openAnotherActivity();
        }
    }
    @Override
    public void onBackPressed() {
        // Default back handling finishes this activity.
        super.onBackPressed();
    }
}
