package unnamed;

import com.belralia.games.midp.Games;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet headless in MicroEmulator, with the README's JAD pointed at the given port,
 * and drives it as a player does: keys go to the current screen, lists are chosen from.
 */
class Phone {

    static TetrisCanvas canvas;
    static Board board;
    static Thread fall;

    static Games start(int port) throws Exception {
        GameApp before = GameApp.getInstance();
        File jad = File.createTempFile("BattleBlocks", ".jad");
        FileWriter w = new FileWriter(jad);
        w.write(new String(Files.readAllBytes(Paths.get("BattleBlocks.jad")), "UTF-8").replaceAll("127.0.0.1:\\d+", "127.0.0.1:" + port));
        w.close();
        Headless.main(new String[] {"--appclassloader", "system", "--propertiesjad", jad.getPath(), "com.belralia.BattleBlocks"});
        for (int i = 0; i < 100 && (GameApp.getInstance() == before || current() == null); i++) {
            sleep(50);
        }
        return GameApp.getInstance().games;
    }

    /** Waits up to five seconds for the MIDlet to end. */
    static boolean ended() {
        Games games = GameApp.getInstance().games;
        for (int i = 0; i < 100 && MIDletBridge.getMIDletContext(games) != null; i++) {
            sleep(50);
        }
        return MIDletBridge.getMIDletContext(games) == null;
    }

    static Displayable current() {
        GameApp app = GameApp.getInstance();
        if (app == null || MIDletBridge.getMIDletContext(app.games) == null) {
            return null;
        }
        return app.games.getDisplay().getCurrent();
    }

    /** Waits up to five seconds for a screen of the given class. */
    static Displayable await(Class type) {
        for (int i = 0; i < 100 && !type.isInstance(current()); i++) {
            sleep(50);
        }
        return current();
    }

    static void choose(int index) {
        List list = (List) current();
        list.setSelectedIndex(index, true);
        command(List.SELECT_COMMAND);
    }

    /** Gives the command to the current screen, and waits up to a second for the next one. */
    static void command(Command c) {
        Displayable d = current();
        MIDletBridge.getMIDletAccess().getDisplayAccess().commandAction(c, d);
        for (int i = 0; i < 20 && current() == d; i++) {
            sleep(50);
        }
    }

    /** Presses the key of a game action on the game canvas, again while the fall holds the board. */
    static void press(int action) {
        TetrisCanvas canvas = (TetrisCanvas) current();
        for (int i = 0; i < 100 && TetrisCanvas.busy; i++) {
            sleep(5);
        }
        canvas.keyPressed(canvas.getKeyCode(action));
    }

    /** From the main menu: Battle Blocks, then the entry of "Select game type:". */
    static void chooseGameType(int entry) {
        await(List.class);
        choose(0);
        choose(entry);
    }

    /** Awaits the game canvas and its fall, holds the fall and empties the board. */
    static TetrisCanvas game() {
        canvas = (TetrisCanvas) await(TetrisCanvas.class);
        for (int i = 0; i < 100 && canvas.worker == null; i++) {
            sleep(50);
        }
        fall = canvas.worker;
        board = (Board) canvas.screen.getLogic();
        hold();
        for (int col = 0; col < 10; col++) {
            for (int row = 0; row < 16; row++) {
                board.savedGrid[col][row] = 0;
            }
        }
        return canvas;
    }

    /** Stops the fall for good, so that it doesn't play on a later board. */
    static void stopFall() throws InterruptedException {
        Board.mode = 1;
        TetrisCanvas.busy = false;
        fall.join();
    }

    /** Keeps the fall from taking a step; takes the flag as the fall does. */
    static void hold() {
        for (int i = 0; i < 200 && !TetrisCanvas.takeBusy(); i++) {
            sleep(5);
        }
        TetrisCanvas.busy = true;
    }

    /** Lets the fall go on until the piece has landed and a new one starts at the top. */
    static void land() {
        TetrisCanvas.busy = false;
        sleep(1200);
        for (int i = 0; i < 100 && TetrisCanvas.pieceRow != -2; i++) {
            sleep(50);
        }
        hold();
    }

    static void put(int type, int col, int row) {
        board.setPiece((byte) type);
        TetrisCanvas.pieceCol = (byte) col;
        TetrisCanvas.pieceRow = (byte) row;
        board.placeShape((byte) col, (byte) row, (byte) type);
    }

    static void fill(int row, int fromCol, int toCol) {
        for (int col = fromCol; col <= toCol; col++) {
            board.savedGrid[col][row] = 5;
        }
    }

    /** The colour the canvas draws where the status icon goes: the warn or MSG icon, or the background. */
    static int statusColour() throws Exception {
        Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, field("sideX").getInt(canvas) + 8, 4 * canvas.getCellHeight() + 39, 1, 1);
        return rgb[0] & 0xffffff;
    }

    /** A private field of the game canvas. */
    static Field field(String name) throws Exception {
        Field f = TetrisCanvas.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }
}
