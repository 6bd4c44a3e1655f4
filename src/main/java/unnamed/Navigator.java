package unnamed;

/**
 * A screen chain that takes a GameEvent from the main menu onwards.
 */
public interface Navigator {

    public void start(GameEvent event);
}
