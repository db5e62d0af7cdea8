/*
 * Runs one level-3 picture puzzle. onCreate starts the interstitial load and the chronometer, then
 * setupPuzzle decodes the asset image from the intent, stretches it to the screen, optionally
 * draws a border on it and places 20 shuffled Block views. onTouchEvent selects a block on down,
 * drags it on move and on up swaps it with the block beneath, keeping the blocks list in on-screen
 * order. determineIfWon then compares each block's sequence order with its list position; on a win
 * it shows the ad if loaded, then openCompleted runs. onPause and onResume carry the elapsed time
 * through UIApplicationPuzzles.gameElispedTime.
 */
package com.galnono.apps.nature.puzzles.L3;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnono.apps.nature.puzzles.BlockPuzzle.Block;
import com.galnono.apps.nature.puzzles.BlockPuzzle.Level;
import com.galnono.apps.nature.puzzles.BlockPuzzle.PicLocation;
import com.galnono.apps.nature.puzzles.R;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The 4x5 block puzzle of level 3: the picture is cut into blocks laid out shuffled, and dragging
 * one block onto another swaps them until every block is back in its own slot.
 */
public class PuzzleActivity3 extends Activity implements View.OnTouchListener{

	/**
	 * Static, so all instances share one reference, which each onCreate replaces.
	 */
	public static Chronometer chronometer;
	private String imagePath;
	private int gameLevel;
	int category;
	private Level level;
	/**
	 * Releases with a block held, sent on as the moves extra.
	 */
	private int moves;
	private Bitmap bitmap;
	/**
	 * getLocationInWindow fills this on every touch with the layout's offset in the window.
	 */
	private int[] locations = new int[] {0,0};

	AbsoluteLayout absoluteLayout;
	/**
	 * Kept in row-major screen order, so position x must hold sequence order x to win.
	 */
	private List<Block> blocks = null;
	private Block selectedBlock = null;

	/**
	 * Set in setupPuzzle from the display and used for the stretch and the tile size.
	 */
	private int screenWidth = 0;
	private int screenHeight = 0;

