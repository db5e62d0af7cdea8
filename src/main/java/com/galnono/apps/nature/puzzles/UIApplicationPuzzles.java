/*
 * Sets up and holds app-wide state as static fields that every screen reads and writes. onCreate
 * fills them once: widths from the screen, a puzzle total counted from two asset folders, shared
 * preferences, the image loader, a tone generator, and a list of two categories for each of
 * thirteen level sets, all built over the same pack1 and pack2 asset folders. Each level set
 * repeats one group of methods that differs only in its types and a file-name suffix: a getter for
 * its categories, a snapshot of the selected puzzles' states, a write and read of its level file,
 * and a save and load of per-puzzle states. All of them go through a few private helpers, so the
 * plain-text level format and the JSON state format each live in one place. A states file must
 * already exist, since saving only rewrites entries already in it.
 */
package com.galnono.apps.nature.puzzles;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.widget.Toast;

import com.galnono.apps.nature.puzzles.L1.Category;
import com.galnono.apps.nature.puzzles.L1.PuzzleGame;
import com.galnono.apps.nature.puzzles.SlidePuzzleL1.Category01;
import com.galnono.apps.nature.puzzles.SlidePuzzleL1.PuzzleGame01;
import com.galnono.apps.nature.puzzles.L2.Category2;
import com.galnono.apps.nature.puzzles.L2.PuzzleGame2;
import com.galnono.apps.nature.puzzles.L3.Category3;
import com.galnono.apps.nature.puzzles.L3.PuzzleGame3;
import com.galnono.apps.nature.puzzles.L4.Category4;
import com.galnono.apps.nature.puzzles.L4.PuzzleGame4;
import com.galnono.apps.nature.puzzles.L5.Category5;
import com.galnono.apps.nature.puzzles.L5.PuzzleGame5;
import com.galnono.apps.nature.puzzles.L6.Category6;
import com.galnono.apps.nature.puzzles.L6.PuzzleGame6;
import com.galnono.apps.nature.puzzles.L7.Category7;
import com.galnono.apps.nature.puzzles.L7.PuzzleGame7;
import com.galnono.apps.nature.puzzles.L8.Category8;
import com.galnono.apps.nature.puzzles.L8.PuzzleGame8;
import com.galnono.apps.nature.puzzles.L9.Category9;
import com.galnono.apps.nature.puzzles.L9.PuzzleGame9;
import com.galnono.apps.nature.puzzles.L10.Category10;
import com.galnono.apps.nature.puzzles.L10.PuzzleGame10;
import com.galnono.apps.nature.puzzles.L11.Category11;
import com.galnono.apps.nature.puzzles.L11.PuzzleGame11;
import com.galnono.apps.nature.puzzles.L12.Category12;
import com.galnono.apps.nature.puzzles.L12.PuzzleGame12;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The app-wide state every screen reads: screen sizes, the two picture packs of each level set, the
 * puzzle picked and its picture, the open count of each level and the files that keep the puzzles'
 * states (categoryFolder/.dataS.txt) and each level's open count (levelS.txt).
 */
public class UIApplicationPuzzles extends Application {

    /**
     * These are the pieces of the asset layout. The two packs sit at categories/pack1 and
     * categories/pack2, and their previews at previews/pack1 and previews/pack2. onCreate builds
     * every level set's paths and the puzzle total from these same constants, so changing one
     * moves all of them at once.
     */
    private static final String PACK = "pack";
    private static final String CATEGORIES = "categories/";
    private static final String PREVIEWS = "previews/";

    /**
     * onCreate sets these from the display width in pixels, and other code reads them statically.
     * Like every static int here, they stay 0 until the Application has been created.
     */
    public static int screenWidth;
    public static int ITEM_WIDTH;
    public static int HOLDER_WIDTH;
    public static int FIRST_INDEX_OF_LOCKED_PUZZLE = 3;
    /**
     * This is the sum of the entries listed in both pack folders, or 0 if listing either folder
     * threw.
     */
    public static int totalNumOfPuzzles;
    public static long gameElispedTime;
    /**
     * Opened in onCreate under the name Puzzles in private mode; null until then.
     */
    public static SharedPreferences prefs;
    public static Bitmap bluredBitmap;

