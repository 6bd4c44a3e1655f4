/*
 * Checks what goes on the wire. Each GameMessage layout in use is written to bytes and read back
 * through Move, and the MessageSender thread is run against two local vectors in place of a
 * connection. The sender puts what it sends on queue and takes its answers from pending. reply
 * builds such an answer, adds it to pending and wakes the sender. An anonymous GameApp records
 * each reply that reaches onReply into acted, so each test ends by comparing acted with the
 * replies and timed-out flags it expects.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;

/**
 * What goes on the wire: GameMessage.write against Move, and MessageSender's loop over the queue
 * and the pending replies.
 */
public class WireTest {

    /**
     * Every message the sender sends is added here; a size above one shows the message was sent
     * again.
     */
    private Vector queue = new Vector();
    /**
     * Replies waiting for the sender to match; reply adds them while holding this vector's monitor
     * and wakes any thread waiting on it.
     */
    private Vector pending = new Vector();
    /** The replies that reached onReply, each followed by its timed-out flag. */
    private Vector acted = new Vector();

    @Before
    public void createApp() {
        // The subclass replaces onReply so that the sender's results are recorded in acted instead
        // of being acted on by the game.
        new GameApp(null) {
            public void onReply(Move reply, MessageSender from, boolean timedOut) {
                acted.addElement(reply.sessionId);
                acted.addElement(new Boolean(timedOut));
            }
        };
    }

