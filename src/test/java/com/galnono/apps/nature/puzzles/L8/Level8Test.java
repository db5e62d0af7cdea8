/*
 * Runs the level-8 block-puzzle screens end to end through LevelChain, expecting the config label
 * "7X7= 49Pieces" and a 49-block board. The reset before each test clears the static level
 * counter, the selected-games list, the update flag and the category lock, because these persist
 * between tests in one run.
 */
package com.galnono.apps.nature.puzzles.L8;

import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level8Test {

    private final LevelChain chain = new LevelChain(Level8AlbumActivity.class, PuzzlesByCategory8.class,
            PuzzleConfigActivity8.class, PuzzleActivity8.class, PuzzleCompletedActivity8.class, ".data8.txt");

    @Before
    public void freshStart() {
        PuzzlesByCategory8.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level8 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames8 = null;
        UIApplicationPuzzles.puzzleUpdated8 = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        chain.playThrough("7X7= 49Pieces", 49);
    }
}
