/*
 * Robolectric tests that walk level 5 screen by screen: album to grid, locked and open puzzles,
 * the per-pack states files and the level file, the config screen, dragging blocks, winning, the
 * completed screen and the game clock. Each test starts from cleared statics and builds its path
 * with LevelChain, checking the intent a screen asked for and then starting the next screen by
 * hand. Files are read and written through UIApplicationPuzzles, so the assertions check what a
 * later opening of the grid will find.
 */
package com.galnono.apps.nature.puzzles.L5;

import static com.galnono.apps.nature.puzzles.LevelChain.blocks;
import static com.galnono.apps.nature.puzzles.LevelChain.drag;
import static com.galnono.apps.nature.puzzles.LevelChain.item;
import static com.galnono.apps.nature.puzzles.LevelChain.lockShown;
import static com.galnono.apps.nature.puzzles.LevelChain.sent;
import static com.galnono.apps.nature.puzzles.LevelChain.solve;
import static com.galnono.apps.nature.puzzles.LevelChain.solvedShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.BlockPuzzle.Block;
import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Level5Test {

    private final LevelChain chain = new LevelChain(Level5AlbumActivity.class, PuzzlesByCategory5.class,
            PuzzleConfigActivity5.class, PuzzleActivity5.class, PuzzleCompletedActivity5.class, ".data5.txt");

    @Before
    public void freshStart() {
        // The statics are shared by every test in the run; resetting them keeps one test's
        // progress out of the next.
        PuzzlesByCategory5.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level5 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames5 = null;
        UIApplicationPuzzles.puzzleUpdated5 = false;
    }

    @Test
    public void albumShowsBothPacksAndOpensTheirGrids() {
        Activity album = chain.openAlbum();
        ImageView pack1 = album.findViewById(R.id.image_pack1);
        ImageView pack2 = album.findViewById(R.id.image_Pack2);
        assertTrue(pack1.getBackground() instanceof BitmapDrawable);
        assertTrue(pack2.getBackground() instanceof BitmapDrawable);

        pack2.performClick();
        // -1 is only the fallback for a missing extra, so each assertion also proves the index was
        // sent; pack2 maps to 1 and pack1 to 0.
        assertEquals(1, sent(album, PuzzlesByCategory5.class).getIntExtra("selectedCategoryIndex", -1));
        pack1.performClick();
        assertEquals(0, sent(album, PuzzlesByCategory5.class).getIntExtra("selectedCategoryIndex", -1));
    }

    @Test
    public void gridShowsEveryPictureLocksTheRestAndKeepsItsFiles() throws Exception {
        Activity grid = chain.openGrid(chain.openAlbum(), R.id.image_pack1).get();
        // A pack holds six puzzles.
        assertEquals(6, LevelChain.recycler(grid).getAdapter().getItemCount());
        for (int i = 0; i < 6; i++) {
            // On a fresh start every puzzle from FIRST_INDEX_OF_LOCKED_PUZZLE onward shows a lock,
            // and the ones before it do not.
            assertEquals("puzzle " + i, i >= UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE, lockShown(item(grid, i)));
        }
        ImageView thumbnail = item(grid, 0).findViewById(R.id.puzzlePreview);
        // The preview is not set at once, so this polls up to 100 times at 20 ms, about two
        // seconds, idling LevelChain between tries.
        for (int wait = 0; wait < 100 && thumbnail.getDrawable() == null; wait++) {
            Thread.sleep(20);
            LevelChain.idle();
        }
        assertNotNull(thumbnail.getDrawable());

        // Opening the grid leaves states files for both packs, with open puzzles as NONE and
        // locked ones as LOCKED.
        assertEquals("NONE", chain.stateInFile("pack1", 0));
        assertEquals("LOCKED", chain.stateInFile("pack1", 3));
        assertEquals("NONE", chain.stateInFile("pack2", 2));
        assertEquals("LOCKED", chain.stateInFile("pack2", 3));
        UIApplicationPuzzles app = (UIApplicationPuzzles) RuntimeEnvironment.getApplication();
        // The level file now reads back as 3 and 12.
        assertEquals(3, app.readFromFile5()[0]);
        assertEquals(12, app.readFromFile5()[1]);

        // The next opening reads the states back from the file.
        app.savePuzzleGameState5(grid, app.path("pack1"), 1, com.galnono.apps.nature.puzzles.enums1.PuzzleGameState5.SOLVED);
        Activity again = chain.openGrid(chain.openAlbum(), R.id.image_pack1).get();
        assertTrue(solvedShown(item(again, 1)));

        // An unreadable states file is written anew; the other pack's file is kept.
        Files.write(new File(app.path("pack1"), ".data5.txt").toPath(), "{".getBytes("UTF-8"));
        // Saving pack2 here puts a SOLVED state in that file, which must survive the rewrite of
        // pack1.
        app.savePuzzleGameState5(grid, app.path("pack2"), 1, com.galnono.apps.nature.puzzles.enums1.PuzzleGameState5.SOLVED);
        chain.openGrid(chain.openAlbum(), R.id.image_pack1);
        // The SOLVED saved for pack1 earlier is gone after the rewrite, and puzzle 1 is back to
        // NONE.
        assertEquals("NONE", chain.stateInFile("pack1", 1));
        assertEquals("SOLVED", chain.stateInFile("pack2", 1));
    }

    @Test
    public void openCountComesFromTheLevelFileWhenItFitsThePacks() throws Exception {
        UIApplicationPuzzles app = (UIApplicationPuzzles) RuntimeEnvironment.getApplication();
        app.writeToFile5("8+12");
        Activity grid = chain.openGrid(chain.openAlbum(), R.id.image_Pack2).get();
        // In the second pack (8 + 3 - 1) - 6 = 4 puzzles past the first stay open.
        for (int i = 0; i < 6; i++) {
            // Indices 0 to 4 are open and only index 5 is locked.
            assertEquals("puzzle " + i, i > 4, lockShown(item(grid, i)));
        }

        // The highest level that fits opens the whole second pack.
        app.writeToFile5("10+12");
        // Removing pack2's states file makes the grid build states from the new level value;
        // otherwise the old file would be read back, as shown above.
        new File(app.path("pack2"), ".data5.txt").delete();
        Activity top = chain.openGrid(chain.openAlbum(), R.id.image_Pack2).get();
        for (int i = 0; i < 6; i++) {
            assertFalse("puzzle " + i, lockShown(item(top, i)));
        }

        // With 8+40 the level is not taken: Level5 falls back to FIRST_INDEX_OF_LOCKED_PUZZLE and
        // the file's first number reads back as 3 again.
        app.writeToFile5("8+40");
        chain.openGrid(chain.openAlbum(), R.id.image_pack1);
        assertEquals(UIApplicationPuzzles.FIRST_INDEX_OF_LOCKED_PUZZLE, UIApplicationPuzzles.Level5);
        assertEquals(3, app.readFromFile5()[0]);
    }

    @Test
    public void openPuzzleOpensItsConfigAndLockedOneDoesNothing() {
        Activity grid = chain.openGrid(chain.openAlbum(), R.id.image_pack1).get();
        item(grid, 4).performClick();
        // Index 4 is locked, so its click starts no activity.
        assertNull(shadowOf(grid).getNextStartedActivity());

        Activity config = chain.openConfig(grid, 1);
        // This level's boards are 5X6, 30 pieces.
        assertEquals("5X6= 30Pieces", ((TextView) config.findViewById(R.id.textView_Dimensions)).getText().toString());
        assertNotNull(((ImageView) config.findViewById(R.id.imageView_puzz_config)).getDrawable());
    }

    @Test
    public void playMarksPausedAndSwapsDraggedBlocks() throws Exception {
        Activity grid = chain.openGrid(chain.openAlbum(), R.id.image_pack1).get();
        Activity game = chain.play(chain.openConfig(grid, 2));
        // Starting a game records PAUSED for that puzzle in pack1's file.
        assertEquals("PAUSED", chain.stateInFile("pack1", 2));

        List<Block> blocks = blocks(game);
        assertEquals(30, blocks.size());
        Block first = blocks.get(0);
        Block last = blocks.get(29);
        int lastX = last.getViewLayoutParams().x, lastY = last.getViewLayoutParams().y;
        // Presses at (5,5) inside the first block, which sits at 0,0, and releases 5 pixels into
        // the last block; the two swap, so the first takes the last's coordinates and the last
        // moves to 0,0.
        drag(game, 5, 5, lastX + 5, lastY + 5);
        assertEquals(lastX, first.getViewLayoutParams().x);
        assertEquals(lastY, first.getViewLayoutParams().y);
        assertEquals(0, last.getViewLayoutParams().x);
        assertEquals(0, last.getViewLayoutParams().y);

        View tips = game.findViewById(R.id.tv_tips);
        long now = SystemClock.uptimeMillis();
        // Holding the tips view shows the hint picture, and releasing it hides the picture again.
        tips.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_tips).getVisibility());
        tips.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, game.findViewById(R.id.iv_tips).getVisibility());
    }

    @Test
    public void solvedBoardOpensCompletedScreenAndMarksSolved() throws Exception {
        Activity grid = chain.openGrid(chain.openAlbum(), R.id.image_pack1).get();
        Activity config = chain.openConfig(grid, 0);
        Activity game = chain.play(config);
        Intent gameIntent = game.getIntent();

        // A drag back to its own start point leaves the board unsolved but counts as a move, hence
        // drags + 1 below.
        drag(game, 5, 5, 5, 5);
        assertNull("a board still out of order is no win", shadowOf(game).getNextStartedActivity());
        int drags = solve(game);

        // The completed screen's intent carries the moves, the elapsed time and the asset path of
        // the solved picture.
        Intent done = sent(game, PuzzleCompletedActivity5.class);
        assertEquals(drags + 1, done.getIntExtra("moves", -1));
        assertNotNull(done.getStringExtra("time"));
        assertEquals("categories/pack1/nature_1_01.png", done.getStringExtra("image"));
        assertTrue(game.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());

        // The game's RESULT_OK is handed to the config screen by hand, which is when the solved
        // state is written and the config closes.
        shadowOf(config).receiveResult(gameIntent, Activity.RESULT_OK, null);
        assertEquals("SOLVED", chain.stateInFile("pack1", 0));
        assertTrue(config.isFinishing());

        Activity completed = LevelChain.start(PuzzleCompletedActivity5.class, done).get();
        // The completed screen shows the moves and time exactly as they came in the intent.
        assertEquals(String.valueOf(drags + 1), ((TextView) completed.findViewById(R.id.textView_moves)).getText().toString());
        assertEquals(done.getStringExtra("time"), ((TextView) completed.findViewById(R.id.textView_Time)).getText().toString());
        assertNotNull(((ImageView) completed.findViewById(R.id.imageView_puzz_compltd)).getDrawable());
    }

    @Test
    public void completedScreenSavesWithPermissionAndClosesToTheSolvedGrid() throws Exception {
        ActivityController<? extends Activity> gridController = chain.openGrid(chain.openAlbum(), R.id.image_pack1);
        Activity config = chain.openConfig(gridController.get(), 0);
        Intent gameIntent = chain.play(config).getIntent();
        // Feeding the config a successful result marks puzzle 0 solved before the completed screen
        // opens.
        shadowOf(config).receiveResult(gameIntent, Activity.RESULT_OK, null);
        Intent done = new Intent().putExtra("time", "00:42").putExtra("moves", 7)
                .putExtra("image", "categories/pack1/nature_1_01.png");
        Activity completed = LevelChain.start(PuzzleCompletedActivity5.class,
                done.setClass(config, PuzzleCompletedActivity5.class)).get();

        LevelChain.saveWithPermission(completed);

        completed.findViewById(R.id.btn_text_close).performClick();
        assertTrue(completed.isFinishing());
        // The grid is paused and resumed before the check, so it is read after it returns to the
        // foreground.
        gridController.pause().resume();
        assertTrue(solvedShown(item(gridController.get(), 0)));
    }

    @Test
    public void clockGoesOnFromWhereItStoppedAfterAPause() {
        Activity config = chain.openConfig(chain.openGrid(chain.openAlbum(), R.id.image_pack1).get(), 0);
        config.findViewById(R.id.btn_text_play).performClick();
        ActivityController<PuzzleActivity5> game = LevelChain.start(PuzzleActivity5.class, sent(config, PuzzleActivity5.class));
        // The clock runs 30 seconds, then sits paused for 60; after resume it must show 00:30, so
        // the paused time is left out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        game.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        game.resume();
        assertEquals("00:30", ((Chronometer) game.get().findViewById(R.id.simpleChronometer)).getText().toString());
        solve(game.get());
        // The time sent on winning must equal the shown 00:30.
        assertEquals("00:30", sent(game.get(), PuzzleCompletedActivity5.class).getStringExtra("time"));
    }
}
