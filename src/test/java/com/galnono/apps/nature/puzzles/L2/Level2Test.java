/*
 * Robolectric test for level 2 that plays a 4X4, 16-piece puzzle from the album to the solved grid
 * through LevelChain.
 */
package com.galnono.apps.nature.puzzles.L2;

import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level2Test {

    private final LevelChain chain = new LevelChain(Level2AlbumActivity.class, PuzzlesByCategory2.class,
            PuzzleConfigActivity2.class, PuzzleActivity2.class, PuzzleCompletedActivity2.class, ".data2.txt");

    @Before
    public void freshStart() {
        // Clears static progress so the level starts from 0 with no saved list.
        PuzzlesByCategory2.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level2 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames2 = null;
        UIApplicationPuzzles.puzzleUpdated2 = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        // A 4X4 board gives the 16 pieces passed as the count.
        chain.playThrough("4X4= 16Pieces", 16);
    }
}
