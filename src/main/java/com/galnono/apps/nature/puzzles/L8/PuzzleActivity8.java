/*
 * Runs one drag-and-swap picture puzzle. setupPuzzle reads the intent extras, decodes the asset
 * image and stretches it to the display. It cuts the image into 49 Block views in random order
 * inside an AbsoluteLayout. onTouchEvent picks a block on press, moves it with the finger and
 * swaps it with the block under the release point. After every release determineIfWon checks the
 * order and, once solved, opens PuzzleCompletedActivity8 with time, moves and image path, after
 * the interstitial if one is loaded. onPause and onResume store elapsed time in
 * UIApplicationPuzzles.gameElispedTime so the clock skips paused time.
 */
package com.galnono.apps.nature.puzzles.L8;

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

/**
 * Hosts one picture puzzle: the image is cut into a 7x7 grid of blocks laid out shuffled, and the
 * player drags one block onto another to swap them until the blocks are back in order.
 */
public class PuzzleActivity8 extends Activity implements View.OnTouchListener {
    Chronometer chronometer;
    AbsoluteLayout absoluteLayout;
    /**
     * After setupPuzzle this is the screen-sized, possibly bordered image that every block crops
     * its piece from.
     */
    private Bitmap bitmap;
    int category;
    private int gameLevel;
    private String imagePath;
    InterstitialAd interstitialAd_Puzz1;
    ImageView ivTips;
    /**
     * Set in setupPuzzle; rows and columns decide block size and count.
     */
    private Level level;
    /**
     * Sent to the completed screen as the "moves" extra.
     */
    private int moves;
    TextView tvTips;
    /**
     * Reused buffer for getLocationInWindow, which writes x at index 0 and y at index 1.
     */
    private int[] locations = {0, 0};
    /**
     * onResume restarts the clock only while this is false; onPause clears it.
     */
    boolean isChronometerRunnig = false;
    /**
     * The list index of a block is the slot it occupies on screen. The swap in onTouchEvent keeps
     * this true, and determineIfWon depends on it.
     */
    private List<Block> blocks = null;
    /**
     * Set on press, and null when the press hits no block; move and release handling skip work
     * while it is null.
     */
    private Block selectedBlock = null;

