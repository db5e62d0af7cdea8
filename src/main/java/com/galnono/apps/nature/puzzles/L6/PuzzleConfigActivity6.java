/*
 * Shows the chosen puzzle image before a 6x6 game, loads it and a blurred copy into static fields
 * of UIApplicationPuzzles, and starts PuzzleActivity6 when Play is tapped. The game's progress
 * lives in UIApplicationPuzzles.selectedPuzzleGame6. A tap moves a game in state NONE or
 * VIDEO_WATCHED to PAUSED. An OK result from the game marks it SOLVED, saves that, deletes the
 * puzzle's saved-game folder and closes this screen. Because the bitmaps are shared statics,
 * onResume reloads whichever is null, onStop recycles the main image when finishing, and onDestroy
 * and back press recycle the blurred one.
 */
package com.galnono.apps.nature.puzzles.L6;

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

public class PuzzleConfigActivity6 extends Activity {

	LinearLayout btnPlay;
	TextView textView;
	/**
	 * Asset path from the "puzzleGameLocationInAssetFolder" extra; it is used to load both
	 * bitmaps, sent to the game, and used to locate the saved-game folder.
	 */
	String puzzleGameLocation="";		
 	ImageView imgBgd;
 	int category;	
	/**
	 * Sent to PuzzleActivity6 as "gameLevel"; nothing in this class changes it from 0.
	 */
	private int gameLevel = 0;
	AdView adView_Puzz_Config1;
    int lastPuzzleDimensionPlayed;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle_config);
		PuzzlesByCategory6.refreshOnBack=true;
		MobileAds.initialize(this, getString(R.string.Admob_App_Id));
		adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);
	    AdRequest adRequest	= new AdRequest.Builder().build();
	    adView_Puzz_Config1.loadAd(adRequest);
	    // Defaults to 0 when the extra is missing; it is only forwarded to the game.
	    category = getIntent().getIntExtra("category", 0);
	    PuzzlesByCategory6.lockedForPressedCategory=false;
	    puzzleGameLocation = getIntent().getStringExtra("puzzleGameLocationInAssetFolder");
		imgBgd = findViewById(R.id.imageView_puzz_config);
		btnPlay = findViewById(R.id.btn_text_play);
		textView = findViewById(R.id.textView_Dimensions);
		// Multiplication binds before concatenation, so this shows "6X6= 36Pieces".
		textView.setText("6X6= " + 6*6+"Pieces");
		// The target width is 70% of the screen width, e.g. 1080 px gives 756. If the scaled asset
		// read throws, ScalingPhotos.readImage loads the main image instead; the blurred copy is
		// read the same way in both branches.
		try {
			UIApplicationPuzzles.puzzleGameImage6 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100, UIApplicationPuzzles.screenWidth*70/10, ScalingUtilities.ScalingLogic.FIT);
			UIApplicationPuzzles.bluredBitmap =	ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100, UIApplicationPuzzles.screenWidth*70/10);
		} catch (Exception e) {
			UIApplicationPuzzles.puzzleGameImage6 = ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100, UIApplicationPuzzles.screenWidth*70/10);
			UIApplicationPuzzles.bluredBitmap =	ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100, UIApplicationPuzzles.screenWidth*70/10);
		}
		// Loading can leave the image null; the view then keeps its layout content, and Play
		// neither changes state nor starts the game.
		if (UIApplicationPuzzles.puzzleGameImage6 != null) {
			imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage6);
		}
		
		btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Games in any other state keep it. The new PAUSED state is persisted under the
            	// category's path and the game's ID.
            	if (UIApplicationPuzzles.selectedPuzzleGame6 != null && UIApplicationPuzzles.puzzleGameImage6 != null && (UIApplicationPuzzles.selectedPuzzleGame6.puzzleGameState6 == enums1.PuzzleGameState6.NONE || UIApplicationPuzzles.selectedPuzzleGame6.puzzleGameState6 == enums1.PuzzleGameState6.VIDEO_WATCHED)) {
					UIApplicationPuzzles.selectedPuzzleGame6.puzzleGameState6 = enums1.PuzzleGameState6.PAUSED;
					((UIApplicationPuzzles)getApplicationContext()).savePuzzleGameState6(PuzzleConfigActivity6.this, ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame6.puzzleGameCategory6.categoryName6), UIApplicationPuzzles.selectedPuzzleGame6.puzzleGameID6, enums1.PuzzleGameState6.PAUSED);
            	}
				// Request code 11 links the result back to onActivityResult; the asset path goes
				// out under both "puzzleGameLocation" and "imagePath".
				Intent myIntent = new Intent(PuzzleConfigActivity6.this,PuzzleActivity6.class);
				if (UIApplicationPuzzles.puzzleGameImage6!=null) {
					myIntent.putExtra("puzzleGameLocation", puzzleGameLocation);
		            myIntent.putExtra("category", category);
		            myIntent.putExtra("imagePath", puzzleGameLocation);
		            myIntent.putExtra("gameLevel", gameLevel);
		            myIntent.putExtra("hasBorder", true);
		            startActivityForResult(myIntent, 11);
					((UIApplicationPuzzles)getApplicationContext()).playSound(91);
				}		
            }
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Any other request code, or a game that did not return RESULT_OK, leaves this screen
        // open.
        if (requestCode == 11 && resultCode == RESULT_OK) {
        	if (UIApplicationPuzzles.selectedPuzzleGame6 != null) {
        		// Skips a second save when the game is already SOLVED.
        		if (UIApplicationPuzzles.selectedPuzzleGame6.puzzleGameState6 != enums1.PuzzleGameState6.SOLVED) {
        			UIApplicationPuzzles.selectedPuzzleGame6.puzzleGameState6 = enums1.PuzzleGameState6.SOLVED;
        			((UIApplicationPuzzles)getApplicationContext()).savePuzzleGameState6(PuzzleConfigActivity6.this, ((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame6.puzzleGameCategory6.categoryName6), UIApplicationPuzzles.selectedPuzzleGame6.puzzleGameID6, enums1.PuzzleGameState6.SOLVED);	
        		}
        		
        		// remove the stored files for this puzzle
        		File savedGameFolder = new File(((UIApplicationPuzzles)getApplicationContext()).path(puzzleGameLocation, lastPuzzleDimensionPlayed));
        		
        		// The folder path is built from the asset path and lastPuzzleDimensionPlayed, and
        		// the folder is deleted only if it exists.
        		if (savedGameFolder.exists()) {
        			deleteRecursive(savedGameFolder);
        		}
        	}
        	       	
            // Runs only after a successful game; finishing makes onStop recycle the shared image.
            finish();
        }
    }
	/**
	 * Deletes depth first, children before their directory, because File.delete cannot remove a
	 * non-empty directory.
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
	    // The shared bitmaps may have been recycled and nulled; reload them here, with the
	    // fallback reader used in onCreate.
	    if (UIApplicationPuzzles.puzzleGameImage6 == null) {
	    	try {
	    		UIApplicationPuzzles.puzzleGameImage6 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100, UIApplicationPuzzles.screenWidth*70/10, ScalingUtilities.ScalingLogic.FIT);
	    	} catch (Exception e) {
	    		UIApplicationPuzzles.puzzleGameImage6 = ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100, UIApplicationPuzzles.screenWidth*70/10);
	    	}
	    	imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage6);
	    }
	    // The blurred copy is checked on its own because onDestroy and back press clear it
	    // independently of the main image.
	    if (UIApplicationPuzzles.bluredBitmap == null)
	    	UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100, UIApplicationPuzzles.screenWidth*70/10);
	}

    @Override
    public void onStop() {
    	super.onStop();
    	// Recycles only when the screen is finishing, so launching the game or going to the
    	// background keeps the image. The field is nulled so onResume or a later screen reloads
    	// it.
    	if(PuzzleConfigActivity6.this.isFinishing()){
    		if (UIApplicationPuzzles.puzzleGameImage6 != null) {
        		if (!UIApplicationPuzzles.puzzleGameImage6.isRecycled()) 
        			UIApplicationPuzzles.puzzleGameImage6.recycle();
        	}        	
            UIApplicationPuzzles.puzzleGameImage6 = null; 
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
        // The isRecycled check stops a second recycle when onBackPressed has already run before
        // onDestroy.
        if (UIApplicationPuzzles.bluredBitmap != null) {
    		if (!UIApplicationPuzzles.bluredBitmap.isRecycled()) 
    			UIApplicationPuzzles.bluredBitmap.recycle();
    	}
        UIApplicationPuzzles.bluredBitmap = null;
    } 
    @Override
    public void onBackPressed() {
        if (UIApplicationPuzzles.bluredBitmap != null) {
    		if (!UIApplicationPuzzles.bluredBitmap.isRecycled()) 
    			UIApplicationPuzzles.bluredBitmap.recycle();
    	}
        UIApplicationPuzzles.bluredBitmap = null;
        finish();
        super.onBackPressed();
    } 
	
}
