package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Enumeration;
import java.util.Hashtable;

import unnamed.GameMessage;
import unnamed.Move;
import unnamed.MoveList;
import unnamed.Payload;

/**
 * Stand-in for the maker's game server, which is not rebuilt here. It pairs two players who ask
 * for a match within three seconds of each other, and hands each player's moves, texts and end
 * notice to the other in the reply to that player's next message. One message a POST, its reply
 * in the response, in the layouts of GameMessage and Move.
 * Start: java -cp target/classes server.GameServer PORT (it listens on 127.0.0.1).
 */
public class GameServer implements HttpHandler {

    /** One player, known by session id. */
    static class Player {
        String session;
        String gameId = "";
        Player opponent;
        long seen;
        boolean paired;
        MoveList moves = new MoveList();
        // Texts waiting for this player, and one kept for this player's next battle.
        String text;
        String kept;
        // The value of this player's end notice, -1 while playing.
        int out = -1;
    }

    private Hashtable players = new Hashtable();
    private Player waiting;
    private int count;

    public static HttpServer start(int port) throws IOException {
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.createContext("/", new GameServer());
        s.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }

    public synchronized void handle(HttpExchange x) throws IOException {
        Move m = new Move(new DataInputStream(x.getRequestBody()));
        Player p = (Player) players.get(m.sessionId);
        if (p == null) {
            p = new Player();
            p.session = "s" + (++count);
            players.put(p.session, p);
        }
        GameMessage reply;
        if (m.type == 1) {
            if (m.action == 5 && !p.paired) {
                // The lobby: pairs this player with the one waiting, or makes it the one waiting.
                p.seen = System.currentTimeMillis();
                if (waiting != null && waiting != p && p.seen - waiting.seen < 3000) {
                    pair(waiting, p);
                } else {
                    waiting = p;
                }
            } else if (m.action == 8 && p.opponent != null) {
                // A text that the last opponent sees at the next battle.
                p.opponent.kept = m.payload.text;
            }
            // The status carries the game id of a pairing that this player has not played in yet.
            reply = new GameMessage((byte) 2, p.session, (byte) 1);
            reply.gameId = p.paired ? p.gameId : "";
        } else {
            Player o = p.opponent;
            p.paired = false;
            if (m.action == 8) {
                p.out = m.value;
            } else {
                for (Enumeration e = m.moves.getItems().elements(); e.hasMoreElements();) {
                    byte[] b = (byte[]) e.nextElement();
                    o.moves.addMove(b[0], b[1], b[2], b[3]);
                }
                if (m.payload != null) {
                    o.text = o.text == null ? m.payload.text : o.text + "\n" + m.payload.text;
                }
            }
            if (o.out >= 0) {
                reply = new GameMessage((byte) 3, p.session, (byte) 8);
                reply.value = o.out;
            } else {
                reply = new GameMessage((byte) 3, p.session, (byte) 2);
                reply.moves = p.moves;
                if (p.text != null) {
                    reply.payload = new Payload(p.text);
                }
                p.moves = new MoveList();
                p.text = null;
            }
            reply.gameId = p.gameId;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        reply.write(out);
        x.sendResponseHeaders(200, out.size());
        x.getResponseBody().write(out.toByteArray());
        x.close();
    }

    private void pair(Player a, Player b) {
        String gameId = "g" + (++count);
        a.opponent = b;
        b.opponent = a;
        a.gameId = b.gameId = gameId;
        a.out = b.out = -1;
        a.paired = b.paired = true;
        a.moves.clear();
        b.moves.clear();
        a.text = a.kept;
        b.text = b.kept;
        a.kept = b.kept = null;
        waiting = null;
    }
}
