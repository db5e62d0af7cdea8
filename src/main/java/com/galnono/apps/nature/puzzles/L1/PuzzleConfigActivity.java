/*
 * Prepares one puzzle before play: reads the asset location and category from the intent, decodes
 * a scaled copy and a blurred copy of the image into static fields of UIApplicationPuzzles, and
 * shows the scaled one. Play moves a new game to PAUSED, then starts PuzzleActivity for a result
 * with request code 11. A successful result marks the selected game SOLVED, deletes the file or
 * directory the application maps to this image and dimension, and closes the screen. The shared
 * bitmaps are released at different points: the main image in onStop when finishing, the blurred
 * one in onDestroy or on Back. onResume rebuilds whichever one is missing.
 */
package com.galnono.apps.nature.puzzles.L1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.BlockPuzzle.PuzzleActivity;
import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;
import com.galnono.apps.nature.puzzles.Utils.ScalingPhotos;
import com.galnono.apps.nature.puzzles.Utils.ScalingUtilities;
import com.galnono.apps.nature.puzzles.enums1;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;

public class PuzzleConfigActivity extends Activity {

    TextView textView;

    LinearLayout btnPlay;

    ImageView imgBgd;

    RelativeLayout rlRoot;

    AdView adView_Puzz_Config1;

    String puzzleGameLocation = "";

    int category;

    int lastPuzzleDimensionPlayed;

