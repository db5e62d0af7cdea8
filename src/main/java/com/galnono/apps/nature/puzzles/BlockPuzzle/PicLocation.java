/*
 * Holds a piece's top-left pixel corner. It has no equals override, so lists match these by
 * instance, not by value.
 */
package com.galnono.apps.nature.puzzles.BlockPuzzle;

/**
 * The top-left corner of one piece of the picture.
 */
public class PicLocation {

    private final int left;
    private final int top;

    public PicLocation(int left, int top) {
        this.left = left;
        this.top = top;
    }

    public int getLeft() {
        return left;
    }

    public int getTop() {
        return top;
    }
}
