/*
 * A plain record of a puzzle's ID, category, asset location and play state, set once by the
 * constructor and kept in public fields that callers read and change directly.
 */
package com.galnono.apps.nature.puzzles.L5;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame5 
{
	public String puzzleGameLocation5;
	public Category5 puzzleGameCategory5;
	public int puzzleGameID5;
	public enums1.PuzzleGameState5 puzzleGameState5;



    public PuzzleGame5(int puzzleGameID, Category5 puzzleGameCategory, String puzzleGameLocation, enums1.PuzzleGameState5 stateOfGame) 
    {
        this.puzzleGameID5 = puzzleGameID;
        this.puzzleGameCategory5 = puzzleGameCategory;
        this.puzzleGameLocation5 = puzzleGameLocation;
        this.puzzleGameState5 = stateOfGame;
    }

}
