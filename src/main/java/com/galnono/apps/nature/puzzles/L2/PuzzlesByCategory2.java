/*
 * Shows one puzzle category as a two-column grid of thumbnails and opens a chosen free puzzle in
 * PuzzleConfigActivity2. On creation it reads the category index from the intent and settles the
 * unlock level UIApplicationPuzzles.Level2. It then marks each puzzle NONE or LOCKED from that
 * level. If state files exist, it passes the selected category's games to
 * readCategoryPuzzleStates2; otherwise it writes initial .data2.txt files for categories 0 and 1.
 * The selected category's game list is published to static fields, and onCreate checks them before
 * building the grid. Ads are requested up front, and a loaded interstitial is shown before the
 * puzzle screen opens.
 */
package com.galnono.apps.nature.puzzles.L2;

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
 * Receives grid taps through ImageAdapter2.OnItemClickListener; the activity passes itself as that
 * listener each time it builds an adapter.
 */
public class PuzzlesByCategory2 extends Activity implements ImageAdapter2.OnItemClickListener
{
    public RecyclerView gridView;
    ImageAdapter2 gridViewImageAdapter;
    GridLayoutManager gridLayout;

    RelativeLayout rlRoot;
    View leftOfGrid,rightOfGrid;

    String categoryUILLocation;
    enums1.CategoryType categoryType;
    String categoryLocationPathInAssetFolder;
    /**
     * Per-image paths made from the category's categoryUILLocation2, a "/" and the asset file
     * name, then handed to ImageAdapter2; filled only when the selected category is loaded.
     */
    String[] puzzleImageLocationsForUIL;
    /**
     * Asset-folder paths of the selected category's puzzles, indexed by grid position;
     * clickedItemIndex picks the one sent to PuzzleConfigActivity2.
     */
    String[] currentSelectedPuzzlePathInAssetFolder;
    /**
     * Scratch path array that every category load reallocates, so it only ever holds the most
     * recently loaded category.
     */
    String[] tempPuzzlePathInAssetFolder;

    boolean succesfullyReadFromSDCard;
    boolean alarmStarted = false;


    /**
     * Static, so it is shared across instances; onCreate resets it to false.
     */
    public static boolean refreshOnBack = false;

    /**
     * Last tapped grid position; used to pick the puzzle to open and to scroll back to it when
     * onResume rebuilds the grid.
     */
    int clickedItemIndex = 0;
    ArrayList<PuzzleGame2> listOfPuzzleGamesInCurrentCategory = new ArrayList<>(); // list of displayed puzzle games

    Category2 selectedCategory;
    /**
     * Index into the application's category list, taken from the intent extra
     * "selectedCategoryIndex" with 0 as the default.
     */
    int selectedCategoryIndex;

    AdView adView_Puzz_By_Category1;
    InterstitialAd interstitialAd_Puzz_By_Category1;
    private RewardedVideoAd mRewardedVideoAd;

