/*
 * Base screen controller that joins a GameApp, a RemoteService and a BaseScreen view. Moves are
 * pushed through the service one at a time and each result is shown on the view, while the two
 * menus turn selections into app and view calls. The view arrives through setView after
 * construction and must be set before any method that uses it runs. dispose releases the view and
 * the service and nulls both, so it must come last.
 */
package unnamed;

import com.nokia.mid.ui.DeviceControl;

import java.util.Vector;

public abstract class GameScreen implements MenuHandler {
    
    public RemoteService logic;
    public BaseScreen view;
    public GameApp app;

    public GameApp getApp() {
        return app;
}

    public abstract boolean isFinished();
    
    public GameScreen(GameApp app,RemoteService logic) {
        this.app = app;
        this.logic = logic;    
}
    
    public void onTurnEnd() {
        if (!isFinished())
            this.app.setTurn(false);
}
    
/**
 * Sends each four-byte move of the list as sendCommand(move[0], move[1], move[2], move[3]) and
 * shows each result. It returns the last result, or -1 if the list is empty. A GameException stops
 * the loop and skips clearing the session.
 */
public byte sendMoves(MoveList list)  {

        byte result = -1;

        Vector v = list.getItems();
        try {
            // An IllegalArgumentException from the lights call is ignored, so sending still goes
            // ahead.
            DeviceControl.setLights(0,80);
        } catch (IllegalArgumentException e) {
        }
        try {
        int count = v.size();
        for (int i = 0; i < count; i++) {
            byte move[] = (byte[]) v.elementAt(i);
            result = logic.sendCommand(move[0],move[1],move[2],move[3]);
            view.showResult(result, true);
            // The one-second pause runs only between moves, so a list of three moves waits two
            // seconds in total.
            if (i!=count-1)
                    try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                }
        }

            if (logic.getSession()!=null)
            logic.getSession().clear();

         } catch (GameException e) {}
         return result;
        

    }
    
    public void showInfo(int value) {
        view.showInfo(app.getCurrentEvent().description, value);
}
    
    public RemoteService getLogic() {
        return logic;
}
    
    public void showPayload(Payload payload) {
        if (payload != null)
        view.showPayload(payload);
}    

    public void showMessage(String text) {
        app.sendMessage(text);
}
    
    public void finish(boolean showEndMenu) {
        app.endGame();
        if (showEndMenu)view.showGameOver();
}
 
    public void dispose() {
        view.release();
        logic.close();      
        logic = null; view = null;
        System.gc();        
}
    
    /**
     * Get the current ingame option menu
     */
    public String[] getOptions() {
        return new String[] { "Back", "Send message", "Give up" };
}
    
    public Object[] getOptionValues() {
        return null;
}
    
    /**
     * handle selection of ingame menu option
     *
     * @param pos
     * @return menu action code
     */
    public int onOptionSelected(int pos) {
        switch (pos) {
    case 0:
            view.resumeGame();
            break;
    case 1:
            view.showMessageInput();
            break;
    case 2:
            finish(true);            
            break;
    }            
        // Both menu handlers return 2 whatever the position, including positions the switch does
        // not list.
        return 2;
}
    
    /**
     * Options when the Game has ended
     *
     * @return
     */
    public String[] getEndOptions() {
        return new String[] { "Main menu", "Play again", "Message opponent" };
}
    
    public Object[] getEndOptionValues() {
        return null;
}
    
    /**
     * handle selection of ingame end menu option
     *
     * @param pos
     * @return menu action code
     */
    public int onEndOptionSelected(int pos) {
        switch (pos) {
    case 0:
            app.showMainMenu();
            // Every listed end choice disposes the screen after its app call, leaving view and
            // logic null.
            dispose();
            break;
    case 1:
            app.playAgain();
            dispose();
            break;
    case 2:
            app.messageOpponent();
            dispose();
            break;
    }
        return 2;
}
    
    public void setView(BaseScreen view) {
        this.view = view;
}
    
}
