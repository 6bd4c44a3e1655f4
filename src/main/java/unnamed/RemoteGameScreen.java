/*
 * Client-side GameScreen that never reports itself finished. Before showing info it sets the
 * static Board.mode to 1, and before finishing it sets it to 2.
 */
package unnamed;

/**
 * GameScreen which runs the client side logic for game
 */
public class RemoteGameScreen extends GameScreen {
    
    private GameEvent event;
    
    /** Creates a new instance of RemoteGameScreen */
    public RemoteGameScreen(GameApp app,GameEvent e,RemoteService logic)  {
        super(app,logic);
        this.event=e;
        
}
    
    public boolean isFinished() {
        return false;
                
}

    public void sendMove(byte command,byte rows) {
    
            MoveList list = new MoveList();
            // The command and row count fill the first two bytes, and the last two are zero
            // padding to keep the four-byte move format.
            list.addMove(command,rows,(byte)0,(byte)0);
            app.submitMoves(list);
}    

    public void showInfo(int value) {
        Board.mode = 1;
        super.showInfo(value);
}

    public void finish(boolean showEndMenu) {
        Board.mode = 2;
        super.finish(showEndMenu);
}    
 
    public void showMessage(String text) {
        super.showMessage(text);
        app.submitMoves(new MoveList());
}

}
