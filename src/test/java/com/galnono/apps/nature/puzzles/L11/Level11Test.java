/*
 * Robolectric tests for level 11: a full 9X9 play-through, a cancelled touch that must leave all
 * 81 blocks in place, and a grid whose open puzzles follow the count written to the level file.
 */
package com.galnono.apps.nature.puzzles.L11;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Level11Test {

    private final LevelChain chain = new LevelChain(Level11AlbumActivity.class, PuzzlesByCategory11.class,
            PuzzleConfigActivity11.class, PuzzleActivity11.class, PuzzleCompletedActivity11.class, ".data11.txt");

    @Before
    public void freshStart() {
        // Clears the static state that an earlier test may have left.
        PuzzlesByCategory11.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level11 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames11 = null;
        UIApplicationPuzzles.puzzleUpdated11 = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        chain.playThrough("9X9= 81Pieces", 81);
    }

    @Test
    public void aCancelledTouchWithNoBlockPickedLeavesTheBoardAsItIs() {
        // Goes from the album to the first pack's grid, then the first puzzle's config, then into
        // the game.
        Activity game = chain.play(chain.openConfig(chain.openGrid(chain.openAlbum(), R.id.image_pack1).get(), 0));
        long now = SystemClock.uptimeMillis();
        // A cancel with no preceding down means no block was picked up.
        game.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        // 81 blocks is the full 9x9 board, so nothing was lost.
        assertEquals(81, LevelChain.blocks(game).size());
    }

    @Test
    public void gridOpensAsManyPuzzlesAsTheLevelFileSays() throws Exception {
        ((UIApplicationPuzzles) RuntimeEnvironment.getApplication()).writeToFile11("4+12");
        // With "4+12" written, puzzles 0 to 3 must be open and 4 and 5 locked, as the loop below
        // checks.
        Activity grid = chain.openGrid(chain.openAlbum(), R.id.image_pack1).get();
        for (int i = 0; i < 6; i++) {
            assertEquals("puzzle " + i, i >= 4, LevelChain.lockShown(LevelChain.item(grid, i)));
        }
    }
}
