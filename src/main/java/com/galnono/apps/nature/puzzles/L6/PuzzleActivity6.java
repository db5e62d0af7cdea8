/*
 * Runs one game of the 6x6 picture puzzle. onCreate starts loading an interstitial and starts the
 * chronometer, then setupPuzzle reads the intent extras, stretches the asset image to the display
 * size and places 36 Block views in an AbsoluteLayout in random order. onTouchEvent handles the
 * drag: a press picks the block under the finger, a move drags it, and a release swaps it with the
 * block under the drop point or puts it back, then checks for a win. onPause saves the elapsed
 * time to UIApplicationPuzzles.gameElispedTime and onResume rebuilds the clock from it; a win
 * passes time, moves and image path to PuzzleCompletedActivity6.
 */
package com.galnono.apps.nature.puzzles.L6;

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
 * Picture puzzle screen: slices one asset image into a 6x6 grid of blocks, shuffles them, and lets
 * the player drag a block onto another to swap them. The puzzle is won when the on-screen order
 * matches the original picture.
 */
public class PuzzleActivity6 extends Activity implements View.OnTouchListener {

    /**
     * Asset path of the picture, read in setupPuzzle and sent on to the completion screen.
     */
    private String imagePath;
    private int category;
    /**
     * Counts releases that had a selected block; starts at 0 in each new activity.
     */
    private int moves;
    private int gameLevel;

    /**
     * Tells onResume whether the chronometer needs its base rebuilt and a restart.
     */
    boolean isChronometerRunnig=false;

    /**
     * Blocks in on-screen row-major order: index i is the block shown in screen cell i. Every swap
     * keeps this true.
     */
    private List<Block> blocks=null;
    /**
     * The block under the finger at ACTION_DOWN, or null when the press missed every block.
     */
    private Block selectedBlock = null;
    /**
     * Buffer refilled by getLocationInWindow on each touch: window x at index 0, window y at index
     * 1.
     */
    private int[] locations = {0, 0};

    private Level level;
    private Bitmap bitmap;

