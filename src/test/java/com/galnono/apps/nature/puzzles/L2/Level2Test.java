package com.galnono.apps.nature.puzzles.L2;

import static com.galnono.apps.nature.puzzles.LevelChain.blocks;
import static com.galnono.apps.nature.puzzles.LevelChain.item;
import static com.galnono.apps.nature.puzzles.LevelChain.lockShown;
import static com.galnono.apps.nature.puzzles.LevelChain.sent;
import static com.galnono.apps.nature.puzzles.LevelChain.solve;
import static com.galnono.apps.nature.puzzles.LevelChain.solvedShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class Level2Test {

    private final LevelChain chain = new LevelChain(Level2AlbumActivity.class, PuzzlesByCategory2.class,
            PuzzleConfigActivity2.class, PuzzleActivity2.class, PuzzleCompletedActivity2.class, ".data2.txt");

    @Before
    public void freshStart() {
        PuzzlesByCategory2.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level2 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames2 = null;
        UIApplicationPuzzles.puzzleUpdated2 = false;
    }

    @Test
    public void playsAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        Activity album = chain.openAlbum();
        assertNotNull(((BitmapDrawable) album.findViewById(R.id.image_pack1).getBackground()).getBitmap());
        assertNotNull(((BitmapDrawable) album.findViewById(R.id.image_Pack2).getBackground()).getBitmap());

        Activity grid2 = chain.openGrid(album, R.id.image_Pack2).get();
        assertEquals(6, LevelChain.recycler(grid2).getAdapter().getItemCount());
        assertFalse(lockShown(item(grid2, 2)));
        assertTrue(lockShown(item(grid2, 3)));
        assertEquals("NONE", chain.stateInFile("pack2", 2));
        assertEquals("LOCKED", chain.stateInFile("pack2", 3));
        assertEquals("categories/pack2/nature_2_01.png",
                chain.openConfig(grid2, 0).getIntent().getStringExtra("puzzleGameLocationInAssetFolder"));

        ActivityController<? extends Activity> gridController = chain.openGrid(album, R.id.image_pack1);
        Activity grid = gridController.get();
        assertFalse(lockShown(item(grid, 0)));
        assertTrue(lockShown(item(grid, 5)));
        Activity config = chain.openConfig(grid, 1);
        assertEquals("4X4= 16Pieces", ((TextView) config.findViewById(R.id.textView_Dimensions)).getText().toString());

        Activity left = chain.play(config);
        assertEquals("PAUSED", chain.stateInFile("pack1", 1));
        left.onBackPressed();
        assertTrue(left.isFinishing());
        assertTrue(UIApplicationPuzzles.puzzleUpdated2);

        Activity game = chain.play(config);
        Intent gameIntent = game.getIntent();
        List<Block> blocks = blocks(game);
        assertEquals(16, blocks.size());
        boolean shuffled = false;
        for (int i = 0; i < blocks.size(); i++) {
            shuffled |= blocks.get(i).getSequenceOrder() != i;
        }
        assertTrue(shuffled);

        int drags = solve(game);
        Intent done = sent(game, PuzzleCompletedActivity2.class);
        assertEquals(drags, done.getIntExtra("moves", -1));
        assertNotNull(done.getStringExtra("time"));
        assertEquals("categories/pack1/nature_1_02.png", done.getStringExtra("image"));
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        assertTrue(game.isFinishing());
        shadowOf(config).receiveResult(gameIntent, Activity.RESULT_OK, null);
        assertEquals("SOLVED", chain.stateInFile("pack1", 1));
        assertTrue(config.isFinishing());

        Activity completed = LevelChain.start(PuzzleCompletedActivity2.class, done).get();
        assertEquals(String.valueOf(drags), ((TextView) completed.findViewById(R.id.textView_moves)).getText().toString());
        assertEquals(done.getStringExtra("time"), ((TextView) completed.findViewById(R.id.textView_Time)).getText().toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        completed.findViewById(R.id.btn_text_save).performClick();
        assertEquals("Sucessfully Saved....", ShadowToast.getTextOfLatestToast());
        completed.findViewById(R.id.btn_text_close).performClick();
        assertTrue(completed.isFinishing());

        gridController.pause().resume();
        assertTrue(solvedShown(item(grid, 1)));
        assertTrue(solvedShown(item(chain.openGrid(album, R.id.image_pack1).get(), 1)));
    }
}
