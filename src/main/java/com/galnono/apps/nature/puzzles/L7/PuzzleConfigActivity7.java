/*
 * Shows the setup screen for one 6x7 puzzle: it loads the chosen asset image into a scaled bitmap
 * and a blurred copy, both held in static fields of UIApplicationPuzzles, displays the image and
 * loads a banner ad. Tapping Play moves a fresh game to PAUSED, saves that state, and starts
 * PuzzleActivity7 for a result. A RESULT_OK reply marks the game SOLVED, deletes its saved
 * progress and closes the screen. onResume rebuilds whichever bitmap was cleared, onStop frees the
 * main bitmap when finishing, and onDestroy or Back free the blurred one.
 */
package com.galnono.apps.nature.puzzles.L7;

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

public class PuzzleConfigActivity7 extends Activity
{
    AdView adView_Puzz_Config1;
    String puzzleGameLocation = "";
    /**
     * Nothing in this class assigns this, so it stays 0 when it is passed to the puzzle screen.
     */
    int lastPuzzleDimensionPlayed;
    private int gameLevel = 0;
    int category = 0;
    ImageView imgBgd;
    LinearLayout btnPlay;
    TextView textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_puzzle_config);
        // Sets static flags on PuzzlesByCategory7 before any image work, so they are set even if
        // loading fails below.
        PuzzlesByCategory7.refreshOnBack = true;

        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Puzz_Config1.loadAd(adRequest);

        // Defaults to 0 when the extra is absent; the value is only passed on to the puzzle
        // screen.
        category = getIntent().getIntExtra("category", 0);
        PuzzlesByCategory7.lockedForPressedCategory = false;
        puzzleGameLocation = getIntent().getStringExtra("puzzleGameLocationInAssetFolder");

        imgBgd = findViewById(R.id.imageView_puzz_config);

        btnPlay = findViewById(R.id.btn_text_play);
        textView = findViewById(R.id.textView_Dimensions);
        // The piece count is fixed text: 6 × 7 = 42.
        textView.setText("6X7= 42Pieces");

        try {
            // Bounds are 70% of the screen width and 7× the width; for a width of 1080 that gives
            // 756 × 7560, so in practice the width limits the fit. If the scaled loader throws,
            // both bitmaps are rebuilt by ScalingPhotos instead.
            UIApplicationPuzzles.puzzleGameImage7 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth / 100, 70* UIApplicationPuzzles.screenWidth / 10, ScalingUtilities.ScalingLogic.FIT);
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth / 100, 70* UIApplicationPuzzles.screenWidth / 10);
        } catch (Exception e) {
            UIApplicationPuzzles.puzzleGameImage7 = ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth / 100, 70* UIApplicationPuzzles.screenWidth / 10);
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth / 100, 70* UIApplicationPuzzles.screenWidth / 10);
        }

        // The image is shown only if some loader returned a bitmap; the Play handler repeats the
        // same null check before starting the game.
        if (UIApplicationPuzzles.puzzleGameImage7 != null) {
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage7);
        }

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //To avoid unnecessary call.
                if(UIApplicationPuzzles.selectedPuzzleGame7!=null && UIApplicationPuzzles.puzzleGameImage7!=null && (UIApplicationPuzzles.selectedPuzzleGame7.puzzleGameState7 == enums1.PuzzleGameState7.NONE||UIApplicationPuzzles.selectedPuzzleGame7.puzzleGameState7 == enums1.PuzzleGameState7.VIDEO_WATCHED)) {
                    // Only NONE or VIDEO_WATCHED games move to PAUSED, so a game that is already
                    // paused or solved keeps its stored state when Play is tapped again.
                    UIApplicationPuzzles.selectedPuzzleGame7.puzzleGameState7 = enums1.PuzzleGameState7.PAUSED;
                    ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState7(PuzzleConfigActivity7.this, ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame7.puzzleGameCategory7.categoryName7), UIApplicationPuzzles.selectedPuzzleGame7.puzzleGameID7, enums1.PuzzleGameState7.PAUSED);
                }

                Intent intent = new Intent(PuzzleConfigActivity7.this,PuzzleActivity7.class);

                // Image is already loaded into memory.
                if (UIApplicationPuzzles.puzzleGameImage7 != null) {
                    intent.putExtra("puzzleGameLocation", puzzleGameLocation);
                    intent.putExtra("category", category);
                    intent.putExtra("imagePath", puzzleGameLocation);
                    intent.putExtra("gameLevel", gameLevel);
                    intent.putExtra("hasBorder", true);
                    // Request code 11 is the one onActivityResult checks. Both location extras
                    // carry the same asset path.
                    startActivityForResult(intent, 11);
                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent i)
    {
        // A cancelled or other result leaves the state and saved files untouched and keeps this
        // screen open.
        if((requestCode == 11) && (resultCode == RESULT_OK))
        {
            // Mark the puzzle as solved and remove its saved progress.
            if(UIApplicationPuzzles.selectedPuzzleGame7!=null) {
                // The check skips a second save when the game was already solved; the progress
                // folder is still deleted either way.
                if (UIApplicationPuzzles.selectedPuzzleGame7.puzzleGameState7 != enums1.PuzzleGameState7.SOLVED) {
                    UIApplicationPuzzles.selectedPuzzleGame7.puzzleGameState7 = enums1.PuzzleGameState7.SOLVED;
                    ((UIApplicationPuzzles)getApplicationContext()).savePuzzleGameState7(this, ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame7.puzzleGameCategory7.categoryName7), UIApplicationPuzzles.selectedPuzzleGame7.puzzleGameID7, enums1.PuzzleGameState7.SOLVED);
                }
                // Built from the asset location and lastPuzzleDimensionPlayed, so it points at
                // progress stored for this image and dimension.
                File f = new File(((UIApplicationPuzzles) getApplicationContext()).path(puzzleGameLocation, lastPuzzleDimensionPlayed));
                if (f.exists()) {
                    deleteRecursive(f);
                }
            }
            finish();
        }
    }

    /**
     * Deletes children first because File.delete only removes empty directories; a plain file
     * skips the loop and is deleted directly.
     */
    void deleteRecursive(File fileOrDirectory)
    {
        if (fileOrDirectory.isDirectory())
        {
            for (File child : fileOrDirectory.listFiles()) {deleteRecursive(child);}
        }
        fileOrDirectory.delete();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Rebuilds either bitmap if it was cleared while this screen was away. As in onCreate,
        // readImage is the fallback, and the image is shown again.
        if (UIApplicationPuzzles.puzzleGameImage7 == null)
        {
            try {
                UIApplicationPuzzles.puzzleGameImage7 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth / 100, 70 * UIApplicationPuzzles.screenWidth/10, ScalingUtilities.ScalingLogic.FIT);
            } catch (Exception e) {
                UIApplicationPuzzles.puzzleGameImage7 = ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth / 100, 70* UIApplicationPuzzles.screenWidth / 10);
            }
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage7);
        }
        if (UIApplicationPuzzles.bluredBitmap == null)
        {
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(),puzzleGameLocation,70 * UIApplicationPuzzles.screenWidth / 100, 70 * UIApplicationPuzzles.screenWidth/10);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The main bitmap is freed only when the screen is really closing, so a screen that is
        // merely hidden keeps it for a quick return.
        if (isFinishing())
        {
            if (UIApplicationPuzzles.puzzleGameImage7 != null && !UIApplicationPuzzles.puzzleGameImage7.isRecycled()) {UIApplicationPuzzles.puzzleGameImage7.recycle();}
            UIApplicationPuzzles.puzzleGameImage7 = null;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The blurred copy is freed here as well as in onBackPressed; the isRecycled check stops
        // it from being freed twice.
        if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {UIApplicationPuzzles.bluredBitmap.recycle();}
        UIApplicationPuzzles.bluredBitmap = null;
    }

    @Override
    public void onBackPressed() {
        if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {UIApplicationPuzzles.bluredBitmap.recycle();}
        UIApplicationPuzzles.bluredBitmap = null;
        // finish runs before super.onBackPressed, after the blurred bitmap has already been freed.
        finish();
        super.onBackPressed();
    }
}