    AbsoluteLayout absoluteLayout;
    /**
     * Static, so the one reference is shared across all instances of this activity.
     */
    public static Chronometer chronometer;
    InterstitialAd interstitialAd_Puzz1;
    ImageView ivTips;
    TextView tvTips;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.puzzle_activity);
        // The interstitial starts loading here so it has time to be ready by the time the puzzle
        // is won.
        MobileAds.initialize(this,getString(R.string.Admob_App_Id));
        interstitialAd_Puzz1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz1.setAdUnitId(getString(R.string.Admob_Int_Id));
        interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());

        absoluteLayout=findViewById(R.id.layout);
        chronometer = findViewById(R.id.simpleChronometer); // initiate a chronometer
        ivTips=findViewById(R.id.iv_tips);
        tvTips=findViewById(R.id.tv_tips);
        tvTips.setOnTouchListener(this);
        // The clock starts on creation with the flag set, so the onResume that follows does not
        // reset its base.
        isChronometerRunnig=true;
        chronometer.start(); // start a chronometer

        setupPuzzle();
    }

    /**
     * Builds a new shuffled board from the intent extras.
     */
    public void setupPuzzle() {
        blocks=new ArrayList<>();

        final Bundle extras = getIntent().getExtras();
        // getExtras must return a bundle holding gameLevel, imagePath and category; hasBorder is
        // optional.
        gameLevel = extras.getInt("gameLevel");
        imagePath = extras.getString("imagePath");
        category=extras.getInt("category");

        // 6 rows by 6 columns, which gives 36 blocks.
        level = new Level("Easy",6,6);

        try {
            // The decoded image is copied into a mutable ARGB_8888 bitmap so that putBorders can
            // draw on it through a Canvas.
            bitmap = BitmapFactory.decodeStream(getAssets().open(imagePath)).copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The tips view is given the bitmap as decoded, before the scaling step below replaces the
        // field.
        ivTips.setImageBitmap(bitmap);

        //noinspection deprecation
        final Display display = getWindowManager().getDefaultDisplay();
        //noinspection deprecation
        int screenHeight = display.getHeight();
        //noinspection deprecation
        int screenWidth = display.getWidth();

        // Resize the image to fit the screen
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);

        // The border goes onto the whole picture before slicing, so only the outer blocks show it.
        this.putBorders(extras);

        // Integer division: any remainder pixels at the right or bottom edge belong to no block.
        int columnWidth=screenWidth/level.getColumns();
        int rowHeight=screenHeight/level.getRows();
        // The source cells in row-major order: a cell's index is its position in the solved
        // picture.
        List<PicLocation> gridItemsLocList = new ArrayList<PicLocation>();
        List<PicLocation> gridItemsLoc = new ArrayList<PicLocation>();
        // Cells are added row by row, so for example index 7 is row 1, column 1, at (columnWidth,
        // rowHeight).
        for(int i=0;i<level.getRows();i++)
        {
            for(int j=0;j<level.getColumns();j++)
            {
                gridItemsLocList.add(new PicLocation(j*columnWidth,i*rowHeight));
            }
        }

        // shuffle the grid cells randomly
        Random myRandom = new Random();
        // count runs from 0 to 35 across both loops.
        int count=0;
        for(int row=0;row<level.getRows();row++){
            int randomIndex=0;
            for(int col=0;col<level.getColumns();col++){
                boolean check = false;
                // Draws again until it hits a source cell not used yet, so each cell is assigned
                // to exactly one block.
                while (!check)
                {
                    randomIndex = myRandom.nextInt(gridItemsLocList.size());
                    // contains checks against the same PicLocation objects taken from
                    // gridItemsLocList. As cells run out, more draws repeat; the last block takes
                    // 36 draws on average.
                    if (!gridItemsLoc.contains(gridItemsLocList.get(randomIndex)))
                    {
                        gridItemsLoc.add(gridItemsLocList.get(randomIndex));
                        check = true;
                    }
                }

                // The block sits at screen cell (col, row) and shows the randomly chosen source
                // cell, whose row-major index is the block's place in the solved picture. count
                // is its screen position in row-major order.
                Block block=new Block(this,col*columnWidth,row*rowHeight,columnWidth,rowHeight,count,bitmap,gridItemsLocList.get(randomIndex).getLeft(), gridItemsLocList.get(randomIndex).getTop(),randomIndex);
                blocks.add(block);
                // Each block is added with its own layout params, which the drag and swap code
                // later reads and changes.
                absoluteLayout.addView(block,block.getViewLayoutParams());

                count+=1;
            }
        }
    }

    /**
     * Draws a red frame along the four edges of the scaled bitmap when the "hasBorder" extra is
     * true.
     */
    private void putBorders(final Bundle extras) {
        // Defaults to false when the extra is absent, so no frame is drawn.
        if (extras.getBoolean("hasBorder", false)) {
            // Runs after scaling, so the lines follow the scaled width and height.
            final Canvas canvas = new Canvas(bitmap);
            final Paint p = new Paint();
            p.setColor(Color.RED);
            // The stroke is centred on each edge line, so only about half of its 12 px width
            // falls inside the bitmap.
            p.setStrokeWidth(12);
            canvas.drawLine(0, 0, bitmap.getWidth(), 0, p); // solid line
            canvas.drawLine(0, 0, 0, bitmap.getHeight(), p); // solid line
            canvas.drawLine(0, bitmap.getHeight(), bitmap.getWidth(),
                    bitmap.getHeight(), p); // solid line
            canvas.drawLine(bitmap.getWidth(), 0, bitmap.getWidth(),
                    bitmap.getHeight(), p); // solid line
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch coordinates are relative to the window. The layout's offset is subtracted so hit
        // tests use layout coordinates.
        absoluteLayout.getLocationInWindow(locations);
        // For example, with the layout at window y 75, a touch at y 400 becomes 325.
        int x=(int) (event.getX()-locations[0]);
        int y=(int) (event.getY()-locations[1]);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When this is null, the move and up cases below skip their block handling.
                selectedBlock = getBlock(x, y);

                ((UIApplicationPuzzles) getApplicationContext()).playSound(13);
                return true;
            case MotionEvent.ACTION_UP:

                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                if(selectedBlock!=null)
                {
                    Block block=getBlock(x, y);
                    // A drop back onto the block itself, or outside the board, puts the selected
                    // block back in its place.
                    if(block==null||block.equals(selectedBlock)){
                        this.restoreSelected();
                    } else {
                        // The two blocks trade layout params. setLeft2 and setTop2 keep each
                        // block's stored position in step with its new place on screen.
                        AbsoluteLayout.LayoutParams targetParams=block.getViewLayoutParams();
                        AbsoluteLayout.LayoutParams selectedParams=selectedBlock.getViewLayoutParams();
                        // Both views come out before either goes back in, so each is re-added with
                        // the other's params.
                        absoluteLayout.removeView(selectedBlock);
                        absoluteLayout.removeView(block);

                        //set to swapped position

                        absoluteLayout.addView(selectedBlock,targetParams);
                        absoluteLayout.addView(block,selectedParams);
                        selectedBlock.setLeft2(targetParams.x);
                        selectedBlock.setTop2(targetParams.y);
                        block.setLeft2(selectedParams.x);
                        block.setTop2(selectedParams.y);
                        // The list order must follow the on-screen order, because
                        // determineIfWon reads it as row-major screen positions.
                        Collections.swap(blocks,blocks.indexOf(selectedBlock) ,blocks.indexOf(block));
                        absoluteLayout.invalidate();
                    }

                    // Counts every release that had a block selected, including a drop back onto
                    // the same block.
                    moves ++;
                    // Checked after every counted release, including ones that only restore the
                    // block.
                    determineIfWon(blocks);
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                if(selectedBlock!=null)
                {
                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                    // Moving is done by removing the view and re-adding it with changed params;
                    // re-adding puts it last among the children, so it draws over the other
                    // blocks.
                    absoluteLayout.removeView(selectedBlock);
                    absoluteLayout.invalidate();
                    AbsoluteLayout.LayoutParams layoutParams=selectedBlock.getViewLayoutParams();
                    // Centres the dragged block under the finger.
                    layoutParams.x=x-(layoutParams.width/2);
                    layoutParams.y=y-(layoutParams.height/2);
                    absoluteLayout.addView(selectedBlock,layoutParams);
                    absoluteLayout.refreshDrawableState();
                }

                return true;
        }
        // Reached for any other action, such as a cancel; a block being dragged goes back to its
        // place.
        this.restoreSelected();
        return super.onTouchEvent(event);
    }

    /**
     * Puts the selected block back at its stored place by re-adding its view. Does nothing when
     * no block is selected.
     */
    private void restoreSelected()
    {
        if (selectedBlock == null) {
            return;
        }
        absoluteLayout.removeView(selectedBlock);
        absoluteLayout.addView(selectedBlock,selectedBlock.getViewLayoutParams());
    }

    /**
     * Returns the block whose area contains the point, or null when the touch misses every
     * block.
     */
    private Block getBlock(final float x, final float y) {
        // Checks blocks in list order and returns the first whose area contains the point.
        for (Block block : blocks) {
            if (block.isTapped(x, y)) {
                return block;
            }
        }
        return null;
    }

    /**
     * Won when the source indices, read in screen order, increase, that is when every block is
     * back in its own place.
     */
    private void determineIfWon(List<Block> blockList) {
        // For example, indices 0, 2, 1 in screen order stop the check at i = 2, since 2 > 1. Any
        // such pair means the picture is not yet solved.
        for (int i = 1; i < blockList.size(); i++) {
            if (blockList.get(i - 1).getSequenceOrder() > blockList.get(i).getSequenceOrder()) {
                return;
            }
        }
        ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
        // If the ad has not finished loading, the completion screen opens at once with no ad.
        if (interstitialAd_Puzz1.isLoaded()) {
            interstitialAd_Puzz1.show();
            interstitialAd_Puzz1.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());

                    // The completion screen opens only after the ad is closed. A fresh ad is
                    // requested first for the next game.
                    openCompleted();
                }
            });
        } else {
            openCompleted();
        }
    }

    /** Opens the completion screen with the time, moves and picture, and closes this one. */
    private void openCompleted() {
        Intent intent = new Intent(PuzzleActivity6.this, PuzzleCompletedActivity6.class);
        // The chronometer's displayed text, for example 02:15, is what is sent as the time.
        intent.putExtra("time", chronometer.getText().toString());
        intent.putExtra("moves", moves);
        intent.putExtra("image", imagePath);

        startActivity(intent);
        // RESULT_OK reaches the calling activity only if it was started for a result.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onResume() {
       super.onResume();
        // Restarts the clock only if it was stopped. Setting the base to now minus the stored
        // elapsed milliseconds makes the display continue from that time.
        if (chronometer != null && !isChronometerRunnig) {
            Log.e("LOGS", "Chronometer restart");
                // For example, with 90000 ms stored the display continues from 01:30.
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
        // Elapsed ms is now minus the base; it is kept in a static field so onResume can rebuild
        // the base.
        UIApplicationPuzzles.gameElispedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        isChronometerRunnig=false;
    }
    @Override
    public void onBackPressed() {
        chronometer.stop();
        // Marks the puzzle list as updated before leaving. The clock stops first so no more time
        // is counted.
        UIApplicationPuzzles.puzzleUpdated6=true;
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The tip image shows while the tips text is pressed. Any other action, including move and
        // up, hides it.
        if(event.getAction()!=MotionEvent.ACTION_DOWN) {
            ivTips.setVisibility(View.GONE);
        } else {
            ivTips.setVisibility(View.VISIBLE);
        }

        // Returning true consumes the press, so the tips text keeps getting the move and up events
        // that hide the image again.
        return true;
    }

}
