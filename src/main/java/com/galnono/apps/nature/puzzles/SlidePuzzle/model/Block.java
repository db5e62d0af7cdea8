package com.galnono.apps.nature.puzzles.SlidePuzzle.model;

/**
 * Plain holder for a block's position and the two values passed in as w and h.
 */
public class Block {
    public int position;
    public int lTPosition;
    public int wTPosition;

    public Block(int pos, int w, int h) {
        position = pos;
        lTPosition = w;
        wTPosition = h;
    }
}
