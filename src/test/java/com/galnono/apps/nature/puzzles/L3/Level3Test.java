/*
 * Robolectric test for level 3 that plays a 4X5, 20-piece puzzle from the album to the solved grid
 * through LevelChain.
 */
package com.galnono.apps.nature.puzzles.L3;

import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level3Test {

    private final LevelChain chain = new LevelChain(Level3AlbumActivity.class, PuzzlesByCategory3.class,
            PuzzleConfigActivity3.class, PuzzleActivity3.class, PuzzleCompletedActivity3.class, ".data3.txt");

    @Before
    public void freshStart() {
        // Resets the statics so no earlier test's progress carries over.
        PuzzlesByCategory3.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level3 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames3 = null;
        UIApplicationPuzzles.puzzleUpdated3 = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        // A 4X5 board gives the 20 pieces passed as the count.
        chain.playThrough("4X5= 20Pieces", 20);
    }
}
