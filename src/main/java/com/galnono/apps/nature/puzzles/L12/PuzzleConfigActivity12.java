/*
 * Shows the setup screen for one puzzle and starts the game from it. On creation it reads the
 * category and image asset path from the launching intent, loads a scaled copy and a blurred copy
 * of that image into shared static fields on UIApplicationPuzzles, shows the image, and loads a
 * banner ad. Play moves a fresh game to PAUSED, saves that state and opens PuzzleActivity12 for a
 * result. An OK result marks the selected game SOLVED, saves it, deletes its saved-game folder and
 * closes this screen. The shared bitmaps are rebuilt in onResume when null, and recycled and
 * cleared in onStop (only when finishing), onDestroy and on back press.
 */
package com.galnono.apps.nature.puzzles.L12;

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

public class PuzzleConfigActivity12 extends Activity {
	
	/**
	 * Category number from the launching intent, passed on unchanged to PuzzleActivity12.
	 */
	int category;
	
	TextView textView;
	
	LinearLayout btnPlay;
	
	ImageView imgBgd;
	
	/**
	 * Asset path of the puzzle image, used to load both bitmaps, sent to PuzzleActivity12 under
	 * two extra names, and used to build the saved-game folder path.
	 */
	String  puzzleGameLocation = "";
	
	int lastPuzzleDimensionPlayed;
	
	AdView adView_Puzz_Config1;