	InterstitialAd interstitialAd_Puzz1;
	boolean isChronometerRunnig = false;
	ImageView ivTips;
	TextView tvTips;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puzzle_activity);

		// Initializing Ads
		MobileAds.initialize(this, getString(R.string.Admob_App_Id));
		interstitialAd_Puzz1 = new InterstitialAd(getApplicationContext());
		interstitialAd_Puzz1.setAdUnitId(getString(R.string.Admob_Int_Id));
		interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());

		absoluteLayout = findViewById(R.id.layout);
		chronometer = findViewById(R.id.simpleChronometer);
		ivTips = findViewById(R.id.iv_tips);
		tvTips = findViewById(R.id.tv_tips);
		tvTips.setOnTouchListener(this);
		// Marked running here so the first onResume does not reset the chronometer base.
		isChronometerRunnig = true ;
		chronometer.start();

		setupPuzzle();
	}

	public void setupPuzzle(){
		blocks = new ArrayList<>();

		Bundle extras = getIntent().getExtras();
		// Without extras the fields keep their defaults: imagePath stays null and the ints stay 0.
		if (extras != null) {
			gameLevel = extras.getInt("gameLevel");
			imagePath = extras.getString("imagePath");
			category = extras.getInt("category");
		}

		// 4 by 5 gives 20 blocks. The tile size below divides the screen by the level's column and
		// row counts.
		level = new Level("Easy", 4, 5);
		try {
			// Makes a mutable ARGB_8888 copy of the decoded image, so the border can be drawn on it.
			bitmap = BitmapFactory.decodeStream(getAssets().open(imagePath)).copy(Bitmap.Config.ARGB_8888, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The tips view gets the unscaled image, before any border is drawn.
		ivTips.setImageBitmap(bitmap);

		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		// Stretched to the exact screen size without keeping the aspect ratio, so the blocks fill
		// the layout.
		bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);

		// The border is drawn on the full image before slicing, so it appears only on the outer
		// blocks.
		putBorders( extras );

		// For example, if getColumns is 4 on a 1080 px wide screen, tiles are 270 px wide.
		int puzzleTileWidth = screenWidth / level.getColumns();
		// If getRows is 5 on a 1920 px tall screen, tiles are 384 px high. Any remainder from the
		// integer division is left uncovered.
		int puzzleTileHeight = screenHeight / level.getRows();

		// Row-major, so the index of a location in this list is the slot its piece belongs in.
		ArrayList<PicLocation> picLocations = new ArrayList<PicLocation>();
		// Pieces already placed, so a repeat draw is rejected.
		ArrayList<PicLocation> randomPicLocations = new ArrayList<PicLocation>();
		for (int row=0; row < level.getRows(); row++) {
			for (int col=0; col < level.getColumns(); col++) {
				picLocations.add(new PicLocation(col * puzzleTileWidth, row * puzzleTileHeight));
			}
		}

		Random rnd = new Random();
		// The block's screen slot in row-major order, from 0 to 19.
		int counter = 0;
		int index;
		for (int row=0; row < level.getRows(); row++) {
			for (int col=0; col < level.getColumns(); col++) {

				// Draws until it finds a piece not used yet, so every slot gets a distinct piece.
				do {
					index = rnd.nextInt(picLocations.size());
				} while (randomPicLocations.contains(picLocations.get(index)));
				randomPicLocations.add(picLocations.get(index));

				// For example, if index is 6 and getColumns is 4, this block shows the piece from
				// row 1, column 2 of the picture.
				Block block = new Block(this, (col * puzzleTileWidth), (row * puzzleTileHeight),
						puzzleTileWidth, puzzleTileHeight, counter++, bitmap, picLocations.get(index).getLeft(),
						picLocations.get(index).getTop(), index);

				blocks.add(block);
				absoluteLayout.addView(block, block.getViewLayoutParams());
			}
		}
	}

	private void putBorders( Bundle extras ){

		// A missing bundle, or a false or missing hasBorder, leaves the picture without a border.
		if (extras != null && extras.getBoolean("hasBorder", false)) {
			Canvas canvas = new Canvas(bitmap);
			Paint borderPaint = new Paint();
			borderPaint.setColor(Color.RED);
			// Each 12 px stroke is centred on its edge, so about 6 px of it is visible inside the
			// picture.
			borderPaint.setStrokeWidth(12);

			canvas.drawLine(0, 0, bitmap.getWidth(), 0, borderPaint);				    // top
			canvas.drawLine(0, 0, 0, bitmap.getHeight(), borderPaint);   // left side
			canvas.drawLine(0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), borderPaint);	// bottom
			canvas.drawLine(bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), borderPaint);		// right side
		}
	}

	public boolean onTouchEvent( MotionEvent event ){
		// Read once at the start, so every branch below uses the same offset.
		this.absoluteLayout.getLocationInWindow(locations);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Converts the touch point to layout-relative coordinates before hit-testing the
				// blocks.
				selectedBlock = getBlock(event.getX() - this.locations[0], event.getY() - this.locations[1]);
				((UIApplicationPuzzles)getApplicationContext()).playSound(13);
				return true;

			case MotionEvent.ACTION_MOVE:
				if (selectedBlock != null) {
					((UIApplicationPuzzles)getApplicationContext()).playSound(91);
					// Removing and re-adding moves the view and puts it last among the children,
					// so it draws above the other blocks while dragged.
					absoluteLayout.removeView(selectedBlock);

					AbsoluteLayout.LayoutParams layoutParams = selectedBlock.getViewLayoutParams();
					// Centres the block under the finger.
					layoutParams.x = (int) (event.getX() - this.locations[0]) - layoutParams.width / 2;
					layoutParams.y = (int) (event.getY() - this.locations[1]) - layoutParams.height / 2;
					absoluteLayout.addView(selectedBlock, layoutParams);
				}

				return true;

			case MotionEvent.ACTION_UP:
				((UIApplicationPuzzles)getApplicationContext()).playSound(91);
				if (selectedBlock != null) {
					// Hit-tests the drop point with the same offset conversion as ACTION_DOWN.
					Block block = getBlock(event.getX() - this.locations[0], event.getY() - this.locations[1]);
					if (block == null || block.equals(selectedBlock)) {
						// nothing to swap with - just put selected back
						restoreSelected();
					} else {
						// swap selected block with touched block
						AbsoluteLayout.LayoutParams targetParams = block.getViewLayoutParams();
						AbsoluteLayout.LayoutParams selectedParams = selectedBlock.getViewLayoutParams();
						// Both views leave the layout first so each can be re-added with the
						// other's params.
						absoluteLayout.removeView(selectedBlock);
						absoluteLayout.removeView(block);

						absoluteLayout.addView(selectedBlock, targetParams);
						absoluteLayout.addView(block, selectedParams);

						selectedBlock.setLeft2(targetParams.x);
						selectedBlock.setTop2(targetParams.y);
						block.setLeft2(selectedParams.x);
						block.setTop2(selectedParams.y);

						// Keeps the list order matching the on-screen grid order, which is
						// what determineIfWon reads.
						Collections.swap(this.blocks, blocks.indexOf(selectedBlock), blocks.indexOf(block));
					}
					// Counted on every release with a block held, including drops back onto the
					// same block.
					moves++;
					determineIfWon();
				}

				return true;

			default:
				// reset selected
				restoreSelected();

				// Only actions not handled above, such as cancel, reach the default handler.
				return super.onTouchEvent(event);
		}
	}

	private void restoreSelected() {
		if (selectedBlock == null) {
			return;
		}
		absoluteLayout.removeView(selectedBlock);
		absoluteLayout.addView(selectedBlock, selectedBlock.getViewLayoutParams());
	}

	private Block getBlock(float x, float y) {
		// The first match in list order wins, and list order is screen order.
		for (Block item : blocks) {
			if (item.isTapped(x, y)) {
				return item;
			}
		}

		return null;
	}

	/** Won when every block, read in grid order, shows the piece of its own slot. */
	private void determineIfWon() {
		for( int x=0; x<blocks.size(); x++ ){
			// With 20 blocks, the check passes only if position 0 holds sequence order 0, position
			// 1 holds 1, and so on to 19. The first mismatch returns without a win.
			if( blocks.get( x ).getSequenceOrder() != x ) return;
		}

		((UIApplicationPuzzles)getApplicationContext()).playSound(91);
		// When an ad can be shown, moving to the result screen waits until the ad is closed.
		// The ad is then reloaded for the next win.
		if (interstitialAd_Puzz1.isLoaded()) {
			interstitialAd_Puzz1.show();
			interstitialAd_Puzz1.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					super.onAdClosed();
					interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());
					openCompleted();
				}
			});
		} else {
			// An ad that is not yet loaded never delays the result screen.
			openCompleted();
		}
	}

	private void openCompleted() {
		Intent intent = new Intent( this, PuzzleCompletedActivity3.class);
		// Extra keys must match those read in PuzzleCompletedActivity3.
		intent.putExtra("time", chronometer.getText().toString());
		intent.putExtra("moves", moves);
		intent.putExtra("image", imagePath);
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Restarts only after onPause stopped it. The base is moved back by gameElispedTime
		// milliseconds, so the display continues from that value rather than from zero.
		if (chronometer != null && !isChronometerRunnig) {
			Log.e("LOGS", "Chronometer restart");
			// If 90000 ms were saved, the display continues from 01:30.
			chronometer.setBase(SystemClock.elapsedRealtime() - UIApplicationPuzzles.gameElispedTime);
			chronometer.start();
			isChronometerRunnig = true;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.e("LOGS","Chronometer stop");
		// Stopped before the base is read, so elapsed time is now minus base, in milliseconds.
		chronometer.stop();
		// Static, so the saved time is seen by whichever puzzle screen resumes next,
		// PuzzleActivity2 included.
		UIApplicationPuzzles.gameElispedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
		isChronometerRunnig = false;
	}

	@Override
	public void onBackPressed() {
		chronometer.stop();
		// Flag read by PuzzlesByCategory3 to rebuild its grid.
		UIApplicationPuzzles.puzzleUpdated3 = true;
		super.onBackPressed();
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// Holding the tips text shows the full picture; any other action hides it.
		switch (motionEvent.getAction()){
			case MotionEvent.ACTION_DOWN:
				ivTips.setVisibility(View.VISIBLE);
				break;
			default:
				ivTips.setVisibility(View.GONE);
		}
		// Returning true consumes the event, so the tips text keeps receiving the rest of the
		// gesture.
		return true;
	}

}
