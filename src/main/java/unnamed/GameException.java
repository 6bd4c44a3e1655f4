package unnamed;

/**
 * Thrown when a command to the game logic fails.
 */
public class GameException extends Exception {
}
