/*
 * Robolectric tests of the app's entry screens. The first checks that the manifest's launcher
 * activity is HomeActivity, reads its two button labels, renders the window to a PNG and checks
 * where each button leads. The second opens the block-puzzle level list and walks all twelve level
 * buttons to their album screens. Both rely on LevelChain to start activities and to check which
 * activity a click asked for, and on word to read a button's label.
 */
package com.galnono.apps.nature.puzzles;

import static com.galnono.apps.nature.puzzles.LevelChain.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.L1.Level1AlbumActivity;
import com.galnono.apps.nature.puzzles.L10.Level10AlbumActivity;
import com.galnono.apps.nature.puzzles.L11.Level11AlbumActivity;
import com.galnono.apps.nature.puzzles.L12.Level12AlbumActivity;
import com.galnono.apps.nature.puzzles.L2.Level2AlbumActivity;
import com.galnono.apps.nature.puzzles.L3.Level3AlbumActivity;
import com.galnono.apps.nature.puzzles.L4.Level4AlbumActivity;
import com.galnono.apps.nature.puzzles.L5.Level5AlbumActivity;
import com.galnono.apps.nature.puzzles.L6.Level6AlbumActivity;
import com.galnono.apps.nature.puzzles.L7.Level7AlbumActivity;
import com.galnono.apps.nature.puzzles.L8.Level8AlbumActivity;
import com.galnono.apps.nature.puzzles.L9.Level9AlbumActivity;
import com.galnono.apps.nature.puzzles.SlidePuzzleL1.Level01AlbumActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** The README's start command: opens the manifest's launcher screen and draws it to target/home-screen.png. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void appStartsOnTheHomeScreen() throws Exception {
        // Asks the package manager for this package's MAIN/LAUNCHER activities and takes the
        // first, so the assertion below fails if the manifest lists another launcher first.
        String launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setPackage(RuntimeEnvironment.getApplication().getPackageName()), 0).get(0).activityInfo.name;
        assertEquals(HomeActivity.class.getName(), launcher);
        // LevelChain.start returns an ActivityController; get() hands over the activity it drives.
        Activity home = LevelChain.start(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)).get();
        assertEquals("Block puzzles", word(home.findViewById(R.id.btn_text_block_puzz)));
        assertEquals("Slide puzzle", word(home.findViewById(R.id.btn_text_slide_puzz)));

        View screen = home.getWindow().getDecorView();
        // The decor view must already have a laid-out size; a zero width or height makes
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the directory the tests run in, so the target folder must exist
        // there or FileOutputStream throws.
        FileOutputStream out = new FileOutputStream("target/home-screen.png");
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("The app started on " + launcher + ": " + word(home.findViewById(R.id.btn_text_block_puzz))
                + " | " + word(home.findViewById(R.id.btn_text_slide_puzz)) + " (drawn to target/home-screen.png)");

        home.findViewById(R.id.btn_text_block_puzz).performClick();
        // The click is expected to play a tone, and the first one recorded must report type 91.
        assertEquals(91, ShadowToneGenerator.getPlayedTones().get(0).type());
        // Each click is checked against the activity class it is expected to start.
        sent(home, LevelSelectBlockPuzzActivity.class);
        home.findViewById(R.id.btn_text_slide_puzz).performClick();
        sent(home, Level01AlbumActivity.class);
    }

    @Test
    public void levelListOpensTheTwelveLevelsInOrder() {
        Activity list = LevelChain.start(LevelSelectBlockPuzzActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LevelSelectBlockPuzzActivity.class)).get();
        // Buttons and album classes are matched by position, so both lists must keep the same
        // order: the first button opens Level1AlbumActivity and the last opens
        // Level12AlbumActivity.
        int[] buttons = {R.id.btn_3X3_Puzzle, R.id.btn_4X4_Puzzle, R.id.btn_4X5_Puzzle, R.id.btn_5X5_Puzzle,
                R.id.btn_5X6_Puzzle, R.id.btn_6X6_Puzzle, R.id.btn_6X7_Puzzle, R.id.btn_7X7_Puzzle,
                R.id.btn_7X8_Puzzle, R.id.btn_8X8_Puzzle, R.id.btn_9X8_Puzzle, R.id.btn_9X9_Puzzle};
        List<Class<? extends Activity>> albums = Arrays.asList(Level1AlbumActivity.class, Level2AlbumActivity.class,
                Level3AlbumActivity.class, Level4AlbumActivity.class, Level5AlbumActivity.class, Level6AlbumActivity.class,
                Level7AlbumActivity.class, Level8AlbumActivity.class, Level9AlbumActivity.class, Level10AlbumActivity.class,
                Level11AlbumActivity.class, Level12AlbumActivity.class);
        for (int level = 0; level < 12; level++) {
            list.findViewById(buttons[level]).performClick();
            // The intent the click produced is used to start the album, so each level's album is
            // actually created and not just requested.
            Activity album = LevelChain.start(albums.get(level), sent(list, albums.get(level))).get();
            assertNotNull(album.findViewById(R.id.image_pack1).getBackground());
        }
        // The last button's id says 9X9, yet its shown label must read 10x10.
        assertEquals("10x10", word(list.findViewById(R.id.btn_9X9_Puzzle)));
    }

    /**
     * Assumes the button is a LinearLayout whose first child is a TextView; any other layout fails
     * with ClassCastException.
     */
    private static String word(View button) {
        return ((TextView) ((LinearLayout) button).getChildAt(0)).getText().toString();
    }
}
