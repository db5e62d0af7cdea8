/*
 * Shows a preview of one puzzle image before play, loads the scaled and blurred bitmaps into
 * static fields on UIApplicationPuzzles, and launches PuzzleActivity11 for a result. Pressing Play
 * moves a NONE or VIDEO_WATCHED game to PAUSED and saves that state. A RESULT_OK return marks the
 * game SOLVED, deletes its saved progress folder and closes this screen. The shared bitmaps follow
 * this screen's lifecycle: onResume reloads whichever is null, onStop recycles the preview only
 * when finishing, and onDestroy or Back recycles the blurred copy.
 */
package com.galnono.apps.nature.puzzles.L11;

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

public class PuzzleConfigActivity11 extends Activity {

    ImageView imgBgd;

    String puzzleGameLocation = "";
    LinearLayout btnPlay;

    int category;
    private int gameLevel = 0;

    int lastPuzzleDimensionPlayed;
    TextView textView;

    AdView adView_Puzz_Config1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_config);

        PuzzlesByCategory11.refreshOnBack = true;

        //Admob
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Puzz_Config1.loadAd(adRequest);

        //Puzzle
        category = getIntent().getIntExtra("category", 0);
        PuzzlesByCategory11.lockedForPressedCategory = false;
        // This asset path feeds every bitmap load below and is also passed on to PuzzleActivity11
        // under two extra names.
        puzzleGameLocation = getIntent().getStringExtra("puzzleGameLocationInAssetFolder");


        imgBgd = findViewById(R.id.imageView_puzz_config);
        btnPlay = findViewById(R.id.btn_text_play);
        textView = findViewById(R.id.textView_Dimensions);
        // The label is fixed because this activity serves the 9 by 9 level, so the count is always
        // 81.
        textView.setText("9X9= 81Pieces");

        // The preview lives in a shared static field rather than travelling in the Intent, so Play
        // can only start once it has loaded.
        try {

            // The bounds are 70% of the screen width and ten times that. With screenWidth 1080
            // they are 1080*70/100 = 756 and 1080*70/10 = 7560, using integer division. Every load
            // in this class uses the same pair, so the preview and the blurred copy share one
            // size.
            UIApplicationPuzzles.puzzleGameImage11 = ScalingUtilities.createScaledBitmapFromAsset(
                    getApplicationContext(),
                    puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100,
                    UIApplicationPuzzles.screenWidth * 70 / 10, ScalingUtilities.ScalingLogic.FIT);

            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(),
                    puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100,
                    UIApplicationPuzzles.screenWidth * 70 / 10);

        } catch (Exception e) {
            // Fall back to the plain image reader if scaling from assets fails
            UIApplicationPuzzles.puzzleGameImage11 = ScalingPhotos.readImage(
                    getApplicationContext(),
                    puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100,
                    UIApplicationPuzzles.screenWidth * 70 / 10);

            // The blurred copy is loaded the same way in both branches; only the preview has an
            // asset-based first attempt.
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(),
                    puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100,
                    UIApplicationPuzzles.screenWidth * 70 / 10);
        }

        // After a failed load the view stays empty, and the Play click then does nothing.
        if (UIApplicationPuzzles.puzzleGameImage11 != null)
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage11);


        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a fresh or video-unlocked game moves to PAUSED, so replaying a PAUSED or
                // SOLVED game keeps its state. The in-memory state and the saved state are changed
                // together.
                if (UIApplicationPuzzles.selectedPuzzleGame11 != null && UIApplicationPuzzles.puzzleGameImage11 != null && (UIApplicationPuzzles.selectedPuzzleGame11.puzzleGameState11 == enums1.PuzzleGameState11.NONE ||
                        UIApplicationPuzzles.selectedPuzzleGame11.puzzleGameState11 == enums1.PuzzleGameState11.VIDEO_WATCHED)) {
                    UIApplicationPuzzles.selectedPuzzleGame11.puzzleGameState11 = enums1.PuzzleGameState11.PAUSED;
                    ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState11(PuzzleConfigActivity11.this, ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame11.puzzleGameCategory11.categoryName11), UIApplicationPuzzles.selectedPuzzleGame11.puzzleGameID11, enums1.PuzzleGameState11.PAUSED);
                }

                Intent intent = new Intent(PuzzleConfigActivity11.this, PuzzleActivity11.class);
                // Play needs the shared image, so a failed load makes the button do nothing, not
                // even update state.
                if (UIApplicationPuzzles.puzzleGameImage11 != null) {
                    intent.putExtra("puzzleGameLocation", puzzleGameLocation);
                    intent.putExtra("category", category);
                    intent.putExtra("imagePath", puzzleGameLocation);
                    intent.putExtra("gameLevel", gameLevel);
                    intent.putExtra("hasBorder", true);
                    // Request code 11 is the one checked in onActivityResult.
                    startActivityForResult(intent, 11);

                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other result, such as returning from play without solving, leaves this screen open
        // and the state unchanged.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {

                if (UIApplicationPuzzles.selectedPuzzleGame11 != null) {
                    // The guard avoids rewriting the saved state when the game is already solved.
                    if (UIApplicationPuzzles.selectedPuzzleGame11.puzzleGameState11 != enums1.PuzzleGameState11.SOLVED) {
                        UIApplicationPuzzles.selectedPuzzleGame11.puzzleGameState11 = enums1.PuzzleGameState11.SOLVED;
                        ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState11(PuzzleConfigActivity11.this, ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame11.puzzleGameCategory11.categoryName11), UIApplicationPuzzles.selectedPuzzleGame11.puzzleGameID11, enums1.PuzzleGameState11.SOLVED);
                    }

                    // Remove the saved progress of the solved puzzle
                    File folder = new File(((UIApplicationPuzzles) getApplicationContext()).path(puzzleGameLocation, lastPuzzleDimensionPlayed));
                    if (folder.exists()) {
                        deleteRecursive(folder);
                    }
                }
                // The screen closes on every RESULT_OK, even when no game is selected.
                finish();
            }
        }
    }

    /**
     * Deletion is depth-first: children go before their directory, because File.delete removes a
     * directory only when it is empty. The boolean results of delete are not checked.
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

        // Restores the preview if it is null, for example after a failed load in onCreate, using
        // the same asset-then-fallback order. Right after a successful onCreate this is skipped.
        if (UIApplicationPuzzles.puzzleGameImage11 == null) {
            try {
                UIApplicationPuzzles.puzzleGameImage11 = ScalingUtilities.createScaledBitmapFromAsset(
                        getApplicationContext(),
                        puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100,
                        UIApplicationPuzzles.screenWidth * 70 / 10, ScalingUtilities.ScalingLogic.FIT);
            } catch (Exception e) {
                UIApplicationPuzzles.puzzleGameImage11 = ScalingPhotos.readImage(
                        getApplicationContext(),
                        puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100,
                        UIApplicationPuzzles.screenWidth * 70 / 10);
            }
            // Unlike onCreate, this sets the view even if the reload returned null.
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage11);
        }

        if(UIApplicationPuzzles.bluredBitmap == null){
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(),
                    puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100,
                    UIApplicationPuzzles.screenWidth * 70 / 10);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Bitmaps are released only when the activity is finishing. A screen that is merely hidden
        // keeps its preview, so onResume need not reload it.
        if (isFinishing()) {
            if (UIApplicationPuzzles.puzzleGameImage11 != null && !UIApplicationPuzzles.puzzleGameImage11.isRecycled()) {
                UIApplicationPuzzles.puzzleGameImage11.recycle();
            }
            UIApplicationPuzzles.puzzleGameImage11 = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled and null checks prevent a second recycle, since onBackPressed may already
        // have released the blurred copy and cleared the field.
        if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {
            UIApplicationPuzzles.bluredBitmap.recycle();
        }
        UIApplicationPuzzles.bluredBitmap = null;
    }


    @Override
    public void onBackPressed() {

        // Releasing the blurred copy here, before finishing, means onDestroy later finds the field
        // null and skips it.
        if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {
            UIApplicationPuzzles.bluredBitmap.recycle();
        }
        UIApplicationPuzzles.bluredBitmap = null;
        finish();
        super.onBackPressed();
    }

}
