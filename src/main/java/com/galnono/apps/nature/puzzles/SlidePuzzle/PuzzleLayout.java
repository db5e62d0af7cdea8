/*
 * Implements a slide-puzzle board as a custom ViewGroup. setImage cuts the bitmap into tiles, with
 * one ImageView child and one Block per tile in matching order. It leaves the last cell empty and
 * shuffles the tiles by legal slides. onTouchEvent maps a press-and-release to a tile, moves it
 * into the empty cell and requests layout. onMeasure derives tile size from the width and the
 * picture's proportions, and onLayout places each child at its Block's current column and row.
 * setImage must run before the board is measured, since onMeasure divides by squareRootNum and
 * pictureWidth.
 */
package com.galnono.apps.nature.puzzles.SlidePuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galnono.apps.nature.puzzles.SlidePuzzle.model.Block;
import com.galnono.apps.nature.puzzles.UIApplicationPuzzles;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Slide puzzle board. The picture is cut into squareRootNum x squareRootNum tiles and the bottom
 * right cell is left empty. A tile beside the empty cell slides into it when it is touched or
 * swiped towards it; the callback runs once, when every tile is back in its home cell.
 */
public class PuzzleLayout extends ViewGroup {

    public interface OnCompleteCallback {
        void onComplete();
    }

    /**
     * Tiles per side. A value of 3 gives a 3 x 3 board with 8 tiles.
     */
    private int squareRootNum;
    private int pictureWidth, pictureHeight;
    /**
     * Set in onMeasure and used by onLayout and by the touch hit test, so both stay 0 until the
     * first measure.
     */
    private int tileWidth, tileHeight;
    // One Block per child view, in the same order: position is the tile's home cell, column
    // and row the cell it is in now.
    private final List<Block> blocks = new ArrayList<Block>();
    /**
     * Cell with no tile. move swaps it with the moved tile's cell.
     */
    private int emptyColumn, emptyRow;
    private float downX, downY;
    /**
     * Ensures the callback fires only once for each image set.
     */
    private boolean completed;
    /**
     * Must be set before the board can be solved, because onTouchEvent calls it without a null
     * check.
     */
    private OnCompleteCallback onCompleteCallback;

    public PuzzleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cuts the picture into tiles and shuffles them by random legal slides from the solved order,
     * so the board can always be solved; the shuffling goes on while the board is still solved.
     */
    public void setImage(Bitmap bitmap, int squareRootNum) {
        this.squareRootNum = squareRootNum;
        pictureWidth = bitmap.getWidth();
        pictureHeight = bitmap.getHeight();
        // Example: a 900-pixel-wide picture with 3 tiles per side gives 300-pixel-wide pieces; any
        // remainder pixels are dropped.
        int width = pictureWidth / squareRootNum;
        int height = pictureHeight / squareRootNum;
        removeAllViews();
        blocks.clear();
        completed = false;
        // The loop stops one short of n * n, so the last cell gets no tile; for n = 3, positions
        // run from 0 to 7.
        for (int position = 0; position < squareRootNum * squareRootNum - 1; position++) {
            int column = position % squareRootNum;
            int row = position / squareRootNum;
            ImageView tile = new ImageView(getContext());
            tile.setScaleType(ImageView.ScaleType.FIT_XY);
            tile.setImageBitmap(Bitmap.createBitmap(bitmap, column * width, row * height, width, height));
            addView(tile);
            blocks.add(new Block(position, column, row));
        }
        // The empty cell starts at the bottom right, matching the tile left out above.
        emptyColumn = squareRootNum - 1;
        emptyRow = squareRootNum - 1;

        Random random = new Random();
        // At least n * n * 10 random slides, so 90 for n = 3. The loop keeps going past that while
        // the board happens to be solved.
        for (int i = 0; i < squareRootNum * squareRootNum * 10 || isSolved(); i++) {
            List<Block> movable = new ArrayList<Block>();
            for (Block block : blocks) {
                if (canMove(block)) {
                    movable.add(block);
                }
            }
            // Never empty for n of 2 or more, because the empty cell always has at least one
            // neighbouring tile.
            move(movable.get(random.nextInt(movable.size())));
        }
        requestLayout();
    }

    public void setOnCompleteCallback(OnCompleteCallback onCompleteCallback) {
        this.onCompleteCallback = onCompleteCallback;
    }

    /** A tile may move only when it shares a side with the empty cell. */
    private boolean canMove(Block block) {
        // Example: empty at (2, 2) and tile at (1, 2) give 1 + 0 = 1, so it can move; a diagonal
        // tile gives 2 and cannot.
        return Math.abs(block.column - emptyColumn) + Math.abs(block.row - emptyRow) == 1;
    }

    /** Slides the tile into the empty cell, which takes the tile's old place. */
    private void move(Block block) {
        int column = block.column;
        int row = block.row;
        block.column = emptyColumn;
        block.row = emptyRow;
        emptyColumn = column;
        emptyRow = row;
    }

    private boolean isSolved() {
        for (Block block : blocks) {
            // Home cell in row-major order: position = row * n + column.
            if (block.position != block.row * squareRootNum + block.column) {
                return false;
            }
        }
        return true;
    }

    private Block blockAt(int column, int row) {
        for (Block block : blocks) {
            if (block.column == column && block.row == row) {
                return block;
            }
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // The tile is the one under the finger where the touch began.
            Block block = blockAt((int) (downX / tileWidth), (int) (downY / tileHeight));
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // A touch that hardly moved, or a swipe whose main direction points at the empty cell.
            if (block != null && canMove(block) && ((Math.abs(dx) < slop && Math.abs(dy) < slop)
                    || (Math.abs(dx) > Math.abs(dy) ? Math.signum(dx) == emptyColumn - block.column
                    : Math.signum(dy) == emptyRow - block.row))) {
                move(block);
                ((UIApplicationPuzzles) getContext().getApplicationContext()).playSound(91);
                requestLayout();
                // The check runs only after a real move, and completed stops repeat calls.
                if (isSolved() && !completed) {
                    completed = true;
                    onCompleteCallback.onComplete();
                }
            }
        }
        return true;
    }

    /** The board takes the width it is given and keeps the picture's proportions within the height. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        tileWidth = width / squareRootNum;
        // Example: with a 900 x 600 picture, n = 3 and a width of 1080, tiles are 360 x 240 and
        // the board is 720 high.
        tileHeight = tileWidth * pictureHeight / pictureWidth;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && tileHeight * squareRootNum > height) {
            // Example: if the height available is only 600, 720 exceeds it, so tiles become 200
            // high and 300 wide.
            tileHeight = height / squareRootNum;
            tileWidth = tileHeight * pictureWidth / pictureHeight;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(tileWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(tileHeight, MeasureSpec.EXACTLY));
        }
        // The measured width stays the full width given even when tiles shrink to fit the height.
        setMeasuredDimension(width, tileHeight * squareRootNum);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Children and blocks share indices, so block i says where child i belongs.
            Block block = blocks.get(i);
            getChildAt(i).layout(block.column * tileWidth, block.row * tileHeight,
                    (block.column + 1) * tileWidth, (block.row + 1) * tileHeight);
        }
    }
}
