/*
 * Plays a level-01 slide puzzle from the album to the completed screen, using LevelChain's screen
 * helpers with the slide game in place of the block game. It checks the pack index handed to the
 * grid, that a locked item opens nothing, the 2x2 board, the tips overlay, that paused time is not
 * counted, the result and the SOLVED state, saving, and the state files. The static fields,
 * including the elapsed game time, are reset first so nothing carries over between runs.
 */
package com.galnono.apps.nature.puzzles.SlidePuzzleL1;

import static com.galnono.apps.nature.puzzles.LevelChain.item;
import static com.galnono.apps.nature.puzzles.LevelChain.sent;
import static com.galnono.apps.nature.puzzles.LevelChain.solvedShown;
import static com.galnono.apps.nature.puzzles.SlidePuzzle.PuzzleLayoutTest.cells;
import static com.galnono.apps.nature.puzzles.SlidePuzzle.PuzzleLayoutTest.turn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.SlidePuzzle.PuzzleLayout;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SlidePuzzleChainTest {

    private final LevelChain chain = new LevelChain(Level01AlbumActivity.class, PuzzlesByCategory01.class,
            PuzzleConfigActivity01.class, SlidePuzzleActivity.class, PuzzleCompletedActivity01.class, ".data01.txt");

    @Before
    public void freshStart() {
        PuzzlesByCategory01.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level01 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames01 = null;
        UIApplicationPuzzles.puzzleUpdated01 = false;
        UIApplicationPuzzles.gameElispedTime = 0;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void slidingTheTilesHomeCompletesAndMarksThePuzzleSolved() throws Exception {
        Activity album = chain.openAlbum();
        album.findViewById(R.id.image_Pack2).performClick();
        // The pack2 intent is popped here so that openGrid below reads the pack1 intent, not this
        // one; pack2 maps to category index 1.
        assertEquals(1, sent(album, PuzzlesByCategory01.class).getIntExtra("selectedCategoryIndex", -1));
        ActivityController<? extends Activity> grid = chain.openGrid(album, R.id.image_pack1);
        // Position 4 is locked for a new user in this level.
        item(grid.get(), 4).performClick();
        assertNull("a locked puzzle opens nothing", shadowOf(grid.get()).getNextStartedActivity());

        Activity config = chain.openConfig(grid.get(), 1);
        // Puzzle 1 is a 2x2 board.
        assertEquals("2X2 =4Pieces", text(config, R.id.textView_Dimensions));
        config.findViewById(R.id.btn_text_play).performClick();
        ActivityController<SlidePuzzleActivity> gameController = LevelChain.start(SlidePuzzleActivity.class,
                sent(config, SlidePuzzleActivity.class));
        Activity game = gameController.get();
        // PAUSED is written as soon as the game starts.
        assertEquals("PAUSED", chain.stateInFile("pack1", 1));
        PuzzleLayout board = game.findViewById(R.id.activity_swipe_card);
        // Four cells with one empty leave three tiles.
        assertEquals(3, board.getChildCount());
        assertFalse(Arrays.equals(new int[]{0, 1, 2, 3}, cells(board)));

        View tips = game.findViewById(R.id.tv_tips);
        long now = SystemClock.uptimeMillis();
        // Holding a finger on the tips view shows the picture overlay, and lifting it hides the
        // overlay again.
        tips.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.VISIBLE, game.findViewById(R.id.iv_tips).getVisibility());
        assertNotNull(((ImageView) game.findViewById(R.id.iv_tips)).getDrawable());
        tips.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(View.GONE, game.findViewById(R.id.iv_tips).getVisibility());

        // Robolectric's window session never reports the window visible, which a Chronometer
        // needs to tick; report it as the window manager does on a device.
        ReflectionHelpers.callInstanceMethod(game.getWindow().getDecorView().getViewRootImpl(),
                "dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
        // 7.5 s of play is reported below as "00:07", in whole seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7500));
        // A pause stops the clock, and it goes on from there.
        gameController.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // The 60 s spent paused do not add to the "00:07" asserted below.
        gameController.resume();
        // Twelve turns pass through every order of a 2x2 board, so the home order is reached; the
        // loop stops once the game finishes.
        for (int touches = 0; touches < 12 && !game.isFinishing(); touches++) {
            turn(board);
        }
        Intent done = sent(game, PuzzleCompletedActivity01.class);
        assertEquals("00:07", done.getStringExtra("time"));
        assertEquals("categories/pack1/nature_1_02.png", done.getStringExtra("image"));
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());

        // The result is handed to the config screen through its shadow, after which the config
        // screen must mark puzzle 1 SOLVED and finish.
        shadowOf(config).receiveResult(game.getIntent(), Activity.RESULT_OK, null);
        assertEquals("SOLVED", chain.stateInFile("pack1", 1));
        assertTrue(config.isFinishing());

        // The completed screen is built from the sent intent, so its time and picture come from
        // those extras.
        Activity completed = LevelChain.start(PuzzleCompletedActivity01.class, done).get();
        assertEquals("00:07", text(completed, R.id.textView_Time));
        assertNotNull(((ImageView) completed.findViewById(R.id.imageView_puzz_compltd)).getDrawable());
        LevelChain.saveWithPermission(completed);
        completed.findViewById(R.id.btn_text_close).performClick();
        assertTrue(completed.isFinishing());
        grid.pause().resume();
        // After a pause and resume, the grid shows puzzle 1 as solved.
        assertTrue(solvedShown(item(grid.get(), 1)));
        // The states-file checks then run with this level's ".data01.txt" and "level01.txt".
        chain.checkStateFiles();
    }
}
