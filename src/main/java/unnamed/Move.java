package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * A message read off the wire, in the layouts GameMessage.write uses for the lobby request, the
 * text request, the status reply and the move messages; each of these starts with the game id.
 * MessageSender matches replies by type and action.
 */
public class Move extends GameMessage {

    public Move(DataInputStream in) throws IOException {
        super(in.readByte(), in.readUTF(), in.readByte());
        gameId = in.readUTF();

        // request
        if (type == 1) {
            if (action == 5) {
                gameType = in.readByte();
            } else if (action == 8) {
                payload = Payload.read(in);
                status = in.readByte();
            }
        }

        // status
        if (type == 2 && action == 1) {
            data = in.readUTF();
            gameType = in.readByte();
            option = in.readByte();
            number = in.readInt();
        }

        // move
        if (type == 3) {
            if (in.readBoolean()) {
                payload = Payload.read(in);
            }
            value = in.readInt();
            otherValue = in.readInt();
            if (action == 2) {
                moves.read(in);
            }
        }
    }
}
