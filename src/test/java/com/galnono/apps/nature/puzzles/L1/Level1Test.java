/*
 * Robolectric tests for the first block-puzzle level. One plays a 3X3 puzzle from the album to the
 * solved grid through LevelChain. The other checks that the config screen's picture still holds a
 * live bitmap after a completed screen was opened and closed over it.
 */
package com.galnono.apps.nature.puzzles.L1;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.galnono.apps.nature.puzzles.BlockPuzzle.PuzzleActivity;
import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class Level1Test {

    /**
     * Arguments in order: album, puzzle grid, config, game and completed activities, then the name
     * of the level's states file.
     */
    private final LevelChain chain = new LevelChain(Level1AlbumActivity.class, PuzzlesByCategory.class,
            PuzzleConfigActivity.class, PuzzleActivity.class, PuzzleCompletedActivity.class, ".data.txt");

    @Before
    public void freshStart() {
        // These fields are static, so they outlive a single test; clearing them gives each test a
        // new player at level 0 with no cached list.
        PuzzlesByCategory.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level1 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames = null;
        UIApplicationPuzzles.puzzleUpdated = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        chain.playThrough("3X3 =9Pieces", 9);
    }

    @Test
    public void configShowsALivePictureAfterTheCompletedScreenReleasedTheSharedOne() {
        Activity grid = chain.openGrid(chain.openAlbum(), R.id.image_pack1).get();
        LevelChain.item(grid, 0).performClick();
        ActivityController<PuzzleConfigActivity> config = LevelChain.start(PuzzleConfigActivity.class,
                LevelChain.sent(grid, PuzzleConfigActivity.class));
        // The config screen is stopped before the completed screen starts and restarted after that
        // screen closes, so the final check sees the picture after the close button ran.
        config.pause().stop();
        ActivityController<PuzzleCompletedActivity> completed = LevelChain.start(PuzzleCompletedActivity.class,
                new Intent(grid, PuzzleCompletedActivity.class).putExtra("image", "categories/pack1/nature_1_01.png"));
        completed.get().findViewById(R.id.btn_text_close).performClick();
        completed.pause().stop();
        config.restart().resume();
        ImageView picture = config.get().findViewById(R.id.imageView_puzz_config);
        assertFalse(((BitmapDrawable) picture.getDrawable()).getBitmap().isRecycled());
    }
}
