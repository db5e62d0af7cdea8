/*
 * Holds one puzzle's ID, category, asset location and mutable play state; PuzzleConfigActivity11
 * changes the state field directly and then persists it.
 */
package com.galnono.apps.nature.puzzles.L11;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame11 {

    public String puzzleGameLocation11;
    public Category11 puzzleGameCategory11;
    public enums1.PuzzleGameState11 puzzleGameState11;
    public int puzzleGameID11;

    public PuzzleGame11(int puzzleGameID, Category11 category, String location, enums1.PuzzleGameState11 state) {
        this.puzzleGameID11 = puzzleGameID;
        this.puzzleGameCategory11 = category;
        this.puzzleGameLocation11 = location;
        this.puzzleGameState11 = state;
    }
}
