/*
 * Shows a preview of one puzzle image with a fixed 8x8 label and a banner ad, then launches the
 * puzzle screen and records the puzzle's progress. onCreate decodes a scaled preview and a blurred
 * copy from the asset path in the intent into static fields of UIApplicationPuzzles, and onResume
 * rebuilds either one if it has been cleared. Tapping play saves an untouched or video-watched
 * puzzle as PAUSED and starts PuzzleActivity10 for a result. A RESULT_OK reply saves it as SOLVED,
 * deletes its cached piece files and closes this screen. Finishing, destroying or pressing back
 * recycles and nulls the shared bitmaps.
 */
package com.galnono.apps.nature.puzzles.L10;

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

public class PuzzleConfigActivity10 extends Activity {

	LinearLayout btnPlay;
	/**
	 * Read from the "puzzleGameLocationInAssetFolder" extra and sent on as both
	 * "puzzleGameLocation" and "imagePath"; it also names the cache folder removed after a solve.
	 */
	String puzzleGameLocation = "";
	/**
	 * Nothing in this class changes it, so it is sent on as 0 in the "gameLevel" extra.
	 */
	private int gameLevel = 0;

	ImageView imgBgd;
	int category;
	AdView adView_Puzz_Config1;
	TextView textView;
	/**
	 * Combined with the asset path to locate the cached pieces deleted in onActivityResult.
	 */
	int lastPuzzleDimensionPlayed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle_config);

		PuzzlesByCategory10.refreshOnBack = true;

		// The SDK is initialised before the banner's first request.
		MobileAds.initialize(this, getString(R.string.Admob_App_Id));
		adView_Puzz_Config1 = findViewById(R.id.banner_admob_puzz_config);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView_Puzz_Config1.loadAd(adRequest);

		// Defaults to 0 when the extra is absent and is passed through unchanged to the puzzle
		// screen.
		category = getIntent().getIntExtra("category", 0);
		PuzzlesByCategory10.lockedForPressedCategory = false;

		// getStringExtra returns null when the extra is missing, which replaces the empty default.
		puzzleGameLocation = getIntent().getStringExtra("puzzleGameLocationInAssetFolder");

		imgBgd = findViewById(R.id.imageView_puzz_config);
		btnPlay = findViewById(R.id.btn_text_play);
		textView = findViewById(R.id.textView_Dimensions);

		// set the dimensions in each screen
		StringBuilder builder = new StringBuilder();
		// The parts join with no spaces, so the label reads "8X8= 64Pieces".
		builder.append("8X8");
		builder.append("= ");
		builder.append(64);
		builder.append("Pieces");

		textView.setText(String.valueOf(builder));
		// The scaling helper is tried first with FIT and, on any exception,
		// ScalingPhotos.readImage is used instead. Integer maths gives, for a 1080 px wide screen,
		// 1080 * 70 / 100 = 756 and 1080 * 70 / 10 = 7560 as the two size arguments.
		try {
			UIApplicationPuzzles.puzzleGameImage10 = ScalingUtilities.createScaledBitmapFromAsset(
					this.getApplicationContext(), puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100,
					UIApplicationPuzzles.screenWidth * 70 / 10, ScalingUtilities.ScalingLogic.FIT);
			UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation,
					UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);

		} catch (Exception e) {
			UIApplicationPuzzles.puzzleGameImage10 = ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation,
					UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);
			UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation,
					UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);
		}

		// A failed decode leaves the layout's own image in place.
		if (UIApplicationPuzzles.puzzleGameImage10 != null) {
			imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage10);
		}

		btnPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A state change needs both a selected game and a decoded preview.
				if (null != UIApplicationPuzzles.selectedPuzzleGame10 && null != UIApplicationPuzzles.puzzleGameImage10) {
					if (UIApplicationPuzzles.selectedPuzzleGame10.puzzleGameState10 == enums1.PuzzleGameState10.NONE
							|| UIApplicationPuzzles.selectedPuzzleGame10.puzzleGameState10 == enums1.PuzzleGameState10.VIDEO_WATCHED) {

						// Only NONE and VIDEO_WATCHED move to PAUSED, both in memory and in
						// storage under the category path and game ID. Any other state, such as
						// SOLVED, is left alone.
						UIApplicationPuzzles.selectedPuzzleGame10.puzzleGameState10 = enums1.PuzzleGameState10.PAUSED;
						((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState10(PuzzleConfigActivity10.this,
								((UIApplicationPuzzles) getApplicationContext())
										.path(UIApplicationPuzzles.selectedPuzzleGame10.puzzleGameCategory10.categoryName10),
								UIApplicationPuzzles.selectedPuzzleGame10.puzzleGameID10, enums1.PuzzleGameState10.PAUSED);
					}
				}
				Intent intentPuzzle = new Intent(PuzzleConfigActivity10.this, PuzzleActivity10.class);

				// The game starts only if the preview decoded, and the state above is saved only
				// when it did.
				if (null != UIApplicationPuzzles.puzzleGameImage10) {
					intentPuzzle.putExtra("puzzleGameLocation", puzzleGameLocation);
					intentPuzzle.putExtra("category", category);
					intentPuzzle.putExtra("imagePath", puzzleGameLocation);
					intentPuzzle.putExtra("gameLevel", gameLevel);
					intentPuzzle.putExtra("hasBorder", true);

					// Request code 11 is the one onActivityResult checks for.
					startActivityForResult(intentPuzzle, 11);
					((UIApplicationPuzzles) getApplicationContext()).playSound(91);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A cancelled result or any other request leaves this screen open.
		if (requestCode == 11) {

			if (resultCode == Activity.RESULT_OK) {

				if (null != UIApplicationPuzzles.selectedPuzzleGame10) {
					// An already solved puzzle is not saved again, but its cache is still deleted
					// below.
					if (UIApplicationPuzzles.selectedPuzzleGame10.puzzleGameState10 != enums1.PuzzleGameState10.SOLVED) {

						UIApplicationPuzzles.selectedPuzzleGame10.puzzleGameState10 = enums1.PuzzleGameState10.SOLVED;
						((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState10(PuzzleConfigActivity10.this,
								((UIApplicationPuzzles) getApplicationContext())
										.path(UIApplicationPuzzles.selectedPuzzleGame10.puzzleGameCategory10.categoryName10),
								UIApplicationPuzzles.selectedPuzzleGame10.puzzleGameID10, enums1.PuzzleGameState10.SOLVED);
					}
					// Remove the cached pieces of the solved puzzle
					File file = new File(((UIApplicationPuzzles) getApplicationContext())
							.path(puzzleGameLocation, lastPuzzleDimensionPlayed));
					if (file.exists()) {

						deleteRecursive(file);
					}

				}
				// Closes the screen on every RESULT_OK, even when no game is selected.
				finish();
			}
		}
	}

	/**
	 * Deletes depth first, so each directory is emptied before its own delete call. File.delete
	 * does not remove a non-empty directory, and its return value is ignored here.
	 */
	void deleteRecursive(File fileOrDirectory) {
		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles()) {
				deleteRecursive(child);
			}
		fileOrDirectory.delete();

	}

	@Override
	public void onResume() {
		super.onResume();

		// The images live in static fields that other callbacks clear, so they are rebuilt here if
		// null. As in onCreate, this path falls back to the plain reader.
		if (null == UIApplicationPuzzles.puzzleGameImage10) {
			try {
				UIApplicationPuzzles.puzzleGameImage10 = ScalingUtilities.createScaledBitmapFromAsset(this.getApplicationContext(),
						puzzleGameLocation, UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10,
						ScalingUtilities.ScalingLogic.FIT);
			} catch (Exception e) {
				UIApplicationPuzzles.puzzleGameImage10 = ScalingPhotos.readImage(getApplicationContext(), puzzleGameLocation,
						UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);
			}
			// This runs even when both readers return null, and in that case it clears the view.
			imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage10);
		}
		if (null == UIApplicationPuzzles.bluredBitmap) {
			UIApplicationPuzzles.bluredBitmap = ScalingPhotos.readBlurryImage(getApplicationContext(), puzzleGameLocation,
					UIApplicationPuzzles.screenWidth * 70 / 100, UIApplicationPuzzles.screenWidth * 70 / 10);
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		// The preview is released only when the activity is really ending. A screen that is only
		// hidden keeps it, and onResume rebuilds it whenever the field is null.
		if (isFinishing()) {
			if (null != UIApplicationPuzzles.puzzleGameImage10) {
				if (!UIApplicationPuzzles.puzzleGameImage10.isRecycled()) {
					UIApplicationPuzzles.puzzleGameImage10.recycle();
				}

			}
			UIApplicationPuzzles.puzzleGameImage10 = null;
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The null and isRecycled checks let this run safely after onBackPressed has already
		// released the bitmap.
		if (UIApplicationPuzzles.bluredBitmap != null) {

			if (!UIApplicationPuzzles.bluredBitmap.isRecycled()) {
				UIApplicationPuzzles.bluredBitmap.recycle();
			}

		}
		UIApplicationPuzzles.bluredBitmap = null;

	}

	@Override
	public void onBackPressed() {
		// Only the blurred bitmap is freed here. The preview is freed later in onStop, because
		// isFinishing is true by then.
		if (null != UIApplicationPuzzles.bluredBitmap) {
			if (!UIApplicationPuzzles.bluredBitmap.isRecycled()) {
				UIApplicationPuzzles.bluredBitmap.recycle();
			}
		}
		UIApplicationPuzzles.bluredBitmap = null;
		finish();
		super.onBackPressed();
	}

}
