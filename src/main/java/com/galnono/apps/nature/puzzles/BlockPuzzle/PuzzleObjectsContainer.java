package com.galnono.apps.nature.puzzles.BlockPuzzle;

/**
 * What a game screen keeps across a configuration change.
 */
public class PuzzleObjectsContainer {
}
