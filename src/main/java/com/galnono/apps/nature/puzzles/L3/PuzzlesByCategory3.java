/*
 * Shows the puzzles of one category as a two-column grid with banner and interstitial ads, and
 * opens PuzzleConfigActivity3 for a puzzle the player may play. On creation, the category index
 * from the intent selects a Category3. The stored level is then read and checked, and a
 * PuzzleGame3 list is built for each pack from the asset folder, with lock states derived from
 * that level. A states file is written for each pack that lacks one, or the selected pack's file
 * is read if both exist. The selected list and image paths feed ImageAdapter3, whose click
 * callback launches the next screen. After the ad closes, or at once if none is loaded.
 */
package com.galnono.apps.nature.puzzles.L3;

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

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Registers itself as the adapter's click listener, so every grid tap comes back through
 * onItemClick.
 */
public class PuzzlesByCategory3 extends Activity implements ImageAdapter3.OnItemClickListener {

    private RewardedVideoAd mRewardedVideoAd;
    public RecyclerView gridView;
    ImageAdapter3 gridViewImageAdapter;
    RelativeLayout rlRoot;
    GridLayoutManager gridLayout;
    View leftOfGrid;
    View rightOfGrid;

    InterstitialAd interstitialAd_Puzz_By_Category1; // Admob interstitial ad
    AdView adView_Puzz_By_Category1;

    /**
     * Index into the application's category list, taken from the "selectedCategoryIndex" intent
     * extra, or 0 when the extra is absent.
     */
    int selectedCategoryIndex;
    /**
     * Asset paths of the category most recently built by
     * loadPuzzleGameStatesDependingNotifications, whichever category that was.
     */
    String[] tempPuzzlePathInAssetFolder;