    boolean lockForBackPressed = false;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzles_by_category);

        // The ads SDK is initialised before any ad below is requested.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));

        interstitialAd_Puzz_By_Category1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz_By_Category1.setAdUnitId(getString(R.string.Admob_Int_Id));
        // The interstitial is requested now so it can be ready by the time a puzzle is tapped;
        // openAnotherActivity launches directly when it is not loaded.
        interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

        adView_Puzz_By_Category1 = findViewById(R.id.banner_Puzz_Category1);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView_Puzz_By_Category1.loadAd(adRequest);


        // initElements must run before the adapter is built, because it fills
        // puzzleImageLocationsForUIL, selectedCategory and the static game list checked below.
        refreshOnBack = false;
        initElements();

        gridView = findViewById(R.id.grid_recycler_view);

        // Without a published, non-empty game list the grid gets no adapter here; onResume can
        // still attach one when puzzleUpdated2 is set.
        if(UIApplicationPuzzles.listofSelectedPuzzleGames2 != null && UIApplicationPuzzles.listofSelectedPuzzleGames2.size() > 0)
        {
            gridViewImageAdapter = new ImageAdapter2(this , puzzleImageLocationsForUIL, ((UIApplicationPuzzles)getApplicationContext()).arrayOfPuzzleStates2() ,selectedCategory,this);
            gridView.setAdapter(gridViewImageAdapter);
            // Two columns; the row count follows from the number of items.
            gridLayout = new GridLayoutManager(this, 2);
            gridView.setLayoutManager(gridLayout);


            // Optimise how the grid view is drawn
            gridView.setItemViewCacheSize(20);
            gridView.setDrawingCacheEnabled(true);
            gridView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        lockForBackPressed = false;

        // Rebuilds the grid only when puzzleUpdated2 has been set, so puzzle states changed on
        // another screen show up on return.
        if (gridView !=null && UIApplicationPuzzles.puzzleUpdated2 )
        {
            gridViewImageAdapter = new ImageAdapter2(this , puzzleImageLocationsForUIL, ((UIApplicationPuzzles)getApplicationContext()).arrayOfPuzzleStates2() ,selectedCategory,this);
            // Detaching first makes the RecyclerView drop its current views before the new adapter
            // binds fresh ones.
            gridView.setAdapter(null);
            gridView.setAdapter(gridViewImageAdapter);
            // Clearing the flag means a later resume without new changes skips the rebuild.
            UIApplicationPuzzles.puzzleUpdated2 = false;
            // Returns the grid to the puzzle that was opened instead of the top.
            gridView.scrollToPosition(clickedItemIndex);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }


    /**
     * Resolves the selected category and its locations, caches the layout views, then runs
     * listFiles to load puzzle states. The order matters because listFiles reads selectedCategory
     * and selectedCategoryIndex.
     */
    void initElements()
    {
        selectedCategoryIndex = getIntent().getIntExtra("selectedCategoryIndex",0);

        // An index outside the category list throws here.
        selectedCategory = ((UIApplicationPuzzles) getApplicationContext()).getCategories2().get(selectedCategoryIndex);
        categoryUILLocation = selectedCategory.categoryUILLocation2;
        categoryType = selectedCategory.categoryType2;
        categoryLocationPathInAssetFolder = selectedCategory.categoryLocationInAssetFolder2;

        rlRoot = findViewById(R.id.rlRoot);
        leftOfGrid  = findViewById(R.id.leftOfGrid);
        rightOfGrid  = findViewById(R.id.rightOfGrid);


        //Needed: where the puzzle games are located
        listFiles(categoryLocationPathInAssetFolder);


    }

    /**
     * Plays a sound, then opens PuzzleConfigActivity2 for the item at clickedItemIndex. It passes
     * the puzzle's asset path and the category index, and stores the chosen game in
     * UIApplicationPuzzles.selectedPuzzleGame2. When an interstitial is loaded, the launch waits
     * until the ad closes; otherwise it happens at once.
     */
    void openAnotherActivity()
    {
        ((UIApplicationPuzzles)getApplicationContext()).playSound(91);
        if(interstitialAd_Puzz_By_Category1.isLoaded() && interstitialAd_Puzz_By_Category1!=null)
        {
            interstitialAd_Puzz_By_Category1.show();
            // The listener is attached right after show(), and the launch sits in onAdClosed, so
            // the puzzle screen opens only once the user dismisses the ad.
            interstitialAd_Puzz_By_Category1.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() { super.onAdLoaded(); }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests the next interstitial so a later tap can show one again.
                    interstitialAd_Puzz_By_Category1.loadAd(new AdRequest.Builder().build());

                    Intent intent = new Intent(PuzzlesByCategory2.this,PuzzleConfigActivity2.class);
                    intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
                    // The chosen game travels through a static field, not the intent.
                    UIApplicationPuzzles.selectedPuzzleGame2 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
                    intent.putExtra("category",selectedCategoryIndex);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                }
            });
        }else
        {
            // No loaded ad: the same launch as in onAdClosed, done directly.
            Intent intent = new Intent(this,PuzzleConfigActivity2.class);
            intent.putExtra("puzzleGameLocationInAssetFolder", currentSelectedPuzzlePathInAssetFolder[clickedItemIndex]);
            UIApplicationPuzzles.selectedPuzzleGame2 = listOfPuzzleGamesInCurrentCategory.get(clickedItemIndex);
            intent.putExtra("category",selectedCategoryIndex);
            startActivity(intent);
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        }
    }

    /**
     * True only when .data2.txt exists in the storage directories of both category 0 and category
     * 1. If either is missing, listFiles writes the initial state files.
     */
    boolean gameStatesFileExists()
    {
        final String pathPuzzles1=((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories2.get(0).categoryName2);
        File f1 = new File(pathPuzzles1+"/.data2.txt");

        final String pathPuzzles2=((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.puzzleCategories2.get(1).categoryName2);
        File f2 = new File(pathPuzzles2+"/.data2.txt");

        if(f1.exists() && f2.exists())
            return true;
        return false;

    }





    /**
     * Settles UIApplicationPuzzles.Level2, the unlock level used to mark puzzles LOCKED, and
     * writes it back as "Level2+totalNumOfPuzzles" through writeToFile2. It uses the level from
     * readFromFile2 when that is valid. Otherwise it uses the shared preferences value under
     * "Brojac", which defaults to FIRST_INDEX_OF_LOCKED_PUZZLE. Any exception falls back to
     * preferences and retries the write.
     */
    void readNotifFromSDCard()
    {
        succesfullyReadFromSDCard = false;

        try
        {
            succesfullyReadFromSDCard = true;

            // Accepted range is FIRST_INDEX_OF_LOCKED_PUZZLE to totalNumOfPuzzles -
            // FIRST_INDEX_OF_LOCKED_PUZZLE + 1. With 40 puzzles and a first locked index of 5 that
            // is 5 to 36, so a value of 37 or 3 is replaced from preferences.
            if(UIApplicationPuzzles.Level2 > (UIApplicationPuzzles.totalNumOfPuzzles - UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE + 1)
                    || UIApplicationPuzzles.Level2 < UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE)
            {
                UIApplicationPuzzles.Level2 = UIApplicationPuzzles.prefs.getInt("Brojac", UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
                Log.v ("Puzzles","\nindex issues");
            }

            // Element 0 is taken as the stored level and element 1 as the puzzle total it was
            // saved with; both are checked below before use.
            int levelData[]=((UIApplicationPuzzles) this.getApplicationContext()).readFromFile2();

            //ako je u specificiranom opsegu indexa onda potrebo index upisati u brojac, jer nakon iscitavanja pozicije u notifikacijama to znaci da je to zadnja dostupna slika nekorisniku
            if(levelData[0] >0 && levelData[1] > 0 && UIApplicationPuzzles.totalNumOfPuzzles == levelData[1])
            {
                // Used only when both values are positive and the stored total matches the current
                // one. With 40 puzzles, {12, 40} gives Level2 12, while {12, 30} falls back to
                // preferences.
                UIApplicationPuzzles.Level2 = levelData[0];
            }else // inace se level cita iz shared preferences
            {
                UIApplicationPuzzles.Level2 = UIApplicationPuzzles.prefs.getInt("Brojac",UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);

            }
            //u oba slucaje bi se vratio level
            ((UIApplicationPuzzles) this.getApplicationContext()).writeToFile2(String.valueOf(UIApplicationPuzzles.Level2)+ "+" +UIApplicationPuzzles.totalNumOfPuzzles);

        }
        catch (Exception e)
        {
            // preko shared preferences ucitaj index igrice koji je najveca otkljucana igrica...

            UIApplicationPuzzles.Level2 = UIApplicationPuzzles.prefs.getInt("Brojac",UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE);
            // Even after a failure the level is written back so the file matches the preferences
            // value; a second failure is only logged.
            try
            {
                ((UIApplicationPuzzles) this.getApplicationContext()).writeToFile2(String.valueOf(UIApplicationPuzzles.Level2) + "+" +UIApplicationPuzzles.totalNumOfPuzzles  );
            }
            catch (Exception ex)
            {
                Log.v ("Puzzles","\n error occured");
            }
        }


    }




    // KAD nejma fajla 
    void saveListGamePuzzleStates(Context context, String puzzleCategoryDirLocation , ArrayList<PuzzleGame2> listOfPuzzleGames)
    {
        // Writes the initial .data2.txt for one category only when it does not exist yet. An
        // existing file is left untouched, and a null directory does nothing.
        if(puzzleCategoryDirLocation!=null)
        {
            // ako ne postoji onda ce biti false i uci u if. U protivnom ce biti true i nece uci u if
            File f = new File(puzzleCategoryDirLocation + "/" + ".data2.txt");
            if (!f.exists())
            {
                File dir = new File(puzzleCategoryDirLocation);
                // Creates any missing parent directories so the file can be created.
                dir.mkdirs();
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Each game becomes {"id": puzzleGameID2, "puzzle_state": puzzleGameState2}, kept
                // in list order.
                JSONArray jsonArray = new JSONArray();
                //write json data to array
                for (int i = 0; i < listOfPuzzleGames.size(); i++) {
                    PuzzleGame2 puzzleGame = listOfPuzzleGames.get(i);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("id", puzzleGame.puzzleGameID2);
                        jsonObject.put("puzzle_state", puzzleGame.puzzleGameState2);
                        jsonArray.put(jsonObject);
                    } catch (Throwable t) {
                        // A JSON failure aborts the whole save with an unchecked exception.
                        throw new RuntimeException(t);
                    }
                }
                String jsonArrayString = jsonArray.toString();
                try {
                    // Opening the file again truncates it, then the whole JSON array text is
                    // written in one go.
                    PrintWriter out = new PrintWriter(new File(puzzleCategoryDirLocation + "/" + ".data2.txt"));
                    out.write(jsonArrayString);
                    out.close();
                } catch (FileNotFoundException e) {
                    // If the file cannot be opened, the player sees the storage error message and
                    // nothing is written.
                    Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
                }

            }
        }

    }





    /**
     * Builds one PuzzleGame2 per asset file in the given category, each NONE or LOCKED according
     * to Level2, and returns the list. For the selected category it also fills the grid and click
     * path arrays. It then publishes the list to listofSelectedPuzzleGames2 and
     * listOfPuzzleGamesInCurrentCategory. Level2 must be settled first, which is why listFiles
     * calls readNotifFromSDCard before this.
     */
    ArrayList<PuzzleGame2> loadPuzzleGameStatesDependingNotifications(int categoryIndex)
    {
        ArrayList<PuzzleGame2> tempListOfCategoryPuzzleGames = new ArrayList<>();
        Category2 category = UIApplicationPuzzles.puzzleCategories2.get(categoryIndex);
        try
        {
            String locationOfPuzzlesInAssetFolder = category.categoryLocationInAssetFolder2;
            // The asset folder listing gives the file names, and their order fixes each game's
            // index and grid position.
            String [] listOfPuzzleImages = getAssets().list(locationOfPuzzlesInAssetFolder);
            if(listOfPuzzleImages != null && listOfPuzzleImages.length > 0 )
            {

                tempPuzzlePathInAssetFolder = new String[listOfPuzzleImages.length];

                // Grid image and click paths are only kept for the selected category. Other
                // categories fill just the shared temp array, which the next call overwrites.
                if(selectedCategoryIndex==categoryIndex)
                {
                    puzzleImageLocationsForUIL = new String[listOfPuzzleImages.length];
                    currentSelectedPuzzlePathInAssetFolder = new String[listOfPuzzleImages.length];
                }

            }


            for (int i = 0; i < listOfPuzzleImages.length; i++)
            {
                tempPuzzlePathInAssetFolder[i] = category.categoryLocationInAssetFolder2 + File.separatorChar + listOfPuzzleImages[i];


                // Path arrays are filled only for the selected category.
                if(selectedCategoryIndex==categoryIndex && currentSelectedPuzzlePathInAssetFolder != null)
                {
                    puzzleImageLocationsForUIL[i] = category.categoryUILLocation2+"/"+listOfPuzzleImages[i];
                    currentSelectedPuzzlePathInAssetFolder[i] = category.categoryLocationInAssetFolder2 + File.separatorChar + listOfPuzzleImages[i];
                }

                    // Category 0 is unlocked up to Level2. Other categories open only their first
                    // FIRST_INDEX_OF_LOCKED_PUZZLE entries until Level2 reaches half of
                    // totalNumOfPuzzles, then follow the subtraction rule below.
                    if(categoryIndex ==0)
                    {
                        // For category 0, indices below Level2 are open: with Level2 at 7, puzzles
                        // 0 to 6 are NONE and 7 onward are LOCKED.
                        if(i >=UIApplicationPuzzles.Level2)
                            tempListOfCategoryPuzzleGames.add(new PuzzleGame2(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState2.LOCKED));
                        else
                        {
                            tempListOfCategoryPuzzleGames.add(new PuzzleGame2(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState2.NONE));
                        }

                    }else //druga kategorija
                    {
                        // i J. kategorije nije ni otkljucana
                        if(UIApplicationPuzzles.Level2 < (UIApplicationPuzzles.totalNumOfPuzzles / 2) )
                        {
                            //index kod kojega se je stalo u izdvajanj enztakljucavanja
                            if( i <= (UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE -1) )
                            {
                                tempListOfCategoryPuzzleGames.add(new PuzzleGame2(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState2.NONE));
                            }
                            else
                            {
                                tempListOfCategoryPuzzleGames.add(new PuzzleGame2(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState2.LOCKED));
                            }
                        }
                        else // otvor samo neke puzzle i J. kategorije
                        {
                            // Only indices up to (Level2 + FIRST_INDEX_OF_LOCKED_PUZZLE - 1) minus
                            // (total / 2) are open here. With total 40, first locked index 5 and
                            // Level2 22, that is (22 + 4) - 20 = 6, so indices 0 to 6 open and the
                            // rest stay LOCKED.
                            if(( i) <= ((UIApplicationPuzzles.Level2 + UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE - 1) - (UIApplicationPuzzles.totalNumOfPuzzles / 2) ))//neke
                            {
                                tempListOfCategoryPuzzleGames.add(new PuzzleGame2(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState2.NONE));
                            }
                            else
                            {
                                tempListOfCategoryPuzzleGames.add(new PuzzleGame2(i, category, tempPuzzlePathInAssetFolder[i], enums1.PuzzleGameState2.LOCKED));
                            }
                        }

                    }

            }
        }catch(IOException e)
        {
            // On a listing failure the partial list is returned without being published as the
            // selected category's games.
            e.printStackTrace();
            return tempListOfCategoryPuzzleGames;
        }



        // Publishing happens only for the selected category, so building the other category's list
        // leaves the displayed list alone.
        if(selectedCategoryIndex == categoryIndex)
        {
            UIApplicationPuzzles.listofSelectedPuzzleGames2 = tempListOfCategoryPuzzleGames;
            listOfPuzzleGamesInCurrentCategory = tempListOfCategoryPuzzleGames;
        }

        return tempListOfCategoryPuzzleGames;
    }


    /**
     * Settles Level2 first. When both state files exist, it passes the selected category's freshly
     * built games and storage path to readCategoryPuzzleStates2. Otherwise it writes initial state
     * files for categories 0 and 1. Building the selected category's list also publishes it, which
     * onCreate relies on.
     */
    private void listFiles(String locationOfPuzzlesInAssetFolder)
    {

        // specificna logika razlicita od opste provjerem da li postoji data.txt
        //tj ako postoji moram prvo procitati sa sdcartiice...
        readNotifFromSDCard();//introduction of gradually releasing puzzle states...


        // idem prvo vidjeti da li postoji data.txt file... koji zadrzava stanje igrice za svaki pojedinacni puzzle.
        if(gameStatesFileExists() )
        {
            // ako uspjesno mogu procitati postojece stuanje igrice za vec postojeci data.txt file
            try
            {

                ((UIApplicationPuzzles)getApplicationContext()).readCategoryPuzzleStates2(getApplicationContext(), ((UIApplicationPuzzles)getApplicationContext()).path(selectedCategory.categoryName2), loadPuzzleGameStatesDependingNotifications(selectedCategoryIndex));

            }
            catch (Exception e)//ako ne mogu procitati stanje igre u data.txt...
            {
                // An unreadable states file is rebuilt: the save below writes only missing files.
                new File(((UIApplicationPuzzles)getApplicationContext()).path(selectedCategory.categoryName2), ".data2.txt").delete();
                //upisi novi data.txt file koji ce sadrzavati inicijalno stanje igre
                saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
                saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));
            }
        }else
        {

            //upisi novi data.txt file koji ce sadrzavati inicijalno stanje igre
            saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack1".substring(20)), loadPuzzleGameStatesDependingNotifications(0));
            // Both categories' lists are rebuilt and saved here; the call whose index matches
            // selectedCategoryIndex also publishes the displayed list.
            saveListGamePuzzleStates(getApplicationContext(), ((UIApplicationPuzzles)getApplicationContext()).path("assets://categories/pack2".substring(20)), loadPuzzleGameStatesDependingNotifications(1));

        }



    }


    /**
     * Called by the adapter with the tapped position. The index is stored first, even when the tap
     * is then ignored, and the state is looked up at that position in arrayOfPuzzleStates2.
     */
    @Override
    public void onItemClick(int clickedItemIndex)
    {
        this.clickedItemIndex = clickedItemIndex;
        enums1.PuzzleGameState2 puzzleGameState =  ((UIApplicationPuzzles)PuzzlesByCategory2.this.getApplicationContext()).arrayOfPuzzleStates2()[this.clickedItemIndex];

        // Taps do nothing unless the category is FREE_PACK.
        if(selectedCategory.categoryType2 != enums1.CategoryType.FREE_PACK)
        {
            return;
        }
        // Only NONE, PAUSED or SOLVED puzzles open. LOCKED ones are ignored, as is any tap while
        // the lock flag is set.
        if((puzzleGameState == enums1.PuzzleGameState2.NONE || puzzleGameState == enums1.PuzzleGameState2.PAUSED || puzzleGameState == enums1.PuzzleGameState2.SOLVED) && !lockedForPressedCategory)
        {
            // Set before the launch so a quick second tap cannot open the puzzle screen twice.
            lockedForPressedCategory = true;
            ((UIApplicationPuzzles)PuzzlesByCategory2.this.getApplicationContext()).playSound(13);
            openAnotherActivity();
        }
    }

    /**
     * Static, so the lock is shared by every instance; while it is true, onItemClick opens
     * nothing.
     */
    static public boolean lockedForPressedCategory = false;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }





}
