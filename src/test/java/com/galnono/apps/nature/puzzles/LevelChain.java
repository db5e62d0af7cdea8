/*
 * Drives one level set's five screens under Robolectric by clicking real views and starting each
 * next screen from the intent the previous one queued, so every hand-off is checked on the way.
 * sent pops the next started intent off the sender's shadow, so a second click before sent leaves
 * the earlier intent first in line. playThrough chains the helpers into a full game and then calls
 * checkStateFiles, which damages and rewrites the per-category JSON states file and the level file
 * that the grids read.
 */
package com.galnono.apps.nature.puzzles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.BlockPuzzle.Block;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Walks one level set's screens as a user does: album, grid, config, game, completed. The screens
 * are started from the intents that the previous screen sent.
 */
public class LevelChain {

    /**
     * The five screen classes in the order a user reaches them; only these classes differ between
     * block and slide levels.
     */
    public final Class<? extends Activity> album, grid, config, game, completed;
    /**
     * Name of the per-category states file, such as ".data6.txt"; levelFile also derives the level
     * file name from it.
     */
    public final String dataFile;

    public LevelChain(Class<? extends Activity> album, Class<? extends Activity> grid,
                      Class<? extends Activity> config, Class<? extends Activity> game,
                      Class<? extends Activity> completed, String dataFile) {
        this.album = album;
        this.grid = grid;
        this.config = config;
        this.game = game;
        this.completed = completed;
        this.dataFile = dataFile;
    }

    /**
     * Runs the tasks queued on the main looper, so work the screens post is done before their
     * views are read.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that a screen sent last, checked to open the given screen. */
    public static Intent sent(Activity from, Class<? extends Activity> to) {
        // Pops the oldest started intent from the sender's shadow, so each call consumes it and a
        // later call sees the next intent or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened from " + from.getClass().getSimpleName(), intent);
        // Matching the component class name checks that the intent is explicit and aimed at the
        // expected screen.
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, post-create, resume and visible; the
        // idle afterwards lets posted work finish.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    public Activity openAlbum() {
        // The album is the entry screen, so it starts from a bare intent rather than from one sent
        // by another screen.
        return start(album, new Intent(RuntimeEnvironment.getApplication(), album)).get();
    }

    /** Taps a pack button of the album and opens the grid it asks for. */
    public ActivityController<? extends Activity> openGrid(Activity albumScreen, int packViewId) {
        albumScreen.findViewById(packViewId).performClick();
        return start(grid, sent(albumScreen, grid));
    }

    public static RecyclerView recycler(Activity gridScreen) {
        return gridScreen.findViewById(R.id.grid_recycler_view);
    }

    public static View item(Activity gridScreen, int position) {
        RecyclerView recyclerView = recycler(gridScreen);
        // Measuring at 320 by 4000 px gives the recycler room to bind every item the tests use
        // (positions 0 to 5). A position left unbound would give a null view holder and a
        // NullPointerException below.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 320, 4000);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    public static boolean lockShown(View item) {
        // Counts as locked only when both the lock layer and its text have nonzero alpha.
        return item.findViewById(R.id.puzzleLockedLeyer).getAlpha() > 0 && item.findViewById(R.id.txtPuzzleLocked).getAlpha() > 0;
    }

    public static boolean solvedShown(View item) {
        return markShown(item, R.drawable.puzzlesolved);
    }

    public static boolean markShown(View item, int mark) {
        ImageView state = item.findViewById(R.id.puzzleState);
        // Compares the resource the shown drawable was created from, so the paused and solved
        // marks are told apart even though both use the same ImageView.
        return state.getVisibility() == View.VISIBLE && shadowOf(state.getDrawable()).getCreatedFromResId() == mark;
    }

    /** Taps a grid item and opens the config screen it asks for. */
    public Activity openConfig(Activity gridScreen, int position) {
        item(gridScreen, position).performClick();
        return start(config, sent(gridScreen, config)).get();
    }