    /**
     * Asset paths of the selected category only, indexed by grid position; openAnotherActivity
     * reads the entry at clickedItemIndex.
     */
    String[] currentSelectedPuzzlePathInAssetFolder;
    enums1.CategoryType categoryType;
    String categoryLocationPathInAssetFolder;
    String categoryUILLocation;
    /**
     * Static, so it is shared by every instance of the screen; onCreate sets it back to false.
     */
    public static boolean refreshOnBack = false;
    /**
     * Image paths for the adapter, built from the category's categoryUILLocation3 plus each asset
     * file name, in the same order as the grid.
     */
    String[] puzzleImageLocationsForUIL;
    Category3 selectedCategory;
    boolean succesfullyReadFromSDCard;
    boolean alarmStarted = false;
    /**
     * Last tapped grid position; it picks the puzzle to open and the scroll target after returning
     * in onResume.
     */
    int clickedItemIndex = 0;
    /**
     * Static tap guard: once set by onItemClick, further taps open nothing while it stays true.
     */
    public static boolean lockedForPressedCategory = false;
    /**
     * Replaced by the selected category's list each time
     * loadPuzzleGameStatesDependingNotifications builds that category.
     */
    ArrayList<PuzzleGame3> listOfPuzzleGamesInCurrentCategory = new ArrayList<PuzzleGame3>();
    boolean lockForBackPressed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_puzzles_by_category);

        MobileAds.initialize(this, getString(R.string.Admob_App_Id));

        interstitialAd_Puzz_By_Category1  = new InterstitialAd(getApplicationContext()); // Admob
        // Add. unit id for interstitial ad
        interstitialAd_Puzz_By_Category1.setAdUnitId(getString(R.string.Admob_Int_Id));

        // The interstitial is requested at creation, so it may already be loaded when the player
        // taps a puzzle.
        AdRequest adInter = new AdRequest.Builder().build(); // Request Ad
        interstitialAd_Puzz_By_Category1.loadAd(adInter); // Load Ad

        adView_Puzz_By_Category1 = this.findViewById(R.id.banner_Puzz_Category1); // Banner Ad

        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Puzz_By_Category1.loadAd(adRequest);

        refreshOnBack = false;

        // Must run before the adapter is built, because it fills puzzleImageLocationsForUIL and
        // the shared list of selected games.
        initElements();

        gridView = findViewById(R.id.grid_recycler_view);

        // The grid is only set up when the selected category produced at least one puzzle;
        // otherwise gridView keeps no adapter.
        if (
                (  UIApplicationPuzzles.listofSelectedPuzzleGames3 != null && UIApplicationPuzzles.listofSelectedPuzzleGames3.size() > 0   ) )
        {

            gridViewImageAdapter = new ImageAdapter3(this, puzzleImageLocationsForUIL, ((UIApplicationPuzzles) (getApplicationContext())).arrayOfPuzzleStates3(), selectedCategory, this);
            gridView.setAdapter(gridViewImageAdapter);
            // Two columns per row.
            gridLayout = new GridLayoutManager(this, 2);
            gridView.setLayoutManager(gridLayout);
            gridView.setItemViewCacheSize(20);
            gridView.setDrawingCacheEnabled(true);
            gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);

        }
    }




    @Override
    public void onResume() {

        super.onResume();

        lockForBackPressed = false;

        // The grid is rebuilt only when the application flags a changed puzzle, so the new states
        // from arrayOfPuzzleStates3 reach the cells.
        if (gridView != null && UIApplicationPuzzles.puzzleUpdated3)
        {
            gridViewImageAdapter = new ImageAdapter3(this, puzzleImageLocationsForUIL, ((UIApplicationPuzzles) (getApplicationContext())).arrayOfPuzzleStates3(), selectedCategory, this);
            // Detaching the old adapter first drops its views before the new adapter binds fresh
            // ones.
            gridView.setAdapter(null);
            gridView.setAdapter(gridViewImageAdapter);

            // Clearing the flag keeps later resumes from rebuilding the grid again until another
            // change is flagged.
            UIApplicationPuzzles.puzzleUpdated3 = false;
            gridView.scrollToPosition(this.clickedItemIndex); // scroll to the previously clicked item
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    void initElements()
    {
        selectedCategoryIndex = getIntent().getIntExtra("selectedCategoryIndex", 0);
        // Picks the Category3 at the intent index; the fields below copy its paths and type for
        // later use.
        selectedCategory = ((UIApplicationPuzzles) (getApplicationContext())).getCategories3().get(selectedCategoryIndex);
        categoryUILLocation = selectedCategory.categoryUILLocation3;
        categoryType = selectedCategory.categoryType3;
        categoryLocationPathInAssetFolder = selectedCategory.categoryLocationInAssetFolder3;
        rlRoot = findViewById(R.id.rlRoot);
        leftOfGrid = findViewById(R.id.leftOfGrid);
        rightOfGrid = findViewById(R.id.rightOfGrid);

        // Reads the level and builds the puzzle lists; the argument is not used by listFiles
        // itself.
        listFiles(categoryLocationPathInAssetFolder);
    }


    void openAnotherActivity()
    {
        ((UIApplicationPuzzles) (getApplicationContext())).playSound(91);

        // When an ad is ready, the new screen opens only after the ad is closed; otherwise it
        // opens at once with the same extras.
        if (interstitialAd_Puzz_By_Category1.isLoaded()) {
            if (interstitialAd_Puzz_By_Category1 != null)
            {
                interstitialAd_Puzz_By_Category1.show(); // Show Ad
                // The listener also requests a fresh ad, so the next tap can show one again.
                interstitialAd_Puzz_By_Category1.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdClosed()
                    {
                        super.onAdClosed();

                        interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

                        Intent intent = new Intent(PuzzlesByCategory3.this, PuzzleConfigActivity3.class);
                        // The asset path and the static selected game both come from
                        // clickedItemIndex, so the array and the list must share the grid's order.
                        intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
                        UIApplicationPuzzles.selectedPuzzleGame3 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
                        intent.putExtra("category", selectedCategoryIndex);
                        PuzzlesByCategory3.this.startActivity(intent);
                        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                    }
                });

            }
            else {
                Intent intent = new Intent(PuzzlesByCategory3.this, PuzzleConfigActivity3.class);
                intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
                UIApplicationPuzzles.selectedPuzzleGame3 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
                intent.putExtra("category", selectedCategoryIndex);
                PuzzlesByCategory3.this.startActivity(intent);
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
            }
        }
        else
        {
            Intent intent = new Intent(PuzzlesByCategory3.this, PuzzleConfigActivity3.class);
            intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
            UIApplicationPuzzles.selectedPuzzleGame3 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
            intent.putExtra("category", selectedCategoryIndex);
            PuzzlesByCategory3.this.startActivity(intent);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }

    }


    /**
     * Returns true only when both the first and the second category have a ".data3.txt" file in
     * their application paths.
     */
    boolean gameStatesFileExists()
    {
        String path1 = ((UIApplicationPuzzles) (getApplicationContext())).path(UIApplicationPuzzles.puzzleCategories3.get(0).categoryName3);

        java.io.File file = new java.io.File( path1 + "/" + ".data3.txt" );

        String path2 = ((UIApplicationPuzzles) (getApplicationContext())).path(UIApplicationPuzzles.puzzleCategories3.get(1).categoryName3);

        java.io.File file2 = new java.io.File( path2 + "/" + ".data3.txt" );

        if (file.exists() && file2.exists()) {
            return true;
        }
        else
            return false;
    }



    /**
     * Settles UIApplicationPuzzles.Level3 and writes it back with the puzzle count. An
     * out-of-range level is first replaced by the "Brojac" preference. For example, with 40
     * puzzles and a first locked index of 5, the range is 5 to 36.
     */
    void readNotifFromSDCard() {

        succesfullyReadFromSDCard = false;

        int levelData[];

        try {
            {
                succesfullyReadFromSDCard = true;

                if (UIApplicationPuzzles.Level3 > (UIApplicationPuzzles.totalNumOfPuzzles - UIApplicationPuzzles. FIRST_INDEX_OF_LOCKED_PUZZLE + 1)
                        || UIApplicationPuzzles.Level3 < UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE)
                {
                    UIApplicationPuzzles.Level3 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
                    Log.v("Puzzles", "\nindex issues");
                }

                // The stored pair is trusted only when both values are positive and the count
                // equals totalNumOfPuzzles. For example, a level of 12 with a count of 40 and a
                // current total of 40 sets Level3 to 12, and "12+40" is then written.
                levelData = ((UIApplicationPuzzles) (getApplicationContext())).readFromFile3();

                if ((levelData[0] > 0 && levelData[1] > 0) && UIApplicationPuzzles.totalNumOfPuzzles == levelData[1]) {

                    UIApplicationPuzzles.Level3 = levelData[0];  // the stored level is used only when it matches the current puzzle count
                }
                else
                    UIApplicationPuzzles.Level3 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);

                ((UIApplicationPuzzles) (getApplicationContext())).writeToFile3(String.valueOf(UIApplicationPuzzles.Level3) + "+" + UIApplicationPuzzles.totalNumOfPuzzles);

            }
        } catch (Exception e)
        {
            // Any failure while reading or writing falls back to the preference value, and the
            // write is tried once more.
            UIApplicationPuzzles.Level3 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);

            try {
                ((UIApplicationPuzzles) (getApplicationContext())).writeToFile3(String.valueOf(UIApplicationPuzzles.Level3) + "+" + UIApplicationPuzzles.totalNumOfPuzzles);
            } catch (Exception e1)
            {
                Log.v("Puzzles", "\n error occured");
            }
        }


    }


    /**
     * Writes a JSON array of objects holding each puzzle's "id" and "puzzle_state". It returns
     * early for a null path and never replaces an existing ".data3.txt", so it only creates
     * missing files.
     */
    void saveListGamePuzzleStates(Context context, String path, ArrayList<PuzzleGame3> puzzleGames3)
    {
        if (path == null)
            return;

        java.io.File file = new java.io.File( path + "/" + ".data3.txt" );

        if (file.exists())
            return;
        else
            new java.io.File(path).mkdirs();


        try {
            file.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();

        }

        JSONArray jArray = new JSONArray();

        for (int i = 0; i < puzzleGames3.size(); i++) {

            PuzzleGame3 pg3 = puzzleGames3.get(i);
            JSONObject jObj = new JSONObject();

            try {
                jObj.put("id", pg3.puzzleGameID3);
                jObj.put("puzzle_state", pg3.puzzleGameState3);

                jArray.put(jObj);

            } catch (Throwable t) {
                // A JSON failure is rethrown unchecked instead of leaving a partial array.
                throw new RuntimeException(t);
            }
        }

        String contents = jArray.toString();

        try {
            PrintWriter out = new PrintWriter(path + "/" + ".data3.txt");
            out.write(contents);
            out.close();

        } catch (FileNotFoundException e) {
            // Only a FileNotFoundException from opening the writer shows the storage error toast.
            Toast error = Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG);
            error.show();
        }
    }



    /**
     * Lists the category's asset folder in order and makes one PuzzleGame3 per file, locked or
     * open from Level3. For the selected category, it also fills the image and path arrays and
     * publishes the list. An IOException returns an empty list.
     */
    ArrayList<PuzzleGame3> loadPuzzleGameStatesDependingNotifications(int categoryIndex)
    {
        ArrayList<PuzzleGame3> list = new ArrayList<PuzzleGame3>();
        Category3 category = UIApplicationPuzzles.puzzleCategories3.get(categoryIndex);

        String[] myFiles3;
        try {
            myFiles3 = this.getAssets().list(category.categoryLocationInAssetFolder3);

            if (myFiles3 != null && myFiles3.length > 0)
            {
                // This array is a shared field and is replaced on every call, so it describes
                // the category built most recently.
                tempPuzzlePathInAssetFolder = new String[myFiles3.length];

                // puzzleImageLocationsForUIL and currentSelectedPuzzlePathInAssetFolder are only
                // reallocated for the selected category. Building another category leaves them
                // untouched.
                if (selectedCategoryIndex == categoryIndex)
                {
                    puzzleImageLocationsForUIL = new String[myFiles3.length];
                    currentSelectedPuzzlePathInAssetFolder = new String[myFiles3.length];
                }
            }
        } catch (IOException e)
        {
            e.printStackTrace();
            myFiles3 = null;
            return list;
        }


        for(int i=0; i<myFiles3.length; i++)
        {
            tempPuzzlePathInAssetFolder[i] = category.categoryLocationInAssetFolder3 + java.io.File.separatorChar + myFiles3[i];

            if (selectedCategoryIndex == categoryIndex)
            {
                puzzleImageLocationsForUIL[i] = category.categoryUILLocation3 + "/" + myFiles3[i];
                if (currentSelectedPuzzlePathInAssetFolder != null)
                {
                    currentSelectedPuzzlePathInAssetFolder[i] = category.categoryLocationInAssetFolder3 + java.io.File.separatorChar + myFiles3[i];
                }
            }

            if (categoryIndex == 0) {

                // The first category opens indices below Level3. For example, Level3 = 7 opens
                // indices 0 to 6 and locks the rest.
                if (i >= (UIApplicationPuzzles.Level3  )) // lock every puzzle from the current level on
                {
                    list.add(new PuzzleGame3(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState3.LOCKED));
                }
                else {
                    list.add(new PuzzleGame3(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState3.NONE));
                }
            }

            else
            {
                // Below half the puzzle count (integer division), any other category keeps only
                // its first FIRST_INDEX_OF_LOCKED_PUZZLE entries open. For example, with a first
                // locked index of 5, indices 0 to 4 are open.
                if (UIApplicationPuzzles.Level3 < (UIApplicationPuzzles.totalNumOfPuzzles / 2)) // unlock puzzle packs when necessary
                {
                    if (i <= (UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1))
                    {
                        list.add(new PuzzleGame3(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState3.NONE));
                    }
                    else {
                        list.add(new PuzzleGame3(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState3.LOCKED));
                    }
                }
                else
                {
                    // Category 1 unlocks in step with Level3 once the level reaches half the
                    // puzzles. For example, with 40 puzzles, a first locked index of 5 and Level3
                    // = 25: (25 + 5 - 1) - 20 = 9, so indices 0..9 are open.
                    if (i <= ((UIApplicationPuzzles.Level3 + UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1) - (UIApplicationPuzzles.totalNumOfPuzzles/2))) {

                        list.add(new PuzzleGame3(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState3.NONE));
                    }
                    else {
                        list.add(new PuzzleGame3(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState3.LOCKED));
                    }
                }

            }
        }
        if (selectedCategoryIndex == categoryIndex)
        {
            // The application and this screen share the same list object, so a state change
            // through either reference is seen by both.
            UIApplicationPuzzles.listofSelectedPuzzleGames3 = list;
            listOfPuzzleGamesInCurrentCategory = list;
        }
        return list;
    }

    /**
     * The level must be settled first, because the lock states built below are computed from
     * Level3.
     */
    private void listFiles(String location) {

        readNotifFromSDCard();

        // When both files exist, only the selected category is built, and its fresh list is handed
        // to readCategoryPuzzleStates3 together with that category's path.
        if (gameStatesFileExists())
        {
            try {
                ((UIApplicationPuzzles)(this.getApplicationContext())).readCategoryPuzzleStates3(this.getApplicationContext(),
                        ((UIApplicationPuzzles) (getApplicationContext())).path(this.selectedCategory.categoryName3),
                        loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex) );
            }
            catch (Exception e)
            {
                // An unreadable states file is rebuilt: the save below writes only missing files.
                new java.io.File(((UIApplicationPuzzles) (getApplicationContext())).path(this.selectedCategory.categoryName3), ".data3.txt").delete();
                saveListGamePuzzleStates(this.getApplicationContext(), ((UIApplicationPuzzles) (getApplicationContext())).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
                saveListGamePuzzleStates(this.getApplicationContext(), ((UIApplicationPuzzles) (getApplicationContext())).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
            }
        }
        else
        {
            // Without both files, both packs are built and saved. The call whose index equals
            // selectedCategoryIndex is the one that fills the adapter's arrays.
            saveListGamePuzzleStates(this.getApplicationContext(), ((UIApplicationPuzzles) (getApplicationContext())).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
            saveListGamePuzzleStates(this.getApplicationContext(), ((UIApplicationPuzzles) (getApplicationContext())).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
        }

    }

    @Override
    public void onItemClick(int position)
    {
        clickedItemIndex = position;
        // The state is looked up by grid position in the application's state array, so that array
        // must match the grid order.
        enums1.PuzzleGameState3 puzzleGameState = ((UIApplicationPuzzles) (getApplicationContext())).arrayOfPuzzleStates3()[clickedItemIndex];

        // Taps only act in FREE_PACK categories; all other types return without opening anything.
        if (selectedCategory.categoryType3 != enums1.CategoryType.FREE_PACK)
            return;

        // Locked puzzles never open. An open, paused or solved puzzle opens only while the static
        // guard is clear, and setting the guard stops a second tap from starting a second launch.
        if ( (puzzleGameState == enums1.PuzzleGameState3.NONE || puzzleGameState == enums1.PuzzleGameState3.PAUSED || puzzleGameState == enums1.PuzzleGameState3.SOLVED) && !lockedForPressedCategory)
        {
            lockedForPressedCategory = true;
            ((UIApplicationPuzzles) (getApplicationContext())).playSound(13);
            openAnotherActivity();
        }
    }


    @Override
    public void onBackPressed()
    {

        super.onBackPressed();
    }



}
