/*
 * Plays two-player battles end to end: the emulated phone is driven through Phone, while the test
 * acts as the other player by posting GameMessages over HTTP to the local server and reading Move
 * replies. Each test starts at the main menu, pairs both sides through the lobby, then checks rows
 * sent on line clears, texts in both directions, giving up and a player being out. The session and
 * gameId fields carry the other player's session and paired game from one post to the next. After
 * each test the board's fall is stopped and the battle ended, so the next test starts clean.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import server.GameServer;

/**
 * The two-player battle: the MIDlet started headless plays through the real GameApp and the
 * stand-in server on 127.0.0.1, and the test plays the other player by posting messages itself.
 */
public class BattleTest {

    /**
     * Compared with statusColour, which masks off alpha: blue where the MSG icon shows, red where
     * the warn icon shows.
     */
    private static final int BLUE = 0x0000ff, RED = 0xff0000;

    private static int port;
    /**
     * Instance fields, so JUnit's new instance per test gives an empty session, which the server
     * sees as a new player.
     */
    private String session = "";
    private String gameId = "";

    @BeforeClass
    public static void startServerAndPhone() throws Exception {
        // Port 0 is asked for and the real port is read back from the server's address, so the
        // phone's JAD can be pointed at it.
        port = GameServer.start(0).getAddress().getPort();
        Phone.start(port);
    }

    /** Each battle starts from the main menu, with a new player on the other side. */
    @Before
    public void mainMenu() {
        // GameApp.showMainMenu also stops any sender still asking from the previous test.
        GameApp.getInstance().showMainMenu();
        Phone.await(List.class);
    }

    /** Stops this test's board and its talk with the server. */
    @After
    public void stop() throws Exception {
        if (Phone.fall != null) {
            Phone.stopFall();
        }
        // endGame acts only while playing, so calling it after the phone has already ended leaves
        // later senders alone.
        GameApp.getInstance().endGame();
    }

