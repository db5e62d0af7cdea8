/*
 * Holds one puzzle's ID, category, asset location and play state; the setup screen changes
 * puzzleGameState7 directly on the selected instance and then saves it.
 */
package com.galnono.apps.nature.puzzles.L7;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame7
{
    public enums1.PuzzleGameState7 puzzleGameState7;
    public Category7 puzzleGameCategory7;
    public int puzzleGameID7;
    public String puzzleGameLocation7;

    public PuzzleGame7(int _ID, Category7 _category, String _location, enums1.PuzzleGameState7 _state)
    {
        this.puzzleGameID7 = _ID;
        this.puzzleGameCategory7 = _category;
        this.puzzleGameLocation7 = _location;
        this.puzzleGameState7 = _state;
    }
}
