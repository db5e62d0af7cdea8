/*
 * Holds one puzzle's ID, its category, its image location and its current play state in public
 * fields, which screens such as PuzzleConfigActivity3 change in place, for example to PAUSED or
 * SOLVED.
 */
package com.galnono.apps.nature.puzzles.L3;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame3  {

    public Category3 puzzleGameCategory3;
    public int puzzleGameID3;
    public String puzzleGameLocation3;
    public enums1.PuzzleGameState3 puzzleGameState3;

    public PuzzleGame3(int puzzleGameID3, Category3 puzzleGameCategory3, String puzzleGameLocation3, enums1.PuzzleGameState3 puzzleGameState3) {
        this.puzzleGameID3 = puzzleGameID3;
        this.puzzleGameCategory3 = puzzleGameCategory3;
        this.puzzleGameLocation3 = puzzleGameLocation3;
        this.puzzleGameState3 = puzzleGameState3;
    }
}
