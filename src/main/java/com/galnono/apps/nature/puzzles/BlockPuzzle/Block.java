/*
 * Shows one puzzle tile. The constructor crops a width x height piece from the shared picture, and
 * the slot corner (left, top) drives both the layout params and the hit-testing. A swap must call
 * setLeft2 and setTop2 and then re-add the view, or later restores and hit-tests still use the old
 * slot.
 */
package com.galnono.apps.nature.puzzles.BlockPuzzle;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

/**
 * One block of a block puzzle: it shows the piece of the picture at (picLeft, picTop) in the
 * board slot at (left, top). It takes no touches: the game screen drags and swaps the blocks.
 */
public class Block extends ImageView {

    private int left;
    private int top;
    private final int width;
    private final int height;
    private final int sequence;
    /**
     * The row-major index of the slot this block's piece belongs in. The game screens compare it
     * with the block's list index to detect a win.
     */
    private final int sequenceOrder;

    public Block(Context context, int left, int top, int width, int height, int sequence, Bitmap picture,
                 int picLeft, int picTop, int sequenceOrder) {
        super(context);
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.sequence = sequence;
        this.sequenceOrder = sequenceOrder;
        setScaleType(ScaleType.FIT_XY);
        // createBitmap throws if picLeft + width or picTop + height runs past the picture's edges,
        // so the picture must be at least as large as the grid it is cut into.
        setImageBitmap(Bitmap.createBitmap(picture, picLeft, picTop, width, height));
    }

    public AbsoluteLayout.LayoutParams getViewLayoutParams() {
        return new AbsoluteLayout.LayoutParams(width, height, left, top);
    }

    /** Whether the point lies in this block's board slot. */
    public boolean isTapped(float x, float y) {
        return x >= left && x < left + width && y >= top && y < top + height;
    }

    public void setLeft2(int left) {
        this.left = left;
    }

    public void setTop2(int top) {
        this.top = top;
    }

    public int getSequence() {
        return sequence;
    }

    public int getSequenceOrder() {
        return sequenceOrder;
    }
}
