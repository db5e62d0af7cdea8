/*
 * Runs one picture-puzzle round: the chosen asset image is scaled to the screen, optionally framed
 * in red, and cut into a grid of Block views. The views are placed in a random arrangement inside
 * an AbsoluteLayout, and the player drags one block onto another to swap them. setupPuzzle builds
 * the blocks list in on-screen slot order, and onTouchEvent keeps that order in step with every
 * swap so determineIfWon can read the solved indices straight from the list. A Chronometer times
 * the round and is rebased through UIApplicationPuzzles.gameElispedTime across onPause and
 * onResume. A win hands the time, move count and image path to PuzzleCompletedActivity5, after an
 * interstitial ad if one is loaded.
 */
package com.galnono.apps.nature.puzzles.L5;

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
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class PuzzleActivity5 extends Activity implements View.OnTouchListener{

    Bitmap bitmap1;
    private Bitmap bitmap;
    InterstitialAd interstitialAd_Puzz1;
    private Level level;
    private List<Block> blocks = null;
    MediaPlayer mediaPlayer;
    private Block selectedBlock = null;
    private int moves;
    /**
     * Shared static clock; onPause stops and reads it, onResume rebases and restarts it.
     */
    public static Chronometer chronometer;

    protected static final int DEFAULTSECONDS = 720; //12min


    private String imagePath;
    int row, col;

    private Block emptyBlock;
    /**
     * Filled by getLocationInWindow on each touch with the layout's x and y; subtracting them
     * turns event coordinates into the layout's own coordinates used by Block.isTapped and the
     * layout params.
     */
    private int[] locations = {0, 0};
    /**
     * True while the clock runs; onResume rebases only when onPause has set it false, so the first
     * onResume after onCreate leaves the fresh start alone.
     */
    boolean isChronometerRunnig = false;

    private PuzzleObjectsContainer puzzleContainer;
    private int gameLevel;

    /**
     * Values of the "gameType" preference; the block type is the default and the only one
     * onTouchEvent handles, while the sliding type blanks the last grid cell.
     */
    private static final int BLOCK_PUZZLE_TYPE  = 0;
    private static final int SLIDING_PUZZLE_TYPE = 1;

    private final String HIGH_SCORE_SETTINGS = "HighScores"; // Of the preferences

    SharedPreferences prefs;

    protected boolean running = false;
    private boolean isContinueSavedGame = false;
    private boolean savedGamePlayedAlready = false;
    protected int mySecondsPassed = 0;
    protected int mySecondsTotal = DEFAULTSECONDS;
    private int screenWidth = 0;
    private int screenHeight = 0;
    Boolean isFlipped = false;

    AbsoluteLayout absoluteLayout;
    TextView tvTips;
    ImageView ivTips;
    int category;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.puzzle_activity);

        //ADMOB initalize App ID
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));

        interstitialAd_Puzz1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz1.setAdUnitId(getString(R.string.Admob_Int_Id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd_Puzz1.loadAd(adRequest);

        absoluteLayout = findViewById(R.id.layout);
        chronometer = findViewById(R.id.simpleChronometer);


        ivTips = findViewById(R.id.iv_tips);
        tvTips = findViewById(R.id.tv_tips);
        tvTips.setOnTouchListener(this);



        isChronometerRunnig = true;
        chronometer.start();
        // Takes the object retained across a configuration change, when the previous instance
        // handed one over.
        if (getLastNonConfigurationInstance() != null) {
            puzzleContainer = (PuzzleObjectsContainer)getLastNonConfigurationInstance();
        }

        setupPuzzle();

    }

    /**
     * Rebuilds the whole board from the intent extras: loads and scales the image, computes each
     * slice's corner and solved index, then assigns slices to grid cells at random and adds one
     * Block view per cell.
     */
    public void setupPuzzle(){


        blocks = new ArrayList<Block>();
        // Clearing the layout first lets a repeat call start from an empty board instead of
        // stacking views.
        absoluteLayout.removeAllViews();
        blocks.clear();


        //Get bundle extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameLevel = extras.getInt("gameLevel");
            imagePath = extras.getString("imagePath");
            category = extras.getInt("category");
            // prefs is set only here, when extras exist; every later "gameType" read goes through
            // it.
            prefs = getSharedPreferences(HIGH_SCORE_SETTINGS, MODE_PRIVATE);




        }
        isChronometerRunnig = true;

        // A single level whose row and column counts (30 cells) drive both the slicing and the
        // placement loops.
        Level[] levels = {
                new Level("Easy", 5, 6)
        };

        try {
            InputStream inputStream = getAssets().open(imagePath);
            // copy(..., true) yields a mutable ARGB_8888 bitmap.
            bitmap = BitmapFactory.decodeStream(inputStream).copy(Bitmap.Config.ARGB_8888, true);

        } catch (IOException e1) {
            e1.printStackTrace();
        }

        // The hint view shows the picture before it is stretched to the screen.
        ivTips.setImageBitmap(bitmap);

        level = levels[0];

        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        // Stretched to the exact screen size without keeping the aspect ratio, so the grid slices
        // tile the whole bitmap.
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);

        // The frame is drawn on a fresh game, and on a continued saved game only once
        // savedGamePlayedAlready is true.
        if (!extras.getBoolean("continueSavedGame") || savedGamePlayedAlready) {
            putBorders(extras);
        }

        //We want to find out which part of the bitmap will be shown in each
        //block
        int width = screenWidth / level.getColumns();
        // Integer division drops remainders: for example a 1080-pixel width over 6 columns gives
        // 180-pixel blocks, and a width of 1085 would leave a 5-pixel strip unused.
        int height = screenHeight / level.getRows();

        ArrayList<PicLocation> orderOfBlocks = new ArrayList<PicLocation>();
        ArrayList<PicLocation> orderOfBlocksRandom = new ArrayList<PicLocation>();
        ArrayList<Sequence> orderOfSequenceList = new ArrayList<Sequence>();
        int arrayIndex = 0;
        // Walks the grid in row-major order, recording each slice's top-left corner and a matching
        // Sequence; a slice's index in orderOfSequenceList is its place in the solved picture,
        // e.g. with 6 columns the slice at row 1, column 2 is index 8.
        for (int rows = 0; rows < level.getRows(); rows++) {
            for (int columns = 0; columns < level.getColumns(); columns++) {
                orderOfBlocks.add(new PicLocation(columns * width, rows * height));

                int sequenceCol = orderOfBlocks.get(arrayIndex).getLeft();
                log("[gil]sequenceCol:  " + sequenceCol);
                int sequenceRow = orderOfBlocks.get(arrayIndex).getTop();
                log("[gil]sequenceRow:  " + sequenceRow);
                orderOfSequenceList.add(new Sequence(sequenceCol, sequenceRow));
                arrayIndex++;
            }
        }


        //Give every block a randomly chosen, not yet used piece of the picture
        Random rand = new Random();
        int randomIndex = 0;
        int currentBlock = 0;

        for (int rows = 0; rows < level.getRows(); rows++) {
            randomIndex = 0;
            for (int colums = 0; colums < level.getColumns(); colums++) {

                boolean foundNew = false;
                // Draws random indices until one not yet handed out appears, so each slice is used
                // exactly once; later cells need more draws on average as fewer slices remain.
                while (foundNew == false) {
                    randomIndex = rand.nextInt(orderOfBlocks.size()); //random value

                    if (!orderOfBlocksRandom.contains(orderOfBlocks.get(randomIndex))) {
                        orderOfBlocksRandom.add(orderOfBlocks.get(randomIndex));
                        foundNew = true;
                    }
                }

                // Looks up the slice's solved index by matching a new Sequence of its left and top
                // against the list built above; determineIfWon compares these indices.
                int orderOfSequence = orderOfSequenceList.indexOf(new Sequence(orderOfBlocks.get(randomIndex).getLeft(), orderOfBlocks.get(randomIndex).getTop()));


                // The block sits at this loop's grid cell on screen but shows the randomly chosen
                // slice; currentBlock numbers blocks in slot order.
                Block block = new Block(this, colums * width, rows * height,
                        width, height, currentBlock, bitmap
                        , orderOfBlocks.get(randomIndex).getLeft(), orderOfBlocks.get(randomIndex).getTop(),
                        orderOfSequence);


                if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) != SLIDING_PUZZLE_TYPE) {
                    blocks.add(block);
                }
                log("[gil]randomLeft:  " + orderOfBlocks.get(randomIndex).getLeft() + " [gil]randomRight: " + orderOfBlocks.get(randomIndex).getTop());
                log("[gil]Left:  " + (colums * width) + " [gil]Right: " + (rows * height));
                log("[gil]width:  " + width + " [gil]height: " + height);
                log("[gil]orderOfSequenceList:  " + orderOfSequenceList);
                log("[gil]blocks: " + blocks);


                // Sliding type: the bottom-right cell still gets a block, but with no image, and
                // it is kept as emptyBlock.
                if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) == SLIDING_PUZZLE_TYPE) {
                    if (!(rows == level.getRows() - 1 && colums == level.getColumns() - 1)){
                        blocks.add(block);
                    } else if(rows == level.getRows()-1 && colums == level.getColumns()-1) {
                        block.setImageBitmap(null);
                        blocks.add(block);
                        emptyBlock = block;
                    }
                }
                // Every block goes into the layout with its own params, whatever the game type.
                absoluteLayout.addView(block, block.getViewLayoutParams());
                currentBlock++;
            }
        }
    }


    /**
     * Draws a 12-pixel red line along each of the four edges of the scaled bitmap when the
     * "hasBorder" extra is true. A stroke is centred on its line, so about half of it falls inside
     * the image. Blocks slice this bitmap afterwards, so edge pieces carry the frame.
     */
    private void putBorders(Bundle bundle) {

        if (bundle == null || bundle.getBoolean("hasBorder", false) == false) {
            return;
        }

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStrokeWidth(12);
        canvas.drawLine(0, 0, bitmap.getWidth(), 0, paint);
        canvas.drawLine(0, 0, 0, bitmap.getHeight(), paint);
        canvas.drawLine(0, bitmap.getHeight(), bitmap.getWidth(), bitmap
                .getHeight(), paint);
        canvas.drawLine(bitmap.getWidth(), 0, bitmap.getWidth(), bitmap
                .getHeight(), paint);
    }


    /**
     * Drag-and-swap for the block game: DOWN picks the block under the finger, MOVE keeps it
     * centred under the finger, and UP swaps it with the block under the release point or puts it
     * back. Other game types go to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        absoluteLayout.getLocationInWindow(locations);

        if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) != BLOCK_PUZZLE_TYPE) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                // Find a block that was tapped, if any
                selectedBlock = getBlock(event.getX() - locations[0],event.getY()-locations[1]);
                ((UIApplicationPuzzles) getApplicationContext()).playSound(13);

                log("Selected " + blocks.indexOf(selectedBlock));

                return true;

            case MotionEvent.ACTION_UP:
                // see if it's over another block, and if so, swap
                // otherwise restore
                boolean swapped = false;


                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                // A release with no picked block counts no move.
                if (selectedBlock != null) {

                    for (Iterator<Block> iter = blocks.iterator(); iter.hasNext(); ) {
                        Block otherBlock = iter.next();

                        // Only the first block under the release point is used; swapped blocks
                        // later matches, and every block not under the point just re-adds the
                        // picked block with its current params.
                        if (swapped == false && otherBlock.isTapped(
                                event.getX() - locations[0], event.getY() - locations[1])) {
                            if (otherBlock.equals(selectedBlock)) {
                                restoreSelected();
                            } else {

                                // Each block takes the other's layout params, and its stored left
                                // and top are updated to match, so later isTapped checks see the
                                // new positions.
                                AbsoluteLayout.LayoutParams selectedLayoutParams
                                        = selectedBlock.getViewLayoutParams();
                                AbsoluteLayout.LayoutParams otherLayoutParams = otherBlock.
                                        getViewLayoutParams();

                                absoluteLayout.removeView(selectedBlock);
                                absoluteLayout.removeView(otherBlock);

                                absoluteLayout.addView(selectedBlock, otherLayoutParams);
                                absoluteLayout.addView(otherBlock, selectedLayoutParams);

                                selectedBlock.setLeft2(otherLayoutParams.x);
                                selectedBlock.setTop2(otherLayoutParams.y);
                                otherBlock.setLeft2(selectedLayoutParams.x);
                                otherBlock.setTop2(selectedLayoutParams.y);



                                log("Swapped " + blocks.indexOf(selectedBlock)
                                        + " with " + blocks.indexOf(otherBlock));
                                log("Swapped " + selectedBlock.getSequence()
                                        + " " + selectedBlock.getSequenceOrder()
                                        + " with " + otherBlock.getSequence()
                                        + " " + otherBlock.getSequenceOrder());
                                // Swapping the list entries too keeps list index equal to screen
                                // slot, which determineIfWon relies on.
                                Collections.swap(blocks, blocks.indexOf(selectedBlock),
                                        blocks.indexOf(otherBlock));
                                absoluteLayout.invalidate();
                                swapped = true;
                            }

                        } else {
                            restoreSelected();
                        }
                    }
                    log("[gil] Block Order = " + blocks.toString());
                    // Every release with a picked block counts as a move, whether or not a swap
                    // happened.
                    moves++;
                    determineIfWon(blocks);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Move the block
                if (selectedBlock != null) {
                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                    absoluteLayout.removeView(selectedBlock);

                    absoluteLayout.invalidate();
                    AbsoluteLayout.LayoutParams selectedLayoutParams =
                            selectedBlock.getViewLayoutParams();
                    // Centres the block on the finger: a 180x160 block dragged to (400, 300) gets
                    // x=310, y=220; removing and re-adding the view applies the new params.
                    int x = (int) (event.getX() - locations[0]);
                    int y = (int) (event.getY() - locations[1]);
                    selectedLayoutParams.x = x - selectedLayoutParams.width / 2;
                    selectedLayoutParams.y = y - selectedLayoutParams.height / 2;
                    absoluteLayout.addView(selectedBlock, selectedLayoutParams);
                    absoluteLayout.refreshDrawableState();

                    log("Moving " + blocks.indexOf(selectedBlock)
                            + " to " + selectedLayoutParams.x + ","
                            + selectedLayoutParams.y);
                }

                return true;

            // Any other action, such as a cancel, puts the picked block back.
            default:
                restoreSelected();
                return super.onTouchEvent(event);
        }
    }

    /**
     * Re-adds the picked block with its current layout params and syncs its stored left and top to
     * them; does nothing when no block is picked.
     */
    private void restoreSelected() {
        if (selectedBlock == null) {
            return;
        }
        AbsoluteLayout.LayoutParams selectedLayoutParams = selectedBlock.
                getViewLayoutParams();
        absoluteLayout.removeView(selectedBlock);

        absoluteLayout.addView(selectedBlock, selectedLayoutParams);

        selectedBlock.setLeft2(selectedLayoutParams.x);
        selectedBlock.setTop2(selectedLayoutParams.y);
    }

    /**
     * Returns the first block in list order whose area contains the layout-relative point, or
     * null.
     */
    private Block getBlock(float x, float y) {

        log("Block Order = " + blocks.toString());

        for (int i = 0; i < blocks.size(); i++) {
            Block otherBlock = blocks.get(i);

            if (otherBlock.isTapped(x, y)) {
                return otherBlock;
            }
        }

        //We found nothing.
        return null;
    }

    static void log(String message) {
        Log.d("Picture Puzzle", message);
    }

    /**
     * Collects each block's solved index in list (screen slot) order and checks that neighbouring
     * values strictly increase by testing each middle element against both neighbours. With 30
     * blocks, i runs from 1 to 28 and covers the pairs (0,1) through (28,29). A list shorter than
     * three never counts as won, since sorted stays false.
     */
    private void determineIfWon(List<Block> blocks) {
        boolean sorted = false;
        int blockorder[] = new int[blocks.size()];

        for (int k = 0; k < blocks.size(); k++) {
            blockorder[k] = blocks.get(k).getSequenceOrder();
        }


        for (int i = 0; i < blockorder.length; i++) {
            if (i >= 1 && i < blockorder.length - 1) {
                if (blockorder[i - 1] < blockorder[i] && blockorder[i] < blockorder[i + 1]) {
                    sorted = true;
                } else {
                    sorted = false;
                    break;
                }
            }
        }


        if (sorted) {
            //Win!!!
            ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

            // With an ad ready, it is shown and the completion screen opens when it closes, after
            // a new ad is requested; otherwise the completion screen opens at once.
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

                        Intent intent = new Intent(PuzzleActivity5.this, PuzzleCompletedActivity5.class);
                        // The keys "time", "moves" and "image" are the ones
                        // PuzzleCompletedActivity5 reads.
                        intent.putExtra("time", chronometer.getText().toString());
                        intent.putExtra("moves", moves);
                        intent.putExtra("image", imagePath);
                        startActivity(intent);
                        // Finishing here means leaving the completion screen does not return to
                        // the solved board.
                        setResult(RESULT_OK);
                        finish();

                    }

                });

            } else {
                Intent intent = new Intent(this, PuzzleCompletedActivity5.class);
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
        // Sets the base so the display continues from the time saved in onPause: 90 s saved gives
        // base = now minus 90000 ms, shown as 01:30.
        if (chronometer != null && isChronometerRunnig == false) {
            Log.e("LOGS", "Chronometer restart");
            chronometer.setBase(SystemClock.elapsedRealtime() - UIApplicationPuzzles.gameElispedTime);
            chronometer.start();
            isChronometerRunnig = true;
        }


    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("LOGS", "Chronometer stop");
        chronometer.stop();
        // Stores the elapsed milliseconds in the application-wide static that onResume reads back.
        UIApplicationPuzzles.gameElispedTime = SystemClock.elapsedRealtime() - chronometer.getBase();



        isChronometerRunnig = false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 10 and RESULT_OK closes this screen as well.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {

        chronometer.stop();
        // Flags the application state for level 5 before leaving.
        UIApplicationPuzzles.puzzleUpdated5 = true;
        super.onBackPressed();
    }

    /**
     * Listener on the tips text: the hint picture shows on DOWN and hides on any later event such
     * as MOVE or UP, so it stays visible only until the finger moves or lifts. Returning true
     * keeps the rest of the gesture coming here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_DOWN) {

            ivTips.setVisibility(View.GONE);
        } else {

            ivTips.setVisibility(View.VISIBLE);

        }
        return true;
    }
}
