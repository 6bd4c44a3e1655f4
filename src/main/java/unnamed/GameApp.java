package unnamed;

import com.belralia.games.midp.Games;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * The app-wide side of the games: the event being played, the main menu and the end of the app,
 * and the talk with the game server. Every message goes out through a MessageSender, which puts it
 * on the queue; the worker thread posts each one to the server named by the Server-URL attribute
 * and files the reply in pending, where the sender takes it and hands it to onReply.
 */
public class GameApp implements Runnable, CommandListener {

    /** Actions that answer a battle message: the opponent's moves, or the opponent is out. */
    private static final int[] BATTLE_REPLIES = new int[] {2, 8};

    private static GameApp instance;

    public GameEvent event;
    Games games;

    private String sessionId = "";
    private Vector queue = new Vector();
    private Vector pending = new Vector();
    // The sender that asks again and again: for a match in the lobby, for the moves in a battle.
    private MessageSender sender;
    private boolean playing;
    private Payload text;

    /** Creates the app-wide instance and starts its worker */
    public GameApp(Games games) {
        this.games = games;
        instance = this;
        new Thread(this).start();
    }

    public static GameApp getInstance() {
        return instance;
    }

    public GameEvent getCurrentEvent() {
        return event;
    }

    public void showMainMenu() {
        stop();
        games.showMainMenu();
    }

    public void finishApp() {
        stop();
        games.notifyDestroyed();
    }

    /**
     * Asks the server every second for a match until it gives a game id other than the event's.
     * The first ask waits a second, so that a screen being left is disposed first.
     */
    public void findGame(byte gameType) {
        GameMessage m = createMessage((byte) 1, (byte) 5);
        m.gameType = gameType;
        sender = send(m, 1, -1, 1, new int[] {1});
    }

    /**
     * false when the battle starts: the opponent's moves are asked for every second until it ends.
     */
    public void setTurn(boolean turn) {
        if (!turn) {
            playing = true;
            sender = send(createMessage((byte) 3, (byte) 2), 0, -1, 1, BATTLE_REPLIES);
        }
    }

    /**
     * Sends the moves once, with the text that waits to go.
     */
    public void submitMoves(MoveList list) {
        GameMessage m = createMessage((byte) 3, (byte) 2);
        m.moves = list;
        m.payload = text;
        text = null;
        send(m, 0, 0, 0, BATTLE_REPLIES);
    }

    /**
     * Keeps the text for the next moves that are submitted.
     */
    public void sendMessage(String p) {
        text = new Payload(p);
    }

    /**
     * Tells the other player once that this game has ended.
     */
    public void sendNotice(byte action, byte value) {
        GameMessage m = createMessage((byte) 3, action);
        m.value = value;
        send(m, 0, 0, 0, BATTLE_REPLIES);
    }

    /**
     * Ends the battle: replies no longer act on the screen, and the asking stops. Later calls, as
     * from a board that is still stopping, leave the next sender alone.
     */
    public void endGame() {
        if (playing) {
            playing = false;
            stop();
        }
    }

    public void playAgain() {
        games.createScreen(0).start(event);
    }

    /**
     * A text box whose text the server keeps for the last opponent; then the main menu.
     */
    public void messageOpponent() {
        games.showScreen(BaseScreen.createInput("Message opponent", this));
    }

    public void commandAction(Command c, Displayable d) {
        if (c == BaseScreen.OK) {
            GameMessage m = createMessage((byte) 1, (byte) 8);
            m.payload = new Payload(((TextBox) d).getString());
            send(m, 0, 0, 0, new int[] {1});
        }
        showMainMenu();
    }

    /**
     * Acts on a reply that a sender took: a status from the lobby, which carries the game id once
     * paired, or the opponent's moves and text, or the news that the opponent is out.
     */
    public void onReply(Move reply, MessageSender from, boolean timedOut) {
        if (reply.type == 2) {
            if (!reply.gameId.equals("") && !reply.gameId.equals(event.gameId)) {
                from.stop(false);
                event.gameId = reply.gameId;
                games.startGame(event);
            }
        } else if (playing) {
            if (reply.action == 8) {
                endGame();
                event.screen.showInfo(reply.value);
            } else {
                event.screen.showPayload(reply.payload);
                if (reply.moves.getItems().size() > 0) {
                    event.screen.sendMoves(reply.moves);
                }
            }
        }
    }

    private GameMessage createMessage(byte type, byte action) {
        GameMessage m = new GameMessage(type, sessionId, action);
        m.gameId = event.gameId;
        return m;
    }

    private MessageSender send(GameMessage m, long initialDelay, long timeout, long pause, int[] allowed) {
        MessageSender s = new MessageSender(m, initialDelay, timeout, pause, queue, pending, allowed);
        s.start();
        return s;
    }

    private void stop() {
        if (sender != null) {
            sender.stop(false);
        }
    }

    /**
     * The worker: posts the first queued message with the session id that the server gave, and
     * files the reply. A message that fails is posted again a second later.
     */
    public void run() {
        while (true) {
            GameMessage m;
            synchronized (queue) {
                while (queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                    }
                }
                m = (GameMessage) queue.firstElement();
            }
            try {
                m.sessionId = sessionId;
                Move reply = post(m);
                sessionId = reply.sessionId;
                queue.removeElement(m);
                synchronized (pending) {
                    pending.addElement(reply);
                    pending.notifyAll();
                }
            } catch (IOException e) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ie) {
                }
            }
        }
    }

    private Move post(GameMessage m) throws IOException {
        HttpConnection c = (HttpConnection) Connector.open(games.getAppProperty("Server-URL"));
        try {
            c.setRequestMethod(HttpConnection.POST);
            OutputStream out = c.openOutputStream();
            m.write(out);
            out.close();
            DataInputStream in = c.openDataInputStream();
            Move reply = new Move(in);
            in.close();
            return reply;
        } finally {
            c.close();
        }
    }
}
