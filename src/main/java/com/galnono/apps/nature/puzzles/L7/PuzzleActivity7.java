/*
 * Runs one picture puzzle screen. An asset image is scaled to fill the screen, given an optional
 * border, and cut into a grid of Block views that are placed at random; the player then drags one
 * block onto another to swap them. setupPuzzle builds the blocks list so that each list index
 * matches a screen slot. onTouchEvent keeps that match after each swap, and determineIfWon checks
 * the list against each block's original row-major index. On a win it shows an interstitial ad if
 * one is loaded, then opens PuzzleCompletedActivity7; the chronometer's elapsed time is kept in a
 * static field of UIApplicationPuzzles across pause and resume.
 */
package com.galnono.apps.nature.puzzles.L7;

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

public class PuzzleActivity7 extends Activity implements View.OnTouchListener{
    Bitmap bitmap1;
    MediaPlayer mediaPlayer;
    private int gameLevel;
    AbsoluteLayout absoluteLayout;
    private String imagePath;
    int category;
    private Bitmap bitmap;
    /**
     * Holds the layout's x and y offset in the window, refreshed on each touch and subtracted from
     * event coordinates so they line up with block layout positions.
     */
    private int[] locations = {0,0};
    /**
     * Index i holds the block currently shown in grid slot i in row-major order; determineIfWon
     * relies on this order, so every swap on screen must also swap the list entries.
     */
    private List<Block> blocks = null;
    /**
     * Set on ACTION_DOWN; null when the touch began outside every block, in which case move and
     * release do nothing to blocks.
     */
    private Block selectedBlock = null;
    protected static final int DEFAULTSECONDS = 720;
    protected boolean running = false;
    private boolean isContinueSavedGame = false;
    private boolean savedGamePlayedAlready = false;
    protected int mySecondsPassed = 0;
    protected int mySecondsTotal = DEFAULTSECONDS;
    private int moves;
    public static Chronometer chronometer;
    private int screenWidth = 0;
    private int screenHeight = 0;
    Boolean isFlipped=false;

    private Level level;
    /**
     * Set only in sliding mode, to the bottom-right block whose image is cleared.
     */
    private Block emptyBlock;
    int col, row;
    ImageView ivTips;
    TextView tvTips;
    InterstitialAd interstitialAd_Puzz1;

    boolean isChronometerRunnig = false;

