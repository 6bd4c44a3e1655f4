/*
 * Carries one player's text as a single UTF string, which write puts on the stream and read takes
 * back off, so both directions share the layout.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A text sent between the players.
 */
public class Payload {

    public String text;

    public Payload(String text) {
        this.text = text;
    }

    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(text);
    }

    public static Payload read(DataInputStream in) throws IOException {
        return new Payload(in.readUTF());
    }
}