    private int gameLevel = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_config);

        // Sets two static fields of PuzzlesByCategory on entry, raising refreshOnBack and clearing
        // lockedForPressedCategory.
        PuzzlesByCategory.refreshOnBack=true;

        MobileAds.initialize(this,getString(R.string.Admob_App_Id));
        adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView_Puzz_Config1.loadAd(adRequest1);

        // category defaults to 0 and is forwarded unchanged to PuzzleActivity.
        category=getIntent().getIntExtra("category",0);

        PuzzlesByCategory.lockedForPressedCategory = false;

        puzzleGameLocation = getIntent().getStringExtra("puzzleGameLocationInAssetFolder");

        imgBgd = findViewById(R.id.imageView_puzz_config);

        btnPlay = findViewById(R.id.btn_text_play);

        textView = findViewById(R.id.textView_Dimensions);
        // The dimension label is fixed text here.
        textView.setText("3X3 =9Pieces");

        try {

            // Sizes come from the screen width, with the multiplication done first so integer
            // division keeps precision: a 1080-pixel width gives 1080 * 70 / 100 = 756 for the
            // first bound and 1080 * 70 / 10 = 7560 for the second.
            UIApplicationPuzzles.puzzleGameImage = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(),
                    puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10, ScalingUtilities.ScalingLogic.FIT);

            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth  * 70 / 100, UIApplicationPuzzles.screenWidth  * 70 / 10);

        } catch (Exception e) {

            // Any exception from either call above falls back to ScalingPhotos.readImage for the
            // main image, and the blurred copy is read again as well, so both fields are assigned
            // on this path.
            UIApplicationPuzzles.puzzleGameImage = ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth  * 70 / 100, UIApplicationPuzzles.screenWidth  * 70 / 10);

            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation,UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth   * 70 / 10);
        }

        // Null here means neither loader produced an image, and the view is left without one.
        if (UIApplicationPuzzles.puzzleGameImage != null) {

            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage);
        }


        btnPlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (UIApplicationPuzzles.selectedPuzzleGame != null && UIApplicationPuzzles.puzzleGameImage != null)
                {
                    // Only NONE and VIDEO_WATCHED are moved to PAUSED and persisted, and only when
                    // the game starts. PAUSED and SOLVED games keep their state.
                    if (UIApplicationPuzzles.selectedPuzzleGame.puzzleGameState == enums1.PuzzleGameState.NONE || UIApplicationPuzzles.selectedPuzzleGame.puzzleGameState == enums1.PuzzleGameState.VIDEO_WATCHED)
                    {

                        UIApplicationPuzzles.selectedPuzzleGame.puzzleGameState = enums1.PuzzleGameState.PAUSED;
                        ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState(PuzzleConfigActivity.this, ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame.puzzleGameCategory.categoryName),
                                UIApplicationPuzzles.selectedPuzzleGame.puzzleGameID, enums1.PuzzleGameState.PAUSED);
                    }
                }


                Intent playIntent = new Intent(PuzzleConfigActivity.this, PuzzleActivity.class);
                // PuzzleActivity is started only when the shared image exists; otherwise the tap
                // does nothing beyond the state change above.
                if (UIApplicationPuzzles.puzzleGameImage != null) {

                    // The same location goes out under two keys, puzzleGameLocation and imagePath.
                    playIntent.putExtra("puzzleGameLocation", puzzleGameLocation);
                    playIntent.putExtra("category", category);
                    playIntent.putExtra("imagePath", puzzleGameLocation);

                    playIntent.putExtra("gameLevel", gameLevel);
                    playIntent.putExtra("hasBorder", true);
                    // Request code 11 is the one onActivityResult matches, and the click sound
                    // plays after the launch call.
                    startActivityForResult(playIntent, 11);

                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                }

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Any other result, such as the player backing out, leaves this screen open with its state
        // unchanged.
        if ((requestCode == 11) && (resultCode == RESULT_OK)) {

            if (UIApplicationPuzzles.selectedPuzzleGame != null) {

                // A game that is already SOLVED is not saved again, so replays do not rewrite its
                // stored state.
                if (UIApplicationPuzzles.selectedPuzzleGame.puzzleGameState != enums1.PuzzleGameState.SOLVED) {

                    UIApplicationPuzzles.selectedPuzzleGame.puzzleGameState = enums1.PuzzleGameState.SOLVED;

                    ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState(this, ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame.puzzleGameCategory.categoryName),
                            UIApplicationPuzzles.selectedPuzzleGame.puzzleGameID, enums1.PuzzleGameState.SOLVED);

                }

                // The path comes from the application's path(location, dimension) overload, and a
                // path with nothing on it is skipped.
                File file1 = new File(((UIApplicationPuzzles) getApplicationContext()).path(puzzleGameLocation, lastPuzzleDimensionPlayed));

                if (file1.exists()) {
                    deleteRecursive(file1);
                }

            }

            // finish runs for every OK result, even when no game is selected.
            finish();

        }

    }


    /**
     * Deletes depth first, children before their parent, because File.delete removes a directory
     * only once it is empty; a plain file is deleted directly.
     */
    void deleteRecursive(File fileOrDirectory) {

        if (fileOrDirectory.isDirectory())
        {
            for (File child : fileOrDirectory.listFiles())
            {
                deleteRecursive(child);
            }
        }

        fileOrDirectory.delete();

    }


    @Override
    public void onResume() {

        super.onResume();

        // The shared bitmaps may have been released and nulled by another screen while this one
        // was in the background. The image is rebuilt as in onCreate and shown again.
        if(UIApplicationPuzzles.puzzleGameImage == null)
        {
            try {
                UIApplicationPuzzles.puzzleGameImage = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(),
                        puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10, ScalingUtilities.ScalingLogic.FIT);
            } catch (Exception e) {
                UIApplicationPuzzles.puzzleGameImage = ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth  * 70 / 100, UIApplicationPuzzles.screenWidth  * 70 / 10);
            }
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage);
        }

        // The blurred copy is checked on its own because this class releases it separately from
        // the main image.
        if(UIApplicationPuzzles.bluredBitmap == null)
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth  * 70 / 100, UIApplicationPuzzles.screenWidth  * 70 / 10);

    }

    @Override
    public void onStop() {

        super.onStop();

        // Only the main image is released here; the blurred one waits for onDestroy or Back.
        if (isFinishing()) {

            if (UIApplicationPuzzles.puzzleGameImage != null && !UIApplicationPuzzles.puzzleGameImage.isRecycled()) {

                UIApplicationPuzzles.puzzleGameImage.recycle();
            }

            UIApplicationPuzzles.puzzleGameImage = null;
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        if(UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled())
        {
            UIApplicationPuzzles.bluredBitmap.recycle();
        }

        UIApplicationPuzzles.bluredBitmap = null;
    }

    public void onBackPressed() {

        if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {

            UIApplicationPuzzles.bluredBitmap.recycle();
        }

            UIApplicationPuzzles.bluredBitmap = null;
            finish();

        super.onBackPressed();
    }


}
