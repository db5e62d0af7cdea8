package com.galnono.apps.nature.puzzles.L10;

import static com.galnono.apps.nature.puzzles.LevelChain.blocks;
import static com.galnono.apps.nature.puzzles.LevelChain.item;
import static com.galnono.apps.nature.puzzles.LevelChain.lockShown;
import static com.galnono.apps.nature.puzzles.LevelChain.sent;
import static com.galnono.apps.nature.puzzles.LevelChain.solve;
import static com.galnono.apps.nature.puzzles.LevelChain.solvedShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.BlockPuzzle.Block;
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

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Level10Test {

    private final LevelChain chain = new LevelChain(Level10AlbumActivity.class, PuzzlesByCategory10.class,
            PuzzleConfigActivity10.class, PuzzleActivity10.class, PuzzleCompletedActivity10.class, ".data10.txt");

    @Before
    public void freshStart() {
        PuzzlesByCategory10.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level10 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames10 = null;
        UIApplicationPuzzles.puzzleUpdated10 = false;
    }

    @Test
    public void newUserSolvesAn8x8PuzzleFromTheAlbum() throws Exception {
        Activity album = chain.openAlbum();
        assertTrue(album.findViewById(R.id.image_pack1).getBackground() instanceof BitmapDrawable);
        assertTrue(album.findViewById(R.id.image_Pack2).getBackground() instanceof BitmapDrawable);

        Activity grid2 = chain.openGrid(album, R.id.image_Pack2).get();
        ActivityController<? extends Activity> grid = chain.openGrid(album, R.id.image_pack1);
        for (int i = 0; i < 6; i++) {
            assertEquals("pack2 puzzle " + i, i >= 3, lockShown(item(grid2, i)));
            assertEquals("pack1 puzzle " + i, i >= 3, lockShown(item(grid.get(), i)));
        }
        assertEquals("LOCKED", chain.stateInFile("pack2", 3));
        assertEquals("NONE", chain.stateInFile("pack1", 1));

        Activity config = chain.openConfig(grid.get(), 1);
        assertEquals("8X8= 64Pieces", ((TextView) config.findViewById(R.id.textView_Dimensions)).getText().toString());
        Activity game = chain.play(config);
        assertEquals("PAUSED", chain.stateInFile("pack1", 1));

        List<Block> blocks = blocks(game);
        assertEquals(64, blocks.size());
        int outOfPlace = 0;
        for (int i = 0; i < blocks.size(); i++) {
            outOfPlace += blocks.get(i).getSequenceOrder() != i ? 1 : 0;
        }
        assertNotEquals("the blocks start shuffled", 0, outOfPlace);

        int drags = solve(game);
        Intent done = sent(game, PuzzleCompletedActivity10.class);
        assertEquals(drags, done.getIntExtra("moves", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertTrue(game.isFinishing());
        shadowOf(config).receiveResult(game.getIntent(), Activity.RESULT_OK, null);
        assertEquals("SOLVED", chain.stateInFile("pack1", 1));

        Activity completed = LevelChain.start(PuzzleCompletedActivity10.class, done).get();
        assertEquals(String.valueOf(drags), ((TextView) completed.findViewById(R.id.textView_moves)).getText().toString());
        assertEquals(done.getStringExtra("time"), ((TextView) completed.findViewById(R.id.textView_Time)).getText().toString());
        assertNotNull(done.getStringExtra("time"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        completed.findViewById(R.id.btn_text_save).performClick();
        assertEquals("Sucessfully Saved....", ShadowToast.getTextOfLatestToast());
        completed.findViewById(R.id.btn_text_close).performClick();
        assertTrue(completed.isFinishing());
        grid.pause().resume();
        assertTrue(solvedShown(item(grid.get(), 1)));
    }
}
