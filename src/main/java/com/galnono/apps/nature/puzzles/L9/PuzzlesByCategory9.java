/*
 * Shows the puzzles of one category in a two-column grid, works out which of them are locked from
 * a stored progress level, and opens the puzzle setup screen when an open puzzle is tapped. On
 * creation, initElements takes the category from the intent, and listFiles first restores the
 * level into UIApplicationPuzzles.Level9, then builds the per-puzzle lists and either reads saved
 * states or writes state files for the first two packs. The grid adapter is built from arrays
 * filled during that load, so the load has to finish before the adapter is created. Static fields
 * on UIApplicationPuzzles carry the chosen game, the level and an update flag between this screen
 * and others. Banner and interstitial ads are requested on creation, and a loaded interstitial is
 * shown before navigating.
 */
package com.galnono.apps.nature.puzzles.L9;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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

public class PuzzlesByCategory9 extends Activity implements ImageAdapter9.OnItemClickListener {

    /**
     * Static, so every instance shares it; onItemClick sets it before opening a puzzle, and while
     * it stays true further taps open nothing.
     */
    public static boolean lockedForPressedCategory = false;

    public static boolean refreshOnBack = false;
    AdView adView_Puzz_By_Category1;
    InterstitialAd interstitialAd_Puzz_By_Category1;
    boolean alarmStarted = false;
    /**
     * Position of the last tapped grid item; openAnotherActivity uses it to pick the path and
     * game, and onResume scrolls back to it.
     */
    int clickedItemIndex = 0;
    RelativeLayout rlRoot;
    View leftOfGrid, rightOfGrid;
    Category9 selectedCategory;
    int selectedCategoryIndex;
    /**
     * Holds the same list that is published as UIApplicationPuzzles.listofSelectedPuzzleGames9, so
     * the tapped game can be fetched by grid position.
     */
    ArrayList<PuzzleGame9> listOfPuzzleGamesInCurrentCategory = new ArrayList<PuzzleGame9>();
    /**
     * Parallel arrays indexed by position in the asset listing; they are allocated and filled only
     * when the selected category is loaded, and the adapter and the navigation intent read them.
     */
    String[] puzzleImageLocationsForUIL;
    String[] currentSelectedPuzzlePathInAssetFolder;
    /**
     * Reallocated on every category load, including loads of other categories made only to write
     * their state files.
     */
    String[] tempPuzzlePathInAssetFolder;
    public RecyclerView gridView;
    GridLayoutManager gridLayout;
    ImageAdapter9 gridViewImageAdapter;
    String categoryUILLocation;
    String categoryLocationPathInAssetFolder;
    enums1.CategoryType categoryType;