    // level 1 (3x3)
    public static ArrayList<Category> puzzleCategories;
    /**
     * Level 1's current puzzle, its picture and the list it was picked from. arrayOfPuzzleStates
     * reads the list.
     */
    public static PuzzleGame selectedPuzzleGame;
    public static Bitmap puzzleGameImage;
    public static ArrayList<PuzzleGame> listofSelectedPuzzleGames;
    public static boolean puzzleUpdated;
    public static int Level1;
    // the slide puzzle (2x2)
    public static ArrayList<Category01> puzzleCategories01;
    /**
     * These play the same roles as the level 1 fields above, for the slide puzzle set. Each later
     * block repeats them for its own level types.
     */
    public static PuzzleGame01 selectedPuzzleGame01;
    public static Bitmap puzzleGameImage01;
    public static ArrayList<PuzzleGame01> listofSelectedPuzzleGames01;
    public static boolean puzzleUpdated01;
    public static int Level01;
    // level 2
    public static ArrayList<Category2> puzzleCategories2;
    public static PuzzleGame2 selectedPuzzleGame2;
    public static Bitmap puzzleGameImage2;
    public static ArrayList<PuzzleGame2> listofSelectedPuzzleGames2;
    public static boolean puzzleUpdated2;
    public static int Level2;
    // level 3
    public static ArrayList<Category3> puzzleCategories3;
    public static PuzzleGame3 selectedPuzzleGame3;
    public static Bitmap puzzleGameImage3;
    public static ArrayList<PuzzleGame3> listofSelectedPuzzleGames3;
    public static boolean puzzleUpdated3;
    public static int Level3;
    // level 4
    public static ArrayList<Category4> puzzleCategories4;
    public static PuzzleGame4 selectedPuzzleGame4;
    public static Bitmap puzzleGameImage4;
    public static ArrayList<PuzzleGame4> listofSelectedPuzzleGames4;
    public static boolean puzzleUpdated4;
    public static int Level4;
    // level 5
    public static ArrayList<Category5> puzzleCategories5;
    public static PuzzleGame5 selectedPuzzleGame5;
    public static Bitmap puzzleGameImage5;
    public static ArrayList<PuzzleGame5> listofSelectedPuzzleGames5;
    public static boolean puzzleUpdated5;
    public static int Level5;
    // level 6
    public static ArrayList<Category6> puzzleCategories6;
    public static PuzzleGame6 selectedPuzzleGame6;
    public static Bitmap puzzleGameImage6;
    public static ArrayList<PuzzleGame6> listofSelectedPuzzleGames6;
    public static boolean puzzleUpdated6;
    public static int Level6;
    // level 7
    public static ArrayList<Category7> puzzleCategories7;
    public static PuzzleGame7 selectedPuzzleGame7;
    public static Bitmap puzzleGameImage7;
    public static ArrayList<PuzzleGame7> listofSelectedPuzzleGames7;
    public static boolean puzzleUpdated7;
    public static int Level7;
    // level 8
    public static ArrayList<Category8> puzzleCategories8;
    public static PuzzleGame8 selectedPuzzleGame8;
    public static Bitmap puzzleGameImage8;
    public static ArrayList<PuzzleGame8> listofSelectedPuzzleGames8;
    public static boolean puzzleUpdated8;
    public static int Level8;
    // level 9
    public static ArrayList<Category9> puzzleCategories9;
    public static PuzzleGame9 selectedPuzzleGame9;
    public static Bitmap puzzleGameImage9;
    public static ArrayList<PuzzleGame9> listofSelectedPuzzleGames9;
    public static boolean puzzleUpdated9;
    public static int Level9;
    // level 10
    public static ArrayList<Category10> puzzleCategories10;
    public static PuzzleGame10 selectedPuzzleGame10;
    public static Bitmap puzzleGameImage10;
    public static ArrayList<PuzzleGame10> listofSelectedPuzzleGames10;
    public static boolean puzzleUpdated10;
    public static int Level10;
    // level 11
    public static ArrayList<Category11> puzzleCategories11;
    public static PuzzleGame11 selectedPuzzleGame11;
    public static Bitmap puzzleGameImage11;
    public static ArrayList<PuzzleGame11> listofSelectedPuzzleGames11;
    public static boolean puzzleUpdated11;
    public static int Level11;
    // level 12
    public static ArrayList<Category12> puzzleCategories12;
    public static PuzzleGame12 selectedPuzzleGame12;
    public static Bitmap puzzleGameImage12;
    public static ArrayList<PuzzleGame12> listofSelectedPuzzleGames12;
    public static boolean puzzleUpdated12;
    public static int Level12;

