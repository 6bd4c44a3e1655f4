/*
 * Checks the board rules of a Single Easy game by placing pieces with Phone.put, writing cells
 * straight into board.savedGrid (indexed column first, then row, with row 15 at the bottom), and
 * calling the canvas's move and turn methods. Results are read back from the static fields
 * TetrisCanvas.pieceCol, pieceRow and warning and from Board.currentShape. Because these are
 * static and outlive a test, each test sets the position it needs before acting. Each test starts
 * a fresh game in startEasyGame, and stopTheFall runs after it.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The rules of the board, in a Single Easy game started from the menus. The fall is held while a
 * test sets the board up, and let go where a test needs a landing.
 */
public class RulesTest {

    private TetrisCanvas canvas;
    private Board board;

    @Before
    public void startEasyGame() throws Exception {
        Phone.start(8080);
        Phone.chooseGameType(1);
        canvas = Phone.game();
        board = Phone.board;
    }

    @After
    public void stopTheFall() throws Exception {
        Phone.stopFall();
    }

    /**
     * Places a piece of the given type with its shape's corner at this column and row; rows below
     * 0 start it above the board.
     */
    private void put(int type, int col, int row) {
        Phone.put(type, col, row);
    }

    /**
     * Clones each of the four shape columns so the snapshot does not change along with the live
     * shape that later turns act on.
     */
    private static boolean[][] copy(boolean[][] shape) {
        boolean[][] c = new boolean[4][4];
        for (int x = 0; x < 4; x++) {
            c[x] = (boolean[]) shape[x].clone();
        }
        return c;
    }

    @Test
    public void movesStopAtWallsFloorAndBlocks() {
        put(7, 0, 5);
        // As the assertions show, direction 1 moves left, 2 moves right and 3 moves down; a
        // blocked move leaves the position unchanged.
        canvas.movePiece((byte) 1);
        assertEquals("left wall", 0, TetrisCanvas.pieceCol);
        board.savedGrid[2][6] = 1;
        canvas.movePiece((byte) 2);
        assertEquals("block on the right", 0, TetrisCanvas.pieceCol);
        canvas.movePiece((byte) 3);
        assertEquals("free below", 6, TetrisCanvas.pieceRow);
        put(7, 8, 5);
        canvas.movePiece((byte) 2);
        assertEquals("right wall", 8, TetrisCanvas.pieceCol);
        board.savedGrid[9][7] = 1;
        canvas.movePiece((byte) 3);
        assertEquals("block below", 5, TetrisCanvas.pieceRow);
        put(7, 4, 14);
        canvas.movePiece((byte) 3);
        assertEquals("floor", 14, TetrisCanvas.pieceRow);
        // At row -2 the piece is still partly above the board, yet a filled cell in row 0 stops
        // its fall.
        put(7, 4, -2);
        board.savedGrid[4][0] = 1;
        canvas.movePiece((byte) 3);
        assertEquals("block in row 0", -2, TetrisCanvas.pieceRow);
    }

    @Test
    public void turnsStopAtWallsFloorAndBlocks() {
        put(6, 3, 5);
        // Turn 2 stands the line up (shape column 1 filled down to row 3); turn 1 is tried below
        // with the piece at column 7, where the turned shape would cross the right wall, so the
        // shape must stay upright.
        canvas.rotatePiece((byte) 2);
        assertTrue("the line stands up", Board.currentShape[1][3] && !Board.currentShape[0][1]);
        boolean[][] upright = copy(Board.currentShape);
        TetrisCanvas.pieceCol = 7;
        canvas.rotatePiece((byte) 1);
        assertArrayEquals("right wall", upright, Board.currentShape);
        put(3, 3, 14);
        boolean[][] l = copy(Board.currentShape);
        canvas.rotatePiece((byte) 2);
        assertArrayEquals("floor", l, Board.currentShape);
        // The same L is checked against a floor at row 14, a filled cell inside the turned shape,
        // and a cell in row 0 while the piece sits at row -1; clearing that last cell lets the
        // turn go through.
        put(3, 3, 5);
        board.savedGrid[4][7] = 1;
        canvas.rotatePiece((byte) 2);
        assertArrayEquals("block", l, Board.currentShape);
        put(3, 3, -1);
        board.savedGrid[4][0] = 1;
        canvas.rotatePiece((byte) 2);
        assertArrayEquals("block in row 0", l, Board.currentShape);
        board.savedGrid[4][0] = 0;
        canvas.rotatePiece((byte) 2);
        assertFalse("turns when free", Board.currentShape[0][0]);
    }