    boolean succesfullyReadFromSDCard;
    boolean lockForBackPressed = false;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzles_by_category);
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));

        // Requested here so it may be ready by the first tap; openAnotherActivity shows it only
        // when isLoaded reports true.
        interstitialAd_Puzz_By_Category1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz_By_Category1.setAdUnitId(getString(R.string.Admob_Int_Id));
        interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

        adView_Puzz_By_Category1 = findViewById(R.id.banner_Puzz_Category1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Puzz_By_Category1.loadAd(adRequest);

        refreshOnBack = false;
        // Must run before the adapter is built: it fills puzzleImageLocationsForUIL and the static
        // list that the check below reads.
        initElements();

        gridView = findViewById(R.id.grid_recycler_view);
        // When the category produced no puzzles the grid gets no adapter and stays empty.
        if(UIApplicationPuzzles.listofSelectedPuzzleGames9!=null&&UIApplicationPuzzles.listofSelectedPuzzleGames9.size()>0) {
            gridViewImageAdapter = new ImageAdapter9(this, puzzleImageLocationsForUIL,
                    ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates9(), selectedCategory, this);
            gridView.setAdapter(gridViewImageAdapter);
            gridLayout = new GridLayoutManager(this, 2);
            gridView.setLayoutManager(gridLayout);

            // Keeps up to 20 off-screen item views so their images are not rebound while scrolling
            // back and forth.
            gridView.setItemViewCacheSize(20);
            gridView.setDrawingCacheEnabled(true);
            gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        }
    }

    public void onResume(){
        super.onResume();
        lockForBackPressed = false;
        // Rebuild the grid when a puzzle state changed while this screen was hidden
        if(gridView!=null && UIApplicationPuzzles.puzzleUpdated9) {
            gridViewImageAdapter = new ImageAdapter9(this, puzzleImageLocationsForUIL, ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates9(), selectedCategory, this);
            // Detaching the old adapter first discards the views bound to the old states before
            // the new adapter binds fresh ones.
            gridView.setAdapter(null);
            gridView.setAdapter(gridViewImageAdapter);
            // Cleared so a later resume with no state change keeps the current grid and scroll
            // position.
            UIApplicationPuzzles.puzzleUpdated9 = false;
            gridView.scrollToPosition(clickedItemIndex);
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
    }

    void initElements(){
        // Falls back to category 0 when the extra is absent.
        selectedCategoryIndex = getIntent().getIntExtra("selectedCategoryIndex",0);
        selectedCategory = ((UIApplicationPuzzles)getApplicationContext()).getCategories9().get(selectedCategoryIndex);
        categoryUILLocation = selectedCategory.categoryUILLocation9;
        categoryType = selectedCategory.categoryType9;
        categoryLocationPathInAssetFolder = selectedCategory.categoryLocationInAssetFolder9;
        rlRoot = findViewById(R.id.rlRoot);
        leftOfGrid = findViewById(R.id.leftOfGrid);
        rightOfGrid = findViewById(R.id.rightOfGrid);
        // Relies on selectedCategory and selectedCategoryIndex being set above, since the load
        // compares against and reads them.
        listFiles(categoryLocationPathInAssetFolder);

    }
    void openAnotherActivity(){
        ((UIApplicationPuzzles)getApplicationContext()).playSound(91);
        // With an ad ready, navigation waits until the ad is closed; otherwise it happens at once.
        // Both paths send the same asset path and category index as extras.
        if (interstitialAd_Puzz_By_Category1.isLoaded() && interstitialAd_Puzz_By_Category1 != null) {
            interstitialAd_Puzz_By_Category1.show();
            // onAdClosed requests a new interstitial for the next tap before starting the setup
            // screen.
            interstitialAd_Puzz_By_Category1.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    AdRequest adRequestInt = new AdRequest.Builder().build();
                    interstitialAd_Puzz_By_Category1.loadAd(adRequestInt);
                    Intent intent = new Intent(PuzzlesByCategory9.this, PuzzleConfigActivity9.class);
                    intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
                    // The game object reaches the next screen through this static field, while the
                    // path and category index travel as intent extras.
                    UIApplicationPuzzles.selectedPuzzleGame9 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
                    intent.putExtra("category", selectedCategoryIndex);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            });
        } else {
            Intent intent = new Intent(PuzzlesByCategory9.this, PuzzleConfigActivity9.class);
            intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
            UIApplicationPuzzles.selectedPuzzleGame9 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
            intent.putExtra("category", selectedCategoryIndex);
            startActivity(intent);
            overridePendingTransition(R.anim.fadein,R.anim.fadeout);
        }
    }

    /**
     * True only when both the first and the second category have a .data9.txt in their
     * directories; get(1) requires at least two categories in puzzleCategories9.
     */
    boolean gameStatesFileExists(){
        String path1; File f1;
        String path2; File f2;

        path1 = ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories9.get(0).categoryName9);
        f1 = new File(path1 + "/.data9.txt");
        path2 = ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories9.get(1).categoryName9);
        f2 = new File(path2 + "/.data9.txt");

        if(f1.exists() && f2.exists()) return true;
        else return false;
    }
    /**
     * Sets UIApplicationPuzzles.Level9, which decides how many puzzles load as open, preferring
     * the stored pair from readFromFile9 and otherwise the "Brojac" preference, then writes the
     * chosen level back as "level+total".
     */
    void readNotifFromSDCard(){

        succesfullyReadFromSDCard = false;
        try {
                succesfullyReadFromSDCard = true;
                // The accepted range runs from FIRST_INDEX_OF_LOCKED_PUZZLE to totalNumOfPuzzles -
                // FIRST_INDEX_OF_LOCKED_PUZZLE + 1; a level outside it is reset from preferences.
                if (UIApplicationPuzzles.Level9 > (UIApplicationPuzzles.totalNumOfPuzzles - UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE + 1) || UIApplicationPuzzles.Level9 < UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE) {
                    UIApplicationPuzzles.Level9 =UIApplicationPuzzles.prefs.getInt("Brojac",  UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
                    android.util.Log.v("Puzzles", "\nindex issues");
                }

                // Stored counter is "level+total"; only trust it when the total still matches
                int[] levelData = ((UIApplicationPuzzles) getApplicationContext()).readFromFile9();
                // For example, a stored pair of 12 and 40 with totalNumOfPuzzles 40 gives Level9
                // 12; if the total is now 48 the pair is ignored and the preference value is used.
                if (levelData[0] > 0 && levelData[1] > 0 && UIApplicationPuzzles.totalNumOfPuzzles == levelData[1])
                    UIApplicationPuzzles.Level9 = levelData[0];
                else {
                    UIApplicationPuzzles.Level9 =UIApplicationPuzzles.prefs.getInt("Brojac",  UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
                }
            ((UIApplicationPuzzles) getApplicationContext()).writeToFile9(String.valueOf(UIApplicationPuzzles.Level9) + "+" + UIApplicationPuzzles.totalNumOfPuzzles);
        } catch (Exception e) {
            // Any failure falls back to the preference value and tries the write once more; a
            // second failure is only logged.
            UIApplicationPuzzles.Level9 =UIApplicationPuzzles.prefs.getInt("Brojac",  UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
            try {
                ((UIApplicationPuzzles) getApplicationContext()).writeToFile9(String.valueOf(UIApplicationPuzzles.Level9) + "+" + UIApplicationPuzzles.totalNumOfPuzzles);
            } catch (Exception e2) {
                android.util.Log.v("Puzzles", "\n error occured");
            }
        }

    }
    /**
     * Writes a JSON array with one object per game holding its id and state, but only when the
     * directory has no .data9.txt yet.
     */
    void saveListGamePuzzleStates(Context context, String path, ArrayList<PuzzleGame9> listOfPuzzleGame){
        // A null path writes nothing.
        if (path == null) return;

        File file = new File(path + "/.data9.txt");

        if (!file.exists()) {
            File dir = new File(path);
            dir.mkdirs();

            try {
                // A failed create is only printed; the PrintWriter below still tries to open the
                // file.
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }

            JSONArray jsonArray = new JSONArray();

            for (int i = 0; i < listOfPuzzleGame.size(); i++) {
                PuzzleGame9 p = listOfPuzzleGame.get(i);
                JSONObject jsonObj = new JSONObject();

                try {
                    jsonObj.put("id", p.puzzleGameID9);
                    jsonObj.put("puzzle_state", p.puzzleGameState9);
                    jsonArray.put(jsonObj);
                } catch (Throwable t) {
                    // A JSON error aborts the whole save rather than skipping one game.
                    throw new RuntimeException(t);
                }
            }

            String json = jsonArray.toString();

            try {
                PrintWriter out = new PrintWriter(new File(path + "/.data9.txt"));
                out.write(json);
                out.close();
            } catch (FileNotFoundException e) {
                // If the file cannot be opened, a toast is shown and nothing is saved.
                Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
            }
        }

    }
    /**
     * Each asset file of the category becomes a PuzzleGame9 whose id is its position in the
     * listing, marked LOCKED or NONE from Level9; the returned list follows the listing order.
     */
    ArrayList<PuzzleGame9> loadPuzzleGameStatesDependingNotifications(int indexOfCategoryToLoad){
        ArrayList<PuzzleGame9> listOfPuzzleGames = new ArrayList<PuzzleGame9>();
        String[] fileList;
        Category9 c = UIApplicationPuzzles.puzzleCategories9.get(indexOfCategoryToLoad);

        try {
            fileList = getAssets().list(c.categoryLocationInAssetFolder9);
            // An empty or unreadable listing returns an empty list and, for the selected category,
            // leaves the path arrays unallocated or holding an earlier load.
            if (fileList != null && fileList.length > 0) {
                tempPuzzlePathInAssetFolder = new String[fileList.length];
                // Only the selected category fills the arrays read by the grid and by
                // openAnotherActivity.
                if (this.selectedCategoryIndex == indexOfCategoryToLoad) {
                    puzzleImageLocationsForUIL = new String[fileList.length];
                    currentSelectedPuzzlePathInAssetFolder = new String[fileList.length];
                }
                for (int i = 0; i < fileList.length; i++) {
                    tempPuzzlePathInAssetFolder[i] = c.categoryLocationInAssetFolder9 + File.separatorChar + fileList[i];
                    if (this.selectedCategoryIndex == indexOfCategoryToLoad && currentSelectedPuzzlePathInAssetFolder != null) {
                        puzzleImageLocationsForUIL[i] = c.categoryUILLocation9 + "/" + fileList[i];
                        currentSelectedPuzzlePathInAssetFolder[i] = c.categoryLocationInAssetFolder9 + File.separatorChar + fileList[i];
                    }
                    // In the first category every index below Level9 is open: with Level9 7,
                    // indices 0 to 6 are NONE and 7 onward LOCKED.
                    if (indexOfCategoryToLoad == 0)
                    {
                        if (i>=UIApplicationPuzzles.Level9)
                            listOfPuzzleGames.add(new PuzzleGame9(i, c, tempPuzzlePathInAssetFolder[i],enums1.PuzzleGameState9.LOCKED));
                        else
                            listOfPuzzleGames.add(new PuzzleGame9(i, c, tempPuzzlePathInAssetFolder[i],enums1.PuzzleGameState9.NONE));
                    }
                    else {
                        // Below the halfway level, other categories open only their first
                        // FIRST_INDEX_OF_LOCKED_PUZZLE puzzles: with total 40, Level9 10 and that
                        // index 5, indices 0 to 4 are open.
                        if (UIApplicationPuzzles.Level9 < UIApplicationPuzzles.totalNumOfPuzzles / 2) {
                            if (i <= UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE  - 1)
                                listOfPuzzleGames.add(new PuzzleGame9(i, c, tempPuzzlePathInAssetFolder[i],enums1.PuzzleGameState9.NONE));
                            else
                                listOfPuzzleGames.add(new PuzzleGame9(i, c, tempPuzzlePathInAssetFolder[i],enums1.PuzzleGameState9.LOCKED));
                        } else {
                            // Past the halfway point, unlocking grows past the half size. For
                            // example, with total 40, Level9 25 and FIRST_INDEX_OF_LOCKED_PUZZLE
                            // 5: 25 + 5 - 1 - 20 = 9, so indices 0..9 are open.
                            if (i <= (UIApplicationPuzzles.Level9 + UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1) - (UIApplicationPuzzles.totalNumOfPuzzles / 2))
                                listOfPuzzleGames.add(new PuzzleGame9(i, c, tempPuzzlePathInAssetFolder[i],enums1.PuzzleGameState9.NONE));
                            else
                                listOfPuzzleGames.add(new PuzzleGame9(i, c, tempPuzzlePathInAssetFolder[i],enums1.PuzzleGameState9.LOCKED));
                        }
                    }

                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        }
        // Published after the try, so even an empty list replaces the previous selection.
        if(this.selectedCategoryIndex == indexOfCategoryToLoad) {
            UIApplicationPuzzles.listofSelectedPuzzleGames9 = listOfPuzzleGames;
            listOfPuzzleGamesInCurrentCategory = listOfPuzzleGames;
        }
        return listOfPuzzleGames;
    }

    private void listFiles(String categoryLocationPathInAssetFolder) {
        // Must run first, because every lock state computed below depends on Level9.
        readNotifFromSDCard();
        if (gameStatesFileExists()) {
            // The freshly built list, whose load also fills the path arrays, is handed with the
            // selected category's directory to readCategoryPuzzleStates9.
            try {
                ((UIApplicationPuzzles) getApplicationContext()).readCategoryPuzzleStates9(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName9), loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex));
            } catch (Exception e) {
                // An unreadable states file is rebuilt: the save below writes only missing files.
                new File(((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName9), ".data9.txt").delete();
                // The substring leaves "pack1" and "pack2", so the two saves target those
                // directories with the lists of categories 0 and 1.
                saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
                saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
            }
        } else {
            // One of the two state files is missing; whichever is absent gets written, and the
            // load of the selected category among them fills the arrays the grid needs.
            saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
            saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
        }

    }

    /**
     * Looks up the tapped puzzle's state in the application's state array by grid position.
     */
    @Override
    public void onItemClick(int clickedItemIndex) {
        this.clickedItemIndex = clickedItemIndex;

        enums1.PuzzleGameState9 currentSelectedPuzzleGameState = ((UIApplicationPuzzles)getApplicationContext()).arrayOfPuzzleStates9()[this.clickedItemIndex];

        // Only FREE_PACK categories respond, and only for NONE, PAUSED or SOLVED puzzles; taps on
        // LOCKED puzzles or on other category types do nothing.
        if(selectedCategory.categoryType9 == enums1.CategoryType.FREE_PACK) {
            if ((currentSelectedPuzzleGameState == enums1.PuzzleGameState9.NONE ||
                    currentSelectedPuzzleGameState == enums1.PuzzleGameState9.PAUSED ||
                    currentSelectedPuzzleGameState == enums1.PuzzleGameState9.SOLVED) && !lockedForPressedCategory) {
                // Set before opening so a second tap before navigation cannot open the screen
                // twice.
                lockedForPressedCategory =true;
                ((UIApplicationPuzzles)getApplicationContext()).playSound(13);
                openAnotherActivity();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