    /**
     * Created at the end of onCreate on the music stream at volume 50. playSound depends on it.
     */
    private ToneGenerator toneGenerator;

    @Override
    public void onCreate() {
        super.onCreate();
        // Holder is half the screen width and item is nine tenths of a holder, in integer pixels.
        // Multiplying before dividing keeps precision: on a 545 px wide holder, 545 * 9 / 10 =
        // 490, while 545 / 10 * 9 would give 486. On a 1080 px screen the holder is 540 and the
        // item 486.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        HOLDER_WIDTH = screenWidth / 2;
        ITEM_WIDTH = HOLDER_WIDTH * 9 / 10;
        prefs = getSharedPreferences("Puzzles", MODE_PRIVATE);
        try {
            // Adds the counts AssetManager.list returns for the two pack folders; for example, 20
            // and 25 entries give 45.
            totalNumOfPuzzles = getAssets().list(CATEGORIES + PACK + 1).length + getAssets().list(CATEGORIES + PACK + 2).length;
        } catch (IOException e) {
            // A listing error leaves the total at 0 instead of stopping app start.
            totalNumOfPuzzles = 0;
        }
        puzzleCategories = new ArrayList<Category>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories.add(new Category(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        // Builds the same two packs for the slide puzzle set. The loops below repeat this for
        // levels 2 to 12 with their own Category types.
        puzzleCategories01 = new ArrayList<Category01>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories01.add(new Category01(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        puzzleCategories2 = new ArrayList<Category2>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories2.add(new Category2(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        puzzleCategories3 = new ArrayList<Category3>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories3.add(new Category3(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        puzzleCategories4 = new ArrayList<Category4>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories4.add(new Category4(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        puzzleCategories5 = new ArrayList<Category5>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories5.add(new Category5(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        puzzleCategories6 = new ArrayList<Category6>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories6.add(new Category6(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        puzzleCategories7 = new ArrayList<Category7>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories7.add(new Category7(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        puzzleCategories8 = new ArrayList<Category8>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories8.add(new Category8(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        puzzleCategories9 = new ArrayList<Category9>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories9.add(new Category9(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        puzzleCategories10 = new ArrayList<Category10>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories10.add(new Category10(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        puzzleCategories11 = new ArrayList<Category11>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories11.add(new Category11(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        puzzleCategories12 = new ArrayList<Category12>();
        for (int i = 1; i <= 2; i++) {
            puzzleCategories12.add(new Category12(this, PACK + i, PACK + i, CATEGORIES + PACK + i,
                    "assets://" + CATEGORIES + PACK + i, enums1.CategoryType.FREE_PACK, PREVIEWS + PACK + i));
        }
        // Universal Image Loader has to be initialized once before any screen uses
        // ImageLoader.getInstance() to show a picture, so this happens at app start with default
        // settings.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 50);
    }

    /** Plays a short ToneGenerator tone: 91 on taps, moves and wins, 13 on picking. */
    public void playSound(int tone) {
        // Each tone lasts 100 ms at the generator's volume of 50.
        toneGenerator.startTone(tone, 100);
    }

    /** The folder that holds a category's state files. */
    public String path(String categoryName) {
        // A category named pack1, for example, maps to pack1 inside the app's private files
        // directory. This only builds the path and does not create the folder.
        return getFilesDir().getAbsolutePath() + File.separator + categoryName;
    }

    /** The folder that holds one puzzle's saved progress at one board size. */
    public String path(String puzzleGameLocation, int dimension) {
        // Flattens the location into one folder name by turning every path separator into '_' and
        // then appending '_' and the board size. A location categories/pack1/img3.jpg at dimension
        // 4 gives saved/categories_pack1_img3.jpg_4 under the files directory, so each board size
        // of one puzzle gets its own folder.
        return getFilesDir().getAbsolutePath() + File.separator + "saved" + File.separator
                + puzzleGameLocation.replace(File.separatorChar, '_') + "_" + dimension;
    }

    // level 1 (3x3)
    public ArrayList<Category> getCategories() {
        // Returns the live static list, so any change made through it is seen by every screen.
        return puzzleCategories;
    }

    public enums1.PuzzleGameState[] arrayOfPuzzleStates() {
        // A null list, as before anything assigns it, yields an empty array instead of failing.
        // Otherwise entry i holds the state of the i-th selected puzzle, so the array lines up
        // with the list by index.
        int size = listofSelectedPuzzleGames == null ? 0 : listofSelectedPuzzleGames.size();
        enums1.PuzzleGameState[] states = new enums1.PuzzleGameState[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames.get(i).puzzleGameState;
        }
        return states;
    }

    public void writeToFile(String levelAndTotal) throws IOException {
        // Level 1 uses the empty suffix, so its file is level.txt. The text must be two integers
        // joined by '+', the form readFromFile parses back.
        writeLevelFile("", levelAndTotal);
    }

    public int[] readFromFile() throws IOException {
        // Returns the two numbers in the order they were written. A missing file throws from read,
        // and text without '+' or with non-numeric parts throws while parsing.
        return readLevelFile("");
    }

    public void savePuzzleGameState(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState state) {
        // The context is only used for the error toast; saving never throws to the caller.
        saveState(context, categoryFolderPath + "/.data.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates(Context context, String categoryFolderPath, ArrayList<PuzzleGame> puzzleGames) throws IOException, JSONException {
        // Puzzles whose id has no entry in the file keep the state they already had. A stored name
        // that is not a PuzzleGameState constant makes valueOf throw IllegalArgumentException, and
        // a missing file throws IOException.
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data.txt");
        for (PuzzleGame puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID)) {
                puzzleGame.puzzleGameState = enums1.PuzzleGameState.valueOf(states.get(puzzleGame.puzzleGameID));
            }
        }
    }
    // the slide puzzle (2x2)
    public ArrayList<Category01> getCategories01() {
        return puzzleCategories01;
    }

    public enums1.PuzzleGameState01[] arrayOfPuzzleStates01() {
        int size = listofSelectedPuzzleGames01 == null ? 0 : listofSelectedPuzzleGames01.size();
        enums1.PuzzleGameState01[] states = new enums1.PuzzleGameState01[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames01.get(i).puzzleGameState01;
        }
        return states;
    }

    public void writeToFile01(String levelAndTotal) throws IOException {
        writeLevelFile("01", levelAndTotal);
    }

    public int[] readFromFile01() throws IOException {
        return readLevelFile("01");
    }

    public void savePuzzleGameState01(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState01 state) {
        // Every level set names its categories pack1 and pack2 alike, so the distinct file name
        // for each level is what keeps their states apart when they sit under one folder.
        saveState(context, categoryFolderPath + "/.data01.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates01(Context context, String categoryFolderPath, ArrayList<PuzzleGame01> puzzleGames) throws IOException, JSONException {
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data01.txt");
        for (PuzzleGame01 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID01)) {
                puzzleGame.puzzleGameState01 = enums1.PuzzleGameState01.valueOf(states.get(puzzleGame.puzzleGameID01));
            }
        }
    }
    // level 2
    public ArrayList<Category2> getCategories2() {
        return puzzleCategories2;
    }

    /**
     * Builds a new array on every call, so callers can change it without touching the puzzles; it
     * reflects the states only as of the call.
     */
    public enums1.PuzzleGameState2[] arrayOfPuzzleStates2() {
        int size = listofSelectedPuzzleGames2 == null ? 0 : listofSelectedPuzzleGames2.size();
        enums1.PuzzleGameState2[] states = new enums1.PuzzleGameState2[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames2.get(i).puzzleGameState2;
        }
        return states;
    }

    public void writeToFile2(String levelAndTotal) throws IOException {
        // writeLevelFile replaces the whole file each time, so the latest call wins.
        writeLevelFile("2", levelAndTotal);
    }

    public int[] readFromFile2() throws IOException {
        // A level2.txt holding 4+10 comes back as {4, 10}. A trailing newline or surrounding
        // spaces are trimmed before splitting.
        return readLevelFile("2");
    }

    public void savePuzzleGameState2(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState2 state) {
        // If the file lists this id more than once, every matching entry is updated.
        saveState(context, categoryFolderPath + "/.data2.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates2(Context context, String categoryFolderPath, ArrayList<PuzzleGame2> puzzleGames) throws IOException, JSONException {
        // If the file repeats an id, the state from its last entry is applied, because readStates
        // keeps the last one.
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data2.txt");
        for (PuzzleGame2 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID2)) {
                puzzleGame.puzzleGameState2 = enums1.PuzzleGameState2.valueOf(states.get(puzzleGame.puzzleGameID2));
            }
        }
    }
    // level 3
    public ArrayList<Category3> getCategories3() {
        return puzzleCategories3;
    }

    public enums1.PuzzleGameState3[] arrayOfPuzzleStates3() {
        int size = listofSelectedPuzzleGames3 == null ? 0 : listofSelectedPuzzleGames3.size();
        enums1.PuzzleGameState3[] states = new enums1.PuzzleGameState3[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames3.get(i).puzzleGameState3;
        }
        return states;
    }

    public void writeToFile3(String levelAndTotal) throws IOException {
        writeLevelFile("3", levelAndTotal);
    }

    public int[] readFromFile3() throws IOException {
        return readLevelFile("3");
    }

    public void savePuzzleGameState3(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState3 state) {
        // An id not present in the file is not added; the file is rewritten with its entries
        // unchanged.
        saveState(context, categoryFolderPath + "/.data3.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates3(Context context, String categoryFolderPath, ArrayList<PuzzleGame3> puzzleGames) throws IOException, JSONException {
        // States are set in place on the passed list's objects; the list itself is neither
        // reordered nor resized.
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data3.txt");
        for (PuzzleGame3 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID3)) {
                puzzleGame.puzzleGameState3 = enums1.PuzzleGameState3.valueOf(states.get(puzzleGame.puzzleGameID3));
            }
        }
    }
    // level 4
    public ArrayList<Category4> getCategories4() {
        return puzzleCategories4;
    }

    public enums1.PuzzleGameState4[] arrayOfPuzzleStates4() {
        int size = listofSelectedPuzzleGames4 == null ? 0 : listofSelectedPuzzleGames4.size();
        enums1.PuzzleGameState4[] states = new enums1.PuzzleGameState4[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames4.get(i).puzzleGameState4;
        }
        return states;
    }

    public void writeToFile4(String levelAndTotal) throws IOException {
        writeLevelFile("4", levelAndTotal);
    }

    public int[] readFromFile4() throws IOException {
        return readLevelFile("4");
    }

    public void savePuzzleGameState4(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState4 state) {
        // The file must already exist. A missing file is reported by the toast like any other read
        // error, and nothing is created.
        saveState(context, categoryFolderPath + "/.data4.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates4(Context context, String categoryFolderPath, ArrayList<PuzzleGame4> puzzleGames) throws IOException, JSONException {
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data4.txt");
        for (PuzzleGame4 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID4)) {
                puzzleGame.puzzleGameState4 = enums1.PuzzleGameState4.valueOf(states.get(puzzleGame.puzzleGameID4));
            }
        }
    }
    // level 5
    public ArrayList<Category5> getCategories5() {
        return puzzleCategories5;
    }

    public enums1.PuzzleGameState5[] arrayOfPuzzleStates5() {
        int size = listofSelectedPuzzleGames5 == null ? 0 : listofSelectedPuzzleGames5.size();
        enums1.PuzzleGameState5[] states = new enums1.PuzzleGameState5[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames5.get(i).puzzleGameState5;
        }
        return states;
    }

    public void writeToFile5(String levelAndTotal) throws IOException {
        writeLevelFile("5", levelAndTotal);
    }

    public int[] readFromFile5() throws IOException {
        return readLevelFile("5");
    }

    public void savePuzzleGameState5(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState5 state) {
        // A level's save and read methods must name the same file, here .data5.txt. If they
        // differed, saved states would never be loaded back.
        saveState(context, categoryFolderPath + "/.data5.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates5(Context context, String categoryFolderPath, ArrayList<PuzzleGame5> puzzleGames) throws IOException, JSONException {
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data5.txt");
        for (PuzzleGame5 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID5)) {
                puzzleGame.puzzleGameState5 = enums1.PuzzleGameState5.valueOf(states.get(puzzleGame.puzzleGameID5));
            }
        }
    }
    // level 6
    public ArrayList<Category6> getCategories6() {
        return puzzleCategories6;
    }

    public enums1.PuzzleGameState6[] arrayOfPuzzleStates6() {
        int size = listofSelectedPuzzleGames6 == null ? 0 : listofSelectedPuzzleGames6.size();
        enums1.PuzzleGameState6[] states = new enums1.PuzzleGameState6[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames6.get(i).puzzleGameState6;
        }
        return states;
    }

    public void writeToFile6(String levelAndTotal) throws IOException {
        writeLevelFile("6", levelAndTotal);
    }

    public int[] readFromFile6() throws IOException {
        return readLevelFile("6");
    }

    public void savePuzzleGameState6(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState6 state) {
        saveState(context, categoryFolderPath + "/.data6.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates6(Context context, String categoryFolderPath, ArrayList<PuzzleGame6> puzzleGames) throws IOException, JSONException {
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data6.txt");
        for (PuzzleGame6 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID6)) {
                puzzleGame.puzzleGameState6 = enums1.PuzzleGameState6.valueOf(states.get(puzzleGame.puzzleGameID6));
            }
        }
    }
    // level 7
    public ArrayList<Category7> getCategories7() {
        return puzzleCategories7;
    }

    public enums1.PuzzleGameState7[] arrayOfPuzzleStates7() {
        int size = listofSelectedPuzzleGames7 == null ? 0 : listofSelectedPuzzleGames7.size();
        enums1.PuzzleGameState7[] states = new enums1.PuzzleGameState7[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames7.get(i).puzzleGameState7;
        }
        return states;
    }

    public void writeToFile7(String levelAndTotal) throws IOException {
        writeLevelFile("7", levelAndTotal);
    }

    public int[] readFromFile7() throws IOException {
        return readLevelFile("7");
    }

    public void savePuzzleGameState7(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState7 state) {
        saveState(context, categoryFolderPath + "/.data7.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates7(Context context, String categoryFolderPath, ArrayList<PuzzleGame7> puzzleGames) throws IOException, JSONException {
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data7.txt");
        for (PuzzleGame7 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID7)) {
                puzzleGame.puzzleGameState7 = enums1.PuzzleGameState7.valueOf(states.get(puzzleGame.puzzleGameID7));
            }
        }
    }
    // level 8
    public ArrayList<Category8> getCategories8() {
        return puzzleCategories8;
    }

    public enums1.PuzzleGameState8[] arrayOfPuzzleStates8() {
        int size = listofSelectedPuzzleGames8 == null ? 0 : listofSelectedPuzzleGames8.size();
        enums1.PuzzleGameState8[] states = new enums1.PuzzleGameState8[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames8.get(i).puzzleGameState8;
        }
        return states;
    }

    public void writeToFile8(String levelAndTotal) throws IOException {
        writeLevelFile("8", levelAndTotal);
    }

    public int[] readFromFile8() throws IOException {
        return readLevelFile("8");
    }

    public void savePuzzleGameState8(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState8 state) {
        saveState(context, categoryFolderPath + "/.data8.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates8(Context context, String categoryFolderPath, ArrayList<PuzzleGame8> puzzleGames) throws IOException, JSONException {
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data8.txt");
        for (PuzzleGame8 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID8)) {
                puzzleGame.puzzleGameState8 = enums1.PuzzleGameState8.valueOf(states.get(puzzleGame.puzzleGameID8));
            }
        }
    }
    // level 9
    public ArrayList<Category9> getCategories9() {
        return puzzleCategories9;
    }

    public enums1.PuzzleGameState9[] arrayOfPuzzleStates9() {
        int size = listofSelectedPuzzleGames9 == null ? 0 : listofSelectedPuzzleGames9.size();
        enums1.PuzzleGameState9[] states = new enums1.PuzzleGameState9[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames9.get(i).puzzleGameState9;
        }
        return states;
    }

    public void writeToFile9(String levelAndTotal) throws IOException {
        writeLevelFile("9", levelAndTotal);
    }

    public int[] readFromFile9() throws IOException {
        return readLevelFile("9");
    }

    public void savePuzzleGameState9(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState9 state) {
        saveState(context, categoryFolderPath + "/.data9.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates9(Context context, String categoryFolderPath, ArrayList<PuzzleGame9> puzzleGames) throws IOException, JSONException {
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data9.txt");
        for (PuzzleGame9 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID9)) {
                puzzleGame.puzzleGameState9 = enums1.PuzzleGameState9.valueOf(states.get(puzzleGame.puzzleGameID9));
            }
        }
    }
    // level 10
    public ArrayList<Category10> getCategories10() {
        return puzzleCategories10;
    }

    public enums1.PuzzleGameState10[] arrayOfPuzzleStates10() {
        int size = listofSelectedPuzzleGames10 == null ? 0 : listofSelectedPuzzleGames10.size();
        enums1.PuzzleGameState10[] states = new enums1.PuzzleGameState10[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames10.get(i).puzzleGameState10;
        }
        return states;
    }

    public void writeToFile10(String levelAndTotal) throws IOException {
        // Two-digit suffixes give level10.txt, level11.txt and level12.txt. No file name collides
        // with another, because level 1 uses the empty suffix and the slide set uses 01.
        writeLevelFile("10", levelAndTotal);
    }

    public int[] readFromFile10() throws IOException {
        return readLevelFile("10");
    }

    public void savePuzzleGameState10(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState10 state) {
        saveState(context, categoryFolderPath + "/.data10.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates10(Context context, String categoryFolderPath, ArrayList<PuzzleGame10> puzzleGames) throws IOException, JSONException {
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data10.txt");
        for (PuzzleGame10 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID10)) {
                puzzleGame.puzzleGameState10 = enums1.PuzzleGameState10.valueOf(states.get(puzzleGame.puzzleGameID10));
            }
        }
    }
    // level 11
    public ArrayList<Category11> getCategories11() {
        return puzzleCategories11;
    }

    public enums1.PuzzleGameState11[] arrayOfPuzzleStates11() {
        int size = listofSelectedPuzzleGames11 == null ? 0 : listofSelectedPuzzleGames11.size();
        enums1.PuzzleGameState11[] states = new enums1.PuzzleGameState11[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames11.get(i).puzzleGameState11;
        }
        return states;
    }

    public void writeToFile11(String levelAndTotal) throws IOException {
        writeLevelFile("11", levelAndTotal);
    }

    public int[] readFromFile11() throws IOException {
        return readLevelFile("11");
    }

    public void savePuzzleGameState11(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState11 state) {
        // Writes .data11.txt; as at every level, the id is matched against the integer id key of
        // each entry.
        saveState(context, categoryFolderPath + "/.data11.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates11(Context context, String categoryFolderPath, ArrayList<PuzzleGame11> puzzleGames) throws IOException, JSONException {
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data11.txt");
        for (PuzzleGame11 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID11)) {
                puzzleGame.puzzleGameState11 = enums1.PuzzleGameState11.valueOf(states.get(puzzleGame.puzzleGameID11));
            }
        }
    }
    // level 12
    public ArrayList<Category12> getCategories12() {
        return puzzleCategories12;
    }

    public enums1.PuzzleGameState12[] arrayOfPuzzleStates12() {
        int size = listofSelectedPuzzleGames12 == null ? 0 : listofSelectedPuzzleGames12.size();
        enums1.PuzzleGameState12[] states = new enums1.PuzzleGameState12[size];
        for (int i = 0; i < size; i++) {
            states[i] = listofSelectedPuzzleGames12.get(i).puzzleGameState12;
        }
        return states;
    }

    public void writeToFile12(String levelAndTotal) throws IOException {
        writeLevelFile("12", levelAndTotal);
    }

    public int[] readFromFile12() throws IOException {
        return readLevelFile("12");
    }

    public void savePuzzleGameState12(Context context, String categoryFolderPath, int puzzleGameID, enums1.PuzzleGameState12 state) {
        saveState(context, categoryFolderPath + "/.data12.txt", puzzleGameID, state);
    }

    public void readCategoryPuzzleStates12(Context context, String categoryFolderPath, ArrayList<PuzzleGame12> puzzleGames) throws IOException, JSONException {
        // Level 12 is the last set. A new set would need its own suffix here, in its save method
        // and in its level file methods.
        Map<Integer, String> states = readStates(categoryFolderPath + "/.data12.txt");
        for (PuzzleGame12 puzzleGame : puzzleGames) {
            if (states.containsKey(puzzleGame.puzzleGameID12)) {
                puzzleGame.puzzleGameState12 = enums1.PuzzleGameState12.valueOf(states.get(puzzleGame.puzzleGameID12));
            }
        }
    }

    /**
     * Opens the file in the app's private files directory with MODE_PRIVATE, which replaces any
     * earlier content, and writes the text as UTF-8. readLevelFile reads the same file through
     * getFilesDir().
     */
    private void writeLevelFile(String level, String levelAndTotal) throws IOException {
        FileOutputStream out = openFileOutput("level" + level + ".txt", MODE_PRIVATE);
        out.write(levelAndTotal.getBytes("UTF-8"));
        out.close();
    }

    private int[] readLevelFile(String level) throws IOException {
        // For example, the text 3+12 with a trailing newline is trimmed to 3+12, split on a
        // literal '+' (escaped because split takes a regex) into 3 and 12, and returned as {3,
        // 12}. Any parts after the second are ignored.
        String[] parts = read(new File(getFilesDir(), "level" + level + ".txt")).trim().split("\\+");
        return new int[]{Integer.parseInt(parts[0]), Integer.parseInt(parts[1])};
    }

    private static String read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        // The buffer is sized from the file length up front. The loop keeps reading because one
        // read call may return fewer bytes than were asked for.
        byte[] data = new byte[(int) file.length()];
        int length = 0;
        while (length < data.length) {
            int count = in.read(data, length, data.length - length);
            // A negative count means end of stream. Decoding then uses only the bytes actually
            // read.
            if (count < 0) {
                break;
            }
            length += count;
        }
        in.close();
        // An empty file yields an empty string; callers then fail to parse it as JSON or as
        // numbers.
        return new String(data, 0, length, "UTF-8");
    }

    private static Map<Integer, String> readStates(String statesFile) throws IOException, JSONException {
        // Expects a JSON array of objects, each with an integer id and a string puzzle_state. An
        // object lacking either key makes getInt or getString throw JSONException.
        JSONArray jsonArray = new JSONArray(read(new File(statesFile)));
        Map<Integer, String> states = new HashMap<Integer, String>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            // put overwrites an existing key, so for a repeated id the last entry in the array
            // wins.
            states.put(jsonObject.getInt("id"), jsonObject.getString("puzzle_state"));
        }
        return states;
    }

    /** Rewrites the state of one puzzle in a states file. */
    private static void saveState(Context context, String statesFile, int puzzleGameID, Enum<?> state) {
        try {
            // Loads and rewrites the whole array, so every other puzzle's entry and the entries'
            // order are kept.
            JSONArray jsonArray = new JSONArray(read(new File(statesFile)));
            for (int i = 0; i < jsonArray.length(); i++) {
                if (jsonArray.getJSONObject(i).getInt("id") == puzzleGameID) {
                    // getJSONObject returns the object held in the array, so this change shows up
                    // in the toString written below. The read side parses the text with valueOf,
                    // so it must be the constant's name, which is what toString gives unless the
                    // enum overrides it.
                    jsonArray.getJSONObject(i).put("puzzle_state", state.toString());
                }
            }
            // A PrintWriter on a File truncates it first, so the new text replaces the old
            // entirely. The write happens even when no id matched.
            PrintWriter out = new PrintWriter(new File(statesFile));
            out.write(jsonArray.toString());
            out.close();
        } catch (IOException | JSONException e) {
            // Read errors and JSON errors both end here and only show the sdcard_error text. The
            // caller gets no sign that the save did not happen.
            Toast.makeText(context, context.getText(R.string.sdcard_error), Toast.LENGTH_LONG).show();
        }
    }
}
