/*
 * Holds one puzzle's ID, category, asset location and play state in public fields. The constructor
 * sets them, and callers such as the config screen change the state directly.
 */
package com.galnono.apps.nature.puzzles.SlidePuzzleL1;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame01 {
    public PuzzleGame01(int puzzleGameID, Category01 puzzleGameCategory, String puzzleGameLocation, enums1.PuzzleGameState01 puzzleGameState) {
	puzzleGameID01 = puzzleGameID;
	puzzleGameCategory01 = puzzleGameCategory;
	puzzleGameLocation01 = puzzleGameLocation;
	puzzleGameState01 = puzzleGameState;

    }

    public int puzzleGameID01;
    public Category01 puzzleGameCategory01;
    public String puzzleGameLocation01;
    public enums1.PuzzleGameState01 puzzleGameState01;


}
