/*
 * Runs one picture puzzle. setupPuzzle loads an asset image named in the launching Intent, scales
 * it to the screen and cuts it into a grid of Block views placed in shuffled order in an
 * AbsoluteLayout. In block mode onTouchEvent picks a block on press, drags it under the finger and
 * on release swaps it with the block beneath, keeping the blocks list in the same order as the
 * screen slots; in the sliding gameType the last slot becomes a blank block and this touch
 * handling is skipped. After each release determineIfWon tests the list order and, on a win, opens
 * PuzzleCompletedActivity9, after an interstitial ad when one is loaded. A static Chronometer
 * times play, and its elapsed time survives pauses through UIApplicationPuzzles.gameElispedTime.
 */
package com.galnono.apps.nature.puzzles.L9;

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

public class PuzzleActivity9 extends Activity implements View.OnTouchListener {
    private static final int BLOCK_PUZZLE_TYPE = 0;
    protected static final int DEFAULTSECONDS = 720;
    private static final int SLIDING_PUZZLE_TYPE = 1;
    /**
     * Static and shared: onPause and onResume stop and restart it, and its text is passed on as
     * the finishing time.
     */
    public static Chronometer chronometer;
    AbsoluteLayout absoluteLayout;
    private Bitmap bitmap;
            Bitmap bitmap1;
    int category;
    int col;
    /**
     * Set only in sliding mode, to the blank block in the last grid slot.
     */
    private Block emptyBlock;
    private int gameLevel;
    private String imagePath;
    InterstitialAd interstitialAd_Puzz1;
    ImageView ivTips;
    private Level level;
    MediaPlayer mediaPlayer;
    /**
     * Counts releases that began on a block, whether or not they ended in a swap.
     */
    private int moves;
    private final String HIGH_SCORE_SETTINGS = "HighScores";
    private PuzzleObjectsContainer puzzleContainer;
    int row;
    SharedPreferences prefs;
    TextView tvTips;
    /**
     * Filled by getLocationInWindow on each touch event; [0] and [1] are the layout's x and y
     * offsets, subtracted from event coordinates.
     */
    private int[] locations = {0, 0};
    /**
     * Set true in onCreate so the first onResume does not reset the chronometer base; cleared in
     * onPause.
     */
    boolean isChronometerRunnig =false;
    /**
     * Index k holds the block now shown in row-major slot k; Collections.swap keeps this after
     * each drag, and determineIfWon relies on it.
     */
    private List<Block> blocks = null;
    private Block selectedBlock = null;

    protected boolean running = false;
    private boolean isContinueSavedGame = false;
    private boolean savedGamePlayedAlready = false;
    protected int mySecondsPassed = 0;
    protected int mySecondsTotal = DEFAULTSECONDS;

