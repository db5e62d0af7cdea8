/*
 * Robolectric tests for level 12: a 10X10 play-through, and a grid whose first four puzzles open
 * after "4+12" is written to the level file.
 */
package com.galnono.apps.nature.puzzles.L12;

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
public class Level12Test {

    private final LevelChain chain = new LevelChain(Level12AlbumActivity.class, PuzzlesByCategory12.class,
            PuzzleConfigActivity12.class, PuzzleActivity12.class, PuzzleCompletedActivity12.class, ".data12.txt");

    @Before
    public void freshStart() {
        // Statics persist between tests in one run, so each is reset to a new player's values.
        PuzzlesByCategory12.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level12 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames12 = null;
        UIApplicationPuzzles.puzzleUpdated12 = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        // 10X10 gives the 100 pieces passed as the count.
        chain.playThrough("10X10= 100Pieces", 100);
    }

    @Test
    public void gridOpensAsManyPuzzlesAsTheLevelFileSays() throws Exception {
        ((UIApplicationPuzzles) RuntimeEnvironment.getApplication()).writeToFile12("4+12");
        // The loop expects indices 0 to 3 open and 4 and 5 locked, matching the 4 written above.
        Activity grid = chain.openGrid(chain.openAlbum(), R.id.image_pack1).get();
        for (int i = 0; i < 6; i++) {
            assertEquals("puzzle " + i, i >= 4, LevelChain.lockShown(LevelChain.item(grid, i)));
        }
    }
}
