package com.galnono.apps.nature.puzzles.L12;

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

public class PuzzleActivity12 extends Activity implements View.OnTouchListener {

    private final String HIGH_SCORE_SETTINGS = "HighScores";
    private static final int BLOCK_PUZZLE_TYPE = 0;
    private static final int SLIDING_PUZZLE_TYPE = 1;
    protected static final int DEFAULTSECONDS = 720; // 12 minutes
    public static Chronometer chronometer;
    AbsoluteLayout absoluteLayout;
    private Block emptyBlock;
    private Level level;
    private int moves;
    private int gameLevel;
    private PuzzleObjectsContainer puzzleContainer;
    /**
     * Filled on each touch with the layout's window position: [0] is x and [1] is y. Touch points
     * are shifted by it into layout coordinates.
     */
    private int[] locations = {0, 0};
    boolean isChronometerRunnig = false;
    private List<Block> blocks = null;
    private Block selectedBlock = null;
    private Bitmap bitmap;
    protected boolean running = false;
    private String imagePath;
    private boolean isContinueSavedGame = false;
    private boolean savedGamePlayedAlready = false;
    protected int mySecondsPassed = 0;
    protected int mySecondsTotal = DEFAULTSECONDS;
    private int screenWidth = 0;
    private int screenHeight = 0;
    ImageView ivTips;
    TextView tvTips;
    Boolean isFlipped = false;

    InterstitialAd interstitialAd_Puzz1;
    int category;
    Bitmap bitmap1;

