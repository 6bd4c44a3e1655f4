/*
 * Declares a remote link that sends a command byte with three argument bytes, returns a byte
 * reply, exposes a MoveList, and closes.
 */
package unnamed;

public interface RemoteService {
	/**
	 * Failures surface as a checked GameException that callers must handle.
	 */
	public byte sendCommand(byte command, byte first, byte second,
			byte third) throws GameException;
	
	public MoveList getSession();
	
	public void close();
}
