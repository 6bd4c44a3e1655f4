package unnamed;

///////////////////////////////////////////////////////////////////////////////////////
// 
// GameLogic IS AN INTERFACE WHICH EXTENDS RemoteService WITH ACCESS TO THE
// BOARD STATE.
// COMMANDS FROM THE OTHER PLAYER ARRIVE VIA THE
// sendCommand(byte,byte,byte,byte) METHOD  OF RemoteService WHICH IS INHERITED INTO GameLogic  
//
////////////////////////////////////////////////////////////////////////////////////////

public interface GameLogic extends RemoteService {
    
    /**
     * Declared to throw GameException. Board's getCell throws none but does no bounds check.
     */
    public byte getCell(byte col,byte row) throws GameException;
    
}
