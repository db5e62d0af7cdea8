/*
 * Runs the level-6 block-puzzle screens end to end through LevelChain, expecting the config label
 * "6X6= 36Pieces" and a 36-block board. The reset before each test clears the static level
 * counter, the selected-games list, the update flag and the category lock, because these persist
 * between tests in one run.
 */
package com.galnono.apps.nature.puzzles.L6;

import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level6Test {

    private final LevelChain chain = new LevelChain(Level6AlbumActivity.class, PuzzlesByCategory6.class,
            PuzzleConfigActivity6.class, PuzzleActivity6.class, PuzzleCompletedActivity6.class, ".data6.txt");

    @Before
    public void freshStart() {
        PuzzlesByCategory6.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level6 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames6 = null;
        UIApplicationPuzzles.puzzleUpdated6 = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        chain.playThrough("6X6= 36Pieces", 36);
    }
}
