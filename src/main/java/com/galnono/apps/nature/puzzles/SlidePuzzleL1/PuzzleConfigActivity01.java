/*
 * Shows a preview of one puzzle image and starts the slide puzzle from it. onCreate reads the
 * category and asset location from the starting intent, loads a scaled image and a blurred copy
 * into static fields of UIApplicationPuzzles, and shows the preview. The play button marks a new
 * or video-unlocked game as PAUSED, saves that state and starts SlidePuzzleActivity with request
 * code 11. A RESULT_OK reply saves the game as SOLVED, deletes that puzzle's stored folder and
 * closes this screen. onResume reloads whichever shared bitmap is null, and the stop, destroy and
 * back handlers recycle and clear them.
 */
package com.galnono.apps.nature.puzzles.SlidePuzzleL1;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public class PuzzleConfigActivity01 extends Activity {
	String puzzleGameLocation="";
	LinearLayout btnPlay;
	TextView textView;
	ImageView imgBgd;
	RelativeLayout rlRoot;
	int category;
	private int gameLevel = 0;
	AdView adView_Puzz_Config1;
	int lastPuzzleDimensionPlayed;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_puzzle_config);

		PuzzlesByCategory01.refreshOnBack = true;
		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this,
				getString(R.string.Admob_App_Id));

		/** Load Admob - START **/

		adView_Puzz_Config1 = this
				.findViewById(R.id.banner_admob_puzz_config);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView_Puzz_Config1.loadAd(adRequest);
		/** Load Admob - END **/

		category = getIntent().getIntExtra("category", 0);
		PuzzlesByCategory01.lockedForPressedCategory = false;

		this.puzzleGameLocation = getIntent().getStringExtra(
				"puzzleGameLocationInAssetFolder");

		imgBgd = findViewById(R.id.imageView_puzz_config);

		btnPlay = findViewById(R.id.btn_text_play);
		textView = findViewById(R.id.textView_Dimensions);

		textView.setText("2X2 =4Pieces");

		// Both size arguments derive from screen width with integer division: for a width of 1080,
		// 1080*70/1/100 = 756 and 1080*70/1/10 = 7560.
		try {
			UIApplicationPuzzles.puzzleGameImage01 = ScalingUtilities
					.createScaledBitmapFromAsset(getApplicationContext(),
							puzzleGameLocation,
							UIApplicationPuzzles.screenWidth * 70 / 1 / 100,
							UIApplicationPuzzles.screenWidth * 70 / 1 / 10,
							ScalingUtilities.ScalingLogic.FIT);
			UIApplicationPuzzles.bluredBitmap = ScalingPhotos
					.readBlurryImage(
							getApplicationContext(),
							puzzleGameLocation,
							UIApplicationPuzzles.screenWidth * 70 / 1 / 100,
							UIApplicationPuzzles.screenWidth * 70 / 1 / 10);
		} catch (Exception e) {
			// If the asset-based scaler throws, ScalingPhotos.readImage loads the same asset with
			// the same sizes instead.
			UIApplicationPuzzles.puzzleGameImage01 = ScalingPhotos
					.readImage(
							getApplicationContext(),
							puzzleGameLocation,
							UIApplicationPuzzles.screenWidth * 70 / 1 / 100,
							UIApplicationPuzzles.screenWidth * 70 / 1 / 10);

			UIApplicationPuzzles.bluredBitmap = ScalingPhotos
					.readBlurryImage(
							getApplicationContext(),
							puzzleGameLocation,
							UIApplicationPuzzles.screenWidth * 70 / 1 / 100,
							UIApplicationPuzzles.screenWidth * 70 / 1 / 10);

		}

		// With no bitmap loaded, the view keeps whatever image the layout gives it.
		if (UIApplicationPuzzles.puzzleGameImage01 != null)
			imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage01);

		btnPlay.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
                /** Mark a new game or one unlocked by video as PAUSED before it is started - START **/
				if((UIApplicationPuzzles.selectedPuzzleGame01!=null)&& (UIApplicationPuzzles.puzzleGameImage01!=null)&& ((UIApplicationPuzzles.selectedPuzzleGame01.puzzleGameState01 == enums1.PuzzleGameState01.NONE) || (UIApplicationPuzzles.selectedPuzzleGame01.puzzleGameState01 == enums1.PuzzleGameState01.VIDEO_WATCHED) ) ) {
					// Games already PAUSED or SOLVED keep their state. The in-memory state and the
					// saved state change together, keyed by the category-name path and the game
					// ID.
					UIApplicationPuzzles.selectedPuzzleGame01.puzzleGameState01 = enums1.PuzzleGameState01.PAUSED;
					((UIApplicationPuzzles)getApplicationContext()).savePuzzleGameState01(PuzzleConfigActivity01.this,((UIApplicationPuzzles)getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame01.puzzleGameCategory01.categoryName01), UIApplicationPuzzles.selectedPuzzleGame01.puzzleGameID01, enums1.PuzzleGameState01.PAUSED);
				}
                /** Mark a new game or one unlocked by video as PAUSED before it is started - END **/
				Intent intent = new Intent(PuzzleConfigActivity01.this,
						SlidePuzzleActivity.class);

				// With no image loaded the button does nothing, since the state change above has
				// the same check.
				if (UIApplicationPuzzles.puzzleGameImage01 != null) {
					intent.putExtra("puzzleGameLocation",
							puzzleGameLocation);
					intent.putExtra("category", category);
					intent.putExtra("imagePath", puzzleGameLocation);
					// gameLevel is never reassigned in this class, so it always sends 0.
					intent.putExtra("gameLevel",
							gameLevel);
					intent.putExtra("hasBorder", true);

					// Request code 11 is the one onActivityResult matches.
					startActivityForResult(intent, 11);

					((UIApplicationPuzzles) getApplicationContext())
							.playSound(91);
				}
			}
		});

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result or any other request code leaves this screen open.
		if (requestCode == 11 && resultCode == RESULT_OK) {

			if((UIApplicationPuzzles.selectedPuzzleGame01!=null) ) {
				// Saving only on change keeps an already solved game from being written again.
				if (UIApplicationPuzzles.selectedPuzzleGame01.puzzleGameState01!= enums1.PuzzleGameState01.SOLVED) {
					UIApplicationPuzzles.selectedPuzzleGame01.puzzleGameState01 = enums1.PuzzleGameState01.SOLVED;
					((UIApplicationPuzzles) getApplicationContext()).savePuzzleGameState01(PuzzleConfigActivity01.this, ((UIApplicationPuzzles) getApplicationContext()).path(UIApplicationPuzzles.selectedPuzzleGame01.puzzleGameCategory01.categoryName01), UIApplicationPuzzles.selectedPuzzleGame01.puzzleGameID01,enums1.PuzzleGameState01.SOLVED);
				}

				/** Delete the stored data for the last played puzzle dimension **/
				File dir = new File(((UIApplicationPuzzles) getApplicationContext()).path(puzzleGameLocation,lastPuzzleDimensionPlayed));
				// lastPuzzleDimensionPlayed is not assigned in this class, so the path is built
				// with its default of 0.
				if (dir.exists())
					deleteRecursive(dir);
			}

			// Runs even when no game is selected, so every successful return closes this screen.
			finish();

		}
	}

	/**
	 * Deletes depth first, because File.delete fails on a directory that still has entries.
	 */
	void deleteRecursive(File f) {
		if (f.isDirectory())
			for (File child : f.listFiles())
				deleteRecursive(child);

		f.delete();
	}

	/**
	 * Reloads only the bitmaps that were cleared, for example the preview after onStop, or the
	 * blurred copy after the back handler. The blurred copy has no fallback loader here.
	 */
	public void onResume() {
		super.onResume();

		if (UIApplicationPuzzles.puzzleGameImage01 == null) {
			try {
				UIApplicationPuzzles.puzzleGameImage01 = ScalingUtilities
						.createScaledBitmapFromAsset(getApplicationContext(),
								puzzleGameLocation,
								UIApplicationPuzzles.screenWidth * 70 / 1 / 100,
								UIApplicationPuzzles.screenWidth * 70 / 1 / 10,
								ScalingUtilities.ScalingLogic.FIT);
			} catch (Exception e) {
				UIApplicationPuzzles.puzzleGameImage01 = ScalingPhotos
						.readImage(
								getApplicationContext(),
								puzzleGameLocation,
								UIApplicationPuzzles.screenWidth * 70 / 1 / 100,
								UIApplicationPuzzles.screenWidth * 70 / 1 / 10);
			}
			imgBgd.setImageBitmap(UIApplicationPuzzles.puzzleGameImage01);
		}
		if (UIApplicationPuzzles.bluredBitmap == null) {
			UIApplicationPuzzles.bluredBitmap = ScalingPhotos
					.readBlurryImage(
							getApplicationContext(),
							puzzleGameLocation,
							UIApplicationPuzzles.screenWidth * 70 / 1 / 100,
							UIApplicationPuzzles.screenWidth * 70 / 1 / 10);
		}

	}
	// Release the puzzle image only when the activity is finishing
	public void onStop() {
		super.onStop();
		// isFinishing is false while this screen is only hidden, such as behind the puzzle screen,
		// so the shared image survives that trip.
		if(isFinishing()) {

			// Release bitmap
			if (UIApplicationPuzzles.puzzleGameImage01 != null
					&& !UIApplicationPuzzles.puzzleGameImage01.isRecycled())
				UIApplicationPuzzles.puzzleGameImage01.recycle();

			// Nulling the field makes later null checks reload the image rather than use a
			// recycled one.
			UIApplicationPuzzles.puzzleGameImage01 = null;

		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

		// Release the bitmap
		if (UIApplicationPuzzles.bluredBitmap != null
				&& !UIApplicationPuzzles.bluredBitmap.isRecycled())
			UIApplicationPuzzles.bluredBitmap.recycle();

		// The isRecycled check matters because onBackPressed may already have released this
		// bitmap.
		UIApplicationPuzzles.bluredBitmap = null;
	}

	/**
	 * Only the blurred copy is released here. finish() makes isFinishing true, so onStop then
	 * releases the preview image.
	 */
	public void onBackPressed() {
		// Release bitmap
		if (UIApplicationPuzzles.bluredBitmap != null
				&& !UIApplicationPuzzles.bluredBitmap.isRecycled())
			UIApplicationPuzzles.bluredBitmap.recycle();

		UIApplicationPuzzles.bluredBitmap = null;

		finish();
		// super.onBackPressed also finishes the activity, so the earlier finish() call runs first
		// and the second has no further effect.
		super.onBackPressed();
	}
}
