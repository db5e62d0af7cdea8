package com.galnono.apps.nature.puzzles.L1;

import com.galnono.apps.nature.puzzles.BlockPuzzle.PuzzleActivity;
import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Level1Test {

    private final LevelChain chain = new LevelChain(Level1AlbumActivity.class, PuzzlesByCategory.class,
            PuzzleConfigActivity.class, PuzzleActivity.class, PuzzleCompletedActivity.class, ".data.txt");

    @Before
    public void freshStart() {
        PuzzlesByCategory.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level1 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames = null;
        UIApplicationPuzzles.puzzleUpdated = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        chain.playThrough("3X3 =9Pieces", 9);
    }
}
