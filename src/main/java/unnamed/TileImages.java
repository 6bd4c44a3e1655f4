/*
 * Builds solid-colour tiles for cell codes 0 to 8, plus three icon images loaded from resources,
 * and hands them out by code. The tiles are drawn once in the constructor and reused by getSprite,
 * which ignores direction, while getIcon serves the icons. release drops every image, so later
 * lookups return null.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileImages implements Sprites {

    private Image
messageIcon, purple, warn;
    
    private byte width, height;
    
    public TileImages(int aWidth, int aHeight, boolean color) {                
        // Each tile is one pixel larger than the given cell size in both directions; a 10 by 12
        // request yields 11 by 13 tiles.
        width = (byte) (aWidth + 1);
        height = (byte) (aHeight + 1);
        loadTiles();
        // Icons load in the order message, purple, warn. An IOException is swallowed and leaves
        // the failing icon and any after it null.
        try {
            
            messageIcon = loadImage((byte) 125);
            purple = loadImage((byte) 127);
            warn = loadImage((byte) 126);
        } catch (IOException e) {
        }
    }
    
    private Image emptyTile, redTile, greenTile, blueTile, yellowTile, grayTile, orangeTile, cyanTile, lightGrayTile;
    
    /**
     * The codes here match the codes passed to createTile in loadTiles, so code 4 returns the tile
     * drawn with code 4's colour even though the fields are declared in another order. Unknown
     * codes give null.
     */
    public Object getSprite(int code, int direction) {
        switch (code) {
            
            case 0:
                return emptyTile;
            case 1:
                return redTile;
            case 2:
                return greenTile;
            case 3:
                return blueTile;
            case 4:
                return orangeTile;
            case 5:
                return yellowTile;
            case 6:
                return grayTile;
            case 7:
                return cyanTile;
            case 8:
                return lightGrayTile;
        }
        return null;
    }
    
    /**
     * Unknown codes return null rather than throwing.
     */
    private Image loadImage(byte code) throws IOException {
        Image r = null;
        switch (code) {
            case 125:
                r = Image.createImage("/MSG.png");
                break;
            case 126:
                r = Image.createImage("/warn.png");
                break;
            case 127:
                r = Image.createImage("/purple.png");
                break;
        }

        return r;
    }
    
    public Image getIcon(int code) {
        switch (code) {
            case 125:
                return messageIcon;
            case 126:
                return warn;
            case 127:
                return purple;
            default:
                return null;
        }
}
                
    private Image createTile(int code) {
        int c;
        byte w = width, h = height;
        switch (code) {
            case 0x0:
                c = 0;
                break;
            case 0x1:
                c = 0xff0000;
                break;
            case 0x2:
                c = 0x00ff00;
                break;
            case 0x3:
                c = 0xaeadff;
                break;
            case 0x4:
                c = 0xFF9000;
                break;
            case 0x5:
                c = 0xFFFF00;
                break;
            case 0x6:
                // Graphics.setColor uses only the low 24 bits as RGB, so the high byte of this
                // value has no effect.
                c = 0x0fff80ff;
                break;
            case 0x7:
                c = 0x00ffff;
                break;
            case 0x8:
                c = 0xeeeeee;
                break;
            default:
                return null;
        }
        // The tile is a mutable image of w by h. fillRect covers all of it, then drawRect with w-1
        // and h-1 outlines exactly the outer pixel ring in black.
        Image tile = Image.createImage(w, h);
        
        Graphics g = tile.getGraphics();
        g.setColor(c);
        g.fillRect(0, 0, w, h);
        g.setColor(0x000);
        g.drawRect(0, 0, w - 1, h - 1);

        return tile;
      }

    
    /**
     * Any exception while drawing is printed and stops the remaining tiles, leaving the later
     * fields null.
     */
    private void loadTiles() {
        try {
            emptyTile = createTile(0);
            redTile = createTile(1);
            greenTile = createTile(2);
            blueTile = createTile(3);
            yellowTile = createTile(5);
            grayTile = createTile(6);
            orangeTile = createTile(4);
            cyanTile = createTile(7);
            lightGrayTile = createTile(8);
            
            
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    public void release() {
        
        emptyTile = redTile =  greenTile = blueTile = yellowTile =
                grayTile = orangeTile = cyanTile =
                lightGrayTile = null;
        
        messageIcon = null;
        warn = null;
        purple = null;
        
        
        System.gc();
}

}
