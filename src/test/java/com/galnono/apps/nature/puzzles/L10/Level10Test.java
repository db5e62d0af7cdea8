/*
 * Robolectric test for level 10 that plays an 8X8, 64-piece puzzle from the album through to the
 * solved grid via LevelChain.
 */
package com.galnono.apps.nature.puzzles.L10;

import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level10Test {

    private final LevelChain chain = new LevelChain(Level10AlbumActivity.class, PuzzlesByCategory10.class,
            PuzzleConfigActivity10.class, PuzzleActivity10.class, PuzzleCompletedActivity10.class, ".data10.txt");

    @Before
    public void freshStart() {
        // Static game state is cleared so the test starts as a new player at level 0.
        PuzzlesByCategory10.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level10 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames10 = null;
        UIApplicationPuzzles.puzzleUpdated10 = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        // The dimension label is passed character for character, spacing included, with 64 pieces
        // for an 8X8 board.
        chain.playThrough("8X8= 64Pieces", 64);
    }
}
