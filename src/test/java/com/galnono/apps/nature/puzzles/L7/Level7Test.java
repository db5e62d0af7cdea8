/*
 * Runs the level-7 block-puzzle screens through LevelChain with a 42-block board. It also checks
 * that the grid takes its count of open puzzles from the level file. The static fields reset
 * before each test would otherwise carry one test's level and selection into the next.
 */
package com.galnono.apps.nature.puzzles.L7;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Level7Test {

    private final LevelChain chain = new LevelChain(Level7AlbumActivity.class, PuzzlesByCategory7.class,
            PuzzleConfigActivity7.class, PuzzleActivity7.class, PuzzleCompletedActivity7.class, ".data7.txt");

    @Before
    public void freshStart() {
        PuzzlesByCategory7.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level7 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames7 = null;
        UIApplicationPuzzles.puzzleUpdated7 = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        chain.playThrough("6X7= 42Pieces", 42);
    }

    @Test
    public void gridOpensAsManyPuzzlesAsTheLevelFileSays() throws Exception {
        ((UIApplicationPuzzles) RuntimeEnvironment.getApplication()).writeToFile7("4+12");
        // The level file is written before the album opens, so the grid reads "4+12". That gives
        // four open puzzles, where a new user gets three.
        Activity grid = chain.openGrid(chain.openAlbum(), R.id.image_pack1).get();
        for (int i = 0; i < 6; i++) {
            assertEquals("puzzle " + i, i >= 4, LevelChain.lockShown(LevelChain.item(grid, i)));
        }
    }
}
