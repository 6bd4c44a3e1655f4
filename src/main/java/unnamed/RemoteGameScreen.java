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
    
    /**
     * Never finished, so onTurnEnd always hands the turn back.
     */
    public boolean isFinished() {
        return false;
                
}

    public void sendMove(byte r,byte c) {
    
            MoveList list = new MoveList();
            // One move per submission. The last two bytes are always zero.
            list.addMove(r,c,(byte)0,(byte)0);
            app.submitMoves(list);
}    

    public void showInfo(int a) {
        Board.mode = 1;
        super.showInfo(a);
}

    public void finish(boolean t) {
        Board.mode = 2;
        super.finish(t);
}    
 
    public void showMessage(String p) {
        super.showMessage(p);
        // An empty move list is submitted after every message.
        app.submitMoves(new MoveList());
}

}
