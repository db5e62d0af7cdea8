package com.galnono.apps.nature.puzzles.L1;

import static com.galnono.apps.nature.puzzles.LevelChain.blocks;
import static com.galnono.apps.nature.puzzles.LevelChain.item;
import static com.galnono.apps.nature.puzzles.LevelChain.lockShown;
import static com.galnono.apps.nature.puzzles.LevelChain.sent;
import static com.galnono.apps.nature.puzzles.LevelChain.solve;
import static com.galnono.apps.nature.puzzles.LevelChain.solvedShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.BlockPuzzle.PuzzleActivity;
import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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
    public void solvingAnOpenPuzzleMarksItSolvedInTheGrid() throws Exception {
        Activity album = chain.openAlbum();
        Activity pack2 = chain.openGrid(album, R.id.image_Pack2).get();
        assertFalse(lockShown(item(pack2, 2)));
        assertTrue(lockShown(item(pack2, 3)));

        ActivityController<? extends Activity> grid = chain.openGrid(album, R.id.image_pack1);
        Activity config = chain.openConfig(grid.get(), 1);
        assertEquals("3X3 =9Pieces", ((TextView) config.findViewById(R.id.textView_Dimensions)).getText().toString());

        Activity game = chain.play(config);
        assertEquals("PAUSED", chain.stateInFile("pack1", 1));
        assertEquals(9, blocks(game).size());
        int drags = solve(game);
        assertTrue("shuffled", drags > 0);

        Intent done = sent(game, PuzzleCompletedActivity.class);
        assertEquals(drags, done.getIntExtra("moves", -1));
        assertEquals("categories/pack1/nature_1_02.png", done.getStringExtra("image"));
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        shadowOf(config).receiveResult(game.getIntent(), Activity.RESULT_OK, null);
        assertEquals("SOLVED", chain.stateInFile("pack1", 1));
        assertTrue(config.isFinishing());

        Activity completed = LevelChain.start(PuzzleCompletedActivity.class, done).get();
        assertEquals(String.valueOf(drags), ((TextView) completed.findViewById(R.id.textView_moves)).getText().toString());
        assertEquals(done.getStringExtra("time"), ((TextView) completed.findViewById(R.id.textView_Time)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        completed.findViewById(R.id.btn_text_save).performClick();
        assertEquals("Sucessfully Saved....", ShadowToast.getTextOfLatestToast());
        completed.findViewById(R.id.btn_text_close).performClick();
        assertTrue(completed.isFinishing());

        grid.pause().resume();
        assertTrue(solvedShown(item(grid.get(), 1)));
    }
}
