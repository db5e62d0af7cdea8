/*
 * Runs one round of a picture puzzle. An asset image named by the launching intent is scaled to
 * the screen and split into a 5 by 5 grid of Block views, each fixed to a cell of an
 * AbsoluteLayout and given a randomly chosen slice of the picture. In block mode the player drags
 * one block onto another to swap them. The blocks list is swapped in step with the layout, so its
 * order mirrors the grid, and after each release determineIfWon compares the stored solved
 * indices. A chronometer runs while the activity is in the foreground, and its elapsed time is
 * kept in a static of UIApplicationPuzzles across pause and resume. On a win an interstitial ad is
 * shown if one is loaded, and PuzzleCompletedActivity4 is started with the time, the move count
 * and the image path.
 */
package com.galnono.apps.nature.puzzles.L4;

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
import java.util.List;
import java.util.Random;

public class PuzzleActivity4 extends Activity implements View.OnTouchListener {

    /**
     * Values stored under the "gameType" preference. Any value other than SLIDING_PUZZLE_TYPE is
     * laid out as block mode, but touch dragging is enabled only for exactly BLOCK_PUZZLE_TYPE.
     */
    private static final int BLOCK_PUZZLE_TYPE = 0;
    private static final int SLIDING_PUZZLE_TYPE = 1;
    private PuzzleObjectsContainer puzzleContainer;

    private String imagePath;
    private int category;
    private int moves;
    private int gameLevel;

    boolean isChronometerRunnig=false;
    /**
     * Twelve minutes in seconds, 720; it is the starting value of mySecondsTotal.
     */
    protected static final int DEFAULTSECONDS = 12 * 60;

    /**
     * Blocks in grid order: index k is the cell at row k / columns and column k % columns. This
     * holds because setupPuzzle adds them row by row and each swap exchanges the two list entries
     * as well as their on-screen positions.
     */
    private List<Block> blocks=null;
    private Block selectedBlock = null;
    private Block emptyBlock;
    /**
     * Reused output buffer for getLocationInWindow, holding the layout's x and y offset inside the
     * window. Touch coordinates are reduced by it before any hit test.
     */
    private int[] locations = {0, 0};

    private Level level;
    protected boolean running = false;
    MediaPlayer mediaPlayer;
    private boolean isContinueSavedGame = false;
    private boolean savedGamePlayedAlready = false;
    protected int mySecondsPassed = 0;
    protected int mySecondsTotal = DEFAULTSECONDS;

    private int screenWidth = 0;
    private int screenHeight = 0;
    private Bitmap bitmap;

