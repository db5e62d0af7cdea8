/*
 * Runs the level-9 block-puzzle screens through LevelChain with a 56-block board. It also checks
 * that the grid takes its count of open puzzles from the level file. The static fields reset
 * before each test would otherwise carry one test's level and selection into the next.
 */
package com.galnono.apps.nature.puzzles.L9;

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
public class Level9Test {

    private final LevelChain chain = new LevelChain(Level9AlbumActivity.class, PuzzlesByCategory9.class,
            PuzzleConfigActivity9.class, PuzzleActivity9.class, PuzzleCompletedActivity9.class, ".data9.txt");

    @Before
    public void freshStart() {
        PuzzlesByCategory9.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level9 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames9 = null;
        UIApplicationPuzzles.puzzleUpdated9 = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        chain.playThrough("7X8= 56Pieces", 56);
    }

    @Test
    public void gridOpensAsManyPuzzlesAsTheLevelFileSays() throws Exception {
        ((UIApplicationPuzzles) RuntimeEnvironment.getApplication()).writeToFile9("4+12");
        // The level file is written before the album opens, so the grid reads "4+12". That gives
        // four open puzzles, where a new user gets three.
        Activity grid = chain.openGrid(chain.openAlbum(), R.id.image_pack1).get();
        for (int i = 0; i < 6; i++) {
            assertEquals("puzzle " + i, i >= 4, LevelChain.lockShown(LevelChain.item(grid, i)));
        }
    }
}
