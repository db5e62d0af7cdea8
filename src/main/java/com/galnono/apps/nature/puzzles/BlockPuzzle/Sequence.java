/*
 * Pairs a left and a top pixel value, with equals and hashCode over both, so a freshly built copy
 * matches an entry already in a list or set.
 */
package com.galnono.apps.nature.puzzles.BlockPuzzle;

/**
 * A piece's corner as a value: two sequences with the same corner are equal, so a list of them
 * finds a piece's solved index by its corner.
 */
public class Sequence {

    private final int left;
    private final int top;

    public Sequence(int left, int top) {
        this.left = left;
        this.top = top;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Sequence && ((Sequence) other).left == left && ((Sequence) other).top == top;
    }

    @Override
    public int hashCode() {
        // Matches equals. For example, (135, 240) hashes to 31 * 135 + 240 = 4425.
        return 31 * left + top;
    }
}
