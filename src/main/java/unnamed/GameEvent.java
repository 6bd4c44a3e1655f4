package unnamed;

/**
 * One game as it goes from the main menu to its screen: the entry's event type and description,
 * the settings its menu chose, the payload the game starts with, the server's game id and the
 * screen that plays it.
 */
public class GameEvent {

    public byte type;
    public String description;
    public String gameId = "";
    public Object settings;
    public Object payload;
    public GameScreen screen;

    /** Creates a new instance of GameEvent */
    public GameEvent(byte type, String description) {
        this.type = type;
        this.description = description;
    }
}
