/*
 * Shows a preview of one puzzle image before play, loads scaled and blurred copies of it into
 * static fields on UIApplicationPuzzles, and launches PuzzleActivity8 when the play button is
 * tapped. The asset path and category arrive as intent extras, while the game whose state is
 * changed is read from UIApplicationPuzzles.selectedPuzzleGame8; if that is null, no state is
 * changed. Tapping play moves the game to PAUSED, and a RESULT_OK return from the puzzle screen
 * moves it to SOLVED, each change saved through savePuzzleGameState8. The two shared bitmaps are
 * rebuilt in onResume if cleared and recycled as this screen finishes.
 */
package com.galnono.apps.nature.puzzles.L8;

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

public class PuzzleConfigActivity8 extends Activity {

    LinearLayout btnPlay;
    TextView textView;
    String puzzleGameLocation = "";
    /**
     * category holds the "category" extra, 0 when absent, and is passed on unchanged to the puzzle
     * screen.
     */
    ImageView imgBgd; int category;
    AdView adView_Puzz_Config1;
    int lastPuzzleDimensionPlayed;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_config);
        PuzzlesByCategory8.refreshOnBack=true;


        // AdMob is initialised with the app ID from string resources before the banner loads a
        // default ad request.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Puzz_Config1.loadAd(adRequest);




        category =  getIntent().getIntExtra("category", 0);
        PuzzlesByCategory8.lockedForPressedCategory = false;
        puzzleGameLocation = getIntent().getStringExtra("puzzleGameLocationInAssetFolder");
        imgBgd = findViewById(R.id.imageView_puzz_config);
        btnPlay = findViewById(R.id.btn_text_play);

        textView = findViewById(R.id.textView_Dimensions);
        // The label is fixed at 7X7 and reads "7X7= 49Pieces"; it does not depend on gameLevel.
        textView.setText("7X7" + "= " + (7 * 7) + "Pieces");


        // The bounds are 70% of screen width wide and ten times that tall: on a 1080 px screen,
        // 756 by 7560. If the FIT scaling from assets throws, ScalingPhotos.readImage is tried
        // with the same bounds; the blurred copy is loaded in both branches, so the shared blurred
        // bitmap is set whichever branch runs.
        try {
            UIApplicationPuzzles.puzzleGameImage8 =
                    ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(),
                            puzzleGameLocation,
                            70 * UIApplicationPuzzles.screenWidth / 100,
                            70 * UIApplicationPuzzles.screenWidth / 10,
                            ScalingUtilities.ScalingLogic.FIT);
            UIApplicationPuzzles.bluredBitmap =
                    ScalingPhotos.readBlurryImage(getApplicationContext(),
                            puzzleGameLocation,
                            70 * UIApplicationPuzzles.screenWidth / 100,
                            70 * UIApplicationPuzzles.screenWidth / 10);
        }
        catch(Exception e)
        {
            UIApplicationPuzzles.puzzleGameImage8 =
                    ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation,
                            70 * UIApplicationPuzzles.screenWidth / 100,
                            70 * UIApplicationPuzzles.screenWidth / 10);
            UIApplicationPuzzles.bluredBitmap =
                    ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation,
                            70 * UIApplicationPuzzles.screenWidth / 100,
                            70 * UIApplicationPuzzles.screenWidth / 10);
        }
        // The preview is set only when a bitmap was produced; the play button checks the same
        // field before launching.
        if(UIApplicationPuzzles.puzzleGameImage8!=null) {
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage8);
        }
        btnPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Only a game in state NONE or VIDEO_WATCHED is moved to PAUSED and saved under
                // its category's path; a game already PAUSED or SOLVED keeps its state.
                if (UIApplicationPuzzles.selectedPuzzleGame8 != null && UIApplicationPuzzles.puzzleGameImage8 != null && (UIApplicationPuzzles.selectedPuzzleGame8.puzzleGameState8 == enums1.PuzzleGameState8.NONE ||
                        UIApplicationPuzzles.selectedPuzzleGame8.puzzleGameState8 == enums1.PuzzleGameState8.VIDEO_WATCHED)) {
                    UIApplicationPuzzles.selectedPuzzleGame8.puzzleGameState8 = enums1.PuzzleGameState8.PAUSED;
                    ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState8(PuzzleConfigActivity8.this,

                            ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame8.puzzleGameCategory8.categoryName8), UIApplicationPuzzles.selectedPuzzleGame8.puzzleGameID8, enums1.PuzzleGameState8.PAUSED);
                }
                Intent intent = new Intent(PuzzleConfigActivity8.this, PuzzleActivity8.class);
                // Without a loaded image, a tap only applies the state change above and opens
                // nothing.
                if(UIApplicationPuzzles.puzzleGameImage8!=null) {

                    intent.putExtra("puzzleGameLocation", puzzleGameLocation);
                    intent.putExtra("category", category);
                    // The same asset path is sent under both "puzzleGameLocation" and "imagePath".
                    intent.putExtra("imagePath", puzzleGameLocation);
                    // gameLevel is always 0 here, since nothing in this class assigns it after its
                    // initializer.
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
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // Any other request code, or a result other than RESULT_OK, leaves both the state and this
        // screen as they are.
        if (requestCode == 11) {
            if (resultCode == RESULT_OK) {
                if (UIApplicationPuzzles.selectedPuzzleGame8 != null) {
                    // The SOLVED state is saved only on the first solve, so repeat solves write
                    // nothing.
                    if (UIApplicationPuzzles.selectedPuzzleGame8.puzzleGameState8 != enums1.PuzzleGameState8.SOLVED) {
                        UIApplicationPuzzles.selectedPuzzleGame8.puzzleGameState8 = enums1.PuzzleGameState8.SOLVED;
                        ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState8(PuzzleConfigActivity8.this,
                                ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame8.puzzleGameCategory8.categoryName8),
                                UIApplicationPuzzles.selectedPuzzleGame8.puzzleGameID8, enums1.PuzzleGameState8.SOLVED);
                    }
                    // Whatever file or directory path() maps to this image and
                    // lastPuzzleDimensionPlayed is removed once the puzzle counts as solved.
                    File file = new File(((UIApplicationPuzzles) getApplicationContext()).path(puzzleGameLocation, lastPuzzleDimensionPlayed));
                    if (file.exists()) {
                        deleteRecursive(file);
                    }
                }

                finish();
            }
        }
    }

    /**
     * Deletes depth-first: children go before their parent, because File.delete fails on a
     * non-empty directory.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) for (File child : fileOrDirectory.listFiles())
            deleteRecursive(child);

        fileOrDirectory.delete();
    }







    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds either shared bitmap if it is null, with the same bounds and fallback as
        // onCreate; the preview view is reset only when the main image was rebuilt.
        if(UIApplicationPuzzles.puzzleGameImage8==null) {
            try {
                UIApplicationPuzzles.puzzleGameImage8 =
                        ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation,
                                70 * UIApplicationPuzzles.screenWidth / 100,
                                70 * UIApplicationPuzzles.screenWidth / 10,
                                ScalingUtilities.ScalingLogic.FIT);
            }
            catch(Exception e)
            {
                UIApplicationPuzzles.puzzleGameImage8 =
                        ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation,
                                70 * UIApplicationPuzzles.screenWidth / 100,
                                70 * UIApplicationPuzzles.screenWidth / 10);
            }
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage8);
        }
        if(UIApplicationPuzzles.bluredBitmap==null)
        {
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation,
                    70 * UIApplicationPuzzles.screenWidth / 100,
                    70 * UIApplicationPuzzles.screenWidth / 10);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The main image is recycled only when this screen is finishing, so a plain stop keeps it
        // for the next onResume.
        if(isFinishing()) {
            if (UIApplicationPuzzles.puzzleGameImage8 != null && !UIApplicationPuzzles.puzzleGameImage8.isRecycled()) {
                UIApplicationPuzzles.puzzleGameImage8.recycle();
            }
            UIApplicationPuzzles.puzzleGameImage8 = null;
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The blurred bitmap is released on every destroy, finishing or not.
        if(UIApplicationPuzzles.bluredBitmap!=null && !UIApplicationPuzzles.bluredBitmap.isRecycled())
        {
            UIApplicationPuzzles.bluredBitmap.recycle();
        }
        UIApplicationPuzzles.bluredBitmap=null;
    }


    @Override
    public void onBackPressed() {

        // Releasing the blurred bitmap here makes the later onDestroy find null and skip its own
        // recycle.
        if(UIApplicationPuzzles.bluredBitmap!=null && !UIApplicationPuzzles.bluredBitmap.isRecycled())
        {
            UIApplicationPuzzles.bluredBitmap.recycle();
        }
        UIApplicationPuzzles.bluredBitmap=null;
        finish();
        super.onBackPressed();
    }


    private int gameLevel = 0;
}
