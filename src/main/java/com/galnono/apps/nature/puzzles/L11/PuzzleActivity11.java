/*
 * Runs one puzzle round. setupPuzzle decodes the asset image, scales it to the display size, and
 * cuts it into a grid of Block views, each showing a randomly chosen source tile. It then places
 * them in an absolute layout. In block mode, the activity's onTouchEvent picks a block on press,
 * drags it under the finger, and on release swaps it with the block underneath, swapping both
 * screen positions and list order. determineIfWon then reads the list order, and a win opens
 * PuzzleCompletedActivity11, after an interstitial ad when one is loaded. The chronometer's
 * elapsed time survives pauses through the static UIApplicationPuzzles.gameElispedTime, written in
 * onPause and read back in onResume.
 */
package com.galnono.apps.nature.puzzles.L11;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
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
import com.galnono.apps.nature.puzzles.BlockPuzzle.PuzzleObjectsContainer;
import com.galnono.apps.nature.puzzles.BlockPuzzle.Sequence;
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

public class PuzzleActivity11 extends Activity implements View.OnTouchListener{

	/**
	 * Static field holding the timer view; its text is passed to the completion screen as the
	 * round's time, and its base is rebased in onResume.
	 */
	public static Chronometer chronometer;
	Bitmap bitmap1;
	private String imagePath;
	private int gameLevel;
	SharedPreferences prefs;
	protected static final int DEFAULTSECONDS = 720;
	private final String HIGH_SCORE_SETTINGS = "HighScores";
	private static final int BLOCK_PUZZLE_TYPE = 0;
	private static final int SLIDING_PUZZLE_TYPE = 1;

	private PuzzleObjectsContainer puzzleContainer;
	private Level level;
	private int moves;
	int category;
	private Bitmap bitmap;
	private Block emptyBlock;
	/**
	 * Filled by getLocationInWindow: [0] is the layout's x and [1] its y in window coordinates,
	 * subtracted from touch coordinates to get layout-relative positions.
	 */
	private int[] locations = new int[] {0,0};

	AbsoluteLayout absoluteLayout;
	/**
	 * The order of this list is the board order read by determineIfWon, so every visual swap must
	 * be mirrored here.
	 */
	private List<Block> blocks = null;
	/**
	 * Set on ACTION_DOWN; stays null when the press hits no block, which makes the move and
	 * release branches do nothing.
	 */
	private Block selectedBlock = null;

	protected boolean running = false;
	private boolean isContinueSavedGame = false;
	private boolean savedGamePlayedAlready = false;
	protected int mySecondsPassed = 0;
	protected int mySecondsTotal = DEFAULTSECONDS;
	private int screenWidth = 0;
	private int screenHeight = 0;

