/*
 * Holds one puzzle's ID, category, asset location and public, mutable play state, which
 * PuzzleConfigActivity10 changes to PAUSED or SOLVED and then saves.
 */
package com.galnono.apps.nature.puzzles.L10;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame10 {

	public int puzzleGameID10;
	public Category10 puzzleGameCategory10;
	public String puzzleGameLocation10;

	public enums1.PuzzleGameState10 puzzleGameState10;

	public PuzzleGame10(int puzzleGameID, Category10 puzzleGameCategory, String puzzleGameLocation,
			enums1.PuzzleGameState10 puzzleGameState) {

		this.puzzleGameID10 = puzzleGameID;
		this.puzzleGameCategory10 = puzzleGameCategory;
		this.puzzleGameLocation10 = puzzleGameLocation;
		this.puzzleGameState10 = puzzleGameState;
	}

}