    //SharedPreferences for saving high score
    SharedPreferences prefs;
    int col, row;
    MediaPlayer mediaPlayer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.puzzle_activity);
        //Load the Admob full page interstitial ad
        MobileAds.initialize(PuzzleActivity12.this, getString(R.string.Admob_App_Id));
        interstitialAd_Puzz1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz1.setAdUnitId(getString(R.string.Admob_Int_Id));
        interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());


        absoluteLayout = findViewById(R.id.layout);

        chronometer = findViewById(R.id.simpleChronometer); // initiate a chronometer
        ivTips = findViewById(R.id.iv_tips);
        tvTips = findViewById(R.id.tv_tips);
        tvTips.setOnTouchListener(this);

        // Set here so the first onResume after onCreate does not rebase the running chronometer.
        isChronometerRunnig = true;
        chronometer.start(); // start a chronometer

        // Takes back whatever the previous instance kept across a configuration change.
        if (getLastNonConfigurationInstance() != null) {
            this.puzzleContainer = (PuzzleObjectsContainer) getLastNonConfigurationInstance();
        }
        setupPuzzle();
    }

    public void setupPuzzle() {

        blocks = new ArrayList<>();
        absoluteLayout.removeAllViews();
        blocks.clear();

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            gameLevel = extras.getInt("gameLevel");
            imagePath = extras.getString("imagePath");
            category = extras.getInt("category");
            prefs = getSharedPreferences(HIGH_SCORE_SETTINGS, MODE_PRIVATE);
        }
        isChronometerRunnig = true;

        Level[] levels = {new Level("Easy", 10, 10)};


        try {
            bitmap = BitmapFactory.decodeStream(getAssets().open(imagePath)).copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ivTips.setImageBitmap(bitmap);
        level = levels[0];

        //get the display width and height
        Display display = getWindowManager().getDefaultDisplay();
        // The image is later stretched to exactly the display size, so its aspect ratio is not
        // kept.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        //set the size of the puzzle image
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);

        //if we're loading a brand new game we need to put those borders ourselves,
        //otherwise it is assumed that if a saved game has been generated during play
        //then the game wasn't completed and thus the image already has those borders on it.
        //if this is a saved game that has been played already
        //then we have all the game state at that moment after pause/resume
        if (!extras.getBoolean("continueSavedGame") || savedGamePlayedAlready) {
            putBorders(extras);
        }

        // Integer division: with a width of 1085 and 10 columns, blocks are 108 px wide and the
        // last 5 px belong to no block.
        int blockWidth = screenWidth / level.getColumns();
        int blockHeight = screenHeight / level.getRows();

        ArrayList<PicLocation> imageLocationList = new ArrayList<PicLocation>();

        ArrayList<PicLocation> randomPicLocations = new ArrayList<PicLocation>();//the image locations already placed
        List<Sequence> sequences = new ArrayList<Sequence>();//the original order of the image locations

        int count = 0;

        // Builds the solved layout in row-major order. The Sequence at index i holds the top-left
        // pixel of solved cell i. With 108×192 blocks, row 1, column 2 is (216,192) at index
        // columns+2.
        for (int r = 0; r < level.getRows(); r++) {
            for (int c = 0; c < level.getColumns(); c++) {

                imageLocationList.add(new PicLocation(c * blockWidth, r * blockHeight));

                log("[dbg]sequenceCol:  " + imageLocationList.get(count).getLeft());
                log("[dbg]sequenceRow:  " + imageLocationList.get(count).getTop());

                int sequenceCol = imageLocationList.get(count).getLeft();
                int sequenceRow = imageLocationList.get(count).getTop();

                sequences.add(new Sequence(sequenceCol, sequenceRow));
                count++;
            }
        }

        Random rnd = new Random();
        //place them on random locations
        int randomPosition = 0;
        int k = 0;
        for (int r = 0; r < level.getRows(); r++) {
            for (int c = 0; c < level.getColumns(); c++) {//this will determine the x and y position od our tile

                // Draws random indexes until one is not yet in randomPicLocations, so each source
                // spot is used once. As the list fills, more draws are thrown away.
                boolean added = false;
                while (!added) {
                    randomPosition = rnd.nextInt(imageLocationList.size());
                    if (!randomPicLocations.contains(imageLocationList.get(randomPosition))) {
                        randomPicLocations.add(imageLocationList.get(randomPosition));
                        added = true;
                    }
                }
                // This is the solved index of the picture piece this cell shows, and it is what
                // determineIfWon compares.
                int orderOfSequence = sequences.indexOf(new Sequence(imageLocationList.get(randomPosition).getLeft(), imageLocationList.get(randomPosition).getTop()));


                // The block sits at screen cell (c,r) but shows the bitmap region at the randomly
                // chosen source spot. k runs from 0 upwards in creation order.
                Block block = new Block(PuzzleActivity12.this, c * blockWidth, r * blockHeight, blockWidth, blockHeight, k++, bitmap, imageLocationList.get(randomPosition).getLeft(), imageLocationList.get(randomPosition).getTop(), orderOfSequence);
                if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) != SLIDING_PUZZLE_TYPE) {
                    blocks.add(block);
                }

                log("[dbg]randomLeft:  " + imageLocationList.get(randomPosition).getLeft() + " [dbg]randomRight: " + imageLocationList.get(randomPosition).getTop());
                log("[dbg]Left:  " + (c * blockWidth) + " [dbg]Right: " + (r * blockHeight));
                log("[dbg]width:  " + blockWidth + " [dbg]height: " + blockHeight);
                log("[dbg]orderOfSequenceList:  " + sequences);
                log("[dbg]blocks: " + blocks);

                // In sliding mode the bottom-right cell's block is shown without an image and is
                // kept as emptyBlock.
                if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) == SLIDING_PUZZLE_TYPE) {
                    if ((r == (level.getRows() - 1)) && (c == (level.getColumns() - 1))) {

                        if ((r == (level.getRows() - 1)) && (c == (level.getColumns() - 1))) {
                            block.setImageBitmap(null);
                            blocks.add(block);
                            emptyBlock = block;
                        }

                    } else {
                        blocks.add(block);
                    }
                }

                absoluteLayout.addView(block, block.getViewLayoutParams());
            }
        }

    }

    /**
     * Draws a 12 px red frame into bitmap only when the extra hasBorder is true. It runs before
     * any Block receives the bitmap. Each stroke is centred on the edge, so only about 6 px of it
     * lands inside the image.
     */
    private void putBorders(Bundle bundle) {

        if (bundle != null && bundle.getBoolean("hasBorder", false)) {

            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.RED); //color hardcoded for tests
            paint.setStrokeWidth(12); //width hardcoded for tests

            canvas.drawLine(0, 0, bitmap.getWidth(), 0, paint);
            canvas.drawLine(0, 0, 0, bitmap.getHeight(), paint);
            canvas.drawLine(0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), paint);
            canvas.drawLine(bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Refreshed on every event in case the layout has moved in the window.
        absoluteLayout.getLocationInWindow(locations);

        // Dragging is handled only for BLOCK_PUZZLE_TYPE; other types fall back to the default
        // handling.
        if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) != BLOCK_PUZZLE_TYPE) {
            return super.onTouchEvent(event);
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                //Find a block to select
                selectedBlock = getBlock(event.getX() - locations[0], event.getY() - locations[1]);
                ((UIApplicationPuzzles) getApplicationContext()).playSound(13);
                log("Selected " + blocks.indexOf(selectedBlock));
                return true;
            }
            case MotionEvent.ACTION_UP: {

                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                //If we have a block currently selected
                if (selectedBlock != null) {

                    //Determine which block the device was above when the user lifted his finger
                    boolean swapped = false;
                    // The loop keeps going after a swap, and swapped stops a second swap. Every
                    // block not under the finger calls restoreSelected. Collections.swap only
                    // calls set() on the ArrayList, so it does not trip the for-each iterator.
                    for (Block block : blocks) {
                        if (!swapped && block.isTapped(event.getX() - locations[0], event.getY() - locations[1])) {

                            //This is meaningless, if the user drug a block back to it's current position
                            if (block.equals(selectedBlock)) {
                                //put the block back on the top of the list so other views can move under it
                                restoreSelected();
                                continue;
                            }

                            //get the layout parameters of the block that was underneath the selected block
                            AbsoluteLayout.LayoutParams targetLayoutParams = block.getViewLayoutParams();
                            AbsoluteLayout.LayoutParams selectedLayoutParams = selectedBlock.getViewLayoutParams();

                            //put the other block where the selected block started
                            absoluteLayout.removeView(selectedBlock);
                            absoluteLayout.removeView(block);

                            //swap the layout parameters of the two blocks
                            absoluteLayout.addView(selectedBlock, targetLayoutParams);
                            absoluteLayout.addView(block, selectedLayoutParams);

                            //set the final setleft, settop position
                            selectedBlock.setLeft2(targetLayoutParams.x);
                            selectedBlock.setTop2(targetLayoutParams.y);

                            block.setLeft2(selectedLayoutParams.x);
                            block.setTop2(selectedLayoutParams.y);


                            log("Swapped " + blocks.indexOf(selectedBlock) + " with " + blocks.indexOf(block));
                            log("Swapped " + selectedBlock.getSequence() + " " + selectedBlock.getSequenceOrder() + " with " + block.getSequence() + " " + block.getSequenceOrder());
                            // Keeps the list order equal to the on-screen cell order, which
                            // determineIfWon depends on.
                            Collections.swap(blocks, blocks.indexOf(selectedBlock), blocks.indexOf(block));

                            //Redraw the layout
                            absoluteLayout.invalidate();
                            swapped = true;
                        } else restoreSelected();


                    }
                    log("[dbg] Block Order = " + blocks.toString());
                    // Counts every lift with a selection, including drops that swapped nothing.
                    moves++;

                    determineIfWon(blocks);
                }


                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                //If we have a block currently selected
                if (selectedBlock != null) {
                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                    //We need to get the view to redraw, so we have to remove it and add it again, this is a bit of a work around hack thing
                    absoluteLayout.removeView(selectedBlock);
                    absoluteLayout.invalidate();

                    //get the current layout parameters of the selected block
                    AbsoluteLayout.LayoutParams params = selectedBlock.getViewLayoutParams();

                    //Set the location to be based on the actual location of the user's finger
                    int x = (int) (event.getX() - locations[0]);
                    int y = (int) (event.getY() - locations[1]);

                    //center the viewable area so that the finger is centered within the image as it's touched
                    x -= params.width / 2;
                    y -= params.height / 2;
                    params.x = x;
                    params.y = y;

                    //reset the layout parameters and add back the block to our view layout
                    absoluteLayout.addView(selectedBlock, params);

                    absoluteLayout.refreshDrawableState();
                    log("Moving " + blocks.indexOf(selectedBlock) + " to " + params.x + "," + params.y);
                }
                return true;
            }
        }

        //all else failed so restore the view parameters to what they should be and return
        restoreSelected();
        return super.onTouchEvent(event);
    }

    /**
     * Re-adding the view puts it last in the child order so it draws above the others, and keeps
     * its stored position in step with its params.
     */
    private void restoreSelected() {
        if (selectedBlock == null) {
            return;
        }

        AbsoluteLayout.LayoutParams params = selectedBlock.getViewLayoutParams();

        absoluteLayout.removeView(selectedBlock);
        absoluteLayout.addView(selectedBlock, params);
        selectedBlock.setLeft2(params.x);
        selectedBlock.setTop2(params.y);
    }

    /**
     * Returns the first block in list order that accepts the point, or null.
     */
    private Block getBlock(float x, float y) {
        log("Block Order = " + blocks.toString());
        for (Block block : blocks) {
            if (block.isTapped(x, y)) {
                return block;
            }
        }
        return null;
    }

    static void log(String msg) {
        Log.d("Picture Puzzle", msg);
    }

    /**
     * Reads each tile's sequence order in list order, which is screen order. Every interior entry
     * must be above its left neighbour and below its right one. With 3 or more tiles this means
     * the whole array is strictly increasing, e.g. 0,1,2,…; with fewer than 3 tiles the check
     * never runs and the result stays false.
     */
    private void determineIfWon(List<Block> tiles) {
        int[] blockorder = new int[tiles.size()];
        boolean puzzleComplete = false;
        for (int i = 0; i < tiles.size(); i++) {
            blockorder[i] = tiles.get(i).getSequenceOrder();
        }

        for (int k = 0; k < blockorder.length; k++) {

            //ignore the first and last one
            if (k >= 1 && k < blockorder.length - 1) {
                //check order before and after
                if ((blockorder[k - 1] < blockorder[k]) && (blockorder[k] < blockorder[k + 1])) {
                    puzzleComplete = true;
                } else {
                    puzzleComplete = false;
                    break;
                }
            }
        }

        if (puzzleComplete) {
            ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
            // When an ad is loaded, the completion screen opens only after the ad is closed, and a
            // new ad is requested then.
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
                        interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());

                        Intent intent = new Intent(PuzzleActivity12.this, PuzzleCompletedActivity12.class);
                        // This is the chronometer's shown text, e.g. "05:12", not a count of
                        // seconds.
                        intent.putExtra("time", chronometer.getText().toString());
                        intent.putExtra("moves", moves);
                        intent.putExtra("image", imagePath);

                        startActivity(intent);
                        // The result is set before finish so a caller that started this screen for
                        // a result gets RESULT_OK.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                });


            } else {

                Intent intent = new Intent(PuzzleActivity12.this, PuzzleCompletedActivity12.class);
                intent.putExtra("time", chronometer.getText().toString());
                intent.putExtra("moves", moves);
                intent.putExtra("image", imagePath);

                startActivity(intent);
                setResult(Activity.RESULT_OK);
                finish();

            }
        }
    }

    @Override
    public void onResume()

    {
        super.onResume();
        if (chronometer != null && !isChronometerRunnig) {
            Log.e("LOGS", "Chronometer restart");
            // The base is set to now minus the stored elapsed milliseconds, so 90000 ms resumes
            // the display at 01:30.
            chronometer.setBase(SystemClock.elapsedRealtime() - UIApplicationPuzzles.gameElispedTime);// set a chronometer counts to the pause time
            chronometer.start();// start the chronometer
            isChronometerRunnig = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("LOGS", "Chronometer stop");
        chronometer.stop();
        UIApplicationPuzzles.gameElispedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        isChronometerRunnig = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {

        chronometer.stop();
        UIApplicationPuzzles.puzzleUpdated12 = true;
        super.onBackPressed();
    }

    /**
     * The hint image shows only while the finger is down; move, up and cancel all hide it.
     * Returning true keeps the rest of the gesture coming here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            ivTips.setVisibility(View.GONE);
        else

            ivTips.setVisibility(View.VISIBLE);

        return true;
    }

}
