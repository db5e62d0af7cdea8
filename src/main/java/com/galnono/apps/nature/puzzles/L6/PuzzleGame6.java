/*
 * Holds one puzzle's ID, category, image location and play state in public mutable fields;
 * PuzzleConfigActivity6 changes the state in place before saving it.
 */
package com.galnono.apps.nature.puzzles.L6;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame6 {
		
	public int puzzleGameID6;
	public Category6 puzzleGameCategory6;
	public String puzzleGameLocation6;
	public enums1.PuzzleGameState6 puzzleGameState6;
	
	public PuzzleGame6(int puzzleGameID6, Category6 puzzleGameCategory6, String puzzleGameLocation6, enums1.PuzzleGameState6 puzzleGameState6) {
		this.puzzleGameID6 = puzzleGameID6;
		this.puzzleGameCategory6 = puzzleGameCategory6;
		this.puzzleGameLocation6 = puzzleGameLocation6;
		this.puzzleGameState6 = puzzleGameState6;
	};
	
		
}