    /** Taps Play and opens the game it starts for result. */
    public Activity play(Activity configScreen) {
        // The game is started for a result; the config screen is handed that result later in
        // playThrough.
        configScreen.findViewById(R.id.btn_text_play).performClick();
        return start(game, sent(configScreen, game)).get();
    }

    /**
     * A new user's whole game in a block-puzzle level: both packs open their grids; the grid locks
     * the puzzles from the fourth on and writes its states and level files; a locked puzzle opens
     * nothing and an open one its config with the level's label; Play marks it PAUSED and deals the
     * blocks; Back shows the paused mark in the grid; the clock keeps its time across a pause;
     * solving the blocks opens the completed screen and marks the puzzle SOLVED; Save asks for the
     * permission; Close shows the solved mark, and a later opening reads it back from the file.
     */
    public void playThrough(String label, int blockCount) throws Exception {
        Activity albumScreen = openAlbum();
        // Both pack buttons must have a cover image loaded.
        assertNotNull(albumScreen.findViewById(R.id.image_pack1).getBackground());
        assertNotNull(albumScreen.findViewById(R.id.image_Pack2).getBackground());
        // Pack 2's first item is open for a new user and hands a pack2 asset path to the config
        // screen.
        Activity pack2 = openGrid(albumScreen, R.id.image_Pack2).get();
        assertEquals("categories/pack2/nature_2_01.png",
                openConfig(pack2, 0).getIntent().getStringExtra("puzzleGameLocationInAssetFolder"));
        ActivityController<? extends Activity> gridController = openGrid(albumScreen, R.id.image_pack1);
        Activity gridScreen = gridController.get();
        // A new user sees puzzles 0 to 2 open and 3 onward locked, matching the "3+12" that the
        // level file holds.
        for (int i = 0; i < 6; i++) {
            assertEquals("puzzle " + i, i >= 3, lockShown(item(gridScreen, i)));
        }
        // The states files record NONE for open, unplayed puzzles and LOCKED for locked ones, per
        // category.
        assertEquals("NONE", stateInFile("pack1", 2));
        assertEquals("LOCKED", stateInFile("pack2", 3));
        assertEquals("3+12", new String(Files.readAllBytes(levelFile().toPath()), "UTF-8"));
        item(gridScreen, 3).performClick();
        // The grid's queue is empty at this point because the earlier screens were started from
        // the album's queue, so any intent here would come from the locked tap.
        assertNull("a locked puzzle opens nothing", shadowOf(gridScreen).getNextStartedActivity());

        Activity configScreen = openConfig(gridScreen, 0);
        // The config screen shows the level's label, such as "6X6= 36Pieces" for level 6.
        assertEquals(label, ((TextView) configScreen.findViewById(R.id.textView_Dimensions)).getText().toString());
        Activity left = play(configScreen);
        // PAUSED is expected to be in the states file as soon as the game starts.
        assertEquals("PAUSED", stateInFile("pack1", 0));
        // Back leaves the game unsolved. The grid is then put through pause and resume, as on
        // returning to it, before the paused mark is read.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        gridController.pause().resume();
        assertTrue(markShown(item(gridScreen, 0), R.drawable.puzzlepaused));

        // Play again on the same config screen starts a second game for the same puzzle.
        configScreen.findViewById(R.id.btn_text_play).performClick();
        ActivityController<? extends Activity> gameController = start(game, sent(configScreen, game));
        Activity gameScreen = gameController.get();
        // The clock goes on from where it stopped when the game comes back from a pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // 30 s of play are followed by 60 s spent paused; the "00:30" asserted below shows that
        // the paused minute is not counted.
        gameController.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        gameController.resume();
        // One block per piece, for example 36 for a 6x6 level.
        assertEquals(blockCount, blocks(gameScreen).size());
        int drags = solve(gameScreen);
        // solve drags only blocks that are not already in their cell, so a positive count shows at
        // least one was dealt out of place.
        assertTrue("the blocks were dealt shuffled", drags > 0);
        Intent done = sent(gameScreen, completed);
        // The moves extra equals the number of drags, so each drag counts as one move.
        assertEquals(drags, done.getIntExtra("moves", -1));
        assertEquals("00:30", done.getStringExtra("time"));
        assertEquals("categories/pack1/nature_1_01.png", done.getStringExtra("image"));
        assertEquals(Activity.RESULT_OK, shadowOf(gameScreen).getResultCode());
        // The game's RESULT_OK is handed to the config screen through its shadow, because the
        // separately built screens are not linked. The config screen must then record SOLVED and
        // finish.
        shadowOf(configScreen).receiveResult(gameScreen.getIntent(), Activity.RESULT_OK, null);
        assertEquals("SOLVED", stateInFile("pack1", 0));
        assertTrue(configScreen.isFinishing());

        // The completed screen is built from the game's own intent, so moves, time and image
        // arrive exactly as sent.
        Activity completedScreen = start(completed, done).get();
        assertEquals(String.valueOf(drags), ((TextView) completedScreen.findViewById(R.id.textView_moves)).getText().toString());
        assertEquals(done.getStringExtra("time"), ((TextView) completedScreen.findViewById(R.id.textView_Time)).getText().toString());
        assertNotNull(((ImageView) completedScreen.findViewById(R.id.imageView_puzz_compltd)).getDrawable());
        saveWithPermission(completedScreen);
        // Close finishes the completed screen; the grid, cycled once more, must then show the
        // solved mark.
        completedScreen.findViewById(R.id.btn_text_close).performClick();
        assertTrue(completedScreen.isFinishing());
        gridController.pause().resume();
        assertTrue(solvedShown(item(gridScreen, 0)));
        // A new album and grid must read the solved mark back, not only the grid that stayed open.
        assertTrue(solvedShown(item(openGrid(openAlbum(), R.id.image_pack1).get(), 0)));
        checkStateFiles();
    }

