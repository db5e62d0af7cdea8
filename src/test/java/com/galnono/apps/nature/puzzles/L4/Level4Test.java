/*
 * Robolectric test for level 4 that plays a 5X5, 25-piece puzzle from the album to the solved grid
 * through LevelChain.
 */
package com.galnono.apps.nature.puzzles.L4;

import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level4Test {

    private final LevelChain chain = new LevelChain(Level4AlbumActivity.class, PuzzlesByCategory4.class,
            PuzzleConfigActivity4.class, PuzzleActivity4.class, PuzzleCompletedActivity4.class, ".data4.txt");

    @Before
    public void freshStart() {
        // Puts level 4's static progress back to a new player's values.
        PuzzlesByCategory4.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level4 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames4 = null;
        UIApplicationPuzzles.puzzleUpdated4 = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        // A 5X5 board gives the 25 pieces passed as the count.
        chain.playThrough("5X5= 25Pieces", 25);
    }
}