    @Test
    public void fullRowsClearAndTheRowsAboveCollapse() throws Exception {
        // Row 13 is filled differently from rows 12, 14 and 15 and keeps a hole in column 9, so
        // only three rows become full once the upright line fills column 0.
        for (int row = 12; row < 16; row++) {
            Phone.fill(row, 1, row == 13 ? 8 : 9);
        }
        // A marker above the stack at row 11 shows the collapse: three cleared rows below it move
        // it to row 14.
        board.savedGrid[3][11] = 2;
        put(6, 3, 3);
        canvas.rotatePiece((byte) 2);
        // The upright line's cells sit in shape column 1, so column -1 puts them in board column
        // 0, and row 12 covers rows 12 to 15.
        TetrisCanvas.pieceCol = -1;
        TetrisCanvas.pieceRow = 12;
        board.placeShape((byte) -1, (byte) 12, (byte) 6);
        Phone.land();
        assertEquals(3, Phone.field("lineCount").getInt(canvas));
        assertEquals("the row that was not full drops to the bottom", 0, board.savedGrid[9][15]);
        assertEquals(5, board.savedGrid[8][15]);
        assertEquals(6, board.savedGrid[0][15]);
        assertEquals("the row above drops by three", 2, board.savedGrid[3][14]);
        assertEquals(0, board.savedGrid[5][14]);
    }

    @Test
    public void upSwapsWithTheStoredPieceOnceTillItLands() {
        put(1, 2, 6);
        // Stores a type 6 piece so that UP swaps it with the falling type 1 piece.
        board.setStoredPiece((byte) 6);
        TetrisCanvas.busy = false;
        Phone.press(Canvas.UP);
        Phone.hold();
        assertEquals(6, Board.pieceType);
        assertEquals(1, Board.storedType);
        assertTrue(Board.currentShape[3][1] && Board.storedShape[2][1]);
        assertEquals("the new piece starts at the top", 5, TetrisCanvas.pieceCol);
        assertTrue(TetrisCanvas.pieceRow < 0);
        assertTrue("red frame", TetrisCanvas.warning);
        // A second UP before any landing leaves the pieces as they are; the landing below also
        // clears the warning frame set by the swap.
        TetrisCanvas.busy = false;
        Phone.press(Canvas.UP);
        Phone.hold();
        assertEquals("a second swap waits for the landing", 6, Board.pieceType);
        TetrisCanvas.pieceRow = 14;
        board.placeShape((byte) 5, (byte) 14, (byte) 6);
        Phone.land();
        assertFalse(TetrisCanvas.warning);
    }

    @Test
    public void garbageRowsRiseWithOneHoleAtTheNextLanding() {
        board.savedGrid[3][15] = 2;
        put(7, 6, 13);
        // Command 1 with a count of 2 queues two garbage rows in incomingRows; they are added only
        // when the next piece lands.
        board.sendCommand((byte) 1, (byte) 2, (byte) 0, (byte) 0);
        Phone.land();
        assertTrue(TetrisCanvas.incomingRows.isEmpty());
        assertEquals("the board rose by two", 2, board.savedGrid[3][13]);
        assertEquals(7, board.savedGrid[6][13]);
        // Each of the two new bottom rows holds garbage value 8 in all columns but one.
        for (int row = 14; row < 16; row++) {
            int holes = 0;
            for (int col = 0; col < 10; col++) {
                holes += board.savedGrid[col][row] == 0 ? 1 : 0;
                assertTrue(board.savedGrid[col][row] == 0 || board.savedGrid[col][row] == 8);
            }
            assertEquals(1, holes);
        }
        assertEquals("the hole is never in column 0", 8, board.savedGrid[0][15]);
    }

    @Test
    public void garbageThatDoesNotFitEndsTheGame() {
        // A cell in row 1 lifted by two rows would leave the board, so the game ends.
        board.savedGrid[3][1] = 1;
        put(7, 6, 14);
        board.sendCommand((byte) 1, (byte) 2, (byte) 0, (byte) 0);
        TetrisCanvas.busy = false;
        assertTrue(Phone.ended());
    }
}
