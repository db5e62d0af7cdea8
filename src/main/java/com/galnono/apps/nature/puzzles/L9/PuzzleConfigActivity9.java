/*
 * Shows a preview of one puzzle image, read from the asset path passed in the launching intent,
 * with a banner ad and a play button that starts PuzzleActivity9 for a result. The preview and a
 * blurred copy are kept in static fields of UIApplicationPuzzles, so they outlive this activity.
 * onResume rebuilds whichever of them is null, while onStop, onDestroy and onBackPressed recycle
 * and clear them. When the game returns RESULT_OK, the selected game is saved as SOLVED, the
 * directory built by path() is deleted and this screen closes.
 */
package com.galnono.apps.nature.puzzles.L9;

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

public class PuzzleConfigActivity9 extends Activity {

    /**
     * Holds the asset path from the "puzzleGameLocationInAssetFolder" extra. It is sent to the
     * game as both "puzzleGameLocation" and "imagePath".
     */
    String puzzleGameLocation = "";
    int category;

    int lastPuzzleDimensionPlayed;
    TextView textView;
    ImageView imgBgd;
    LinearLayout btnPlay;
    /**
     * Stays 0 in this class and is sent to the game as the "gameLevel" extra.
     */
    private int gameLevel=0;;
    AdView adView_Puzz_Config1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_puzzle_config);
        //restart the activity when you hit back
        PuzzlesByCategory9.refreshOnBack = true;
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));

        adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView_Puzz_Config1.loadAd(adRequest);

        // Defaults to 0 when the intent has no "category" extra, and is only passed on to the
        // game.
        category = getIntent().getIntExtra("category", 0);
        PuzzlesByCategory9.lockedForPressedCategory = false;
        puzzleGameLocation = getIntent().getStringExtra("puzzleGameLocationInAssetFolder");
        imgBgd = findViewById(R.id.imageView_puzz_config);
        btnPlay = findViewById(R.id.btn_text_play);
        textView = findViewById(R.id.textView_Dimensions);
        // The label is fixed text and does not change with the chosen image.
        textView.setText("7X8= 56Pieces");

        // The asset decoder is tried first, and on any exception readImage decodes the same asset
        // instead. The blurred copy is read in both branches with the same bounds: 70% of the
        // screen width wide and seven times the screen width high, for example 700 by 7000 on a
        // 1000-pixel-wide screen.
        try
        {
            UIApplicationPuzzles.puzzleGameImage9 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10, ScalingUtilities.ScalingLogic.FIT);
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70/100, UIApplicationPuzzles.screenWidth * 70 / 10);

        }
        catch (Exception e)
        {
            UIApplicationPuzzles.puzzleGameImage9 =   ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);
            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70/100, UIApplicationPuzzles.screenWidth * 70 / 10);

        }


        // If decoding gave null, the preview stays empty.
        if(UIApplicationPuzzles.puzzleGameImage9 != null) {

            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage9);
        }

        	btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The stored state changes only for a game that is NONE or VIDEO_WATCHED. It
				// becomes PAUSED in memory and is persisted under the category's path before the
				// game starts, so a game that is already PAUSED or SOLVED keeps its state.
				if (UIApplicationPuzzles.selectedPuzzleGame9 != null && UIApplicationPuzzles.puzzleGameImage9 != null)
				{
					if (UIApplicationPuzzles.selectedPuzzleGame9.puzzleGameState9 == enums1.PuzzleGameState9.NONE
							|| UIApplicationPuzzles.selectedPuzzleGame9.puzzleGameState9 == enums1.PuzzleGameState9.VIDEO_WATCHED)
					{
						UIApplicationPuzzles.selectedPuzzleGame9.puzzleGameState9 = enums1.PuzzleGameState9.PAUSED;
						((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState9(PuzzleConfigActivity9.this, ((UIApplicationPuzzles) PuzzleConfigActivity9.this
										.getApplicationContext()).path
										(UIApplicationPuzzles.selectedPuzzleGame9.puzzleGameCategory9.categoryName9),
								UIApplicationPuzzles.selectedPuzzleGame9.puzzleGameID9, enums1.PuzzleGameState9.PAUSED);
					}
				}

				Intent intent = new Intent(PuzzleConfigActivity9.this, PuzzleActivity9.class);

				// With no decoded image, no game is started and the tap has no visible effect.
				if (UIApplicationPuzzles.puzzleGameImage9 != null)
				{
					intent.putExtra("puzzleGameLocation", puzzleGameLocation);
					intent.putExtra("category", category);
					intent.putExtra("imagePath", puzzleGameLocation);
					intent.putExtra("gameLevel", gameLevel);
					intent.putExtra("hasBorder", true);
					// Request code 11 is the one that onActivityResult handles.
					startActivityForResult(intent, 11);
					((UIApplicationPuzzles)getApplicationContext()).playSound(91);
				}
			}
		});

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request 11 with RESULT_OK is acted on. A game that returns any other result leaves
        // this screen open.
        switch(requestCode) {

            case 11:
                if (resultCode == Activity.RESULT_OK)
                {
                    if (UIApplicationPuzzles.selectedPuzzleGame9 != null)
                    {
                        // A game already marked SOLVED is not saved again.
                        if (UIApplicationPuzzles.selectedPuzzleGame9.puzzleGameState9 != enums1.PuzzleGameState9.SOLVED)
                        {
                            UIApplicationPuzzles.selectedPuzzleGame9.puzzleGameState9 = enums1.PuzzleGameState9.SOLVED;
                            //Save it as solved.. so we wont check the bitmaps saved in the directory later.. if user played some game a long time ago and did not complete it.. it will stay in the directory
                            ((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState9(PuzzleConfigActivity9.this, ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame9.puzzleGameCategory9.categoryName9),
                                            UIApplicationPuzzles.selectedPuzzleGame9.puzzleGameID9, enums1.PuzzleGameState9.SOLVED);
                        }
                        //clean directory on levels completion

                        File file = new File(((UIApplicationPuzzles) getApplicationContext()).path(puzzleGameLocation, lastPuzzleDimensionPlayed));
                        // The delete runs only when a game is selected, but the activity finishes
                        // either way once the result is OK.
                        if(file.exists()){
                            deleteRecursive(file);
                        }
                    }
                    finish();
                }
        }
    }

    /**
     * Deletes depth first, removing children before their directory, because File.delete fails on
     * a directory that still holds entries.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()){
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }
        fileOrDirectory.delete();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the shared bitmaps if another path has cleared them, for example after
        // onBackPressed nulled the blurred one. As in onCreate, readImage is the fallback.
        if (UIApplicationPuzzles.puzzleGameImage9 == null) {
            try
            {
                UIApplicationPuzzles.puzzleGameImage9 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10, ScalingUtilities.ScalingLogic.FIT);
            }
            catch (Exception e)
            {
                UIApplicationPuzzles.puzzleGameImage9 = ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);
            }
            imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage9);
        }
        if (UIApplicationPuzzles.bluredBitmap == null)
        {

            UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70/100, UIApplicationPuzzles.screenWidth * 70 / 10);
        }
        }

    @Override
    public void onStop() {
        super.onStop();
        // Runs only when the activity is finishing. While the game runs on top, this activity
        // stops without finishing, so the shared preview stays available.
        if (isFinishing()) {
            if (UIApplicationPuzzles.puzzleGameImage9 != null && !UIApplicationPuzzles.puzzleGameImage9.isRecycled()) {
                UIApplicationPuzzles.puzzleGameImage9.recycle();
            }
            UIApplicationPuzzles.puzzleGameImage9 = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared blurred copy when this activity is destroyed. The null and
        // isRecycled checks skip a bitmap that is already gone, for example after onBackPressed
        // cleared it.
        if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {
            UIApplicationPuzzles.bluredBitmap.recycle();
        }
        UIApplicationPuzzles.bluredBitmap = null;
    }

    @Override
    public void onBackPressed() {
        // Releases the blurred copy before closing. finish is called first, and the default back
        // handling that follows also finishes the activity.
        if (UIApplicationPuzzles.bluredBitmap != null && !UIApplicationPuzzles.bluredBitmap.isRecycled()) {
            UIApplicationPuzzles.bluredBitmap.recycle();
        }
        UIApplicationPuzzles.bluredBitmap = null;
        finish();
        super.onBackPressed();
    }

}
