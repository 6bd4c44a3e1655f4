package unnamed;

import com.belralia.games.midp.Games;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

/**
 * Menu for allowing the user to choose the GameType.
 */
public class GameTypeMenu implements Navigator, CommandListener {

    private Games games;
    private Display display;
    private GameEvent event;
    private List list;

    /** Creates a new instance of GameTypeMenu */
    public GameTypeMenu(Games games) {
        this.games = games;

        display=games.getDisplay();
    }

    /**
     * Start chain for GameEvent processing. Shows the GAME_TYPE menu unless the
     * event already carries a game id.
     */
    public void start(GameEvent event) {

        this.event = event;

        // A non-empty game id means a game was already chosen, so the menu is skipped and the
        // lobby opens.
        if (this.event.gameId != null && !this.event.gameId.equals("")) {
          games.showLobby();
        } else {
            showMenu();
        }
    }

    /**
     * Shows GAME_TYPE list, with allowed options
     */
    private void showMenu() {
        // commandAction relies on this order: index 0 is multiplayer, and 1 to 3 are single
        // player.
        list = new List("Select game type:",List.IMPLICIT,new String[]{"MultiPlayer","Single Easy","Single Medium","Single Hard"},null);

        list.setCommandListener(this);
        display.setCurrent(list);
    }

    public void commandAction(Command command, Displayable displayable) {
        int selected = list.getSelectedIndex();
        if (selected==0) {
            // Settings are {Boolean multiplayer, Integer garbageInterval}. Multiplayer always uses -1.
            event.settings = new Object[]{new Boolean(true),new Integer(-1)};
            games.showLobby();
        } else {
          // Called before the settings are built and the game started.
          games.prepareSinglePlayer();
            int garbageInterval;
        	// Easy is -1, Medium 30000, Hard 23000. A harder level gets a smaller value.
        	if (selected==1)
        		garbageInterval = -1;
        	else if (selected==2)
        		garbageInterval = 30000;
        	else
        		garbageInterval = 23000;
        	
          event.settings = new Object[]{new Boolean(false),new Integer(garbageInterval)};
          games.startGame(event);
        }
    }
}
