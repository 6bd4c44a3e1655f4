package com.belralia.games.midp;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

import unnamed.BaseScreen;
import unnamed.GameApp;
import unnamed.GameEvent;
import unnamed.Navigator;

/**
 * The MIDlet of the games framework. It shows the main menu of the games it was given; an entry
 * that is chosen hands a new GameEvent to the game's screen chain, which comes back through
 * showLobby or startGame, and startGame hands the event to the game's handleEvent.
 */
public abstract class Games extends MIDlet implements CommandListener {

    private static final Command EXIT = new Command("Exit", Command.EXIT, 1);

    protected boolean featureEnabled = true;

    private String[] names;
    private byte[] eventTypes;
    private String[] descriptions;
    private GameApp app;
    private List menu;

    public Games(String[] names, byte[] eventTypes, String[] descriptions) {
        this.names = names;
        this.eventTypes = eventTypes;
        this.descriptions = descriptions;
        app = new GameApp(this);
    }

    public abstract Navigator createScreen(int n);

    public abstract void handleEvent(GameEvent event);

    public abstract short getGameId();

    protected void startApp() {
        if (menu == null) {
            menu = new List("Games", List.IMPLICIT, names, null);
            menu.addCommand(EXIT);
            menu.setCommandListener(this);
            showMainMenu();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    public void showScreen(Displayable screen) {
        getDisplay().setCurrent(screen);
    }

    public void showMainMenu() {
        showScreen(menu);
    }

    /**
     * Waits for a match with Cancel, which goes back to the main menu.
     */
    public void showLobby() {
        Form lobby = new Form("Battle");
        lobby.append("Waiting for an opponent...");
        lobby.addCommand(BaseScreen.CANCEL);
        lobby.setCommandListener(this);
        showScreen(lobby);
        app.findGame((byte) getGameId());
    }

    public void prepareSinglePlayer() {
        app.endGame();
    }

    /**
     * Starts the game with the settings its menu chose.
     */
    public void startGame(GameEvent event) {
        event.payload = event.settings;
        handleEvent(event);
    }

    public void commandAction(Command c, Displayable d) {
        if (d != menu) {
            app.showMainMenu();
        } else if (c == EXIT) {
            notifyDestroyed();
        } else {
            int i = menu.getSelectedIndex();
            app.event = new GameEvent(eventTypes[i], descriptions[i]);
            createScreen(i).start(app.event);
        }
    }
}
