package unnamed;

/**
 * Answers the in-game menu and the menu shown when the game has ended.
 */
public interface MenuHandler {

    public String[] getOptions();

    public Object[] getOptionValues();

    public int onOptionSelected(int pos);

    public String[] getEndOptions();

    public Object[] getEndOptionValues();

    public int onEndOptionSelected(int pos);
}