    /** Posts a message as the other player, and reads the reply. */
    private Move post(GameMessage m) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        // Turning output on makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        m.write(c.getOutputStream());
        Move reply = new Move(new DataInputStream(c.getInputStream()));
        // Each reply's session is kept, so the server sees the same player on every later post.
        session = reply.sessionId;
        return reply;
    }

    private Move play(MoveList moves, String text) throws IOException {
        GameMessage m = new GameMessage((byte) 3, session, (byte) 2);
        m.gameId = gameId;
        m.moves = moves;
        m.payload = text == null ? null : new Payload(text);
        return post(m);
    }

    /** The other player asks for a match until the server pairs it with the phone. */
    private void pair() throws IOException {
        // Asks up to 50 times, 200 ms apart (about 10 seconds), and stops once a reply carries a
        // game id.
        for (int i = 0; i < 50 && gameId.equals(""); i++) {
            GameMessage m = new GameMessage((byte) 1, session, (byte) 5);
            m.gameType = 61;
            gameId = post(m).gameId;
            Phone.sleep(200);
        }
    }

    /** The phone chooses MultiPlayer, and both wait for each other. */
    private TetrisCanvas battle() throws IOException {
        Phone.chooseGameType(0);
        pair();
        return Phone.game();
    }

    /** What the phone sends before the other player asks. */
    private Move awaitFromPhone() throws IOException {
        Move m = play(new MoveList(), null);
        // Keeps asking while the reply is a plain move with no text and no moves, up to 20 more
        // times 200 ms apart; returns the first reply that carries something, or the last empty
        // one.
        for (int i = 0; i < 20 && m.action == 2 && m.payload == null && m.moves.getItems().isEmpty(); i++) {
            Phone.sleep(200);
            m = play(new MoveList(), null);
        }
        return m;
    }

    @Test
    public void bothWaitForEachOtherThenBothBoardsStart() throws Exception {
        Phone.chooseGameType(0);
        assertTrue(Phone.current() instanceof Form);
        // The lobby's Cancel reaches Games.commandAction, which goes back to the main menu through
        // GameApp.
        Phone.command(BaseScreen.CANCEL);
        assertEquals("Battle Blocks", ((List) Phone.current()).getString(0));

        battle();
        // The phone's event took this id from the lobby status reply in onReply.
        assertEquals(gameId, GameApp.getInstance().getCurrentEvent().gameId);
        assertEquals(3, Board.mode);
    }

    @Test
    public void linesClearedAtOnceBecomeRowsOnTheOtherBoard() throws Exception {
        battle();
        // Rows 14 and 15 are filled in columns 0 to 7, and a type 7 piece at column 8 completes
        // both, so one landing clears two lines.
        Phone.fill(14, 0, 7);
        Phone.fill(15, 0, 7);
        Phone.put(7, 8, 14);
        Phone.land();
        byte[] sent = (byte[]) awaitFromPhone().moves.getItems().elementAt(0);
        assertArrayEquals("two lines send one row", new byte[] {1, 1, 0, 0}, sent);
        // Rows 12 to 15 are filled except column 0; the piece is rotated and placed at column -1,
        // row 12, so it drops into that gap and clears all four rows.
        for (int row = 12; row < 16; row++) {
            Phone.fill(row, 1, 9);
        }
        Phone.put(6, 3, 3);
        Phone.canvas.rotatePiece((byte) 2);
        TetrisCanvas.pieceCol = -1;
        TetrisCanvas.pieceRow = 12;
        Phone.board.placeShape((byte) -1, (byte) 12, (byte) 6);
        Phone.land();
        sent = (byte[]) awaitFromPhone().moves.getItems().elementAt(0);
        assertArrayEquals("four lines send four rows", new byte[] {1, 4, 0, 0}, sent);

        MoveList rows = new MoveList();
        rows.addMove((byte) 1, (byte) 2, (byte) 0, (byte) 0);
        play(rows, null);
        // Waits up to four seconds for the phone's asking to fetch the rows.
        for (int i = 0; i < 40 && TetrisCanvas.incomingRows.isEmpty(); i++) {
            Phone.sleep(100);
        }
        Phone.statusColour();
        assertEquals("warn icon", RED, Phone.statusColour());
        Phone.put(7, 0, 12);
        Phone.land();
        assertEquals("two rows rose", 8, Phone.board.savedGrid[0][14]);
        assertEquals(7, Phone.board.savedGrid[0][12]);
    }

    @Test
    public void textsGoBothWays() throws Exception {
        battle();
        // Clearing busy lets press go ahead without waiting for the fall.
        TetrisCanvas.busy = false;
        Phone.press(Canvas.GAME_C);
        List options = (List) Phone.await(List.class);
        assertEquals("Send message", options.getString(1));
        Phone.choose(0);
        Phone.press(Canvas.GAME_D);
        Phone.await(List.class);
        Phone.choose(1);
        ((TextBox) Phone.current()).setString("hello");
        Phone.command(BaseScreen.OK);
        // OK reaches BaseScreen's text branch, which hands the text to the screen and shows the
        // canvas again.
        assertSame(Phone.canvas, Phone.current());
        // The text waits in GameApp and goes out with the phone's next moves.
        assertEquals("hello", awaitFromPhone().payload.text);

        play(new MoveList(), "hi");
        play(new MoveList(), "there");
        // Gives the phone's once-a-second asking time to fetch both texts before the fall is held
        // and the canvas painted.
        Phone.sleep(2500);
        Phone.hold();
        Phone.statusColour();
        assertEquals("MSG icon", BLUE, Phone.statusColour());
        TetrisCanvas.busy = false;
        Phone.press(Canvas.GAME_C);
        Alert text = (Alert) Phone.await(Alert.class);
        assertEquals("hi\nthere", text.getString());
    }

    @Test
    public void givingUpEndsTheBattleForBothAndPlayAgainGoesToTheLobby() throws Exception {
        battle();
        TetrisCanvas.busy = false;
        Phone.press(Canvas.GAME_C);
        Phone.await(List.class);
        Phone.choose(2);
        List end = (List) Phone.current();
        assertEquals("Game over", end.getTitle());
        assertEquals("Play again", end.getString(1));
        // Play again skips the type menu and goes straight back to the lobby.
        Phone.choose(1);
        assertTrue("the type menu is skipped", Phone.current() instanceof Form);
        assertEquals("the other player is told", 8, awaitFromPhone().action);

        String old = gameId;
        // Clearing gameId lets pair ask again; onReply starts a game only on an id other than the
        // old one.
        gameId = "";
        pair();
        Phone.game();
        assertFalse(old.equals(gameId));
        assertEquals(gameId, GameApp.getInstance().getCurrentEvent().gameId);
    }

    @Test
    public void whenOneIsOutTheOtherIsToldAndAMessageWaitsForTheNextBattle() throws Exception {
        battle();
        // Action 8 tells the phone its opponent is out, so onReply ends the battle and shows the
        // alert, then the end menu.
        GameMessage out = new GameMessage((byte) 3, session, (byte) 8);
        out.gameId = gameId;
        post(out);
        Alert told = (Alert) Phone.await(Alert.class);
        assertEquals("Your opponent is out.", told.getString());
        assertEquals("the board stops", 1, Board.mode);
        Phone.command(Alert.DISMISS_COMMAND);
        Phone.choose(2);
        ((TextBox) Phone.current()).setString("gg");
        Phone.command(BaseScreen.OK);
        assertEquals("Battle Blocks", ((List) Phone.current()).getString(0));

        gameId = "";
        Phone.sleep(1000);
        battle();
        // The text left for the last opponent arrives with the other player's first reply in the
        // new battle.
        assertEquals("gg", play(new MoveList(), null).payload.text);

        // A filled cell at the top of column 5 and a piece placed above the board make the next
        // fall step top the board out.
        Phone.board.savedGrid[5][0] = 1;
        Phone.put(7, 5, -2);
        TetrisCanvas.busy = false;
        assertEquals("a board that tops out tells the other", 8, awaitFromPhone().action);
        assertEquals("Game over", ((List) Phone.await(List.class)).getTitle());
    }
}
