/*
 * Holds a board's row and column counts, which the game screens read to size the tiles and lay out
 * the grid.
 */
package com.galnono.apps.nature.puzzles.BlockPuzzle;

/**
 * A board size: rows x columns of blocks.
 */
public class Level {

    private final int rows;
    private final int columns;

    public Level(String name, int rows, int columns) {
        this.rows = rows;
        this.columns = columns;
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }
}
