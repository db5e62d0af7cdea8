/*
 * Shows a preview of one puzzle image and starts the puzzle screen for it. onCreate reads the
 * category and asset path from the starting intent. It then loads a scaled bitmap and a blurred
 * bitmap into static fields of UIApplicationPuzzles and shows the first. The play button moves a
 * new or video-unlocked game to PAUSED, saves that, and starts PuzzleActivity4 with request code
 * 11. A successful result marks the game SOLVED, deletes its saved-progress folder and closes this
 * screen, while the lifecycle methods reload the shared bitmaps when null and recycle them when
 * the screen goes away.
 */
package com.galnono.apps.nature.puzzles.L4;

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

public class PuzzleConfigActivity4 extends Activity {

    /**
     * Asset path taken from the "puzzleGameLocationInAssetFolder" extra; it is passed on to the
     * puzzle screen under both "puzzleGameLocation" and "imagePath".
     */
    String puzzleGameLocation = ""; //full file name with path
    int category;
    ImageView imgBgd;
    LinearLayout btnPlay;
    TextView textView;
    /**
     * Private and never reassigned in this class, so the "gameLevel" extra sent to the puzzle
     * screen is always 0.
     */
    private int gameLevel = 0;
    int lastPuzzleDimensionPlayed;
    AdView adView_Puzz_Config1;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_config);

        // Static flag on PuzzlesByCategory4, raised every time this screen is created.
        PuzzlesByCategory4.refreshOnBack = true;
        MobileAds.initialize(this,  getString(R.string.Admob_App_Id));

        adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView_Puzz_Config1.loadAd(adRequest1);

        category = getIntent().getIntExtra("category", 0);
        PuzzlesByCategory4.lockedForPressedCategory = false;//reset it
        puzzleGameLocation = getIntent().getStringExtra("puzzleGameLocationInAssetFolder");

        imgBgd = this.findViewById(R.id.imageView_puzz_config);
        btnPlay = findViewById(R.id.btn_text_play);

        textView  = findViewById(R.id.textView_Dimensions);
        textView.setText("5X5= 25Pieces");

        // The target box is 70% of the screen width wide and 70*screenWidth/10 tall, which is
        // seven screen widths; with integer math a 1080-pixel screen gives 756 by 7560. If the
        // scaled load throws, the catch retries with ScalingPhotos.readImage, and the blurred copy
        // is read the same way in both branches.
        try {
            UIApplicationPuzzles.puzzleGameImage4 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth/100, 70 * UIApplicationPuzzles.screenWidth/10, ScalingUtilities.ScalingLogic.FIT);
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth/100, 70 * UIApplicationPuzzles.screenWidth/10);
        } catch (Exception e) {
            UIApplicationPuzzles.puzzleGameImage4 = ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth/100, 70 * UIApplicationPuzzles.screenWidth/10);
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth/100, 70 * UIApplicationPuzzles.screenWidth/10);
        }

        // The bitmap is shown only if one came back; otherwise onResume, which runs right after,
        // retries the load.
        if (UIApplicationPuzzles.puzzleGameImage4 != null) {
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage4);
        }

        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only a game still in NONE or VIDEO_WATCHED moves to PAUSED and is saved under
                // its category path; any other state is left as it is.
                if (UIApplicationPuzzles.selectedPuzzleGame4 != null && UIApplicationPuzzles.puzzleGameImage4 != null) {
                    if (UIApplicationPuzzles.selectedPuzzleGame4.puzzleGameState4 == enums1.PuzzleGameState4.NONE || UIApplicationPuzzles.selectedPuzzleGame4.puzzleGameState4 == enums1.PuzzleGameState4.VIDEO_WATCHED ) {
                        UIApplicationPuzzles.selectedPuzzleGame4.puzzleGameState4 = enums1.PuzzleGameState4.PAUSED;
                        ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState4(PuzzleConfigActivity4.this, ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame4.puzzleGameCategory4.categoryName4), UIApplicationPuzzles.selectedPuzzleGame4.puzzleGameID4, enums1.PuzzleGameState4.PAUSED);
                    }
                }

                Intent intent = new Intent(PuzzleConfigActivity4.this, PuzzleActivity4.class);

                // Without a loaded image the button does nothing, not even the state change above.
                if (UIApplicationPuzzles.puzzleGameImage4 != null) {
                    intent.putExtra("puzzleGameLocation", puzzleGameLocation);
                    intent.putExtra("category", category);
                    intent.putExtra("imagePath", puzzleGameLocation);
                    intent.putExtra("gameLevel", gameLevel);
                    intent.putExtra("hasBorder", true);

                    // Request code 11 is the one matched in onActivityResult.
                    startActivityForResult(intent, 11);

                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Any other request code or a cancelled result does nothing and leaves this screen open.
        if (requestCode == 11 && resultCode == RESULT_OK) {

            if (UIApplicationPuzzles.selectedPuzzleGame4 != null) {

                // Saving is skipped when the game is already SOLVED, so replaying a solved puzzle
                // writes no state.
                if (UIApplicationPuzzles.selectedPuzzleGame4.puzzleGameState4 != enums1.PuzzleGameState4.SOLVED) {
                    UIApplicationPuzzles.selectedPuzzleGame4.puzzleGameState4 = enums1.PuzzleGameState4.SOLVED;
                    ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState4(PuzzleConfigActivity4.this, ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame4.puzzleGameCategory4.categoryName4), UIApplicationPuzzles.selectedPuzzleGame4.puzzleGameID4, enums1.PuzzleGameState4.SOLVED);
                }

                // Remove the saved pieces of the finished puzzle
                File savedGameFolder = new File(((UIApplicationPuzzles)getApplicationContext()).path(puzzleGameLocation, lastPuzzleDimensionPlayed));

                // The progress folder is keyed by the asset path and lastPuzzleDimensionPlayed,
                // and it is removed only when it exists.
                if(savedGameFolder.exists()){
                    deleteRecursive(savedGameFolder);
                }
            }
            // Runs even when no game is selected, so any successful result closes this screen.
            finish();
        }
    }

    /**
     * Deletes depth-first, with children before their directory, because File.delete fails on a
     * non-empty directory; a plain file is deleted directly.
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

        // Refills each shared bitmap that is null, using the same size and the same fallback as
        // onCreate.
        if (UIApplicationPuzzles.puzzleGameImage4 == null) {
            try {
                UIApplicationPuzzles.puzzleGameImage4 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth/100, 70 * UIApplicationPuzzles.screenWidth/10, ScalingUtilities.ScalingLogic.FIT);
            } catch (Exception e) {
                UIApplicationPuzzles.puzzleGameImage4 = ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth/100, 70 * UIApplicationPuzzles.screenWidth/10);
            }
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage4);
        }
        if (UIApplicationPuzzles.bluredBitmap == null) UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, 70 * UIApplicationPuzzles.screenWidth/100, 70 * UIApplicationPuzzles.screenWidth/10);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Only when finishing: a stop caused by launching PuzzleActivity4 keeps the shared image,
        // which this screen still shows. The isRecycled check keeps a bitmap from being recycled
        // twice.
        if (this.isFinishing()) {

            if (UIApplicationPuzzles.puzzleGameImage4 != null) {
                if (!UIApplicationPuzzles.puzzleGameImage4.isRecycled()) UIApplicationPuzzles.puzzleGameImage4.recycle();
            }
            UIApplicationPuzzles.puzzleGameImage4 = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The blurred bitmap is dropped on every destroy, whether or not the activity is
        // finishing.
        if (UIApplicationPuzzles.bluredBitmap != null) {
            if (!UIApplicationPuzzles.bluredBitmap.isRecycled()) UIApplicationPuzzles.bluredBitmap.recycle();
        }
        UIApplicationPuzzles.bluredBitmap = null;
    }

    @Override
    public void onBackPressed() {
        // Releases the blurred bitmap before finishing, so onDestroy later finds it null.
        if (UIApplicationPuzzles.bluredBitmap != null) {
            if (!UIApplicationPuzzles.bluredBitmap.isRecycled()) UIApplicationPuzzles.bluredBitmap.recycle();
        }
        UIApplicationPuzzles.bluredBitmap = null;

        finish();
        super.onBackPressed();
    }
}
