/*
 * Holds one puzzle's ID, category, asset path and play state as public mutable fields;
 * PuzzleConfigActivity4 updates the state directly.
 */
package com.galnono.apps.nature.puzzles.L4;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame4 {

    public int puzzleGameID4;
    /**
     * PuzzleConfigActivity4 sets this to PAUSED on play and SOLVED on success.
     */
    public enums1.PuzzleGameState4 puzzleGameState4;
    public Category4 puzzleGameCategory4;
    public String puzzleGameLocation4;

    public PuzzleGame4(int puzzleGameID, Category4 puzzleGameCategory, String puzzleGameLocation, enums1.PuzzleGameState4 puzzleGameState) {
        this.puzzleGameID4 = puzzleGameID;
        this.puzzleGameCategory4 = puzzleGameCategory;
        this.puzzleGameLocation4 = puzzleGameLocation;
        this.puzzleGameState4 = puzzleGameState;
    }
}
