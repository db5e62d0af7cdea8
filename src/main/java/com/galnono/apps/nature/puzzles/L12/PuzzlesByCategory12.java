/*
 * Shows the puzzles of one category as a two-column grid, works out which puzzles are open or
 * locked from the saved level, and opens the configuration screen for a tapped puzzle, first
 * showing an interstitial ad when one is loaded. On creation, initElements picks the category by
 * the intent's index and calls listFiles, which first settles the level through
 * readNotifFromSDCard and then reads the saved states file or builds states for categories 0 and 1
 * and writes them. Building the states also fills the image and asset path arrays for the selected
 * category, which the grid adapter and the launch code index by clicked position. State is shared
 * with the application class through static fields such as Level12, listofSelectedPuzzleGames12,
 * selectedPuzzleGame12 and puzzleUpdated12.
 */
package com.galnono.apps.nature.puzzles.L12;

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

public class PuzzlesByCategory12 extends Activity implements ImageAdapter12.OnItemClickListener {
    boolean alarmStarted = false;
    /**
     * Position of the last tapped tile; openAnotherActivity uses it to pick the path and game, and
     * onResume scrolls back to it.
     */
    int clickedItemIndex = 0;
    public static boolean refreshOnBack;
    /**
     * Static, so it is shared across instances; once true, onItemClick ignores taps until it is
     * set back to false.
     */
    public static boolean lockedForPressedCategory;
    InterstitialAd interstitialAd_Puzz_By_Category1 ;
    AdView adView_Puzz_By_Category1 ;
    /**
     * Games of the selected category, in asset listing order, so a grid position is also an index
     * here.
     */
    ArrayList<PuzzleGame12> listOfPuzzleGamesInCurrentCategory = new ArrayList<>();
    Category12 selectedCategory;
    int selectedCategoryIndex;
    enums1.CategoryType categoryType;
    GridLayoutManager gridLayout;
    public RecyclerView gridView;
    /**
     * The first and third arrays are sized and filled only for the selected category; the second
     * is replaced by each category load.
     */
    String[] puzzleImageLocationsForUIL, tempPuzzlePathInAssetFolder, currentSelectedPuzzlePathInAssetFolder;
    RelativeLayout rlRoot;
    View leftOfGrid;
    View rightOfGrid;
    boolean lockForBackPressed = false;
    private RewardedVideoAd mRewardedVideoAd;
	String categoryUILLocation, categoryLocationPathInAssetFolder ;

