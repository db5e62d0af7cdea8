/*
 * Shows a preview screen for one puzzle image before play. On creation it loads an ad banner,
 * decodes the asset named in the launching intent into a scaled bitmap and a blurred copy, and
 * shows the scaled one; both bitmaps are held in static fields of UIApplicationPuzzles. Pressing
 * play marks the selected game PAUSED when it was NONE or VIDEO_WATCHED, then starts
 * PuzzleActivity3 for a result with request code 11. A RESULT_OK return for that code records
 * SOLVED, deletes the saved-game folder and closes this screen, while the lifecycle methods
 * rebuild the shared bitmaps when they are null and recycle them on the way out.
 */
package com.galnono.apps.nature.puzzles.L3;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;
import com.galnono.apps.nature.puzzles.Utils.ScalingPhotos;
import com.galnono.apps.nature.puzzles.Utils.ScalingUtilities;
import com.galnono.apps.nature.puzzles.enums1;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class PuzzleConfigActivity3 extends Activity {

    AdView adView_Puzz_Config1;
    /**
     * Combined with puzzleGameLocation to build the saved-game folder path that is deleted after a
     * solved result.
     */
    int lastPuzzleDimensionPlayed;
    /**
     * Sent to the puzzle screen as the "gameLevel" extra; nothing in this class changes it from 0.
     */
    private int gameLevel = 0;
    ImageView imgBgd;
    int category;
    /**
     * Asset path of the chosen image, read from the "puzzleGameLocationInAssetFolder" extra; it is
     * both the bitmap source and the key for the saved-game folder.
     */
    String puzzleGameLocation = "";
    LinearLayout btnPlay;
    TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_puzzle_config);

        // Sets the static refreshOnBack flag on PuzzlesByCategory3 every time this screen is
        // created.
        PuzzlesByCategory3.refreshOnBack = true;

        // The ad SDK is initialised before the banner's first request is built and loaded.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);
        AdRequest adRequest_Puzz_Config1 = new AdRequest.Builder()
                .build();
        adView_Puzz_Config1.loadAd(adRequest_Puzz_Config1);

        // ###### Get the category and the current item from the caller intent
        category = getIntent().getIntExtra("category", 0);

        PuzzlesByCategory3.lockedForPressedCategory = false;
        // Null when the extra is absent; the decoders below receive whatever is read here.
        puzzleGameLocation = getIntent().getStringExtra("puzzleGameLocationInAssetFolder");

        imgBgd = findViewById(R.id.imageView_puzz_config);
        btnPlay = findViewById(R.id.btn_text_play);

        textView = findViewById(R.id.textView_Dimensions);
        textView.setText("4X5= 20Pieces");

            // Both decoders get a width bound of 70% of screenWidth and a second bound of
            // screenWidth*70/10, e.g. 1080 gives 756 and 7560. If the asset scaler throws,
            // ScalingPhotos.readImage is given the same path and bounds instead; the blurred copy
            // is built in both branches.
            try {
                // Create Bitmap for the puzzle game
                UIApplicationPuzzles.puzzleGameImage3 = ScalingUtilities.createScaledBitmapFromAsset(this.getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10, ScalingUtilities.ScalingLogic.FIT);
                //Create Blured Image to be used
                UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(this.getApplicationContext(),  puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);
            } catch (Exception e) {
                // Create Bitmap for the puzzle game
                UIApplicationPuzzles.puzzleGameImage3 = ScalingPhotos.readImage(this.getApplicationContext(),  puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);
                //Create Blured Image to be used
                UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(this.getApplicationContext(),  puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);
            }
        // The preview is set only when a bitmap was produced, so otherwise it keeps its layout
        // default.
        if (UIApplicationPuzzles.puzzleGameImage3 != null) {
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage3);
        }

        // ###### Set the click handler for the play button
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a game in NONE or VIDEO_WATCHED moves to PAUSED, both in memory and through
                // savePuzzleGameState3 under the path of its category name; games already PAUSED
                // or SOLVED keep their state. A loaded image is also required, so the state stays
                // unchanged when nothing can be played.
                if (UIApplicationPuzzles.selectedPuzzleGame3 != null && UIApplicationPuzzles.puzzleGameImage3 != null &&
                    (UIApplicationPuzzles.selectedPuzzleGame3.puzzleGameState3 == enums1.PuzzleGameState3.NONE
                            || UIApplicationPuzzles.selectedPuzzleGame3.puzzleGameState3 == enums1.PuzzleGameState3.VIDEO_WATCHED)) {
                        UIApplicationPuzzles.selectedPuzzleGame3.puzzleGameState3 = enums1.PuzzleGameState3.PAUSED;
                    ((UIApplicationPuzzles)PuzzleConfigActivity3.this.getApplicationContext()).savePuzzleGameState3(PuzzleConfigActivity3.this, ((UIApplicationPuzzles)PuzzleConfigActivity3.this.getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame3.puzzleGameCategory3.categoryName3), UIApplicationPuzzles.selectedPuzzleGame3.puzzleGameID3, enums1.PuzzleGameState3.PAUSED);
                    }

                Intent selectedIntent = new Intent(PuzzleConfigActivity3.this, PuzzleActivity3.class);

                // Without an image the intent is built but never started, so the button has no
                // visible effect.
                if (UIApplicationPuzzles.puzzleGameImage3 == null) {
                    // no puzzle image available - do nothing
                } else {

                    // put all required information in the intent
                    selectedIntent.putExtra("puzzleGameLocation", puzzleGameLocation);
                    selectedIntent.putExtra("category", category);
                    // The same asset path goes out under both "puzzleGameLocation" and
                    // "imagePath".
                    selectedIntent.putExtra("imagePath", puzzleGameLocation);
                    selectedIntent.putExtra("gameLevel", gameLevel);

                    // set the border flag
                    selectedIntent.putExtra("hasBorder", true);

                    // start for result so the solved state can be handled on return
                    startActivityForResult(selectedIntent, 11);
                    // #### play the sound
                    ((UIApplicationPuzzles)PuzzleConfigActivity3.this.getApplicationContext()).playSound(91);
                }

            }
        });
    }

    // this is the result handler for activity result. it is called when the puzzle game was solved
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the request started with code 11 that comes back with RESULT_OK counts as solved;
        // other returns leave this screen open.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            // after returning from puzzle game, close also this activity
            if (UIApplicationPuzzles.selectedPuzzleGame3 != null) {
                // The state is saved only on the first change to SOLVED, so a repeated solve
                // writes nothing again.
                if (UIApplicationPuzzles.selectedPuzzleGame3.puzzleGameState3 != enums1.PuzzleGameState3.SOLVED) {
                    UIApplicationPuzzles.selectedPuzzleGame3.puzzleGameState3 = enums1.PuzzleGameState3.SOLVED;
                    ((UIApplicationPuzzles)getApplicationContext()).savePuzzleGameState3(PuzzleConfigActivity3.this, ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame3.puzzleGameCategory3.categoryName3), UIApplicationPuzzles.selectedPuzzleGame3.puzzleGameID3, enums1.PuzzleGameState3.SOLVED);
                }
                // delete the cached data of this puzzle
                File savedGameFolder = new File(((UIApplicationPuzzles)getApplicationContext()).path(puzzleGameLocation, lastPuzzleDimensionPlayed));
                // Deletion needs a selected game and an existing folder, but finish runs for every
                // solved result.
                if (savedGameFolder.exists()) {
                    deleteRecursive(savedGameFolder);
                }
            }
            finish();
        }
    }

    /**
     * Depth-first: a directory's children are removed before the directory itself, because
     * File.delete does not remove a non-empty directory. The results of delete are not checked.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilds the main image when the static field is null on return, using the same bounds
        // and fallback as onCreate.
        if (UIApplicationPuzzles.puzzleGameImage3 == null) {
            // Create Bitmap for the puzzle game
            try {
                UIApplicationPuzzles.puzzleGameImage3 = ScalingUtilities.createScaledBitmapFromAsset(this.getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10, ScalingUtilities.ScalingLogic.FIT);
            } catch (Exception e) {
                UIApplicationPuzzles.puzzleGameImage3 = ScalingPhotos.readImage(this.getApplicationContext(),  puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);
            }
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage3);
        }

        // Checked separately from the main image because onDestroy and onBackPressed clear only
        // the blurred copy.
        if (UIApplicationPuzzles.bluredBitmap == null) {
            //Create Blured Image to be used
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(this.getApplicationContext(),  puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);
        }


    }

    @Override
    public void onStop () {
        super.onStop();
        // clean the references
        if (this.isFinishing())
        {
            // puzzle game
            if (UIApplicationPuzzles.puzzleGameImage3 != null) {
                if (!UIApplicationPuzzles.puzzleGameImage3.isRecycled()) {
                    UIApplicationPuzzles.puzzleGameImage3.recycle();
                }
            }

            // Set to null after recycling so the null checks in onResume and the play handler see
            // it as missing rather than reading a recycled bitmap.
            UIApplicationPuzzles.puzzleGameImage3 = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // blurred image
        if (UIApplicationPuzzles.bluredBitmap != null) {
            if (!UIApplicationPuzzles.bluredBitmap.isRecycled()) {
                UIApplicationPuzzles.bluredBitmap.recycle();
            }
        }

        UIApplicationPuzzles.bluredBitmap = null;
    }

    @Override
    public void onBackPressed() {
        // blurred image
        if (UIApplicationPuzzles.bluredBitmap != null) {
            if (!UIApplicationPuzzles.bluredBitmap.isRecycled()) {
                UIApplicationPuzzles.bluredBitmap.recycle();
            }
        }

        UIApplicationPuzzles.bluredBitmap = null;

        // finish is called before the default back handling, which also finishes the activity.
        finish();
        super.onBackPressed();
    }
}
