/*
 * Keeps an ordered list of moves, each a four-byte array, and reads or writes them in a
 * count-prefixed binary form: one count byte, then four bytes per move.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class MoveList {

    private Vector items = new Vector();

    public void addMove(byte r1, byte c1, byte r2, byte c2) {
        byte[] b = new byte[]{r1, c1, r2, c2};
        items.addElement(b);

    }

    public void clear() {
        items.removeAllElements();
}

    public Vector getItems() {
        return items;
}
    
    public void write(DataOutputStream out) throws IOException {
        // The count is written as a single byte, so only the low eight bits of the size reach the
        // stream.
        out.writeByte(items.size());
        if (items.size() > 0) {
            for (Enumeration i = items.elements(); i.hasMoreElements();) {
                byte[] b = (byte[]) i.nextElement();
                out.writeByte(b[0]);
                out.writeByte(b[1]);
                out.writeByte(b[2]);
                out.writeByte(b[3]);                    
            }            
        }
    }

    /**
     * read appends to the existing items rather than replacing them; call clear first for a fresh
     * list.
     */
    public void read(DataInputStream in) throws IOException {
        byte count = in.readByte();
        for (int i = 0;i < count; i++) {
            byte move[] = new byte[4];
            move[0] = in.readByte();
            move[1] = in.readByte();
            move[2] = in.readByte();
            move[3] = in.readByte();
            items.addElement(move);
        }
    }
    
    public String toString() {
        return super.toString();
}
    
}
