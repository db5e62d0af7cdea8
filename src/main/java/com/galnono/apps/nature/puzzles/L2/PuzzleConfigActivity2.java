/*
 * Shows a preview of the chosen puzzle image and starts the puzzle screen from a Play button. The
 * preview bitmap and a blurred copy are kept in static fields on UIApplicationPuzzles. This screen
 * loads both in onCreate and reloads whichever is null in onResume. It recycles them as it leaves:
 * the preview in onStop when finishing, and the blurred copy in onDestroy or on back. Tapping Play
 * marks the selected game PAUSED, saves it and starts the puzzle with request code 11. A RESULT_OK
 * reply marks the game SOLVED, removes its saved-game folder and closes this screen.
 */
package com.galnono.apps.nature.puzzles.L2;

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

public class PuzzleConfigActivity2 extends Activity {

    String puzzleGameLocation = "";
    int category;

    /**
     * Private and never assigned in this class, so the puzzle screen always receives level 0.
     */
    private int gameLevel = 0;

    ImageView imgBgd;
    LinearLayout btnPlay;
    TextView textView;
    int lastPuzzleDimensionPlayed ;

    AdView adView_Puzz_Config1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_puzzle_config);
        // Sets a static flag on PuzzlesByCategory2 each time this screen is created.
        PuzzlesByCategory2.refreshOnBack = true;

        // Initialises the Mobile Ads SDK with the app id resource before the banner request is
        // built and loaded.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView_Puzz_Config1.loadAd(adRequest1);

        // Falls back to 0 when the launching intent carries no category; the location extra read
        // below is null when absent.
        category = getIntent().getIntExtra("category", 0);
        PuzzlesByCategory2.lockedForPressedCategory = false;
        puzzleGameLocation = getIntent().getStringExtra("puzzleGameLocationInAssetFolder");
        imgBgd = findViewById(R.id.imageView_puzz_config);
        btnPlay = findViewById(R.id.btn_text_play);
        textView = findViewById(R.id.textView_Dimensions);
        // The label is fixed text and does not follow gameLevel.
        textView.setText("4X4= 16Pieces");


        try {
            // Both images are requested within the same bounds: 70% of the screen width across and
            // (width*70)/10 tall, so a 1080-pixel screen gives 756 by 7560.
            UIApplicationPuzzles.puzzleGameImage2 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation, (UIApplicationPuzzles.screenWidth * 70) / 100, (UIApplicationPuzzles.screenWidth * 70) / 10, ScalingUtilities.ScalingLogic.FIT);
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, (UIApplicationPuzzles.screenWidth * 70) / 100, (UIApplicationPuzzles.screenWidth * 70) / 10);
        }
        catch(Exception e)
        {
            // Fall back to the plain image reader if scaled loading fails
            UIApplicationPuzzles.puzzleGameImage2 = ScalingPhotos.readImage(getApplicationContext(),puzzleGameLocation, (UIApplicationPuzzles.screenWidth * 70) / 100, (UIApplicationPuzzles.screenWidth * 70) / 10);
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, (UIApplicationPuzzles.screenWidth * 70) / 100, (UIApplicationPuzzles.screenWidth * 70) / 10);
        }
        // The preview is set only when a bitmap was produced; otherwise the view is left as it is.
        if (UIApplicationPuzzles.puzzleGameImage2 != null) {
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage2);
        }
        btnPlay.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Only a game in NONE or VIDEO_WATCHED moves to PAUSED and is persisted under its
                // category path and id; a PAUSED or SOLVED game keeps its state, but the launch
                // below still happens.
                if(UIApplicationPuzzles.selectedPuzzleGame2!=null && UIApplicationPuzzles.puzzleGameImage2!=null && (UIApplicationPuzzles.selectedPuzzleGame2.puzzleGameState2== enums1.PuzzleGameState2.NONE || UIApplicationPuzzles.selectedPuzzleGame2.puzzleGameState2== enums1.PuzzleGameState2.VIDEO_WATCHED)) {
                    UIApplicationPuzzles.selectedPuzzleGame2.puzzleGameState2 = enums1.PuzzleGameState2.PAUSED;
                    ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState2(PuzzleConfigActivity2.this, ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame2.puzzleGameCategory2.categoryName2), UIApplicationPuzzles.selectedPuzzleGame2.puzzleGameID2, enums1.PuzzleGameState2.PAUSED);
                }
                    Intent intent = new Intent(PuzzleConfigActivity2.this, PuzzleActivity2.class);
                // The state above is saved only when an image loaded; without one the tap
                // launches nothing.
                if (UIApplicationPuzzles.puzzleGameImage2 != null) {
                    // The asset location is sent under both puzzleGameLocation and imagePath, and
                    // a border is always requested.
                    intent.putExtra("puzzleGameLocation", puzzleGameLocation);
                    intent.putExtra("category", category);
                    intent.putExtra("imagePath", puzzleGameLocation);
                    intent.putExtra("gameLevel", gameLevel);
                    intent.putExtra("hasBorder", true);
                    // Request code 11 is what onActivityResult matches to recognise the puzzle
                    // screen's reply.
                    startActivityForResult(intent, 11);
                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                }
            }

        });

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a RESULT_OK reply to request 11 counts as a finished puzzle; any other result
        // leaves this screen open.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            if(UIApplicationPuzzles.selectedPuzzleGame2!=null) {
                // Saves SOLVED only when the state changes, so finishing an already solved puzzle
                // writes nothing again.
                if (UIApplicationPuzzles.selectedPuzzleGame2.puzzleGameState2 != enums1.PuzzleGameState2.SOLVED) {
                    UIApplicationPuzzles.selectedPuzzleGame2.puzzleGameState2 = enums1.PuzzleGameState2.SOLVED;
                    ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState2(PuzzleConfigActivity2.this, ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame2.puzzleGameCategory2.categoryName2), UIApplicationPuzzles.selectedPuzzleGame2.puzzleGameID2, enums1.PuzzleGameState2.SOLVED);

                }
                // The folder comes from the application's path helper for this asset and
                // lastPuzzleDimensionPlayed, and is removed once the puzzle is solved.
                File savedGameFolder = new File(((UIApplicationPuzzles) getApplicationContext()).path(puzzleGameLocation,lastPuzzleDimensionPlayed));
                if ( savedGameFolder.exists() ) {
                    this.deleteRecursive(savedGameFolder);
                }
            }

            // Closes the preview after a solved puzzle, returning the user to the previous screen.
            finish();

        }

    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete removes a
     * directory only when it is empty; a plain file is deleted directly.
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

        // Rebuilds only the bitmaps that are null, with the same readImage fallback as onCreate,
        // and shows the image again.
        if(UIApplicationPuzzles.puzzleGameImage2==null)
        {
            try {
                UIApplicationPuzzles.puzzleGameImage2 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation, (UIApplicationPuzzles.screenWidth * 70) / 100, (UIApplicationPuzzles.screenWidth * 70) / 10, ScalingUtilities.ScalingLogic.FIT);
            }
            catch(Exception e)
            {
                UIApplicationPuzzles.puzzleGameImage2 = ScalingPhotos.readImage(getApplicationContext(),puzzleGameLocation, (UIApplicationPuzzles.screenWidth * 70) / 100, (UIApplicationPuzzles.screenWidth * 70) / 10);
            }
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage2);

        }
        if(UIApplicationPuzzles.bluredBitmap==null) {
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, (UIApplicationPuzzles.screenWidth * 70) / 100, (UIApplicationPuzzles.screenWidth * 70) / 10);
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

        // Releases the preview only when the activity is finishing; when it just goes to the
        // background the bitmap is kept, so onResume has nothing to rebuild.
        if(isFinishing())
        {
            if (UIApplicationPuzzles.puzzleGameImage2 != null && UIApplicationPuzzles.puzzleGameImage2.isRecycled()==false)
                UIApplicationPuzzles.puzzleGameImage2.recycle();
            // Nulling after recycle lets onResume and the Play check treat the image as absent
            // instead of using a recycled bitmap.
            UIApplicationPuzzles.puzzleGameImage2 = null;

        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The blurred bitmap is freed here and also in onBackPressed; the isRecycled check and the
        // nulling make the second pass do nothing.
        if(UIApplicationPuzzles.bluredBitmap!=null && UIApplicationPuzzles.bluredBitmap.isRecycled()==false)
            UIApplicationPuzzles.bluredBitmap.recycle();
        UIApplicationPuzzles.bluredBitmap = null;
    }

    @Override
    public void onBackPressed()
    {
        if(UIApplicationPuzzles.bluredBitmap!=null && UIApplicationPuzzles.bluredBitmap.isRecycled()==false)
            UIApplicationPuzzles.bluredBitmap.recycle();
        UIApplicationPuzzles.bluredBitmap = null;
        finish();
        super.onBackPressed();
    }

}