    /**
     * An unreadable states file is written anew while the other pack's file is kept, and the
     * highest level that fits the packs opens the whole second pack.
     */
    public void checkStateFiles() throws Exception {
        UIApplicationPuzzles app = (UIApplicationPuzzles) RuntimeEnvironment.getApplication();
        // A lone "{" is not valid JSON, so pack1's states file cannot be parsed the next time its
        // grid opens.
        Files.write(new File(app.path("pack1"), dataFile).toPath(), "{".getBytes("UTF-8"));
        openGrid(openAlbum(), R.id.image_pack1);
        // Pack1's puzzle 0, which was SOLVED, is back to NONE after the rewrite, while pack2's
        // puzzle 3 is still LOCKED, showing that file was left alone.
        assertEquals("NONE", stateInFile("pack1", 0));
        assertEquals("LOCKED", stateInFile("pack2", 3));

        // Level 10 of 12 is written and pack2's states file is removed, so pack2's grid has no
        // saved states; every pack2 item must then be open.
        Files.write(levelFile().toPath(), "10+12".getBytes("UTF-8"));
        new File(app.path("pack2"), dataFile).delete();
        Activity pack2 = openGrid(openAlbum(), R.id.image_Pack2).get();
        for (int i = 0; i < 6; i++) {
            assertFalse("puzzle " + i, lockShown(item(pack2, i)));
        }
    }

    /**
     * Save on a completed screen: it asks for the storage permission, says a refusal, saves once
     * granted, and says when the picture could not be saved.
     */
    public static void saveWithPermission(Activity completedScreen) {
        completedScreen.findViewById(R.id.btn_text_save).performClick();
        // The first tap only asks for WRITE_EXTERNAL_STORAGE. The request is answered by calling
        // the permission callback directly with a denial.
        ShadowActivity.PermissionsRequest asked = shadowOf(completedScreen).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        completedScreen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        // Granting through the application's shadow makes the next tap save without asking again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        completedScreen.findViewById(R.id.btn_text_save).performClick();
        assertEquals("Sucessfully Saved....", ShadowToast.getTextOfLatestToast());

        // A picture that can't be read is not reported as saved.
        Activity unreadable = start(completedScreen.getClass(),
                new Intent(completedScreen.getIntent()).putExtra("image", "categories/pack1/missing.png")).get();
        // The same screen class is restarted with the image extra pointing at an asset that does
        // not exist. The permission is still granted, so this tap goes straight to saving.
        unreadable.findViewById(R.id.btn_text_save).performClick();
        assertEquals("Saving failed....", ShadowToast.getTextOfLatestToast());
    }

