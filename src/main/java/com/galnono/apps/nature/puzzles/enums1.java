/*
 * Groups the picture-pack kind and the puzzle-state enums. Every state enum carries the same five
 * values, and each numbered copy belongs to one level set, as the tests pass PuzzleGameState5 to
 * savePuzzleGameState5.
 */
package com.galnono.apps.nature.puzzles;

/**
 * The kinds of picture pack and the states of a puzzle, one state enum per level set.
 */
public class enums1 {

    public enum CategoryType {
        FREE_PACK
    }

    public enum PuzzleGameState {
        /**
         * These names are the strings the tests read back from a level's states file, such as
         * NONE, LOCKED, PAUSED and SOLVED.
         */
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState01 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState2 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState3 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState4 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState5 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState6 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState7 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState8 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState9 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState10 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState11 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }

    public enum PuzzleGameState12 {
        NONE, PAUSED, SOLVED, LOCKED, VIDEO_WATCHED
    }
}
