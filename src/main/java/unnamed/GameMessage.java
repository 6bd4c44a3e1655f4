/*
 * Builds one outgoing protocol message from public fields and serializes it with write. Every
 * message starts with type, sessionId and action. Type then picks a body layout and action picks
 * which fields fill it, so a caller sets the fields that pair reads before calling write. Fields
 * the chosen layout does not use are never written.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class GameMessage{
    public byte type;
    public String sessionId;
    public byte action;
    /**
     * String fields default to the empty string, so writeUTF, which throws on null, is never
     * handed null for a field the caller did not set.
     */
    public String nickname = "";
    public String text = "";
    public String gameId = "";
    public String inviteTo = "";
    public String inviteFrom = "";
    public String inviteBody = "";
    public byte gameType;
    public Payload payload = null;
    public byte status;
    public String data = "";
    public int value;
    public byte option;
    public int number;
    public int otherValue;
    public MoveList moves = new MoveList();
    
    public GameMessage(byte type, String sessionId, byte action) {
        this.type = type;
        this.sessionId = sessionId;
        this.action = action;
}
    
    /**
     * The message is encoded into a byte buffer first and copied to out in one write at the end,
     * so an exception while encoding leaves out untouched.
     */
    public void write(OutputStream out) throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();        
        DataOutputStream oo = new DataOutputStream(bo);

        oo.writeByte(type);
        oo.writeUTF(sessionId);
        oo.writeByte(action);

        // request
        if (type == 1) {
            switch (action) {
                case 1:
                case 3:
                    oo.writeUTF(nickname);
                    oo.writeUTF(text);
                    oo.writeByte(0);
                    break;
                case 2:
                    oo.writeUTF(gameId);
                    oo.writeByte(0);
                    break;
                case 4:
                    oo.writeByte(0);
                    // In this layout sessionId goes on the wire twice: once in the header and once
                    // after this zero byte.
                    oo.writeUTF(sessionId);
                    break;
                case 5:
                    oo.writeUTF(gameId);
                    oo.writeByte(gameType);
                    break;
                case 6:
                    oo.writeUTF(gameId);
                    oo.writeUTF(inviteTo);
                    oo.writeUTF(inviteFrom);
                    oo.writeUTF(inviteBody);
                    break;
                case 8:
                    oo.writeUTF(gameId);
                    payload.write(oo);
                    oo.writeByte(status);
                    break;
                case 9:
                    oo.writeUTF(gameId);
                    oo.writeByte(status);
                    break;
                default:
                    break;
            }
        }

        // status
        if (type == 2) {
            // Every status body begins with gameId, even for actions the switch below does not
            // list; those bodies end right after it.
            oo.writeUTF(gameId);
            switch (action) {

                case 1:
                    oo.writeUTF(data);
                    oo.writeByte(gameType);
                    oo.writeByte(option);
                    oo.writeInt(number);
                    break;

                case 3:
                case 4:
                case 5:
                case 10:
                    oo.writeInt(value);
                    break;
                // Example: type 2 with action 2 writes gameId, then value and otherValue as two
                // 4-byte big-endian ints, 8 bytes after the gameId string.
                case 2:
                case 7:
                    oo.writeInt(value);
                    oo.writeInt(otherValue);
                    break;

            }
        }

        // move
        if (type == 3) {

            oo.writeUTF(gameId);

            // A boolean flag before the payload tells the reader whether payload bytes follow,
            // since payload may be null here.
            if (payload != null) {
               oo.writeBoolean(true);
               payload.write(oo);
            } else oo.writeBoolean(false);
                
            switch (action) {
                case 2:
                    oo.writeInt(value);
                    oo.writeInt(otherValue);
                    // Appends the move count as one byte, followed by four bytes per move, in the
                    // layout of MoveList.write.
                    moves.write(oo);

                    break;
                case 4:
                case 8:
                    oo.writeInt(value);
                    oo.writeInt(otherValue);
                    break;
            }
        }
        
         byte[] b = bo.toByteArray();
         oo.close();
         out.write(b);
        
}

}
