/*
 * Holds one puzzle's ID, category, asset location and play state; the config screen changes the
 * state field in place and persists it.
 */
package com.galnono.apps.nature.puzzles.L8;

import com.galnono.apps.nature.puzzles.enums1;

public class PuzzleGame8 {

    public int puzzleGameID8;
    public String puzzleGameLocation8;
    public  Category8 puzzleGameCategory8;
    public enums1.PuzzleGameState8 puzzleGameState8;

    public PuzzleGame8(int ID, Category8 category8, String location8, enums1.PuzzleGameState8 state8) {
        puzzleGameID8 = ID;
        puzzleGameCategory8 = category8;
        puzzleGameLocation8 = location8;
        puzzleGameState8 = state8;
    }

}
