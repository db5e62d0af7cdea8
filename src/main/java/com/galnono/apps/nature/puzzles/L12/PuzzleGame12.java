/*
 * Holds one puzzle's id, category, asset location and progress state in public mutable fields.
 * PuzzleConfigActivity12 changes puzzleGameState12 in place and then saves it.
 */
package com.galnono.apps.nature.puzzles.L12;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame12 {
	
	public PuzzleGame12(int puzzleGameID1,
			Category12 puzzleGameCategory1, String puzzleGameLocation1, enums1.PuzzleGameState12 puzzleGameState1) {
		
		this.puzzleGameID12 = puzzleGameID1;
		this.puzzleGameCategory12 = puzzleGameCategory1;
		this.puzzleGameLocation12 = puzzleGameLocation1;
		this.puzzleGameState12 = puzzleGameState1;
	}
	
	public int puzzleGameID12;
	
	public String puzzleGameLocation12;
	
	/**
	 * category of the PuzzleGame
	 */
	public Category12 puzzleGameCategory12;
	
	public enums1.PuzzleGameState12 puzzleGameState12;

	
}