	/**
	 * Nothing in this class changes it, so the "gameLevel" extra is always 0.
	 */
	private int gameLevel = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle_config);
		
		PuzzlesByCategory12.refreshOnBack = true;

		// Initialises the Google AdMob app id.
		// This must be called before creating an AdView or AdMob mediation.
		
		MobileAds.initialize(this,getString(R.string.Admob_App_Id));
		
		
		///////////////////////////
		//////  ADMOB banner ////
		//////////////////////////
		adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);

		// Request for Ads
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		// Load ads into Banner Ads
		adView_Puzz_Config1.loadAd(adRequest);
		
		
		// READ parameters from BUNDLE:
		// Defaults to 0 when the caller sets no "category" extra.
		category = getIntent().getIntExtra("category", 0);
		
		
		
		PuzzlesByCategory12.lockedForPressedCategory = false; // system should be ON again

		puzzleGameLocation = getIntent().getStringExtra(
				"puzzleGameLocationInAssetFolder");
		

		
		imgBgd = findViewById(R.id.imageView_puzz_config);
		
		btnPlay = findViewById(R.id.btn_text_play);
		
		textView = findViewById(R.id.textView_Dimensions);
		// Fixed label that does not follow gameLevel or any other value.
		textView.setText("10X10= 100Pieces");
		
		try{
			// Requested size is 70% of the screen width by seven times the screen width; on a
			// 1080-pixel-wide screen that is 756 by 7560. If the asset loader throws, the catch
			// retries with ScalingPhotos.readImage at the same size. The blurred copy is built on
			// both paths.
			UIApplicationPuzzles.puzzleGameImage12 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(),
					puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100,UIApplicationPuzzles.screenWidth*70/10,
					ScalingUtilities.ScalingLogic.FIT);
			
			//blurred bitmap for zoom grid
			UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(),
					puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100,UIApplicationPuzzles.screenWidth*70/10);
			
		}catch(Exception e){
			UIApplicationPuzzles.puzzleGameImage12 = ScalingPhotos.readImage(getApplicationContext(),
					puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100,UIApplicationPuzzles.screenWidth*70/10);
			
			//blurred bitmap for zoom
			UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(),
					puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100,UIApplicationPuzzles.screenWidth*70/10);
			
		}
		// When both loaders leave the field null, the view keeps the image set by the layout.
		if (UIApplicationPuzzles.puzzleGameImage12 != null)
			imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage12);
		
		
		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// if a game is selected, its image is loaded and it is not started yet
				if (UIApplicationPuzzles.selectedPuzzleGame12 != null && UIApplicationPuzzles.puzzleGameImage12 != null)
					if (UIApplicationPuzzles.selectedPuzzleGame12.puzzleGameState12 == enums1.PuzzleGameState12.NONE ||
							UIApplicationPuzzles.selectedPuzzleGame12.puzzleGameState12 == enums1.PuzzleGameState12.VIDEO_WATCHED){
						// A game that is already PAUSED or SOLVED keeps its state, so opening a
						// solved puzzle again does not reset it.
						UIApplicationPuzzles.selectedPuzzleGame12.puzzleGameState12 = enums1.PuzzleGameState12.PAUSED;
						
						// we record the status of game, only if it was in "NONE" or "VIDEO_WATCHED" state before.
						((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState12(PuzzleConfigActivity12.this,
								((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame12.puzzleGameCategory12.categoryName12),
								UIApplicationPuzzles.selectedPuzzleGame12.puzzleGameID12,
								enums1.PuzzleGameState12.PAUSED);
					}
						
				Intent intent = new Intent(PuzzleConfigActivity12.this,
						PuzzleActivity12.class);

				// With no loaded image, a click only applies the state change above: no game
				// starts and no sound plays.
				if (UIApplicationPuzzles.puzzleGameImage12 != null) {
					intent.putExtra("puzzleGameLocation", puzzleGameLocation);
					intent.putExtra("category", category);
					intent.putExtra("imagePath", puzzleGameLocation);
					
					intent.putExtra("gameLevel", gameLevel);
					intent.putExtra("hasBorder", true);

					// Request code 11 is the value onActivityResult checks.
					startActivityForResult(intent, 11);
					((UIApplicationPuzzles) getApplicationContext())
							.playSound(91);
				}
			}
		});
		
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final android.content.Intent data) {
		// Any other result, such as leaving the game without an OK result, keeps this screen open
		// and leaves the saved state unchanged.
		if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
			if (UIApplicationPuzzles.selectedPuzzleGame12 != null){
				
				// mark puzzle as solved
				if (UIApplicationPuzzles.selectedPuzzleGame12.puzzleGameState12 != enums1.PuzzleGameState12.SOLVED) {
					
					UIApplicationPuzzles.selectedPuzzleGame12.puzzleGameState12 = enums1.PuzzleGameState12.SOLVED;

					((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState12(PuzzleConfigActivity12.this,
							((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame12.puzzleGameCategory12.categoryName12),
							UIApplicationPuzzles.selectedPuzzleGame12.puzzleGameID12,
							enums1.PuzzleGameState12.SOLVED);
				}
				
				//--------- delete the saved game folder, if it exists -------------
				File savedGameFolder = new File(((UIApplicationPuzzles) getApplicationContext()).path(puzzleGameLocation,
						lastPuzzleDimensionPlayed));

				// The existence check skips the delete when the game never wrote a saved folder.
				if (savedGameFolder.exists()) {
					deleteRecursive(savedGameFolder);
				}

				//----------------------------------------------------------------
				
			}
		
			// Runs for every OK result, even when no game is selected.
			finish();
		}
	}
	
	/**
	 * Works depth-first: children are deleted before their directory, because File.delete does not
	 * remove a directory that still has entries.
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
		

		
		// The bitmaps are shared static fields that lifecycle methods null out, so they are
		// rebuilt here when missing, with the same fallback loader as onCreate.
		if (UIApplicationPuzzles.puzzleGameImage12 == null) {
			try{
				UIApplicationPuzzles.puzzleGameImage12 = ScalingUtilities.createScaledBitmapFromAsset(getApplicationContext(),
						puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100,UIApplicationPuzzles.screenWidth*70/10,
						ScalingUtilities.ScalingLogic.FIT);
			}catch(Exception e){
				UIApplicationPuzzles.puzzleGameImage12 = ScalingPhotos.readImage(getApplicationContext(),
						puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100,UIApplicationPuzzles.screenWidth*70/10);
			}
			imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage12);
		}
		if (UIApplicationPuzzles.bluredBitmap == null)
			UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(),
					puzzleGameLocation, UIApplicationPuzzles.screenWidth*70/100,UIApplicationPuzzles.screenWidth*70/10);
		
		
	}
	
	@Override
	public void onStop() {

		super.onStop();
		
		// The bitmap is released only when the screen is leaving for good. After a plain stop the
		// field stays set, so onResume reuses it and skips the reload.
		if (isFinishing()) {
			
			//recycle bit Map
			if (UIApplicationPuzzles.puzzleGameImage12 != null
					&& !UIApplicationPuzzles.puzzleGameImage12
							.isRecycled())
				UIApplicationPuzzles.puzzleGameImage12.recycle();
			UIApplicationPuzzles.puzzleGameImage12 = null;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		//recycle bit Map
				if (UIApplicationPuzzles.bluredBitmap != null
						&& !UIApplicationPuzzles.bluredBitmap.isRecycled())
					UIApplicationPuzzles.bluredBitmap.recycle();
				// Setting the field to null after recycling lets a later onResume null check
				// rebuild the blurred bitmap rather than keep a recycled one.
				UIApplicationPuzzles.bluredBitmap = null;
		
	}
	@Override
	public void onBackPressed() {

		
		// onDestroy runs the same release afterwards. Because the field is then null, its check
		// skips the second recycle.
		if (UIApplicationPuzzles.bluredBitmap != null
				&& !UIApplicationPuzzles.bluredBitmap.isRecycled())
			UIApplicationPuzzles.bluredBitmap.recycle();
		UIApplicationPuzzles.bluredBitmap = null;
		
		finish();
		
		super.onBackPressed();

	}

}