    /**
     * Display size in pixels, read in setupPuzzle and used both to stretch the image and to size
     * the blocks.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;

    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.puzzle_activity);
        // The interstitial starts loading at once, so it has the whole game to become ready before
        // determineIfWon checks isLoaded.
        MobileAds.initialize(this, getString(R.string.Admob_App_Id));
        interstitialAd_Puzz1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz1.setAdUnitId(getString(R.string.Admob_Int_Id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd_Puzz1.loadAd(adRequest);
        this.absoluteLayout = findViewById(R.id.layout);
        chronometer = findViewById(R.id.simpleChronometer);

        this.ivTips = findViewById(R.id.iv_tips);
        this.tvTips = findViewById(R.id.tv_tips);
        // Touches on the tips text are routed to onTouch, which shows the original image.
        this.tvTips.setOnTouchListener(this);
        // Marked running here so the first onResume does not rewind the base with the stored
        // elapsed time.
        isChronometerRunnig = true;
        chronometer.start();
        // Runs after the views are found, because setupPuzzle uses ivTips and absoluteLayout.
        setupPuzzle();
    }

    public void setupPuzzle() {
        blocks = new ArrayList<Block>();
        Bundle extras = getIntent().getExtras();
        // Extras must be present: getExtras is dereferenced directly, and a missing int extra
        // reads as 0.
        this.gameLevel = extras.getInt("gameLevel");
        this.imagePath = extras.getString("imagePath");
        this.category = extras.getInt("category");

        // 7 rows by 7 columns give 49 blocks.
        level = new Level("Easy", 7, 7);

        try {
            // copy(..., true) gives a mutable ARGB_8888 bitmap that the borders are drawn on.
            bitmap = BitmapFactory.decodeStream(getAssets().open(imagePath)).copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The tips view shows the image before scaling and borders.
        ivTips.setImageBitmap(bitmap);

        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        // Width and height are in raw pixels of the default display.
        screenWidth = display.getWidth();

        // Stretched to the full display, ignoring aspect ratio, so block crop coordinates line up
        // with screen coordinates.
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);
        // Borders are drawn after scaling, so the stroke is in screen pixels and marks only the
        // outer edge of the whole picture, which falls on the edge blocks.
        putBorders(extras);

        // Integer division drops the remainder, so a few pixels at the right and bottom edges
        // belong to no block.
        int width = screenWidth / level.getColumns();
        int height = screenHeight / level.getRows();

        // The pieces in solved order, row by row; a piece's index in orderOfSequenceList is its
        // home slot.
        List<PicLocation> orderOfImageList = new ArrayList<PicLocation>();
        List<Sequence> orderOfSequenceList = new ArrayList<Sequence>();
        // Rows form the outer loop, so both lists are in row-major order: index = row * 7 +
        // column.
        for (int current = 0; current < level.getRows(); current++) {
            for (int i = 0; i < level.getColumns(); i++) {
                orderOfImageList.add(new PicLocation(width * i, current * height));
                orderOfSequenceList.add(new Sequence(width * i, current * height));
            }
        }

        // The shuffle works on a copy, so orderOfSequenceList and orderOfImageList keep the solved
        // order.
        List<PicLocation> randomImageList = new ArrayList<PicLocation>(orderOfImageList);
        Collections.shuffle(randomImageList);

        int currentSequenceOrder = 0;
        for (int current = 0; current < level.getRows(); current++) {
            for (int i = 0; i < level.getColumns(); i++) {
                PicLocation piece = randomImageList.get(currentSequenceOrder);
                // The home slot is found by looking up the piece's left/top in the ordered list
                // through Sequence.equals.
                int sequenceOrder = orderOfSequenceList.indexOf(new Sequence(piece.getLeft(), piece.getTop()));

                // The view sits in slot (i*width, current*height) and shows the randomly drawn
                // piece; currentSequenceOrder is the slot's row-major index.
                Block block = new Block(this, i * width, current * height, width, height, currentSequenceOrder++,
                        bitmap, piece.getLeft(), piece.getTop(), sequenceOrder);
                // At this point the list index equals currentSequenceOrder, the slot the block
                // occupies.
                blocks.add(block);
                // The block's own layout params decide where it sits inside the AbsoluteLayout.
                this.absoluteLayout.addView(block, block.getViewLayoutParams());
            }
        }
    }

    /**
     * Only when the "hasBorder" extra is set. The 12-pixel stroke is centred on each edge, so
     * about 6 pixels fall outside the bitmap and 6 remain visible.
     */
    private void putBorders(Bundle extras) {
        // A missing "hasBorder" extra reads as false, so no border is drawn.
        if (extras.getBoolean("hasBorder", false)) {
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStrokeWidth(12f);

            // Draws the top edge, then the left, bottom and right edges.
            canvas.drawLine(0, 0, bitmap.getWidth(), 0, paint);
            canvas.drawLine(0, 0, 0, bitmap.getHeight(), paint);
            canvas.drawLine(0, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), paint);
            canvas.drawLine(bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), paint);
        }
    }

    /**
     * Drag-and-swap handling. Raw touch coordinates are shifted by the layout's window offset to
     * get layout-relative positions.
     */
    public boolean onTouchEvent(MotionEvent event) {
        // Example: if the layout starts 75 pixels down the window, a touch at y 400 becomes y 325
        // in layout coordinates.
        this.absoluteLayout.getLocationInWindow(this.locations);
        float x = event.getX() - ((float) this.locations[0]);
        float y = event.getY() - ((float) this.locations[1]);
        switch (event.getAction()) {
            // Picks the block under the finger; selectedBlock is null when the touch hits no
            // block.
            case MotionEvent.ACTION_DOWN:
                // Taps between blocks, or in the leftover edge pixels, leave nothing selected.
                this.selectedBlock = getBlock(x, y);
                ((UIApplicationPuzzles) getApplicationContext()).playSound(13);
                return true;
            // Swaps with the block under the release point; any other outcome sends the selected
            // block back to its slot.
            case MotionEvent.ACTION_UP:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                if (this.selectedBlock != null) {
                    Block block = getBlock(x, y);
                    // Releasing over the block's own slot, or where no block is, counts as no
                    // swap.
                    if (block == null || block.equals(this.selectedBlock)) {
                        restoreSelected();
                    } else {
                        // The two blocks exchange layout params and left/top values, so each
                        // takes the other's slot.
                        AbsoluteLayout.LayoutParams targetLayoutParams = block.getViewLayoutParams();
                        AbsoluteLayout.LayoutParams selectedLayoutParams = this.selectedBlock.getViewLayoutParams();
                        // Both views are removed before either is re-added, so each is back in the
                        // layout exactly once, with the other's params.
                        this.absoluteLayout.removeView(this.selectedBlock);
                        this.absoluteLayout.removeView(block);
                        this.absoluteLayout.addView(this.selectedBlock, targetLayoutParams);
                        this.absoluteLayout.addView(block, selectedLayoutParams);
                        this.selectedBlock.setLeft2(targetLayoutParams.x);
                        this.selectedBlock.setTop2(targetLayoutParams.y);
                        block.setLeft2(selectedLayoutParams.x);
                        block.setTop2(selectedLayoutParams.y);
                        // Keeps the list order matching screen order, which determineIfWon
                        // reads.
                        Collections.swap(this.blocks, this.blocks.indexOf(this.selectedBlock), this.blocks.indexOf(block));
                    }
                    // Counts every release that had a selection, including ones that swapped
                    // nothing.
                    moves++;
                    // Checked after every release that had a selection, swap or not.
                    determineIfWon(this.blocks);
                }
                return true;
            // Re-adds the selected block centred under the finger while it is dragged.
            case MotionEvent.ACTION_MOVE:
                if (this.selectedBlock != null) {
                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                    // Removing and re-adding also makes the block the last child, so it draws on
                    // top of the others while dragged.
                    this.absoluteLayout.removeView(this.selectedBlock);
                    AbsoluteLayout.LayoutParams params = this.selectedBlock.getViewLayoutParams();
                    // Example: with a block 154 wide and the finger at x 500, the block's left
                    // edge goes to 500 - 77 = 423.
                    params.x = (int) x - (params.width / 2);
                    params.y = (int) y - (params.height / 2);
                    this.absoluteLayout.addView(this.selectedBlock, params);
                }
                return true;
            default:
                // Other actions, such as ACTION_CANCEL, put the dragged block back before passing
                // the event on.
                restoreSelected();
                return super.onTouchEvent(event);
        }
    }

    /**
     * Re-adds the selected block in its own slot.
     */
    private void restoreSelected() {
        if (this.selectedBlock == null) {
            return;
        }
        this.absoluteLayout.removeView(this.selectedBlock);
        this.absoluteLayout.addView(this.selectedBlock, this.selectedBlock.getViewLayoutParams());
    }

    /**
     * Returns the first block in list order whose slot contains the point, or null.
     */
    private Block getBlock(float x, float y) {
        for (Block block : this.blocks) {
            if (block.isTapped(x, y)) {
                return block;
            }
        }
        return null;
    }

    /**
     * The list index of each block is its slot, and getSequenceOrder() is the slot its piece
     * belongs in: the puzzle is solved when the two agree for every block.
     */
    private void determineIfWon(List<Block> blockList) {
        // Returns on the first block out of place, so the win actions run only when all 49 are
        // home.
        for (int i = 0; i < blockList.size(); i++) {
            if (blockList.get(i).getSequenceOrder() != i) {
                return;
            }
        }
        ((UIApplicationPuzzles) this.getApplicationContext()).playSound(91);
        // When an interstitial is ready, the results screen opens only after the ad is closed;
        // otherwise it opens at once.
        if (interstitialAd_Puzz1.isLoaded()) {
            interstitialAd_Puzz1.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Requests a new ad before leaving, then opens the results screen.
                    interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());
                    openCompleted();
                }
            });
            // The results screen is opened from onAdClosed, not here.
            interstitialAd_Puzz1.show();
        } else {
            openCompleted();
        }
    }

    private void openCompleted() {
        // The elapsed time is sent as the chronometer's displayed text, such as "01:23", not as a
        // number.
        Intent intent = new Intent(this, PuzzleCompletedActivity8.class);
        intent.putExtra("time", chronometer.getText().toString());
        intent.putExtra("moves", moves);
        intent.putExtra("image", imagePath);

        startActivity(intent);
        // setResult is called before finish, so the calling activity receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only after onPause stopped the clock, rewinding the base by
        // UIApplicationPuzzles.gameElispedTime.
        if (chronometer != null && !isChronometerRunnig ) {
            Log.e("LOGS", "Chronometer restart");
            // Example: with 30000 ms stored, the base moves 30 seconds into the past, so the
            // display continues from 00:30.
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
        // Elapsed time is now minus base, in milliseconds; onResume reads it back to rebuild the
        // base.
        UIApplicationPuzzles.gameElispedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        isChronometerRunnig =false;

    }

    @Override
    public void onBackPressed() {
        chronometer.stop();
        // The flag is set only when the player leaves the puzzle with Back, not when it is
        // completed.
        UIApplicationPuzzles.puzzleUpdated8 = true;
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tips image shows only while the finger is down.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            ivTips.setVisibility(View.GONE);
        } else {
            ivTips.setVisibility(View.VISIBLE);
        }
        // Returning true consumes the event, so the text view keeps receiving the release that
        // hides the image.
        return true;
    }
}
