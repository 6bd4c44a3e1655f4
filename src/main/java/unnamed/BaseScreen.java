package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Base for game canvases. It holds the display, the GameScreen that runs the game and the sprites,
 * and shows the screens around the game: the in-game menu, the end menu, the message box and the
 * texts from the other player. currentOption tells commandAction which of them is answered.
 */
public abstract class BaseScreen extends Canvas implements CommandListener {

    public static final Command OK = new Command("OK", Command.OK, 1);
    public static final Command CANCEL = new Command("Cancel", Command.CANCEL, 1);

    public Display display;
    public GameScreen screen;
    public Sprites spriteSource;
    public byte currentOption;

    public BaseScreen(Display display, boolean fullScreen) {
        this.display = display;
        setFullScreenMode(fullScreen);
    }

    /**
     * A text box with OK and Cancel, answered by the listener.
     */
    public static TextBox createInput(String title, CommandListener listener) {
        TextBox box = new TextBox(title, "", 100, TextField.ANY);
        box.addCommand(OK);
        box.addCommand(CANCEL);
        box.setCommandListener(listener);
        return box;
    }

    public void setScreen(GameScreen screen) {
        this.screen = screen;
    }

    public void setResources(Sprites res) {
        spriteSource = res;
    }

    public Sprites getSprites() {
        return spriteSource;
    }

    /**
     * Drops the sprites. The screen stays, so that a game that is still ending can tell the other
     * player.
     */
    public void clearState() {
        spriteSource = null;
    }

    /**
     * Frees the sprites; the canvas is not shown again.
     */
    public void release() {
        spriteSource.release();
        clearState();
    }

    public void resumeGame() {
        display.setCurrent(this);
    }

    /**
     * Builds the list of the given options; commandAction answers it by option.
     */
    private List createList(byte option, String title, String[] items) {
        currentOption = option;
        List list = new List(title, List.IMPLICIT, items, null);
        list.setCommandListener(this);
        return list;
    }

    /**
     * The in-game menu, answered through the screen's onOptionSelected.
     */
    public void showMenu() {
        display.setCurrent(createList((byte) 1, "Options", screen.getOptions()));
    }

    /**
     * The menu of a game that has ended, answered through the screen's onEndOptionSelected.
     */
    public void showGameOver() {
        display.setCurrent(createEndMenu());
    }

    private List createEndMenu() {
        return createList((byte) 2, "Game over", screen.getEndOptions());
    }

    /**
     * A text box whose text goes to the screen's showMessage.
     */
    public void showMessageInput() {
        currentOption = 3;
        display.setCurrent(createInput("Message", this));
    }

    /**
     * Shows the text, then the game again.
     */
    public void addMessage(Payload p) {
        display.setCurrent(new Alert("Message", p.text, null, AlertType.INFO), this);
    }

    /**
     * A text from the other player, handed to addMessage.
     */
    public void showPayload(Payload p) {
        addMessage(p);
        repaint();
    }

    /**
     * Tells the player that the other player is out, then shows the end menu.
     */
    public void showInfo(String title, int value) {
        display.setCurrent(new Alert(title, "Your opponent is out.", null, AlertType.INFO), createEndMenu());
    }

    /**
     * Draws the result of a command from the other player.
     */
    public void showResult(byte result, boolean shown) {
        repaint();
    }

    /**
     * Tells the other player that this game has ended, and shows the end menu unless it is shown
     * already.
     */
    public void sendNotice(byte action, byte value) {
        GameApp.getInstance().sendNotice(action, value);
        if (currentOption != 2) {
            showGameOver();
        }
    }

    public void commandAction(Command c, Displayable d) {
        if (currentOption == 1) {
            screen.onOptionSelected(((List) d).getSelectedIndex());
        } else if (currentOption == 2) {
            screen.onEndOptionSelected(((List) d).getSelectedIndex());
        } else {
            if (c == OK) {
                screen.showMessage(((TextBox) d).getString());
            }
            resumeGame();
        }
    }
}
