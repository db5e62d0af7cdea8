/*
 * Holds one puzzle's ID, category, asset location and play state in public mutable fields.
 * PuzzleConfigActivity9 changes puzzleGameState9 directly and persists it through
 * UIApplicationPuzzles.
 */
package com.galnono.apps.nature.puzzles.L9;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame9 {
	public int puzzleGameID9;
	public Category9 puzzleGameCategory9;
	public String puzzleGameLocation9;
	public enums1.PuzzleGameState9 puzzleGameState9;
	
	public PuzzleGame9(int puzzleGameID9, Category9 puzzleGameCategory9, String puzzleGameLocation9, enums1.PuzzleGameState9 puzzleGameState9) {
		this.puzzleGameID9 = puzzleGameID9;
		this.puzzleGameCategory9 = puzzleGameCategory9;
		this.puzzleGameLocation9 = puzzleGameLocation9;
		this.puzzleGameState9 = puzzleGameState9;
	}
}