    AbsoluteLayout absoluteLayout;
    SharedPreferences prefs;
    private final String HIGH_SCORE_SETTINGS = "HighScores";
    public static Chronometer chronometer;
    InterstitialAd interstitialAd_Puzz1;
    Bitmap bitmap1;
    Boolean isFlipped=false;
    int row,col;
    ImageView ivTips;
    TextView tvTips;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.puzzle_activity);
        MobileAds.initialize(this,getString(R.string.Admob_App_Id));
        interstitialAd_Puzz1 = new InterstitialAd(getApplicationContext());
        interstitialAd_Puzz1.setAdUnitId(getString(R.string.Admob_Int_Id));
        interstitialAd_Puzz1.loadAd(new AdRequest.Builder().build());

        absoluteLayout=findViewById(R.id.layout);
        chronometer = findViewById(R.id.simpleChronometer); // initiate a chronometer
        ivTips=findViewById(R.id.iv_tips);
        tvTips=findViewById(R.id.tv_tips);
        tvTips.setOnTouchListener(this);
        // Set before start so that the first onResume after onCreate does not reset the base from
        // a stale saved elapsed time.
        isChronometerRunnig=true;
        chronometer.start(); // start a chronometer

        // Restore the configuration information
        if (getLastNonConfigurationInstance() != null) {
            puzzleContainer = (PuzzleObjectsContainer) getLastNonConfigurationInstance();
        }

        setupPuzzle();
    }
    /**
     * Clears the layout and rebuilds the whole board from the intent extras, so each call starts a
     * fresh shuffle. The "HighScores" preferences are loaded only when extras exist, and the grid
     * loop reads "gameType" from them.
     */
    public void setupPuzzle() {
        blocks=new ArrayList<>();
        absoluteLayout.removeAllViews();
        blocks.clear();

        final Bundle extras = getIntent().getExtras();

        if (extras != null) {
            // Get data via the key
            gameLevel = extras.getInt("gameLevel");
            imagePath = extras.getString("imagePath");
            category=extras.getInt("category");
            prefs = getSharedPreferences(HIGH_SCORE_SETTINGS, MODE_PRIVATE);
        }

        isChronometerRunnig=true;

        Level[] levels = {
                new Level("Easy",5,5)
        };

        InputStream imageStream = null;
        try {
            imageStream = getAssets().open(imagePath);
            bitmap = BitmapFactory.decodeStream(imageStream).copy(Bitmap.Config.ARGB_8888, true);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The unscaled picture goes to the hint view, which onTouch shows while the tips text is
        // held down.
        ivTips.setImageBitmap(bitmap);

        level = levels[0];

        //noinspection deprecation
        final Display display = getWindowManager().getDefaultDisplay();
        //noinspection deprecation
        screenHeight = display.getHeight();
        //noinspection deprecation
        screenWidth = display.getWidth();

        // Resize the image to fit the screen
        bitmap = Bitmap.createScaledBitmap(bitmap, screenWidth, screenHeight, false);

        // Borders are drawn only for a new game, or once a saved game has already been played.
        // They are painted onto the scaled picture before it is handed to the blocks.
        if (!extras.getBoolean("continueSavedGame") || this.savedGamePlayedAlready)
            this.putBorders(extras);

       // Integer division: a 1080-pixel width over 5 columns gives 216, and 1082 pixels would also
       // give 216, leaving a 2-pixel strip at the right edge with no block.
       int columnWidth=screenWidth/level.getColumns();
       int rowHeight=screenHeight/level.getRows();
        List<PicLocation> gridItemsLocList = new ArrayList<PicLocation>();
        List<PicLocation> gridItemsLoc = new ArrayList<PicLocation>();
        //add the grid cell values in this list
        List<Sequence> sequenceList = new ArrayList<Sequence>();
        int count=0;
        // Builds the unshuffled cell origins in row-major order. With 216 by 384 cells, i = 1 and
        // j = 2 gives count 7 and origin (432, 384). sequenceList records the same coordinates as
        // Sequence objects, so a location's index in it is its solved position.
        for(int i=0;i<level.getRows();i++)
        {
            for(int j=0;j<level.getColumns();j++)
            {
                PicLocation picloc=new PicLocation(j*columnWidth,i*rowHeight);
                gridItemsLocList.add(picloc);

                int sequenceCol = gridItemsLocList.get(count).getLeft();
                log("[gil]sequenceCol:  "+sequenceCol);
                int sequenceRow = gridItemsLocList.get(count).getTop();
                log("[gil]sequenceRow:  "+sequenceRow);
                Sequence seq = new Sequence(sequenceCol, sequenceRow);
                sequenceList.add(seq);
                count+=1;
            }
        }

        // shuffle the grid cells randomly
        Random myRandom = new Random();
        // count restarts so that each Block receives its row-major cell index.
        count=0;
        for(int row=0;row<level.getRows();row++){
            int randomIndex=0;
            for(int col=0;col<level.getColumns();col++){
                boolean check = false;
                // Rejection sampling: random origins are drawn until one not yet in gridItemsLoc
                // turns up, so each origin is assigned once. For the last of the 25 picks each
                // draw has only a 1 in 25 chance, so it may loop many times.
                while (!check)
                {
                    randomIndex = myRandom.nextInt(gridItemsLocList.size());
                    if (!gridItemsLoc.contains(gridItemsLocList.get(randomIndex)))
                    {
                        gridItemsLoc.add(gridItemsLocList.get(randomIndex));
                        check = true;
                    }
                }

                // The solved index of the picked slice, found by its coordinates in sequenceList;
                // origin (432, 384) gives 7. determineIfWon compares these values.
                int orderOfSequence =sequenceList.indexOf(new Sequence(gridItemsLocList.get(randomIndex).getLeft(), gridItemsLocList.get(randomIndex).getTop()));

                // The view sits at the current cell (col, row) but shows the picture region whose
                // origin came from the random pick; count is the cell's own index.
                Block block=new Block(this,col*columnWidth,row*rowHeight,columnWidth,rowHeight,count,bitmap,gridItemsLocList.get(randomIndex).getLeft(), gridItemsLocList.get(randomIndex).getTop(),orderOfSequence);
                // In block mode every cell becomes a list entry. In sliding mode the branch below
                // adds the blocks instead.
                if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) != SLIDING_PUZZLE_TYPE) {
                    blocks.add(block);
                }

                log("[gil]randomLeft:  "+gridItemsLocList.get(randomIndex).getLeft()+" [gil]randomRight: "+gridItemsLocList.get(randomIndex).getTop());
                log("[gil]Left:  "+col*columnWidth+" [gil]Right: "+ row*rowHeight);
                log("[gil]width:  "+columnWidth+" [gil]height: "+rowHeight);
                log("[gil]orderOfSequenceList:  "+sequenceList);
                log("[gil]blocks: "+blocks);

                if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) == SLIDING_PUZZLE_TYPE) {

                    if ((row == level.getRows()-1 && col == level.getColumns()-1) ) {

                        if(row == level.getRows()-1 && col == level.getColumns()-1)
                        {
                            // create the blank block
                            block.setImageBitmap(null);
                            // The bottom-right block stays in the list but with no image, so its
                            // slice of the picture is never shown; it is kept as emptyBlock.
                            blocks.add(block);
                            this.emptyBlock=block;
                        }

                    } else {
                        blocks.add(block);
                    }
                }


                // Every block is added to the layout whatever the mode, using its own layout
                // parameters.
                absoluteLayout.addView(block,block.getViewLayoutParams());

                count+=1;
            }
        }
    }

    /**
     * Frames the current bitmap with a red 12-pixel line along each of its four edges when the
     * "hasBorder" extra is true. Null extras or a missing flag leave the picture unchanged. Each
     * line is centred on the edge, so about half of its width falls outside the bitmap.
     */
    private void putBorders(final Bundle extras) {
        if (extras != null) {
            final boolean hasBorder = extras.getBoolean("hasBorder", false);
            if (hasBorder) {
                final Canvas canvas = new Canvas(bitmap);
                final Paint p = new Paint();
                p.setColor(Color.RED);
                p.setStrokeWidth(12);
                canvas.drawLine(0, 0, bitmap.getWidth(), 0, p); // solid line
                canvas.drawLine(0, 0, 0, bitmap.getHeight(), p); // solid line
                canvas.drawLine(0, bitmap.getHeight(), bitmap.getWidth(),
                        bitmap.getHeight(), p); // solid line
                canvas.drawLine(bitmap.getWidth(), 0, bitmap.getWidth(),
                        bitmap.getHeight(), p); // solid line
            }
        }
    }
    /**
     * Handles drag and swap. A press picks the block under the finger, a move drags it centred on
     * the finger, and a release swaps it with the block underneath, counts a move and checks for a
     * win. Coordinates are first made relative to the layout by subtracting its window offset.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        absoluteLayout.getLocationInWindow(locations);
        // Only block mode handles drag and swap here.
        if (prefs.getInt("gameType", BLOCK_PUZZLE_TYPE) != BLOCK_PUZZLE_TYPE) {
            return super.onTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Null when the press lands outside every block; a later move or release then only
                // plays its sound and returns true.
                selectedBlock = getBlock(event.getX()-locations[0], event.getY()-locations[1]);

                ((UIApplicationPuzzles) getApplicationContext()).playSound(13);

                log("Selected "+blocks.indexOf(selectedBlock));
                return true;
            case MotionEvent.ACTION_UP:

                ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                if(selectedBlock!=null)
                {
                    boolean switched=false;
                    // Every block is tested in turn. The switched flag lets only the first hit
                    // perform a swap, and each block that is not hit calls restoreSelected, so the
                    // selected view can be re-added several times in one release.
                    for(Block block:blocks)
                    {
                        if(!switched&&block.isTapped(event.getX()-locations[0], event.getY()-locations[1]))
                        {

                            if(block.equals(selectedBlock)){
                                this.restoreSelected();
                            } else {
                                AbsoluteLayout.LayoutParams targetParams=block.getViewLayoutParams();
                                AbsoluteLayout.LayoutParams selectedParams=selectedBlock.getViewLayoutParams();
                                // Both views are removed and re-added with each other's
                                // parameters. Re-adding also puts them last among the layout's
                                // children, so they are drawn above the rest.
                                absoluteLayout.removeView(selectedBlock);
                                absoluteLayout.removeView(block);

                                //set to swapped position

                                absoluteLayout.addView(selectedBlock,targetParams);
                                absoluteLayout.addView(block,selectedParams);
                                selectedBlock.setLeft2(targetParams.x);
                                selectedBlock.setTop2(targetParams.y);
                                block.setLeft2(selectedParams.x);
                                block.setTop2(selectedParams.y);
                                log("Swapped "+blocks.indexOf(selectedBlock)+" with "+blocks.indexOf(block));
                                log("Swapped "+selectedBlock.getSequence()+" "+selectedBlock.getSequenceOrder()+" with "+block.getSequence()+" "+block.getSequenceOrder());
                                // Swapping the list entries keeps the list in screen order, which
                                // determineIfWon depends on; without it the check would still see
                                // the old order.
                                Collections.swap(blocks,blocks.indexOf(selectedBlock) ,blocks.indexOf(block));
                                absoluteLayout.invalidate();
                                switched=true;
                            }
                        } else
                        {
                            this.restoreSelected();
                        }
                    }

                    // check if puzzle won
                    log("[gil] Block Order = "+blocks.toString());
                    // Counted on every release that began on a block, including a drop back onto
                    // the same block or outside all blocks.
                    moves ++;
                    determineIfWon(blocks);
                }

                return true;
            case MotionEvent.ACTION_MOVE:
                if(selectedBlock!=null)
                {
                    ((UIApplicationPuzzles) getApplicationContext()).playSound(91);

                    absoluteLayout.removeView(selectedBlock);
                    absoluteLayout.invalidate();
                    AbsoluteLayout.LayoutParams layoutParams=selectedBlock.getViewLayoutParams();
                    // Centres the dragged block on the finger: with the finger at x 500 and a
                    // block width of 216, the left edge goes to 392.
                    int x=(int) (event.getX()-locations[0]);
                    int y=(int) (event.getY()-locations[1]);
                    layoutParams.x=x-(layoutParams.width/2);
                    layoutParams.y=y-(layoutParams.height/2);
                    absoluteLayout.addView(selectedBlock,layoutParams);
                    absoluteLayout.refreshDrawableState();
                    log("Moving "+blocks.indexOf(selectedBlock)+" to "+layoutParams.x+","+layoutParams.y);
                }

                return true;
        }
        // Other actions, such as a cancel, put the selected block back through restoreSelected
        // before the default handling runs.
        this.restoreSelected();
        return super.onTouchEvent(event);
    }

    /**
     * Re-adds the selected view with its current layout parameters and copies their x and y into
     * the block's own left and top. This keeps the view and the block's stored position in step.
     * Does nothing when no block is selected.
     */
    private void restoreSelected()
    {
        if (selectedBlock == null) {
            return;
        }
        AbsoluteLayout.LayoutParams layoutParams=selectedBlock.getViewLayoutParams();
        absoluteLayout.removeView(selectedBlock);
        absoluteLayout.addView(selectedBlock,layoutParams);
        selectedBlock.setLeft2(layoutParams.x);
        selectedBlock.setTop2(layoutParams.y);
    }

    /**
     * Linear hit test in list order: the first block whose isTapped accepts the point is returned,
     * and null means no block was hit.
     */
    private Block getBlock(final float x, final float y) {
        log("Block Order = "+blocks.toString());
        for (Block block : blocks) {
            if (block.isTapped(x, y)) {
                return block;
            }
        }
        return null;
    }

    static void log(String message)
    {
        Log.d("Picture Puzzle", message);
    }

    /**
     * Reads each block's solved index in the current list order. The puzzle counts as won only
     * when every inner entry lies strictly between its neighbours, which over all inner entries
     * makes the whole sequence strictly increasing. For 0, 1, 2 ... 24 the check passes; swapping
     * 3 and 4 fails at index 3, because 4 is not below 3. With fewer than three blocks no entry is
     * inner, so sorted stays false.
     */
    private void determineIfWon(List<Block> blockList) {
        int[] blockorder = new int[blockList.size()];
        for (int i = 0; i < blockList.size(); i++) {
            blockorder[i] = blockList.get(i).getSequenceOrder();
        }
        // solved when every inner block is ordered with its neighbours
        boolean sorted = false;
        for (int i = 0; i < blockorder.length; i++) {
            if (i >= 1 && (i < (blockorder.length - 1))) {
                if ((blockorder[i - 1] < blockorder[i])
                        && (blockorder[i] < blockorder[i + 1])) {
                    sorted = true;
                } else {
                    sorted = false;
                    break;
                }
            }
        }
        if (sorted) {
            ((UIApplicationPuzzles) getApplicationContext()).playSound(91);
            // When the interstitial is ready, it is shown and the result screen opens only after
            // the ad is closed, with a new ad requested at that point. Otherwise the result screen
            // opens at once.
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

                        // The extras carry the chronometer's displayed text, the move count and
                        // the asset path, which PuzzleCompletedActivity4 reads back under the same
                        // keys.
                        Intent intent = new Intent(PuzzleActivity4.this, PuzzleCompletedActivity4.class);
                        //Prepare All Items here
                        intent.putExtra("time", chronometer.getText().toString());
                        intent.putExtra("moves", moves);
                        intent.putExtra("image", imagePath);

                        startActivity(intent);
                        // RESULT_OK goes back to the caller if it started this activity for a
                        // result. finish then removes the board from the back stack.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            } else {
                Intent intent = new Intent(this, PuzzleCompletedActivity4.class);
                //Prepare All Items here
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
        // Resumes counting from the saved elapsed time. With gameElispedTime at 90000 ms, the base
        // is set 90 seconds in the past, so the display continues from 01:30. This is skipped when
        // the chronometer is already running, as it is right after onCreate.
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
        Log.e("LOGS", "Chronometer stop");
        chronometer.stop();
        // Saves the elapsed milliseconds in a static held by the application, so that onResume can
        // set the base back by that amount.
        UIApplicationPuzzles.gameElispedTime = SystemClock.elapsedRealtime() - chronometer.getBase();
        isChronometerRunnig=false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with request code 10 and RESULT_OK closes this board as well.
        if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
    @Override
    public void onBackPressed() {
        chronometer.stop();
        // Sets the application-wide puzzleUpdated4 flag before leaving.
        UIApplicationPuzzles.puzzleUpdated4=true;
        super.onBackPressed();
    }

    /**
     * Listener for the tips text. The hint image is visible only while the finger is down and is
     * hidden on any other event, such as a move or a release. Returning true consumes the press,
     * so the later events of the same gesture reach this listener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction()!=MotionEvent.ACTION_DOWN) {
            ivTips.setVisibility(View.GONE);
        } else {
            ivTips.setVisibility(View.VISIBLE);
        }

        return true;
    }

}
