/*
 * Plays the MIDlet headless through Phone from its first menu: the menu entries and the exit
 * command, the keys, line counting, speed-up and top-out of an Easy game, the garbage timers of
 * Medium and Hard, and the options menu. Each test starts the app again with Phone.start(8080).
 * Game state is read through the static fields of TetrisCanvas and Board, and private fields such
 * as lineCount and lastGarbageTime are reached by reflection through Phone.field.
 */
package unnamed;

import static org.junit.Assert.*;

import com.belralia.games.midp.Games;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.Test;

/**
 * The single-player jobs, played through the menus of the MIDlet started headless.
 */
public class SinglePlayerTest {

    /**
     * Status icon colours: purple while no garbage row is due, red once one is.
     */
    private static final int PURPLE = 0x800080, RED = 0xff0000;

    @Test
    public void mainMenuListsTheGameLeadsToTheGameTypesAndExits() throws Exception {
        Phone.start(8080);
        List menu = (List) Phone.await(List.class);
        assertEquals(1, menu.size());
        assertEquals("Battle Blocks", menu.getString(0));
        // The exit command is a private static field of Games, so it is read by reflection.
        Field exit = Games.class.getDeclaredField("EXIT");
        exit.setAccessible(true);
        Phone.command((Command) exit.get(null));
        assertTrue(Phone.ended());

        Phone.start(8080);
        Phone.await(List.class);
        Phone.choose(0);
        List types = (List) Phone.current();
        assertEquals("Select game type:", types.getTitle());
        String[] entries = {"MultiPlayer", "Single Easy", "Single Medium", "Single Hard"};
        assertEquals(4, types.size());
        for (int i = 0; i < 4; i++) {
            assertEquals(entries[i], types.getString(i));
        }
    }

    @Test
    public void easyGameFallsMovesTurnsClearsAndEndsTheAppWhenItTopsOut() throws Exception {
        Phone.start(8080);
        Phone.chooseGameType(1);
        TetrisCanvas canvas = Phone.game();
        Phone.put(3, 4, 3);
        boolean[][] l = new boolean[4][];
        for (int x = 0; x < 4; x++) {
            l[x] = (boolean[]) Board.currentShape[x].clone();
        }
        // The sprite set must hold a tile for index -1, the empty cell.
        assertNotNull("the empty cell's tile", canvas.getSprites().getSprite(0, -1));
        TetrisCanvas.busy = false;
        // Clearing busy and waiting 1100 ms lets the piece fall below its starting row 3.
        Phone.sleep(1100);
        assertTrue("falls", TetrisCanvas.pieceRow > 3);
        Phone.press(Canvas.LEFT);
        assertEquals(3, TetrisCanvas.pieceCol);
        Phone.press(Canvas.RIGHT);
        assertEquals(4, TetrisCanvas.pieceCol);
        int row = TetrisCanvas.pieceRow;
        Phone.press(Canvas.DOWN);
        assertTrue(TetrisCanvas.pieceRow > row);
        // FIRE and GAME_B turn the piece one way, leaving the shape's top left cell empty; GAME_A
        // turns it back to the saved L.
        Phone.press(Canvas.FIRE);
        assertFalse("FIRE turns", Board.currentShape[0][0]);
        Phone.press(Canvas.GAME_A);
        assertArrayEquals("1 turns back", l, Board.currentShape);
        Phone.press(Canvas.GAME_B);
        assertFalse("3 turns as FIRE does", Board.currentShape[0][0]);

        // Holds the fall while rows 14 and 15 are set up so that piece 7 dropped at column 8
        // completes both, giving two lines.
        Phone.hold();
        Phone.fill(14, 0, 7);
        Phone.fill(15, 0, 7);
        Phone.put(7, 8, 14);
        Phone.land();
        assertEquals("Lines:", 2, Phone.field("lineCount").getInt(canvas));

        // With lineCount at 100, a piece starting at row 0 must fall at least three rows in 2100
        // ms.
        Phone.field("lineCount").setInt(canvas, 100);
        Phone.put(7, 4, 0);
        TetrisCanvas.busy = false;
        Phone.sleep(2100);
        assertTrue("faster after 100 lines", TetrisCanvas.pieceRow >= 3);

        Phone.hold();
        // A filled cell at row 0 under a piece entering at row -2 leaves no room, which tops out
        // and ends the app.
        Phone.board.savedGrid[5][0] = 1;
        Phone.put(7, 5, -2);
        TetrisCanvas.busy = false;
        assertTrue(Phone.ended());
    }

    @Test
    public void mediumAndHardRaiseAGarbageRowOnTheirTimers() throws Exception {
        Phone.start(8080);
        // Garbage intervals in milliseconds for Medium and Hard; lastGarbageTime is set 2000 ms
        // short of the interval (no row yet) and then 1 ms past it (red icon).
        int[] intervals = {30000, 23000};
        for (int level = 0; level < 2; level++) {
            Phone.chooseGameType(2 + level);
            TetrisCanvas canvas = Phone.game();
            Field garbageTime = Phone.field("lastGarbageTime");
            garbageTime.setLong(canvas, System.currentTimeMillis() - intervals[level] + 2000);
            Phone.statusColour();
            assertEquals("no row before its time", PURPLE, Phone.statusColour());
            garbageTime.setLong(canvas, System.currentTimeMillis() - intervals[level] - 1);
            Phone.statusColour();
            assertEquals("warn icon", RED, Phone.statusColour());
            Phone.put(7, 0, 14);
            Phone.land();
            int blocks = 0;
            for (int col = 0; col < 10; col++) {
                // The risen row holds garbage value 8 in nine of its ten columns.
                blocks += Phone.board.savedGrid[col][15] == 8 ? 1 : 0;
            }
            assertEquals("a row with one hole", 9, blocks);
            assertEquals("the icon goes at the landing", PURPLE, Phone.statusColour());
            // Stops the fall and returns to the main menu so the next level can be chosen from the
            // game types again.
            Phone.stopFall();
            GameApp.getInstance().showMainMenu();
        }
    }

    @Test
    public void sevenOrNineOpenTheOptionsToResumeOrQuit() throws Exception {
        Phone.start(8080);
        Phone.chooseGameType(1);
        TetrisCanvas canvas = Phone.game();
        TetrisCanvas.busy = false;
        // GAME_C and GAME_D both open the options list: Back returns to the same canvas, and Quit
        // game ends the app.
        Phone.press(Canvas.GAME_C);
        List options = (List) Phone.await(List.class);
        assertEquals("Choose option:", options.getTitle());
        assertEquals("Back", options.getString(0));
        Phone.choose(0);
        assertSame(canvas, Phone.current());
        Phone.press(Canvas.GAME_D);
        options = (List) Phone.await(List.class);
        assertEquals("Quit game", options.getString(1));
        Phone.choose(1);
        assertTrue(Phone.ended());
    }
}