	InterstitialAd interstitialAd_Puzz1;
	int col, row;
	/**
	 * Lets onResume tell a timer stopped by onPause from the one onCreate already started, so the
	 * first resume does not rebase it.
	 */
	boolean isChronometerRunnig = false;
	ImageView ivTips;
	TextView tvTips;
	Boolean isFlipped = false;
	MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.puzzle_activity);

		// Initializing Ads
		MobileAds.initialize(this, getString(R.string.Admob_App_Id));
		interstitialAd_Puzz1 = new InterstitialAd(getApplicationContext());
		interstitialAd_Puzz1.setAdUnitId(getString(R.string.Admob_Int_Id));
		interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());

		// Views are looked up before setupPuzzle runs, because it clears absoluteLayout and fills
		// ivTips.
		absoluteLayout = findViewById(R.id.layout);
		chronometer = findViewById(R.id.simpleChronometer);
		ivTips = findViewById(R.id.iv_tips);
		tvTips = findViewById(R.id.tv_tips);
		// Pressing the tips text shows the full picture through onTouch below.
		tvTips.setOnTouchListener(this);
		isChronometerRunnig = true ;
		chronometer.start();

		// Returns an object retained across a configuration change, or null on a fresh start.
		Object data = getLastNonConfigurationInstance();
		if (data != null) {
			this.puzzleContainer = (PuzzleObjectsContainer) data;
		}

		setupPuzzle();
	}

	/**
	 * Clears any previous views, reads the round's settings from the intent, and builds the tiles.
	 * Tile corners are listed in row-major order, so a corner's index in that list is its solved
	 * position.
	 */
	public void setupPuzzle(){
		blocks = new ArrayList<>();
		absoluteLayout.removeAllViews();
		blocks.clear();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The high-score preferences opened here also hold the gameType that selects block or
			// sliding mode for both setup and touch handling.
			gameLevel = extras.getInt("gameLevel");
			imagePath = extras.getString("imagePath");
			category = extras.getInt("category");
			prefs = getSharedPreferences(HIGH_SCORE_SETTINGS, MODE_PRIVATE);
		}
		isChronometerRunnig = true ;

		Level[] levels = {
			new Level("Easy", 9, 9)
		};
		try {
			bitmap = BitmapFactory.decodeStream(getAssets().open(imagePath));
			// Copying gives a mutable ARGB_8888 bitmap.
			bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The hint shows the image before it is scaled to the screen.
		ivTips.setImageBitmap(bitmap);

		this.level = levels[ 0 ]; // Only the Easy level is used
		Display display = getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();

		// Scaling to the full display makes each tile a fixed fraction of the screen. Integer
		// division can leave a margin: a 1920-pixel height over 9 rows gives 213-pixel tiles and 3
		// uncovered pixels.
		bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);

		// Borders are drawn unless the launch asked to continue a saved game that has not yet been
		// played.
		if (!extras.getBoolean("continueSavedGame") || savedGamePlayedAlready) putBorders( extras );

		int puzzleTileWidth = screenWidth / this.level.getColumns();
		int puzzleTileHeight = screenHeight / this.level.getRows();

		// With 120x213 tiles, the tile at column 2, row 1 has corner (240,213), and its index in
		// orderOfSequenceList is the row times the column count plus 2.
		ArrayList<PicLocation> picLocations = new ArrayList<PicLocation>();
		ArrayList<PicLocation> randomPicLocations = new ArrayList<PicLocation>();
		ArrayList<Sequence> orderOfSequenceList = new ArrayList<Sequence>();
		int x=0;
		int sCol,sRow;

		for (int row=0; row < this.level.getRows(); row++) {
			for (int col=0; col < this.level.getColumns(); col++) {
				picLocations.add(x, new PicLocation(col * puzzleTileWidth, row * puzzleTileHeight));
				sCol = picLocations.get(x).getLeft();
				log("[gil]sequenceCol:  " + sCol);
				sRow = picLocations.get(x).getTop();
				log("[gil]sequenceRow:  " + sRow);
				orderOfSequenceList.add(new Sequence( sCol, sRow ));
				x++;
			}
		}

		// Rejection sampling: each grid slot redraws random indices until it finds a source tile
		// not yet used, so every tile appears once. The last slot succeeds on only one draw in n.
		Random rnd = new Random();
		int counter = 0;
		int index=0;
		int isRandomPositionValid = 0;
		for (int row=0; row < this.level.getRows(); row++) {
			for (int col=0; col < this.level.getColumns(); col++) {

				isRandomPositionValid = 0;
				while (isRandomPositionValid == 0){
					index = rnd.nextInt(picLocations.size());
					if (!randomPicLocations.contains(picLocations.get(index))) {
						randomPicLocations.add(picLocations.get(index));
						isRandomPositionValid = 1;
					}
				}

				// sindex is the tile's solved position, used later as the block's sequence order
				// when checking for a win.
				int sindex = orderOfSequenceList.indexOf(new Sequence(picLocations.get(index).getLeft(), picLocations.get(index).getTop()));

				// Arguments: the block's screen corner, its size, a running creation counter, the
				// scaled bitmap, the source corner of the tile it shows, and its solved index.
				Block block = new Block(this, (col * puzzleTileWidth), (row * puzzleTileHeight),
						puzzleTileWidth, puzzleTileHeight, counter++, bitmap, picLocations.get(index).getLeft(),
						picLocations.get(index).getTop(), sindex);

				if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) != SLIDING_PUZZLE_TYPE) {
					blocks.add(block);
				}

				log("[gil]randomLeft:  " + picLocations.get(index).getLeft()+ " [gil]randomRight: " + picLocations.get(index).getTop());
				log("[gil]Left:  " + col * puzzleTileWidth+ " [gil]Right: " + row * puzzleTileHeight);
				log("[gil]width:  " + puzzleTileWidth+ " [gil]height: " + puzzleTileHeight);
				log("[gil]orderOfSequenceList:  " + orderOfSequenceList );
				log("[gil]blocks: " + blocks );


				// In sliding mode the bottom-right slot still gets a block, but its image is
				// cleared and it becomes emptyBlock.
				if(prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) == SLIDING_PUZZLE_TYPE){
					if (row != this.level.getRows() - 1 || col != this.level.getColumns() - 1) {
						this.blocks.add(block);
					} else if( row == this.level.getRows() - 1 && col == this.level.getColumns() - 1 ){
						block.setImageBitmap(null);
						this.blocks.add(block);
						this.emptyBlock = block;
					}
				}



				// Every block view is added to the layout in both modes.
				absoluteLayout.addView(block, block.getViewLayoutParams());
			}
		}
	}

	/**
	 * Draws 12-pixel red lines along the four edges of the scaled bitmap before it is cut, so only
	 * the outer tiles carry a border. Strokes are centred on the edge, so about half of each line
	 * falls outside the bitmap.
	 */
	private void putBorders( Bundle extras ){

		if (extras != null && extras.getBoolean("hasBorder", false)) {
			Canvas canvas = new Canvas(bitmap);
			Paint borderPaint = new Paint();
			borderPaint.setColor(Color.RED);
			borderPaint.setStrokeWidth(12);

			canvas.drawLine(0, 0, bitmap.getWidth(), 0, borderPaint);				    // top
			canvas.drawLine(0, 0, 0, bitmap.getHeight(), borderPaint);   // left side
			canvas.drawLine(0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), borderPaint);	// bottom
			canvas.drawLine(bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), borderPaint);		// right side
		}
	}

	/**
	 * Touch positions are offset by the layout's window location to get layout coordinates. Every
	 * mode other than block mode falls through to the default handling.
	 */
	public boolean onTouchEvent( MotionEvent event ){
		this.absoluteLayout.getLocationInWindow(locations);
		int gameType = prefs.getInt("gameType", BLOCK_PUZZLE_TYPE);
		if( gameType != BLOCK_PUZZLE_TYPE ) return super.onTouchEvent( event );
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Returns the first block in list order whose isTapped accepts the point, or null.
				selectedBlock = getBlock(event.getX() - this.locations[0], event.getY() - this.locations[1]);
				((UIApplicationPuzzles)getApplicationContext()).playSound(13);
				log("Selected " + blocks.indexOf(selectedBlock));
				return true;

			case MotionEvent.ACTION_MOVE:
				if (selectedBlock != null) {
					((UIApplicationPuzzles)getApplicationContext()).playSound(91);
					// Removing and re-adding the view applies the new position and makes it the
					// last child, so it draws on top. Finger at (300,400) with a 120x213 tile
					// gives x 240 and y 294, which centres the tile under the finger.
					absoluteLayout.removeView(selectedBlock);
					absoluteLayout.invalidate();

					AbsoluteLayout.LayoutParams layoutParams = selectedBlock.getViewLayoutParams();
					int x = (int) (event.getX() - this.locations[0]);
					int y = (int) (event.getY() - this.locations[1]);
					layoutParams.x = x - layoutParams.width / 2;
					layoutParams.y = y - layoutParams.height / 2;
					absoluteLayout.addView(selectedBlock, layoutParams);
					absoluteLayout.refreshDrawableState();
					log("Moving " + blocks.indexOf(selectedBlock) + " to " + layoutParams.x + "," + layoutParams.y);
				}

				return true;

			// Each release with a selection counts as a move whether or not a swap happens, and
			// the win check runs after each one.
			case MotionEvent.ACTION_UP:
				((UIApplicationPuzzles)getApplicationContext()).playSound(91);
				if (selectedBlock != null) {
					boolean swapped = false;

					for (Block block : blocks) {
						// The swapped flag limits each release to one swap even if several blocks
						// accept the point.
						if ( !swapped && block.isTapped(event.getX() - this.locations[0], event.getY() - this.locations[1])) {
							// swap selected block with touched block

							if (block.equals(selectedBlock)) {
								// same object - don't need to do anything
								// just put selected back
								restoreSelected();

							} else {
								// swap
								AbsoluteLayout.LayoutParams targetLayoutParams = block.getViewLayoutParams();
								AbsoluteLayout.LayoutParams selectedLayoutParams = selectedBlock.getViewLayoutParams();
								absoluteLayout.removeView(selectedBlock);
								absoluteLayout.removeView(block);

								// Each view is re-added with the other's layout parameters,
								// exchanging their on-screen slots.
								absoluteLayout.addView(selectedBlock, targetLayoutParams);
								absoluteLayout.addView(block, selectedLayoutParams);

								selectedBlock.setLeft2(targetLayoutParams.x);
								selectedBlock.setTop2(targetLayoutParams.y);
								block.setLeft2(selectedLayoutParams.x);
								block.setTop2(selectedLayoutParams.y);

								log("Swapped " + blocks.indexOf(selectedBlock) + " with " + blocks.indexOf(block));
								log("Swapped " + selectedBlock.getSequence() + " " + selectedBlock.getSequenceOrder() + " with " + block.getSequence() + " " + block.getSequenceOrder());

								// Keeps list order matching screen order. Collections.swap only
								// sets elements, which is not a structural change, so the
								// enclosing for-each loop does not throw.
								Collections.swap(this.blocks, blocks.indexOf(selectedBlock), blocks.indexOf(block));


								absoluteLayout.invalidate();
								swapped = true;

							}

						}else {
							// no swap
							restoreSelected();
						}
					}
					log("[gil] Block Order = " + blocks.toString());
					moves++;
					determineIfWon( this.blocks );
				}

				return true;

			default:
				// reset selected
				restoreSelected();

				return super.onTouchEvent(event);
		}
	}

	/**
	 * Re-adds the selected view with its current layout parameters and syncs its stored left and
	 * top to them. Without a selection it does nothing.
	 */
	private void restoreSelected() {
		if (selectedBlock == null) {
			return;
		}
		AbsoluteLayout.LayoutParams selectedLayout = selectedBlock.getViewLayoutParams();

		absoluteLayout.removeView(selectedBlock);
		absoluteLayout.addView(selectedBlock, selectedLayout);

		selectedBlock.setLeft2(selectedLayout.x);
		selectedBlock.setTop2(selectedLayout.y);
	}

	private Block getBlock(float x, float y) {
		log("Block Order = " + blocks.toString());
		for (Block item : blocks) {
			if (item.isTapped(x, y)) {
				return item;
			}
		}

		return null;
	}

	static void log(String msg){
		Log.d("Picture Puzzle", msg);
	}

	/**
	 * The board is solved when every interior sequence order is greater than its left neighbour
	 * and less than its right one, which chains into a strictly increasing list. For example,
	 * [0,1,2] wins and [1,0,2] fails at y=1. With fewer than three blocks no check runs, so
	 * orderedProperly stays false.
	 */
	private void determineIfWon( List<Block> blocks ) {
		int[] checkBlockOrder = new int[blocks.size()];
		boolean orderedProperly = false;

		for( int x=0; x<blocks.size(); x++ ){
			checkBlockOrder[ x ] = blocks.get( x ).getSequenceOrder();
		}

		for( int y=0; y<checkBlockOrder.length; y++ ){

			if( y < 1 || y >= checkBlockOrder.length - 1 ) continue;

			if( checkBlockOrder[ y - 1 ] < checkBlockOrder[ y ] && checkBlockOrder[ y ] < checkBlockOrder[ y + 1 ] )
				orderedProperly = true;
			else {
				orderedProperly = false;
				break;
			}

		}
		if( orderedProperly ){

			((UIApplicationPuzzles)getApplicationContext()).playSound(91);
			// With a loaded ad, the completion screen opens only when the ad is closed; otherwise
			// it opens immediately. Both paths pass the timer text, the move count and the image
			// path.
			if (interstitialAd_Puzz1.isLoaded() && interstitialAd_Puzz1 != null) {
				interstitialAd_Puzz1.show();
				interstitialAd_Puzz1.setAdListener(new AdListener() {
					@Override
					public void onAdLoaded() {
						super.onAdLoaded();
					}

					@Override
					public void onAdClosed() {
						super.onAdClosed();
						// A new ad starts loading for the next win.
						interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());
						Intent intent = new Intent(PuzzleActivity11.this, PuzzleCompletedActivity11.class);
						intent.putExtra("time", chronometer.getText().toString());
						intent.putExtra("moves", moves);
						intent.putExtra("image", imagePath);
						startActivity(intent);
						setResult(RESULT_OK);
						finish();
					}
				});
			} else {
				Intent intent = new Intent( this, PuzzleCompletedActivity11.class);
				intent.putExtra("time", chronometer.getText().toString());
				intent.putExtra("moves", moves);
				intent.putExtra("image", imagePath);
				startActivity(intent);
				setResult(RESULT_OK);
				finish();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// The base is set back by the saved elapsed time, so the display resumes where it stopped:
		// after 65000 ms it shows 01:05 again.
		if (chronometer != null && !isChronometerRunnig) {
			Log.e("LOGS", "Chronometer restart");
			chronometer.setBase(SystemClock.elapsedRealtime() - UIApplicationPuzzles.gameElispedTime);
			chronometer.start();
			isChronometerRunnig = true;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.e("LOGS","Chronometer stop");
		chronometer.stop();
		// Elapsed milliseconds equal now minus the base; onResume reads this value back.
		UIApplicationPuzzles.gameElispedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
		isChronometerRunnig = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Closes this screen when a child started with request code 10 reports success.
		if((requestCode == 10) && (resultCode == RESULT_OK))
			finish();
	}

	@Override
	public void onBackPressed() {
		chronometer.stop();
		// Raises the shared flag that this round's puzzle was updated.
		UIApplicationPuzzles.puzzleUpdated11 = true;
		super.onBackPressed();
	}

	/**
	 * The hint image is visible only while the finger rests on the tips text: ACTION_MOVE, UP and
	 * CANCEL all fall to default and hide it. Returning true keeps the later events of the gesture
	 * coming here.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:{
                ivTips.setVisibility(View.VISIBLE);
                break;
            }
            default:{
                ivTips.setVisibility(View.GONE);
            }
        }
		return true;
	}

}
