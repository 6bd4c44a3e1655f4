/*
 * Registers one block-stacking game with the Games framework and, on its start event, builds a
 * board, a remote game screen, a canvas and tile images, links them to each other and shows the
 * canvas. Other methods return a type menu or fixed game metadata.
 */
package com.belralia;

import com.belralia.games.midp.Games;

import unnamed.Board;
import unnamed.GameApp;
import unnamed.GameEvent;
import unnamed.GameScreen;
import unnamed.GameTypeMenu;
import unnamed.Navigator;
import unnamed.RemoteGameScreen;
import unnamed.TetrisCanvas;
import unnamed.TileImages;

public class BattleBlocks extends Games {
    public BattleBlocks() {
        // Each parallel array has one entry, and the byte 9 is the same value handleEvent switches
        // on.
        super(new String[] {"Battle Blocks"}, new byte[] {9}, new String[] {""});
        featureEnabled = false;
    }


    public void handleEvent(final GameEvent gameEvent) {

        boolean isMultiplayer = true;
        GameScreen remoteGameScreen = null;
        TetrisCanvas tetrisCanvas = null;

        switch (gameEvent.type) {
            case 9:
                // payload: [0] multiplayer flag, [1] start parameter
                final Object[] settings = (Object[]) gameEvent.payload;

                // The payload must be an Object[] holding a Boolean then an Integer; other types
                // fail these casts with ClassCastException.
                isMultiplayer = (Boolean) settings[0];
                final int garbageInterval = (Integer) settings[1];

                final Board board = new Board();
                remoteGameScreen = new RemoteGameScreen(GameApp.getInstance(), gameEvent, board);
                tetrisCanvas = new TetrisCanvas(super.getDisplay(), isMultiplayer, garbageInterval, (byte) 10, (byte) 16);
                // Tile images are sized from the canvas's cell dimensions, so the canvas must be
                // built first.
                final TileImages tileImages = new TileImages(tetrisCanvas.getCellWidth(), tetrisCanvas.getCellHeight(), super.getDisplay().isColor());

                board.setLocked(false);
                // Screen and canvas reference each other, and the event keeps the screen.
                remoteGameScreen.setView(tetrisCanvas);

                tetrisCanvas.setScreen(remoteGameScreen);
                gameEvent.screen = remoteGameScreen;
                tetrisCanvas.setResources(tileImages);
            default:
                break;
        }

        // In multiplayer, onTurnEnd runs before the canvas is shown.
        if (isMultiplayer)
            remoteGameScreen.onTurnEnd();

        super.showScreen(tetrisCanvas);
    }


    public Navigator createScreen(final int n) {
        // The argument is ignored.
        return new GameTypeMenu(this);
    }

    public short getGameId() {
        return 61;
    }

    public String getVersion() {
        return "2.2enf";
    }

    public String getCopyrightYear() {
        return "3 2004";
    }

    public String getSiteUrl() {
        return "wap.games.example";
    }

    public short getFlags() {
        return 8;
    }

    public short getPlayerCount() {
        return 8;
    }
}
