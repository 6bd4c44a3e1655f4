/*
 * Lookup of drawable sprites by numeric code and direction, with release to free them.
 */
package unnamed;

public interface Sprites {

    public Object getSprite(int code, int direction);
    
    public void release();
    
}