    SharedPreferences prefs;
    private final String HIGH_SCORE_SETTINGS = "HighScores";
    private static final int BLOCK_PUZZLE_TYPE = 0;
    /**
     * Values of the "gameType" entry in the HighScores preferences; a missing entry counts as the
     * block puzzle.
     */
    private static final int SLIDING_PUZZLE_TYPE = 1;
    private PuzzleObjectsContainer puzzleContainer;
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.puzzle_activity);
        MobileAds.initialize(this,getString(R.string.Admob_App_Id));
        //Admob Intertitial Ads
        interstitialAd_Puzz1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz1.setAdUnitId(getString(R.string.Admob_Int_Id));
        interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());

        absoluteLayout = findViewById(R.id.layout);
        chronometer =findViewById(R.id.simpleChronometer);
        ivTips = findViewById(R.id.iv_tips);
        tvTips = findViewById(R.id.tv_tips);
        tvTips.setOnTouchListener(this);
        isChronometerRunnig = true;
        chronometer.start();
        // Picks up the object kept across a configuration change, if one was kept.
        if (getLastNonConfigurationInstance() != null) {
            puzzleContainer = (PuzzleObjectsContainer) getLastNonConfigurationInstance();
        }
        setupPuzzle();
    }

    //Build the shuffled blocks from the selected image
    public void setupPuzzle(){
        blocks = new ArrayList<Block>();
        // Clears old views so calling setupPuzzle again rebuilds the grid instead of stacking a
        // second one.
        absoluteLayout.removeAllViews();
        blocks.clear();
        //Get the values from the launching Activity
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameLevel = extras.getInt("gameLevel");
            imagePath = extras.getString("imagePath");
            category = extras.getInt("category");
            prefs = getSharedPreferences(HIGH_SCORE_SETTINGS, MODE_PRIVATE);
        }
        isChronometerRunnig = true;
        Level[] levels = {new Level("Easy",6,7)};
        //read the assets and convert to bitmap
        try{
            // copy with mutable true gives a drawable ARGB_8888 bitmap, which putBorders needs for
            // its Canvas; if the asset cannot be opened, bitmap keeps its previous value.
            bitmap = BitmapFactory.decodeStream(getAssets().open(imagePath)).copy(Bitmap.Config.ARGB_8888, true);
        }catch (IOException e){
            e.printStackTrace();
        }
        ivTips.setImageBitmap(bitmap);
        level = levels[0];
        Display display = getWindowManager().getDefaultDisplay();
        //get the phone set screen resolution height and width
        screenHeight=display.getHeight();
        screenWidth =display.getWidth();
        // Stretches the image to the full screen size, so the aspect ratio is not kept.
        final Bitmap scaled = Bitmap.createScaledBitmap(bitmap, screenWidth,screenHeight , false);
        bitmap = scaled;
        //Put borders on Image unless a saved game is being continued
        if (!extras.getBoolean("continueSavedGame") || savedGamePlayedAlready) {
                putBorders( extras);
        }
        // Integer division, so if getColumns returns 6 on a 1080-pixel-wide screen each block is
        // 180 pixels wide; any remainder pixels on the right or bottom are left uncovered.
        final int blockWidth = screenWidth/level.getColumns();
        final int blockHeight = screenHeight/level.getRows();
        //create an ArrayList and assign all the rows and cols to Arraylist
        ArrayList<PicLocation> orderOfImageList = new ArrayList<PicLocation>();
        ArrayList<PicLocation> randomPicLocations = new ArrayList<PicLocation>();
        ArrayList<Sequence> sequenceArrayList = new ArrayList<Sequence>();
        int count=0;
        for(int y=0;y<level.getRows();y++){//Rows
            for(int x=0;x<level.getColumns();x++){//Cols
                orderOfImageList.add(new PicLocation(x* blockWidth,y * blockHeight));
                int sequenceCol=orderOfImageList.get(count).getLeft();
                log("[gil]sequenceCol:  "+sequenceCol);
                int sequenceRow=orderOfImageList.get(count).getTop();
                log("[gil]sequenceRow:  "+sequenceRow);
                sequenceArrayList.add(new Sequence(sequenceCol,sequenceRow));
                count++;
            }
        }

        // For each slot, random indexes are drawn until one names a region not yet used, so every
        // region appears exactly once; the last slots may take many retries.
        Random rand = new Random();
        int cnt=0;
        for(int y=0;y<level.getRows();y++){//Rows
            int randomNum = 0;
            for(int x=0;x<level.getColumns();x++){//Cols
                //pick a random image location that has not been used yet
                int flag = 0;
                while(flag==0)
                {
                    randomNum = rand.nextInt(orderOfImageList.size());
                    if (!randomPicLocations.contains(orderOfImageList.get(randomNum)))
                    {
                        randomPicLocations.add(orderOfImageList.get(randomNum));
                        flag = 1;
                    }
                }
                // Finds the solved slot of the chosen region; the result depends on how Sequence
                // defines equals, and is -1 if no entry matches.
                int sequenceOrder = sequenceArrayList.indexOf(new Sequence(orderOfImageList.get(randomNum).getLeft(), orderOfImageList.get(randomNum).getTop()));
                int left , top;
                left = x * blockWidth;
                top = y * blockHeight;
                // The block sits at grid slot (left, top) and shows the chosen region of scaled;
                // cnt is its slot index.
                Block block = new Block(this,left,top,blockWidth,blockHeight,cnt,scaled,
                        orderOfImageList.get(randomNum).getLeft(),orderOfImageList.get(randomNum).getTop(), sequenceOrder);
                if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) != SLIDING_PUZZLE_TYPE) {
                    blocks.add(block);
                }
                log("[gil]randomLeft:  "+orderOfImageList.get(randomNum).getLeft()+" [gil]randomRight: "+orderOfImageList.get(randomNum).getTop());
                log("[gil]Left:  "+left+" [gil]Right: "+ top);
                log("[gil]width:  "+blockWidth+" [gil]height: "+ blockHeight);
                log("[gil]orderOfSequenceList:  "+sequenceArrayList);
                log("[gil]blocks: "+blocks);
                if(prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) == SLIDING_PUZZLE_TYPE) {
                    // In sliding mode the bottom-right slot loses its image and becomes
                    // emptyBlock, so whichever region was drawn for that slot is hidden.
                    if(y == level.getRows()-1 && x == level.getColumns()-1) {
                        if(y == level.getRows()-1 && x == level.getColumns()-1) {
                            block.setImageBitmap(null);
                            blocks.add(block);
                            emptyBlock = block;
                        }
                    } else {
                        blocks.add(block);
                    }
                }
                // Every block is added to the layout, including the blank one in sliding mode.
                absoluteLayout.addView(block, block.getViewLayoutParams());
                cnt++;
            }
        }
    }


    /**
     * Draws four 12-pixel red lines along the image edges onto bitmap, which at this point is the
     * same object as scaled, so the edge blocks carry the border.
     */
    private void putBorders(Bundle extras) {
        if(extras != null) {
            if (extras.getBoolean("hasBorder", false)) {
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setColor(Color.RED);
                paint.setStrokeWidth(12);
                canvas.drawLine(0f, 0f, bitmap.getWidth(), 0, paint);
                canvas.drawLine(0f, 0f, 0f, bitmap.getHeight(), paint);
                canvas.drawLine(0f, bitmap.getHeight(), bitmap.getWidth(), bitmap.getHeight(), paint);
                canvas.drawLine(bitmap.getWidth(), 0f, bitmap.getWidth(), bitmap.getHeight(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //find the location of this view (GameScreenLayout) in the window
        absoluteLayout.getLocationInWindow(locations);
        // Dragging is handled only for the block puzzle type; any other type passes the event to
        // the default handling.
        if(prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) != BLOCK_PUZZLE_TYPE) {
            return super.onTouchEvent(event);
        }
        boolean returnValue = false;
        boolean found = false;
        int eventaction = event.getAction();
        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                selectedBlock = getBlock(event.getX() - locations[0], event.getY() - locations[1]);
                ((UIApplicationPuzzles) getApplicationContext()).playSound(13);
                log("Selected " + blocks.indexOf(selectedBlock));
                returnValue = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if(selectedBlock != null) {
                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                    // Removing and re-adding the view makes it the last child, so it is drawn
                    // above the other blocks while dragged.
                    absoluteLayout.removeView(selectedBlock);
                    absoluteLayout.invalidate();

                    AbsoluteLayout.LayoutParams lp = selectedBlock.getViewLayoutParams();
                    //set left and top to X and Y coordinates
                    int left = (int) (event.getX()-locations[0]);
                    int top = (int) (event.getY()-locations[1]);

                    //Set Left and Top to coordinates minus half of the LayoutParams width and Height to make
                    //the touched point the center of the block
                    lp.x = left - lp.width / 2;
                    lp.y = top - lp.height / 2;
                    //Add the block back to the layout
                    absoluteLayout.addView(selectedBlock, lp);
                    absoluteLayout.refreshDrawableState();
                    log("Moving " + blocks.indexOf(selectedBlock) + " to " + lp.x + "," + lp.y);
                }
                returnValue = true;
                break;
            case MotionEvent.ACTION_UP:
                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
                if (selectedBlock != null) {
                    Block closestBlock = null;

                    //Find the block you are touching to swap with
                    for (Block block : blocks) {
                        // found ensures that only the first other block under the finger is
                        // swapped; each block not under the finger calls restoreSelected, and
                        // releasing over the selected block itself also restores it.
                        if (!found && block.isTapped(event.getX() - locations[0],event.getY() - locations[1])) {
                            if (block.equals(selectedBlock)) {
                                restoreSelected();
                            } else {
                                closestBlock = block;
                                found = true;
                                //Get the location of each of the blocks
                                AbsoluteLayout.LayoutParams lp1 = block.getViewLayoutParams();
                                AbsoluteLayout.LayoutParams lp2 = selectedBlock.getViewLayoutParams();

                                //swap block locations in order to swap the blocks
                                absoluteLayout.removeView(selectedBlock);
                                absoluteLayout.removeView(closestBlock);
                                absoluteLayout.addView(selectedBlock, lp1);
                                absoluteLayout.addView(closestBlock, lp2);

                                //change the block values to reflect the newly swapped blocks
                                selectedBlock.setLeft2(lp1.x);
                                selectedBlock.setTop2(lp1.y);
                                closestBlock.setLeft2(lp2.x);
                                closestBlock.setTop2(lp2.y);
                                log("Swapped " + blocks.indexOf(selectedBlock) + " with " + blocks.indexOf(closestBlock));
                                log("Swapped " + selectedBlock.getSequence()+" "+selectedBlock.getSequenceOrder()+" with " + closestBlock.getSequence()+" "+closestBlock.getSequenceOrder());
                                // Keeps the list index equal to the screen slot after the swap,
                                // which the win check depends on.
                                Collections.swap(blocks, blocks.indexOf(selectedBlock),blocks.indexOf(closestBlock));
                                absoluteLayout.invalidate();
                            }
                        } else {
                            restoreSelected();
                        }
                    }
                    //print them out to logs to see accuracy
                    log("[gil] Block Order = "+blocks.toString());
                    // Counts every release that follows a selection, including a drop back onto
                    // the same block or onto no block.
                    moves += 1;
                    determineIfWon(blocks);
                }
                returnValue = true;
                break;

            // Other actions, such as cancel, put the selected block back.
            default:
                restoreSelected();
                returnValue = super.onTouchEvent(event);
                break;
        }
        return returnValue;
    }

    //return the selected block to its original location
    private void restoreSelected() {
        if (selectedBlock == null) {
            return;
        }
        AbsoluteLayout.LayoutParams lp = selectedBlock
                .getViewLayoutParams();
        absoluteLayout.removeView(selectedBlock);
        absoluteLayout.addView(selectedBlock, lp);
        selectedBlock.setLeft2(lp.x);
        selectedBlock.setTop2(lp.y);
    }

    //Get the block you touched
    private Block getBlock(float x, float y) {
        log("Block Order = "+blocks.toString());
        for (Block block : blocks) {
            if (block.isTapped(x, y)) {
                return block;
            }
        }
        return null;
    }

    //Logging tool to check code errors
    static void log(String msg){
        Log.d("Picture Puzzle",msg);
    }

    //Method to check if all the blocks are in order
    private void determineIfWon(List<Block> blockList){
        int[] orderList = new int[blockList.size()];
        for(int y=0;y<blockList.size();y++){
            orderList[y] = blockList.get(y).getSequenceOrder();
        }

        boolean won = false;
        for(int i = 0; i < orderList.length; i++) {
            if(i >= 1 && i < orderList.length - 1 && orderList[i-1] < orderList[i] && orderList[i] < orderList[i+1]) {
                won = true;
            } else if(i >= 1 && i < orderList.length -1) {
                won = false;
                break;
            }
        }
        if(won){
            ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
            // With an ad loaded, the completion screen opens only after the ad is closed, and a
            // new ad is requested then; otherwise it opens at once.
            if(interstitialAd_Puzz1.isLoaded() && interstitialAd_Puzz1!=null)
            {
                interstitialAd_Puzz1.show();
                interstitialAd_Puzz1.setAdListener(new AdListener(){
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());
                        // The extras keys time, moves and image are the ones
                        // PuzzleCompletedActivity7 reads.
                        Intent intent = new Intent(PuzzleActivity7.this, PuzzleCompletedActivity7.class);
                        intent.putExtra("time",chronometer.getText().toString());
                        intent.putExtra("moves", moves);
                        intent.putExtra("image",imagePath);
                        startActivity(intent);
                        // Reports RESULT_OK to whichever activity started this one, then closes
                        // the puzzle.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
            else
            {
                Intent intent = new Intent(PuzzleActivity7.this, PuzzleCompletedActivity7.class);
                intent.putExtra("time",chronometer.getText().toString());
                intent.putExtra("moves", moves);
                intent.putExtra("image",imagePath);
                startActivity(intent);
                setResult(RESULT_OK);
                finish();
            }
        }
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // Restarts from the saved elapsed time: if 60000 ms were stored and now is 90000, the base
        // becomes 30000, so the display continues from one minute.
        if(chronometer!= null && !isChronometerRunnig) {
            Log.e("LOGS", "Chronometer restart");
            chronometer.setBase(SystemClock.elapsedRealtime() - UIApplicationPuzzles.gameElispedTime);
            chronometer.start();
            isChronometerRunnig = true;
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        Log.e("LOGS", "Chronometer stop");

        chronometer.stop();
        // Stores elapsed milliseconds as now minus base, which onResume uses to rebuild the base.
        UIApplicationPuzzles.gameElispedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        isChronometerRunnig = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 10 that is RESULT_OK closes this screen too.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        chronometer.stop();
        // Raises the shared puzzleUpdated7 flag before leaving the screen.
        UIApplicationPuzzles.puzzleUpdated7 = true;
        super.onBackPressed();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()){
            default:
                ivTips.setVisibility(ImageView.GONE);
                break;
            case MotionEvent.ACTION_DOWN:
                ivTips.setVisibility(ImageView.VISIBLE);
                break;
        }
        return true;
    }
}
