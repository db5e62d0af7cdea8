package com.galnono.apps.nature.puzzles.SlidePuzzle.model;

/**
 * Plain holder for a block's home cell (position) and the column and row it is in now.
 */
public class Block {
    public int position;
    public int column;
    public int row;

    public Block(int pos, int column, int row) {
        position = pos;
        this.column = column;
        this.row = row;
    }
}
