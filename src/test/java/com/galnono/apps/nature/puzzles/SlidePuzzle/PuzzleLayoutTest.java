/*
 * Tests the slide board on its own. Helpers read tile positions back from the layout as cell
 * indexes and feed the board touches. The tests check which slides are allowed, that completion
 * fires only once, and that shuffled boards are solvable. cells, touch and turn also serve the
 * slide-puzzle chain test.
 */
package com.galnono.apps.nature.puzzles.SlidePuzzle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PuzzleLayoutTest {

    /** The cell each tile shows in (tile i is piece i of the picture), laid out 200 px wide; the last entry is the empty cell. */
    public static int[] cells(PuzzleLayout board) {
        // A fixed 200 px width with free height lets the board size its tiles before their
        // positions are read.
        board.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        board.layout(0, 0, board.getMeasuredWidth(), board.getMeasuredHeight());
        // One cell is empty, so the child count is n*n-1: 3 tiles give n = 2, and 8 give n = 3.
        int n = (int) Math.round(Math.sqrt(board.getChildCount() + 1));
        int[] cells = new int[n * n];
        // The empty cell is whatever the cell numbers 0..n*n-1 leave over. Their sum is
        // n*n*(n*n-1)/2, for example 6 for a 2x2 board, and every occupied cell is subtracted from
        // it.
        int empty = n * n * (n * n - 1) / 2;
        for (int i = 0; i < n * n - 1; i++) {
            View tile = board.getChildAt(i);
            // Row is top over tile height and column is left over tile width, numbered row-major.
            cells[i] = tile.getTop() / tile.getHeight() * n + tile.getLeft() / tile.getWidth();
            empty -= cells[i];
        }
        cells[n * n - 1] = empty;
        return cells;
    }

    /** Puts a finger on a cell and lifts it dx, dy pixels away. */
    public static void touch(PuzzleLayout board, int cell, float dx, float dy) {
        int n = (int) Math.round(Math.sqrt(cells(board).length));
        View tile = board.getChildAt(0);
        // The touch point is the centre of the cell, using the first tile's size for every cell.
        float x = (cell % n + 0.5f) * tile.getWidth(), y = (cell / n + 0.5f) * tile.getHeight();
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** On a 2x2 board, touches the tile clockwise from the empty cell: twelve such touches go through every order. */
    public static void turn(PuzzleLayout board) {
        // The table is indexed by the empty cell: empty 0 touches 1, 1 touches 3, 3 touches 2, and
        // 2 touches 0. The empty cell walks round the square and the three tiles cycle, so 4 empty
        // places times 3 rotations make the 12 orders.
        touch(board, new int[]{1, 3, 0, 2}[cells(board)[3]], 0, 0);
    }

    static boolean home(int[] cells) {
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != i) return false;
        }
        return true;
    }

    /**
     * A one-element array, so the completion lambda can increment it.
     */
    private final int[] completions = {0};

    private PuzzleLayout board(int squareRootNum) {
        PuzzleLayout board = new PuzzleLayout(RuntimeEnvironment.getApplication(), null);
        board.setImage(Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888), squareRootNum);
        board.setOnCompleteCallback(() -> completions[0]++);
        return board;
    }

    @Test
    public void onlyATileBesideTheEmptyCellSlidesAndOnlyTowardsIt() {
        PuzzleLayout board = board(2);
        int[] before = cells(board);
        // empty ^ 1 is the other cell in the same row. towards is the swipe sign from that tile to
        // the empty cell: +60 when the empty cell is on the right.
        int empty = before[3], beside = empty ^ 1, towards = empty % 2 == 1 ? 60 : -60;
        // 3 - empty is the diagonal cell, which must not move.
        touch(board, 3 - empty, 0, 0);
        touch(board, beside, -towards, 0);
        touch(board, beside, 0, 60);
        assertArrayEquals("diagonal tile, swipe away or across", before, cells(board));

        touch(board, beside, towards, 0);
        int[] after = before.clone();
        for (int i = 0; i < 3; i++) {
            if (before[i] == beside) after[i] = empty;
        }
        after[3] = beside;
        assertArrayEquals(after, cells(board));
        // Tapping the tile that slid, now in the old empty cell, with no swipe slides it back.
        touch(board, empty, 0, 0);
        assertArrayEquals(before, cells(board));
    }

    @Test
    public void completesOnceWhenEveryTileIsHome() {
        PuzzleLayout board = board(2);
        // 24 touches go round the 12 orders twice, so the home order is reached twice while the
        // count must stay at 1 after the first time.
        for (int touches = 0; touches < 24; touches++) {
            boolean done = completions[0] > 0;
            turn(board);
            assertEquals(done || home(cells(board)) ? 1 : 0, completions[0]);
        }
    }

    @Test
    public void shuffleLeavesTheBoardOutOfOrderAndSolvable() {
        for (int shuffle = 0; shuffle < 20; shuffle++) {
            int n = 3 + shuffle % 2;
            int[] cells = cells(board(n));
            assertFalse(home(cells));
            // Each slide swaps the empty cell with a tile and moves it by one cell, so the order's
            // parity must match how far the empty cell is from home.
            int swaps = 0;
            for (int i = 0; i < cells.length; i++) {
                for (int j = i + 1; j < cells.length; j++) {
                    if (cells[i] > cells[j]) swaps++;
                }
            }
            int empty = cells[n * n - 1];
            // Distance of the empty cell from the bottom-right corner: for n = 3 and empty cell 4
            // it is 4-1-1 = 2, so the inversion count must be even.
            assertEquals(swaps % 2, (2 * n - 2 - empty % n - empty / n) % 2);
        }
    }
}