    private int screenWidth = 0;
    private int screenHeight = 0;
    Boolean isFlipped = Boolean.valueOf(false);

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.puzzle_activity);
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        interstitialAd_Puzz1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz1.setAdUnitId(getString(R.string.Admob_Int_Id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd_Puzz1.loadAd(adRequest);
        this.absoluteLayout = findViewById(R.id.layout);
        chronometer = findViewById(R.id.simpleChronometer);

        this.ivTips = findViewById(R.id.iv_tips);
        this.tvTips = findViewById(R.id.tv_tips);
        this.tvTips.setOnTouchListener(this);
        isChronometerRunnig =true;
        chronometer.start();
        // Takes the object kept across a configuration change when there is one; setupPuzzle below
        // still builds a new board.
        if (getLastNonConfigurationInstance() != null) {
            this.puzzleContainer = (PuzzleObjectsContainer) getLastNonConfigurationInstance();
        }
        setupPuzzle();
    }

    /**
     * Rebuilds the board from scratch: all views are removed, so calling it again discards the
     * current arrangement and shuffles anew.
     */
    public void setupPuzzle() {
        blocks = new ArrayList<Block>();
        this.absoluteLayout.removeAllViews();
        blocks.clear();
        Bundle extras = getIntent().getExtras();
        // prefs is set only when extras exist; its gameType later picks block or sliding mode.
        if (extras != null) {
            this.gameLevel = extras.getInt("gameLevel");
            this.imagePath = extras.getString("imagePath");
            this.category = extras.getInt("category");
            prefs = PuzzleActivity9.this.getSharedPreferences(HIGH_SCORE_SETTINGS, MODE_PRIVATE);
        }

        isChronometerRunnig = true;

        Level[] levelArr = new Level[]{
                new Level("Easy", 7, 8)
        };

        try {
            // Decoded as a mutable ARGB_8888 copy; ivTips keeps this unscaled copy as the
            // full-picture hint, while the field is replaced by the scaled version below.
            bitmap = BitmapFactory.decodeStream(getAssets().open(imagePath)).copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ivTips.setImageBitmap(bitmap);

        level = levelArr[0];
        Display display = getWindowManager().getDefaultDisplay();

        screenHeight = display.getHeight();
        screenWidth = display.getWidth();

        // Stretched to exactly the screen size without keeping the aspect ratio, so the grid cells
        // cover the whole bitmap.
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);

        /**
         * if its not saved game loading it, its a new game
         * so if it has borders in the saved game
         * put borders
         */
        if (!extras.getBoolean("continueSavedGame", false) || savedGamePlayedAlready) {
            // Borders go onto the whole image before it is sliced, so only the edge pieces show
            // them.
            putBorders(extras);
        }

        // Integer division drops the remainder, e.g. a 1080-pixel width over 7 columns gives
        // 154-pixel cells and leaves 2 pixels unused at the right.
        int width = screenWidth / level.getColumns();
        int height = screenHeight / level.getRows();
        int count = 0;

        // Row-major list of each cell's top-left pixel in the source image; orderOfSequenceList
        // gets the same coordinates as Sequence values, so index k in both is cell k.
        List<PicLocation> orderOfImageList = new ArrayList<PicLocation>();
        List<PicLocation> randomImageList;
        List<Sequence> orderOfSequenceList = new ArrayList<Sequence>();

        /**
         * making order of sequence
         * not random
         */
        for (int current = 0; current < level.getRows(); current++) {
            for (int i = 0; i < level.getColumns(); i++) {
                orderOfImageList.add(new PicLocation(width * i, current * height));
                int sequenceCol = orderOfImageList.get(count).getLeft();
                log("[gil]sequenceCol:  " + sequenceCol);
                int sequenceRow = orderOfImageList.get(count).getTop();
                log("[gil]sequenceRow:  " + sequenceRow);
                orderOfSequenceList.add(new Sequence(sequenceCol, sequenceRow));
                count++;
            }
        }

        /**
         * choose random pieces, placing
         * them into a random order image list
         */
        randomImageList = new ArrayList<PicLocation>();
        Random rand = new Random();
        int currentSequenceOrder = 0;

        // Fills the screen slots row by row, giving each slot a source cell not used yet.
        for (int current = 0; current < level.getRows(); current++) {
            for (int i = 0; i < level.getColumns(); i++) {
                boolean gotRandomSelection = false;
                int randomImageLocation = 0;

                // Redraws until it hits a cell not in randomImageList; the same objects are added,
                // so contains finds them. Late slots need many draws, since the last slot has one
                // free cell among all.
                while (gotRandomSelection == false){
                    randomImageLocation = rand.nextInt(orderOfImageList.size());
                    if (!randomImageList.contains(orderOfImageList.get(randomImageLocation))) {
                        randomImageList.add(orderOfImageList.get(randomImageLocation));
                        gotRandomSelection = true;
                    }
                }

                // indexOf with a new Sequence built from the chosen cell's coordinates; when
                // Sequence equality compares coordinates, this is the cell's row-major index, e.g.
                // column 2 of row 1 in a 4-column grid gives 1*4+2 = 6.
                int sequenceOrder = orderOfSequenceList.indexOf(
                        new Sequence(orderOfImageList.get(randomImageLocation).getLeft(),
                                orderOfImageList.get(randomImageLocation).getTop()));

                // Sits at screen slot (i, current) but shows the randomly chosen source cell;
                // currentSequenceOrder is the slot's row-major index.
                Block block = new Block(this, i * width, current * height, width, height, currentSequenceOrder++,
                        bitmap,
                        orderOfImageList.get(randomImageLocation).getLeft(),
                        orderOfImageList.get(randomImageLocation).getTop(),
                        sequenceOrder);

                // Block mode adds every block here; the sliding branch below adds all but the
                // last, which loses its image and becomes emptyBlock, so each block enters the
                // list once in either mode.
                if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) != SLIDING_PUZZLE_TYPE) {
                    blocks.add(block);
                }

                log("[gil]randomLeft:  " + orderOfImageList.get(randomImageLocation).getLeft()
                        + " [gil]randomRight: " + orderOfImageList.get(randomImageLocation).getTop());
                log("[gil]Left:  " + (i * width)
                        + " [gil]Right: " + (current * height));
                log("[gil]width:  " + (width)
                        + " [gil]height: " + (height));
                log("[gil]orderOfSequenceList:  " + orderOfSequenceList);

                log("[gil]blocks: " + blocks);
                if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) == SLIDING_PUZZLE_TYPE) {
                    if (current != level.getRows() - 1 || i != level.getColumns() - 1) {
                        blocks.add(block);
                    } else if (current == level.getRows() - 1 && i == level.getColumns() - 1) {
                        block.setImageBitmap(null);
                        blocks.add(block);
                        emptyBlock = block;
                    }
                }

                // Every block is placed in the layout in either mode, the blank sliding block
                // included.
                this.absoluteLayout.addView(block, block.getViewLayoutParams());
            }
        }
    }

    /**
     * Draws a 12-pixel red frame on the scaled image when the Intent's hasBorder is set; the lines
     * run along the bitmap's edge coordinates, so part of each stroke falls outside it.
     */
    private void putBorders(Bundle extras) {
        if (extras != null) {
            if(extras.getBoolean("hasBorder", false)) {


                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setColor(Color.RED);
                paint.setStrokeWidth(12f);

                canvas.drawLine(0, 0, bitmap.getWidth(), 0, paint);
                canvas.drawLine(0, 0, 0, bitmap.getHeight(), paint);
                canvas.drawLine(0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), paint);
                canvas.drawLine(bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), paint);
            }
        }
    }

    /**
     * Drag-and-swap handling runs only when the stored gameType is BLOCK_PUZZLE_TYPE. Raw touch
     * coordinates are shifted by the layout's window offset to get layout-relative positions.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Refreshed on every event so the offset follows the layout's current window position.
        this.absoluteLayout.getLocationInWindow(this.locations);
        // A missing gameType counts as block mode because of the default.
        if (this.prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) != BLOCK_PUZZLE_TYPE) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            // Picks the block under the finger; selectedBlock is null when the touch hits no
            // block.
            case MotionEvent.ACTION_DOWN:
                this.selectedBlock = getBlock(event.getX() - ((float) this.locations[0]), event.getY() - ((float) this.locations[1]));
                ((UIApplicationPuzzles) getApplicationContext()).playSound(13);

                log("Selected " + this.blocks.indexOf(this.selectedBlock));
                return true;
            // Swaps with the first block under the release point; any other outcome sends the
            // selected block back to its slot.
            case MotionEvent.ACTION_UP:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                // Any release that started on a block counts as a move and triggers the win test,
                // even when it ends in restoreSelected.
                if (this.selectedBlock != null) {
                    boolean swapped = false;
                    for (Block block : this.blocks) {
                        // Blocks not under the release point, and every block met after a swap,
                        // call restoreSelected.
                        if (swapped || !block.isTapped(event.getX() - ((float) this.locations[0]), event.getY() - ((float) this.locations[1]))) {
                            restoreSelected();
                        } else {
                            // The dragged block is itself under the finger; matching it does not
                            // end the loop, so a later tapped block in list order can still be
                            // swapped.
                            if (block.equals(this.selectedBlock)) {
                                restoreSelected();
                            } else {
                                // Each block is re-added with the other's layout params and its
                                // stored left/top set to match, so both positions agree with the
                                // new slots.
                                AbsoluteLayout.LayoutParams targetLayoutParams = block.getViewLayoutParams();
                                AbsoluteLayout.LayoutParams selectedLayoutParams = this.selectedBlock.getViewLayoutParams();
                                this.absoluteLayout.removeView(this.selectedBlock);
                                this.absoluteLayout.removeView(block);
                                this.absoluteLayout.addView(this.selectedBlock, targetLayoutParams);
                                this.absoluteLayout.addView(block, selectedLayoutParams);
                                this.selectedBlock.setLeft2(targetLayoutParams.x);
                                this.selectedBlock.setTop2(targetLayoutParams.y);
                                block.setLeft2(selectedLayoutParams.x);
                                block.setTop2(selectedLayoutParams.y);
                                log("Swapped " + this.blocks.indexOf(this.selectedBlock) + " with " + this.blocks.indexOf(block));
                                log("Swapped " + this.selectedBlock.getSequence() + " " + this.selectedBlock.getSequenceOrder() + " with " + block.getSequence() + " " + block.getSequenceOrder());
                                // Keeps list index equal to screen slot, which the win test
                                // depends on.
                                Collections.swap(this.blocks, this.blocks.indexOf(this.selectedBlock), this.blocks.indexOf(block));
                                this.absoluteLayout.invalidate();
                                swapped = true;
                            }
                        }
                    }
                    log("[gil] Block Order = " + this.blocks.toString());
                    moves++;
                    determineIfWon(this.blocks);
                }
                return true;
            // Re-adds the selected block centred under the finger while it is dragged.
            case MotionEvent.ACTION_MOVE:
                if (this.selectedBlock != null) {
                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                    // Removing and re-adding applies the changed params.
                    this.absoluteLayout.removeView(this.selectedBlock);
                    this.absoluteLayout.invalidate();
                    AbsoluteLayout.LayoutParams params = this.selectedBlock.getViewLayoutParams();
                    int x = (int) (event.getX() - ((float) this.locations[0]));
                    int y = (int) (event.getY() - ((float) this.locations[1]));
                    // Centres the block on the finger, e.g. a finger at x 300 with a block width
                    // of 150 gives params.x 225.
                    params.x = x - (params.width / 2);
                    params.y = y - (params.height / 2);
                    this.absoluteLayout.addView(this.selectedBlock, params);
                    this.absoluteLayout.refreshDrawableState();
                    log("Moving " + this.blocks.indexOf(this.selectedBlock) + " to " + params.x + "," + params.y);
                }
                return true;
            default:
                // Other actions, such as a cancel, send the block back to its slot.
                restoreSelected();
                return super.onTouchEvent(event);
        }
    }

    /**
     * Re-adds the selected block with its own layout params and syncs its stored left/top to them;
     * does nothing when no block is selected.
     */
    private void restoreSelected() {
        if (this.selectedBlock == null) {
            return;
        }
        AbsoluteLayout.LayoutParams origLoc = this.selectedBlock.getViewLayoutParams();
        this.absoluteLayout.removeView(this.selectedBlock);
        this.absoluteLayout.addView(this.selectedBlock, origLoc);
        this.selectedBlock.setLeft2(origLoc.x);
        this.selectedBlock.setTop2(origLoc.y);
    }

    /**
     * Returns the first block in list order whose isTapped accepts the point, or null.
     */
    private Block getBlock(float x, float y) {
        log("Block Order = "+blocks.toString());
        for (Block block : this.blocks) {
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
     * Each interior index must lie strictly between its neighbours, which together means the
     * sequence orders rise strictly; the method returns at the first failure, e.g. [0,1,2,3]
     * passes with changes 2, while [0,2,1,3] fails at index 1.
     */
    private void determineIfWon(List<Block> blockList) {
        int[] orderList = new int[blockList.size()];
        for (int i = 0; i < blockList.size(); i++) {
            orderList[i] = blockList.get(i).getSequenceOrder();
        }
        int changes = 0;
        for (int i = 0; i < orderList.length; i++) {
            boolean valid;
            if (i >= 1 && i < orderList.length - 1) {
                valid = orderList[i - 1] < orderList[i] && orderList[i] < orderList[i + 1];
                if (valid) {
                    changes++;
                } else {
                    return;
                }
            }
        }
        // With fewer than three blocks there are no interior indexes, changes stays 0 and no win
        // is declared.
        if (changes != 0) {
            ((UIApplicationPuzzles) this.getApplicationContext()).playSound(91);
            // With a loaded ad the completion screen opens only once the ad is closed; otherwise
            // it opens at once.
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

                        // Requests a fresh ad before leaving this screen.
                        interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());
                        // Extra names match what PuzzleCompletedActivity9 reads.
                        Intent intent = new Intent(PuzzleActivity9.this, PuzzleCompletedActivity9.class);
                        intent.putExtra("time", PuzzleActivity9.chronometer.getText().toString());
                        intent.putExtra("moves", moves);
                        intent.putExtra("image", imagePath);

                        PuzzleActivity9.this.startActivity(intent);
                        // setResult comes before finish so the caller receives RESULT_OK.
                        PuzzleActivity9.this.setResult(RESULT_OK);
                        PuzzleActivity9.this.finish();
                    }
                });
            }  else {
                Intent intent = new Intent(this, PuzzleCompletedActivity9.class);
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
        // Resumes from the saved elapsed time, e.g. a pause at 90 000 ms sets the base 90 s back,
        // so the display goes on from 1:30.
        if (chronometer != null && !isChronometerRunnig ) {
            Log.e("LOGS", "Chronometer restart");
            chronometer.setBase(SystemClock.elapsedRealtime() - UIApplicationPuzzles.gameElispedTime);

            chronometer.start();
            isChronometerRunnig =true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.e("LOGS", "Chronometer stop");
        chronometer.stop();
        // Elapsed milliseconds go into a static field that onResume reads back.
        UIApplicationPuzzles.gameElispedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        isChronometerRunnig =false;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Closes this screen when request code 10 reports RESULT_OK.
        if (requestCode == 10 && resultCode == RESULT_OK) {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        chronometer.stop();
        // Sets the shared puzzleUpdated9 flag, as the completion screen also does on close and
        // back.
        UIApplicationPuzzles.puzzleUpdated9 = true;
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Shows the full image only while tvTips is pressed; any other action, moves included,
        // hides it. Returning true keeps the gesture's later events coming here.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            ivTips.setVisibility(View.GONE);
        } else {
            ivTips.setVisibility(View.VISIBLE);
        }
        return true;
    }
}