    /** The file that keeps the level's open count, "level+total". */
    private File levelFile() {
        // Cuts ".data" and ".txt" off the states file name. For example ".data6.txt" gives "6" and
        // so "level6.txt", and ".data01.txt" gives "level01.txt", both in the app's files
        // directory.
        String level = dataFile.substring(".data".length(), dataFile.length() - ".txt".length());
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "level" + level + ".txt");
    }

    /** The states that the category's states file holds, by puzzle id. */
    public String stateInFile(String categoryName, int id) throws Exception {
        // The states file sits in the directory that the app's path method gives for the category,
        // under the same name for every category of a level.
        File file = new File(((UIApplicationPuzzles) RuntimeEnvironment.getApplication()).path(categoryName), dataFile);
        // Expects a JSON array of objects with id and puzzle_state; a missing file or unparseable
        // text throws instead of returning.
        JSONArray states = new JSONArray(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        for (int i = 0; i < states.length(); i++) {
            if (states.getJSONObject(i).getInt("id") == id) {
                return states.getJSONObject(i).getString("puzzle_state");
            }
        }
        // null when no entry has that id.
        return null;
    }

    public static List<Block> blocks(Activity gameScreen) {
        // Every child of the board layout is cast to Block, so any other kind of child view would
        // throw ClassCastException.
        ViewGroup board = gameScreen.findViewById(R.id.layout);
        List<Block> blocks = new ArrayList<Block>();
        for (int i = 0; i < board.getChildCount(); i++) {
            blocks.add((Block) board.getChildAt(i));
        }
        return blocks;
    }

    /** Drags the block at one point onto the block at another, as the game's touch handler sees it. */
    public static void drag(Activity gameScreen, float fromX, float fromY, float toX, float toY) {
        // All three events share one timestamp and go straight to the activity's onTouchEvent, not
        // through view dispatch: down on the source block, a single move to the target, and up
        // there.
        long now = SystemClock.uptimeMillis();
        gameScreen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        gameScreen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        gameScreen.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Puts every block into its solved cell by dragging it there; returns the number of drags. */
    public static int solve(Activity gameScreen) {
        List<Block> blocks = blocks(gameScreen);
        // Block size is read from the first block, so all blocks must share it. columns is how
        // many blocks fit across the display; for example 480 px over 80 px blocks gives 6.
        int width = blocks.get(0).getViewLayoutParams().width;
        int height = blocks.get(0).getViewLayoutParams().height;
        int columns = gameScreen.getWindowManager().getDefaultDisplay().getWidth() / width;
        int drags = 0;
        for (int cell = 0; cell < blocks.size(); cell++) {
            // Centre of the cell in row-major order. With 6 columns and 80 px blocks, cell 7 sits
            // at x = 1*80+40 = 120 and y = 1*height + height/2.
            int cellX = (cell % columns) * width + width / 2;
            int cellY = (cell / columns) * height + height / 2;
            // The list is read again for each cell, so the positions reflect earlier drags. The
            // block whose sequence order equals the cell is dragged only when isTapped does not
            // report it at the cell centre.
            for (Block block : blocks(gameScreen)) {
                if (block.getSequenceOrder() == cell && !block.isTapped(cellX, cellY)) {
                    drag(gameScreen, block.getViewLayoutParams().x + width / 2, block.getViewLayoutParams().y + height / 2, cellX, cellY);
                    drags++;
                    // At most one drag per cell; a block already in place adds nothing to the
                    // count.
                    break;
                }
            }
        }
        return drags;
    }
}
