/*
 * Holds one puzzle's id, category, asset location and play state as public mutable fields, set by
 * the constructor and then changed directly by screens, such as the state moving to PAUSED or
 * SOLVED.
 */
package com.galnono.apps.nature.puzzles.L1;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame {

    public int puzzleGameID;
    public Category puzzleGameCategory;
    public String puzzleGameLocation;
    public enums1.PuzzleGameState puzzleGameState;

    public PuzzleGame(int puzzleGameIDNew, Category puzzleGameCategoryNew, String puzzleGameLocationNew, enums1.PuzzleGameState puzzleGameStateNew){

        this.puzzleGameID = puzzleGameIDNew;
        this.puzzleGameCategory = puzzleGameCategoryNew;
        this.puzzleGameLocation = puzzleGameLocationNew;
        this.puzzleGameState = puzzleGameStateNew;
    }
}