    ImageAdapter12 gridViewImageAdapter;
    boolean succesfullyReadFromSDCard;


    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzles_by_category);

        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        // The interstitial is requested here so that openAnotherActivity can show it at the first
        // tap if it has loaded by then.
        interstitialAd_Puzz_By_Category1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz_By_Category1.setAdUnitId(getString(R.string.Admob_Int_Id));
        AdRequest adRequest_Puzz_By_Category1 = new AdRequest.Builder().build();
        interstitialAd_Puzz_By_Category1.loadAd(adRequest_Puzz_By_Category1);

        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Puzz_By_Category1 = findViewById(R.id.banner_Puzz_Category1);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Puzz_By_Category1.loadAd(adRequest);

        // Static flag, cleared each time this screen is created.
        refreshOnBack = false;

        // Must run before the adapter is built: it sets selectedCategory and, through listFiles,
        // fills puzzleImageLocationsForUIL and the static list checked below.
        initElements();

        gridView = findViewById(R.id.grid_recycler_view);

        // The static list is only replaced when the selected category's assets are listed, so with
        // a null or empty list the grid gets no adapter and stays empty.
        if (UIApplicationPuzzles.listofSelectedPuzzleGames12 != null
                && UIApplicationPuzzles.listofSelectedPuzzleGames12.size() > 0){
            // Takes the image paths from this activity and the per-puzzle states from the
            // application, so both must describe the same category in the same order.
            gridViewImageAdapter = new ImageAdapter12(this, puzzleImageLocationsForUIL, ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates12(), selectedCategory, this);
            gridView.setAdapter(gridViewImageAdapter);
            gridLayout = new GridLayoutManager(this, 2);
            gridView.setLayoutManager(gridLayout);
            // Keeps up to 20 off-screen tiles bound so scrolling back does not rebind them.
            gridView.setItemViewCacheSize(20);
            gridView.setDrawingCacheEnabled(true);
            gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onResume() {
        super.onResume();

        lockForBackPressed = false ;
        // Rebuilds the grid only when the static puzzleUpdated12 flag is set, so a plain return
        // from another screen keeps the existing adapter.
        if(gridView!=null && UIApplicationPuzzles.puzzleUpdated12){
            gridViewImageAdapter = new ImageAdapter12(this, puzzleImageLocationsForUIL, ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates12(), selectedCategory, this);
            // Detaching before attaching the new adapter makes every tile bind again with the
            // fresh states.
            gridView.setAdapter(null);
            gridView.setAdapter(gridViewImageAdapter);
            // Clearing the flag limits the rebuild to one per update.
            UIApplicationPuzzles.puzzleUpdated12 = false ;
            gridView.scrollToPosition(clickedItemIndex);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();


    }

    void initElements(){
        selectedCategoryIndex = getIntent().getIntExtra("selectedCategoryIndex", 0);
        selectedCategory = ((UIApplicationPuzzles)getApplicationContext()).getCategories12().get(selectedCategoryIndex);
        categoryUILLocation = selectedCategory.categoryUILLocation12;
        categoryType = selectedCategory.categoryType12;
        categoryLocationPathInAssetFolder = selectedCategory.categoryLocationInAssetFolder12;

        rlRoot = findViewById(R.id.rlRoot);
        leftOfGrid = findViewById(R.id.leftOfGrid);
        rightOfGrid = findViewById(R.id.rightOfGrid);

        listFiles(categoryLocationPathInAssetFolder);
    }

    void openAnotherActivity(){
        ((UIApplicationPuzzles)getApplicationContext()).playSound(91);

        // With a loaded ad, navigation waits for onAdClosed; the else branch navigates at once, so
        // the puzzle opens either way.
        if (interstitialAd_Puzz_By_Category1.isLoaded() && interstitialAd_Puzz_By_Category1 != null) {
            interstitialAd_Puzz_By_Category1.show();

            interstitialAd_Puzz_By_Category1.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // The next interstitial is requested before leaving, so a later tap can show
                    // one again.
                    interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

                    Intent intent = new Intent(PuzzlesByCategory12.this, PuzzleConfigActivity12.class);
                    // Relies on currentSelectedPuzzlePathInAssetFolder having been filled for the
                    // selected category; clickedItemIndex must be within its length.
                    intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
                    // The static selection is set before startActivity so the next screen can read
                    // it.
                    UIApplicationPuzzles.selectedPuzzleGame12 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
                    intent.putExtra("category", selectedCategoryIndex);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }

            });

        }else{
            Intent intent = new Intent(PuzzlesByCategory12.this, PuzzleConfigActivity12.class);
            intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
            UIApplicationPuzzles.selectedPuzzleGame12 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
            intent.putExtra("category", selectedCategoryIndex);
            startActivity(intent);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    /**
     * True only when the states files of both category 0 and category 1 exist; either one missing
     * makes listFiles rebuild both.
     */
    boolean gameStatesFileExists(){
        String path0 = ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories12.get(0).categoryName12);
        File file0 = new File(path0+"/.data12.txt");
        String path1 = ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories12.get(1).categoryName12);
        File file1 = new File(path1+"/.data12.txt");
        return (file0.exists() && file1.exists());
    }

    void readNotifFromSDCard(){
        // The flag is set true at the start of the try block and is not set back in the catch
        // block.
        succesfullyReadFromSDCard = false;
        try{
            int[] levelData ;
            succesfullyReadFromSDCard = true ;
            // Range check on the level before the file is read. For example, with 40 puzzles and
            // FIRST_INDEX_OF_LOCKED_PUZZLE 5, the accepted range is 5 to 36, and anything outside
            // it is replaced by the "Brojac" preference.
            if(UIApplicationPuzzles.Level12 > (UIApplicationPuzzles.totalNumOfPuzzles - UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE) + 1
                    || UIApplicationPuzzles.Level12 < UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE){
                UIApplicationPuzzles.Level12 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
                Log.v("Puzzles", "" + "\nindex issues");
            }
            levelData = ((UIApplicationPuzzles) getApplicationContext()).readFromFile12();
            // The file's level is used only if both values are positive and its stored total
            // matches the current puzzle count; a file written for a different count falls back to
            // the preference.
            if(levelData[0] > 0 && levelData[1] > 0 && UIApplicationPuzzles.totalNumOfPuzzles == levelData[1]){
                UIApplicationPuzzles.Level12 = levelData[0];
            }else{
                UIApplicationPuzzles.Level12 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
            }
            ((UIApplicationPuzzles) getApplicationContext()).writeToFile12(UIApplicationPuzzles.Level12+"+"+UIApplicationPuzzles.totalNumOfPuzzles);
        }catch(Exception e){
            // Any failure while reading falls back to the preference; a second failure while
            // writing is only logged.
            UIApplicationPuzzles.Level12 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
            try {
                ((UIApplicationPuzzles) getApplicationContext()).writeToFile12(UIApplicationPuzzles.Level12 + "+" + UIApplicationPuzzles.totalNumOfPuzzles);
            }catch(Exception ex){
                Log.v("Puzzles", "" + "\n error occured");
            }
        }
    }

    /**
     * Writes nothing when the file already exists, so it only creates missing states files and
     * never overwrites them; directoryPath null is also a no-op.
     */
    void saveListGamePuzzleStates(Context context, String directoryPath, ArrayList<PuzzleGame12> listOfPuzzleStatesToStore){
        if(directoryPath != null){
            File file = new File(directoryPath+"/.data12.txt");
            if(!file.exists()) {
                File dir;
                PrintWriter out;

                dir = new File(directoryPath);
                dir.mkdirs();

                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                PuzzleGame12 p;
                // Each game becomes an object holding its id and state, in list order.
                JSONArray list = new JSONArray();
                // Convert list to Json Array
                for (int v = 0; v < listOfPuzzleStatesToStore.size(); v++) {
                    p = listOfPuzzleStatesToStore.get(v);
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("id", p.puzzleGameID12);
                        obj.put("puzzle_state", p.puzzleGameState12);
                        list.put(obj);
                    } catch (Throwable e) {
                        // A failure while building the JSON aborts with an unchecked exception
                        // instead of writing a partial array.
                        throw new RuntimeException(e);
                    }
                }
                // Convert Json Array to String format
                String jsonArrayString = list.toString();
                try {
                    out = new PrintWriter(new File(directoryPath+"/.data12.txt"));
                    out.write(jsonArrayString);
                    out.close();
                } catch (FileNotFoundException e) {
                    // When the file cannot be opened for writing, the user gets a toast and no
                    // states are saved.
                    Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
                }

            }
        }
    }

    /**
     * Builds a fresh game list for the category by listing its asset folder, and sets each game to
     * NONE (open) or LOCKED from Level12. For the selected category it also fills the grid's image
     * paths and the launch paths, and publishes the list.
     */
    ArrayList<PuzzleGame12> loadPuzzleGameStatesDependingNotifications(int categoryIndex) {

        ArrayList<PuzzleGame12> listPuzzleGameStates = new ArrayList<>();
        Category12 category = UIApplicationPuzzles.puzzleCategories12.get(categoryIndex);
        String fileNames[] = null ;

        try {
            fileNames = this.getAssets().list(category.categoryLocationInAssetFolder12);
            if(fileNames!=null && fileNames.length > 0){
                // Each call replaces this array, so it holds the paths of the category
                // loaded last.
                tempPuzzlePathInAssetFolder = new String[fileNames.length];
                // The grid's image locations and the path array used to open a puzzle are allocated
                // only for the selected category.
                if(selectedCategoryIndex == categoryIndex){
                    puzzleImageLocationsForUIL = new String[fileNames.length]; //image locations used by the grid adapter
                    currentSelectedPuzzlePathInAssetFolder = new String[fileNames.length];
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
            if(fileNames != null && fileNames.length > 0){

            }
            // When the asset listing fails, an empty list is returned and none of the arrays or
            // lists is changed.
            return listPuzzleGameStates;
        }
        for(int f = 0 ; f < fileNames.length ; f++){
            // The asset path of each game is the category folder, a separator and the file name,
            // in listing order.
            tempPuzzlePathInAssetFolder[f] = category.categoryLocationInAssetFolder12 + File.separatorChar + fileNames[f];
            if(selectedCategoryIndex == categoryIndex && currentSelectedPuzzlePathInAssetFolder != null){
                puzzleImageLocationsForUIL[f] = category.categoryUILLocation12 + "/" + fileNames[f];
                currentSelectedPuzzlePathInAssetFolder[f] = category.categoryLocationInAssetFolder12 + File.separatorChar + fileNames[f];
            }

            if(categoryIndex == 0){ //regular categories
                // Regular category: indices below Level12 are open. For example, with Level12 7,
                // indices 0 to 6 are NONE and 7 onward LOCKED.
                if(f >= UIApplicationPuzzles.Level12){
                    listPuzzleGameStates.add(new PuzzleGame12(f, category, tempPuzzlePathInAssetFolder[f], enums1.PuzzleGameState12.LOCKED));
                }else{
                    listPuzzleGameStates.add(new PuzzleGame12(f, category, tempPuzzlePathInAssetFolder[f], enums1.PuzzleGameState12.NONE));
                }
            }
            else{ //secretive categories
                // Before the halfway level, a secret category opens only indices 0 to
                // FIRST_INDEX_OF_LOCKED_PUZZLE - 1.
                if(UIApplicationPuzzles.Level12 < UIApplicationPuzzles.totalNumOfPuzzles / 2){
                    if(f <= UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1 ){
                        listPuzzleGameStates.add(new PuzzleGame12(f, category, tempPuzzlePathInAssetFolder[f], enums1.PuzzleGameState12.NONE));
                    }else{
                        listPuzzleGameStates.add(new PuzzleGame12(f, category, tempPuzzlePathInAssetFolder[f], enums1.PuzzleGameState12.LOCKED));
                    }
                }else {
                    // Secret categories past the halfway level open a count that grows past half the
                    // total. For example, with 40 puzzles (half is 20), Level12 25 and
                    // FIRST_INDEX_OF_LOCKED_PUZZLE 5, (25+5-1)-20 = 9, so indices 0 to 9 are NONE.
                    if (f <= (UIApplicationPuzzles.Level12 + UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1) - ( + UIApplicationPuzzles.totalNumOfPuzzles / 2)) {
                        listPuzzleGameStates.add(new PuzzleGame12(f, category, tempPuzzlePathInAssetFolder[f], enums1.PuzzleGameState12.NONE));
                    } else {
                        listPuzzleGameStates.add(new PuzzleGame12(f, category, tempPuzzlePathInAssetFolder[f], enums1.PuzzleGameState12.LOCKED));
                    }
                }
            }
        }

        // Only the selected category's list becomes the grid's list, both in the application's
        // static field and in this activity.
        if(selectedCategoryIndex == categoryIndex){
            UIApplicationPuzzles.listofSelectedPuzzleGames12 = listPuzzleGameStates;
            listOfPuzzleGamesInCurrentCategory = listPuzzleGameStates;
        }
        return listPuzzleGameStates;
    }

	/**
	 * The directoryPath argument is not read; paths come from the selected category and from the
	 * fixed strings below.
	 */
	private void listFiles(String directoryPath) {

        //updating level solved from sdCard bin
        readNotifFromSDCard();

        //reading saved puzzle states, or creating them if missing or unreadable
        if(gameStatesFileExists()){
            // If the selected category's states cannot be read, its file is deleted and regenerated.
            // saveListGamePuzzleStates writes only when a file is absent, so the other category's
            // file stays as it is.
            try{
                ((UIApplicationPuzzles) getApplicationContext()).readCategoryPuzzleStates12(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName12), loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex));
            }catch(Exception e){
                // An unreadable states file is rebuilt: the save below writes only missing files.
                new File(((UIApplicationPuzzles) getApplicationContext()).path(selectedCategory.categoryName12), ".data12.txt").delete();
                // The substring starting at index 20 keeps "pack1" (and "pack2" on the next line).
                // gameStatesFileExists checks path of each category name, so those names must give
                // the same folders, or the check keeps failing and this branch runs each time.
                saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
                // Loading category 1 after category 0 leaves tempPuzzlePathInAssetFolder holding
                // category 1's paths, but the selected category's arrays and list are not replaced
                // by this call unless category 1 is the selected one.
                saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
            }
        }else{
            // First run, or one of the two files is absent: states are built for both categories,
            // and only the absent file is written.
            saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
            saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles) getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
        }
	}

    @SuppressWarnings("deprecation")
    @Override
    public void onItemClick(int position) {
        clickedItemIndex = position ;
        // The state comes from the application's array at the tapped position, the same source the
        // adapter was given.
        enums1.PuzzleGameState12 state = ((UIApplicationPuzzles) getApplicationContext()).arrayOfPuzzleStates12()[clickedItemIndex];

        // Only FREE_PACK is handled; a tap in a category of any other type does nothing.
        switch (selectedCategory.categoryType12){
            case  FREE_PACK: //FREE PACK
                // Locked puzzles never open. A tap is also ignored while lockedForPressedCategory
                // is true, which keeps a second quick tap from opening the screen twice.
                if(!(state == enums1.PuzzleGameState12.NONE||
                        state == enums1.PuzzleGameState12.PAUSED||
                        state == enums1.PuzzleGameState12.SOLVED)||
                        lockedForPressedCategory)//cannot phisically open, to avoid retrieving of dialogs, using of buttons and and other touch operations outside dialog after clicking button in a dialog
                    return;
                // The lock is set before the sound and the navigation, so a tap that comes in
                // during them returns early.
                lockedForPressedCategory = true ;
                ((UIApplicationPuzzles)getApplicationContext()).playSound(13);
                openAnotherActivity();
                break;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

}
