package com.galnono.apps.nature.puzzles.L12;

import static com.galnono.apps.nature.puzzles.LevelChain.blocks;
import static com.galnono.apps.nature.puzzles.LevelChain.item;
import static com.galnono.apps.nature.puzzles.LevelChain.lockShown;
import static com.galnono.apps.nature.puzzles.LevelChain.sent;
import static com.galnono.apps.nature.puzzles.LevelChain.solve;
import static com.galnono.apps.nature.puzzles.LevelChain.solvedShown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.LevelChain;
import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Level12Test {

    private final LevelChain chain = new LevelChain(Level12AlbumActivity.class, PuzzlesByCategory12.class,
            PuzzleConfigActivity12.class, PuzzleActivity12.class, PuzzleCompletedActivity12.class, ".data12.txt");

    @Before
    public void freshStart() {
        PuzzlesByCategory12.lockedForPressedCategory = false;
        UIApplicationPuzzles.Level12 = 0;
        UIApplicationPuzzles.listofSelectedPuzzleGames12 = null;
        UIApplicationPuzzles.puzzleUpdated12 = false;
    }

    @Test
    public void newUserPlaysAPuzzleFromTheAlbumToTheSolvedGrid() throws Exception {
        Activity album = chain.openAlbum();
        Activity pack2 = chain.openGrid(album, R.id.image_Pack2).get();
        assertEquals("categories/pack2/nature_2_01.png",
                chain.openConfig(pack2, 0).getIntent().getStringExtra("puzzleGameLocationInAssetFolder"));
        ActivityController<? extends Activity> gridController = chain.openGrid(album, R.id.image_pack1);
        Activity grid = gridController.get();
        for (int i = 0; i < 6; i++) {
            assertEquals("puzzle " + i, i >= 3, lockShown(item(grid, i)));
        }
        assertEquals("NONE", chain.stateInFile("pack1", 2));
        assertEquals("LOCKED", chain.stateInFile("pack2", 3));
        UIApplicationPuzzles app = (UIApplicationPuzzles) RuntimeEnvironment.getApplication();
        assertArrayEquals(new int[]{3, 12}, app.readFromFile12());
        item(grid, 3).performClick();
        assertNull("a locked puzzle opens nothing", shadowOf(grid).getNextStartedActivity());

        Activity config = chain.openConfig(grid, 0);
        assertEquals("10X10= 100Pieces", ((TextView) config.findViewById(R.id.textView_Dimensions)).getText().toString());
        Activity game = chain.play(config);
        assertEquals("PAUSED", chain.stateInFile("pack1", 0));
        assertEquals(100, blocks(game).size());

        int drags = solve(game);
        Intent done = sent(game, PuzzleCompletedActivity12.class);
        assertEquals(drags, done.getIntExtra("moves", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(game).getResultCode());
        shadowOf(config).receiveResult(game.getIntent(), Activity.RESULT_OK, null);
        assertEquals("SOLVED", chain.stateInFile("pack1", 0));
        assertTrue(config.isFinishing());

        Activity completed = LevelChain.start(PuzzleCompletedActivity12.class, done).get();
        assertEquals(String.valueOf(drags), ((TextView) completed.findViewById(R.id.textView_moves)).getText().toString());
        assertEquals(done.getStringExtra("time"), ((TextView) completed.findViewById(R.id.textView_Time)).getText().toString());
        assertNotNull(((ImageView) completed.findViewById(R.id.imageView_puzz_compltd)).getDrawable());
        completed.findViewById(R.id.btn_text_save).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(completed).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        completed.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Oops you just denied the permission", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        completed.findViewById(R.id.btn_text_save).performClick();
        assertEquals("Sucessfully Saved....", ShadowToast.getTextOfLatestToast());

        completed.findViewById(R.id.btn_text_close).performClick();
        assertTrue(completed.isFinishing());
        gridController.pause().resume();
        assertTrue(solvedShown(item(grid, 0)));

        // A later opening reads the states back from the file.
        assertTrue(solvedShown(item(chain.openGrid(chain.openAlbum(), R.id.image_pack1).get(), 0)));
    }

    @Test
    public void gridOpensAsManyPuzzlesAsTheLevelFileSays() throws Exception {
        ((UIApplicationPuzzles) RuntimeEnvironment.getApplication()).writeToFile12("4+12");
        Activity grid = chain.openGrid(chain.openAlbum(), R.id.image_pack1).get();
        for (int i = 0; i < 6; i++) {
            assertEquals("puzzle " + i, i >= 4, lockShown(item(grid, i)));
        }
    }

    @Test
    public void albumAlsoAsksForAFacebookInterstitial() {
        chain.openAlbum();
        assertEquals("Interstitial ad failed to load: No ad to show",
                ShadowLog.getLogsForTag(Level12AlbumActivity.TAG).get(0).msg);
    }
}
