/*
 * Holds one puzzle's id, category, asset location and state in public fields, stored by the
 * constructor as given. The config screen changes the selected game's state in place and persists
 * it under the category name and id.
 */
package com.galnono.apps.nature.puzzles.L2;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame2 {

    public int puzzleGameID2;
    public String puzzleGameLocation2;
    public Category2 puzzleGameCategory2;
    public enums1.PuzzleGameState2 puzzleGameState2;

    public PuzzleGame2(int puzzleGameID2, Category2 puzzleGameCategory2, String puzzleGameLocation2, enums1.PuzzleGameState2 puzzleGameState2)
    {
        this.puzzleGameID2 = puzzleGameID2;
        this.puzzleGameCategory2 = puzzleGameCategory2;
        this.puzzleGameLocation2 = puzzleGameLocation2;
        this.puzzleGameState2 = puzzleGameState2;
    }
}