    /**
     * Writes the message, reads it back with Move's constructor, and requires every written byte
     * to be consumed, so any field written but not read (or read but not written) fails here
     * before the four header fields are compared.
     */
    static Move readBack(GameMessage m) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        m.write(out);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
        Move read = new Move(in);
        assertEquals("read to the end", 0, in.available());
        assertEquals(m.type, read.type);
        assertEquals(m.sessionId, read.sessionId);
        assertEquals(m.action, read.action);
        assertEquals(m.gameId, read.gameId);
        return read;
    }

    @Test
    public void eachLayoutUsedReadsBackAsWritten() throws IOException {
        // Type 1 action 5 carries gameType; type 1 action 8 carries a payload and status; type 2
        // action 1 carries data, gameType, option and number, where 70000 needs more than 16 bits
        // to survive the round trip.
        GameMessage lobby = new GameMessage((byte) 1, "s1", (byte) 5);
        lobby.gameId = "g2";
        lobby.gameType = 61;
        assertEquals(61, readBack(lobby).gameType);

        GameMessage kept = new GameMessage((byte) 1, "s1", (byte) 8);
        kept.payload = new Payload("gg");
        kept.status = 3;
        Move m = readBack(kept);
        assertEquals("gg", m.payload.text);
        assertEquals(3, m.status);

        GameMessage status = new GameMessage((byte) 2, "s1", (byte) 1);
        status.data = "d";
        status.gameType = 61;
        status.option = 2;
        status.number = 70000;
        m = readBack(status);
        assertEquals("d", m.data);
        assertEquals(61, m.gameType);
        assertEquals(2, m.option);
        assertEquals(70000, m.number);

        // Type 3 action 2 carries a payload, two values and a list of four-byte moves, which may
        // be empty; type 3 action 8 carries only a value and no payload.
        GameMessage moves = new GameMessage((byte) 3, "s1", (byte) 2);
        moves.payload = new Payload("hi");
        moves.value = 1;
        moves.otherValue = -1;
        moves.moves.addMove((byte) 1, (byte) 2, (byte) 0, (byte) 0);
        moves.moves.addMove((byte) 1, (byte) 4, (byte) 5, (byte) 6);
        m = readBack(moves);
        assertEquals("hi", m.payload.text);
        assertEquals(1, m.value);
        assertEquals(-1, m.otherValue);
        assertEquals(2, m.moves.getItems().size());
        assertArrayEquals(new byte[] {1, 4, 5, 6}, (byte[]) m.moves.getItems().elementAt(1));
        assertEquals("an empty list asks", 0, readBack(new GameMessage((byte) 3, "", (byte) 2)).moves.getItems().size());

        GameMessage out = new GameMessage((byte) 3, "s1", (byte) 8);
        out.value = 7;
        m = readBack(out);
        assertNull(m.payload);
        assertEquals(7, m.value);
    }

    /**
     * The timeout sets the sender's ending, as the tests show: with 0 the first matching reply
     * ends it and reaches onReply flagged as timed out; with -1 each matching reply is acted on
     * unflagged and the message is sent again until stop; with 1 a reply after a second's wait is
     * flagged and is the last.
     */
    private MessageSender send(GameMessage m, long timeout, int[] allowed) {
        MessageSender s = new MessageSender(m, 0, timeout, 0, queue, pending, allowed);
        s.start();
        return s;
    }

    private void reply(int type, int action, String session) throws IOException {
        Move m = readBack(new GameMessage((byte) type, session, (byte) action));
        synchronized (pending) {
            pending.addElement(m);
            pending.notifyAll();
        }
        // Gives the sender time to take the reply before the test asserts on queue, pending or
        // acted.
        Phone.sleep(100);
    }

    @Test
    public void aReplyMatchesByTypeAndActionOrByAnAllowedAction() throws Exception {
        // A type 2 action 1 reply neither matches type 3 action 2 nor is in the allowed list {8},
        // so it stays pending and the message goes out again; the type 3 action 8 reply is
        // accepted through that list.
        MessageSender s = send(new GameMessage((byte) 3, "", (byte) 2), 0, new int[] {8});
        reply(2, 1, "status");
        assertEquals("another action stays pending", 1, pending.size());
        assertTrue("and the message is sent again", queue.size() > 1);
        pending.removeAllElements();
        reply(3, 8, "allowed");
        s.join(1000);
        assertFalse(s.isAlive());
        s = send(new GameMessage((byte) 3, "", (byte) 2), 0, null);
        reply(3, 2, "matched");
        s.join(1000);
        assertFalse(s.isAlive());
        assertArrayEquals(new Object[] {"allowed", Boolean.TRUE, "matched", Boolean.TRUE}, toArray(acted));
    }

    @Test
    public void withoutTimeoutItAsksAgainUntilStopped() throws Exception {
        MessageSender s = send(new GameMessage((byte) 1, "", (byte) 5), -1, new int[] {1});
        reply(2, 1, "first");
        assertEquals("asked again", 2, queue.size());
        // stop(false) ends the sender with nothing more sent, so the later reply is never passed
        // to onReply.
        s.stop(false);
        reply(2, 1, "after stop");
        s.join(1000);
        assertFalse(s.isAlive());
        assertArrayEquals("a reply after stop isn't acted on", new Object[] {"first", Boolean.FALSE}, toArray(acted));
    }

    @Test
    public void aReplyAfterTheTimeoutIsTheLast() throws Exception {
        MessageSender s = send(new GameMessage((byte) 1, "", (byte) 5), 1, new int[] {1});
        reply(2, 1, "in time");
        assertTrue(s.isAlive());
        Phone.sleep(1000);
        reply(2, 1, "late");
        s.join(1000);
        assertFalse(s.isAlive());
        assertArrayEquals(new Object[] {"in time", Boolean.FALSE, "late", Boolean.TRUE}, toArray(acted));
    }

    @Test
    public void stopWithANextMessageSendsThatOnce() throws Exception {
        MessageSender s = send(new GameMessage((byte) 3, "", (byte) 2), -1, new int[] {2, 8});
        reply(3, 2, "moves");
        GameMessage notice = new GameMessage((byte) 3, "", (byte) 8);
        // With a next message set, stop(true) sends that notice once as the last queued message;
        // the moves reply arriving after stop is ignored, and only the reply to the notice is
        // acted on, flagged as timed out.
        s.setNextMessage(notice);
        s.stop(true);
        reply(3, 2, "after stop");
        assertSame(notice, queue.lastElement());
        reply(3, 8, "notice");
        s.join(1000);
        assertFalse(s.isAlive());
        assertArrayEquals(new Object[] {"moves", Boolean.FALSE, "notice", Boolean.TRUE}, toArray(acted));
    }

    /**
     * Copies the vector into an array so assertArrayEquals can compare it element by element.
     */
    private static Object[] toArray(Vector v) {
        Object[] a = new Object[v.size()];
        v.copyInto(a);
        return a;
    }
}
