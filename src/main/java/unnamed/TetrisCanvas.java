package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Game screen; run() does gravity, landing and line clears while keyPressed() moves the piece, and
 * the static busy flag keeps them from working at the same time.
 */
public class TetrisCanvas extends BaseScreen implements Runnable {

    private Payload pendingMessage;

    private boolean multiplayer;
    private int garbageInterval;
    private long lastGarbageTime;
    public byte optionId = 120;

    private int backColor = 0xffffff;


    public static byte pieceRow;
    public static byte pieceCol;
    public static boolean warning = false;

    public static volatile boolean busy = false;

    // Takes the busy flag if it is free, checking and setting it in one step for both threads.
    static synchronized boolean takeBusy() {
        boolean free = !busy;
        busy = true;
        return free;
    }

    private int screenHeight;  // Height
    private int screenWidth;  // Width
    private byte cellHeight;  // height of square / brick
    private byte cellWidth;  // width of square / brick
    private int gridLeft;  //left boundary of grid;
    private int gridRight;  // right boundary of grid
    private int gridBottom;  // bottom boundary of grid
    private int sideX;  //x axis for the info  panel
    private int lineCount;

    private int dropX;  //Used to set coordinates for smooth animation
    private int dropY;

    private TileImages resources;  // images to be used

    public static Vector incomingRows;

    private int tickCount;  // for computationg row of 'junk' to add.

    private byte garbageColumn;


    public TetrisCanvas(Display display, boolean multiplayer, int garbageInterval, byte columns, byte rows) {
        super(display, false);
        computeLayout();

        this.multiplayer = multiplayer;
        this.garbageInterval = garbageInterval;
        lastGarbageTime = System.currentTimeMillis();
    }

    // Layout computations
    public void computeLayout() {
        lineCount = 0;
        // Row -2 lets a new piece start above the visible grid.
        pieceRow = -2;
        pieceCol = 5;

        screenHeight = getHeight() ;
        screenWidth = getWidth();

        // 16 rows high and 14 cells wide (10 for the grid, 4 for the preview) plus 6 px of margin;
        // e.g. 176x208 gives 13 and 12, so both become 12.
        cellHeight = (byte) (screenHeight / 16);
        cellWidth = (byte) ((screenWidth - 6) / 14);

        if (cellHeight < cellWidth) {
            cellWidth = cellHeight;
        } else {
            cellHeight = cellWidth;
        }

        // Centres the grid and preview together; with 176 px width and 12 px cells, gridLeft = 88
        // - 87 = 1, gridRight = 121 and sideX = 125.
        gridLeft = (screenWidth / 2) - ((cellWidth * 14 + 6) / 2);
        gridRight = gridLeft + cellWidth * 10;
        gridBottom = cellHeight * 16;
        sideX = (gridLeft + (cellWidth * 10 + 1)) + 3;

        tickCount = 0;

        // nextInt() % 9 gives -8..8, so after the sign flip and +1 the hole column is 1..9 and
        // never column 0.
        garbageColumn = (byte) (new Random().nextInt() % 9);
        if (garbageColumn < 0) {
            garbageColumn *= -1;
        }
        garbageColumn += 1;

        incomingRows = new Vector();
    }


    public void paint(Graphics g) {
        // Drawing goes to an off-screen image first and is copied in one step, so a half-drawn
        // frame is never shown.
        Image buffer = Image.createImage(screenWidth, screenHeight);
        Graphics vBuff = buffer.getGraphics();

        drawFrame(vBuff);

        //flips the image onto the real screen.
        g.drawImage(buffer, 0, 0, 0);

        // start a new thread for run method if one is not already active
        if (!isThreadStarted) {
            worker = new Thread(this);
            worker.start();
            isThreadStarted = true;
        }

        // The timed rows ride on repaints, so with no repaints no row is queued.
        queueGarbageRow();
    }

    private void queueGarbageRow() {
        // An interval of -1 turns the timed rows off.
        if (garbageInterval == -1) {
            return;
        }

        long current = System.currentTimeMillis();

        if ((current - lastGarbageTime) > garbageInterval) {
            try {
                screen.getLogic().sendCommand((byte) 1, (byte) 1, (byte) 0, (byte) 0);
                // The time is updated only after a successful send, so a failed send is retried on
                // the next paint.
                lastGarbageTime = current;
            } catch (GameException e) {

            }
        }
    }

    //creates vBuffered image to display;
    private void drawFrame(Graphics g) {
        // Order matters: each layer draws over the one before, so the falling piece is drawn last.
        drawBackground(g);  // Sets background of game display
        drawGrid(g);
        drawSettledBlocks(g);   // draws all fame blocks that are on the grid
        drawNextPreview(g);  // draws upcoming piece that is stored in the corner.
        drawLineCount(g);  // draws the linecount in the upper right corner
        // A non-zero dropX means animateMove() is running; only then is the moving piece drawn by
        // itself.
        if (dropX != 0) {
            drawActivePiece(g);  //draws current falling boock;
        }


        // Pending garbage rows take priority over a waiting message for the one status icon slot.
        if (!incomingRows.isEmpty()) {
            drawStatusIcon(g, ((TileImages) spriteSource).getIcon(126));
        } else if (pendingMessage != null) {
            drawStatusIcon(g, ((TileImages) spriteSource).getIcon(125));
        }
    }

    private void drawBackground(Graphics g) {
        // tile the background image over the screen
        Image bg = resources.getIcon(127);

        if (bg == null) {
            g.setColor(backColor);
            g.fillRect(0, 0, screenWidth, screenHeight);
        } else {
            byte iconHeight = (byte) (screenHeight / 15);
            byte iconWidth = (byte) (screenWidth / 15);

            // The <= bounds add one extra tile row and column to cover the remainder; e.g. height
            // 208 gives 13, and rows 0..13 reach 210 px.
            for (int row = 0; row <= iconHeight; row++) {
                for (int col = 0; col <= iconWidth; col++) {
                    g.drawImage(bg, col * 15, row * 15, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    private void drawStatusIcon(Graphics g, Image img) {
        g.drawImage(img, sideX + 2, 4 * (cellHeight) + 33, Graphics.TOP | Graphics.LEFT);
    }

    // draw current piece at the animation position.
    public void drawActivePiece(Graphics g) {
        for (byte x = 0; x < Board.currentShape.length; x++) {
            for (byte y = 0; y < Board.currentShape[0].length; y++) {
                try {
                    if (Board.currentShape[x][y]) {
                        g.drawImage((Image) getSprites().getSprite(Board.pieceType, -1), x * cellWidth + dropX, y * cellHeight + dropY, Graphics.TOP | Graphics.LEFT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    // displays the number of lines in the corner
    public void drawLineCount(Graphics g) {
        String displayLines = "" + lineCount;

        // Pads to three digits, e.g. 7 becomes "007"; counts of 1000 or more are shown in full.
        while (displayLines.length() < 3) {
            displayLines = "0" + displayLines;
        }

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.setColor(0xffffff);
        g.drawString("Lines:", sideX, 4 * (cellHeight) + 22, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString(displayLines, sideX, 4 * (cellHeight) + 23, Graphics.TOP | Graphics.LEFT);
    }

    // draw the background grid
    private void drawGrid(Graphics g) {
        byte i;
        int currentX;
        int currentY;

        // draw a solid backing for the grid
        g.setColor(backColor);
        g.fillRect(gridLeft - 1, -1, (cellWidth * 10 + 3), (cellHeight * 16 + 1));

        // draw background grid lines
        g.setColor(0xDDDDDD);

        i = 0;
        currentY = 0;

        while (i <= 16) {
            g.drawLine(gridLeft, currentY, gridRight, currentY);
            currentY += cellHeight;
            i++;
        }

        i = 0;
        currentX = gridLeft;

        // 11 lines bound the 10 columns.
        while (i <= 10) {
            g.drawLine(currentX, 0, currentX, gridBottom);
            currentX += cellWidth;
            i++;
        }

        // draw a rectangle around the "next" display area
        if (warning == false) {
            g.setColor(backColor);
        } else {
            g.setColor(0xff0000);
        }

        g.drawRect(sideX, 5, cellWidth * 4 + 5, cellHeight * 4 + 5);
    }

    // used to animate smooth movement of bricks.
    private void animateMove() {
        // create drop coordinates
        dropX = (pieceCol * cellWidth) + gridLeft;
        dropY = pieceRow * cellHeight;
        int newX = sideX + 2;
        int newY = (cellHeight) + 7;

        // Stops before a step would pass the target, so the piece never overshoots the box.
        while ((dropX + (newX - (pieceCol * cellWidth + gridLeft)) / 3) < newX) {
            dropX += (newX - (pieceCol * cellWidth + gridLeft)) / 3;
            dropY += (newY - pieceRow * cellHeight) / 3;

            this.repaint();
            this.serviceRepaints();

            try {
                Thread.sleep(50);
            } catch (InterruptedException ie) {
            }
        }

        // Resetting to 0 ends the drawing of the moving piece and lets run() take gravity steps
        // again.
        dropX = 0;
        dropY = 0;
    }

    //loops through an array to check what blocks are on the grid to render
    private void drawSettledBlocks(Graphics g) {
        byte x;
        byte y;

        GameLogic logic = (GameLogic) screen.getLogic();

        for (x = 0; x < 10; x++) {
            for (y = 0; y < 16; y++) {
                try {
                    byte gridValue = logic.getCell(x, y);

                    if (gridValue != 0) {
                        g.drawImage((Image) getSprites().getSprite(gridValue, -1),
                                x * cellWidth + gridLeft, y * cellHeight, Graphics.TOP | Graphics.LEFT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //draws a preview of the next piece coming into play.
    private void drawNextPreview(Graphics g) {
        byte x;
        byte y;

        for (x = 0; x < Board.storedShape.length; x++) {
            for (y = 0; y < Board.storedShape[0].length; y++) {
                try {
                    if (Board.storedShape[x][y]) {
                        g.drawImage((Image) getSprites().getSprite(Board.storedType, -1), x * cellWidth + sideX + 2, y * cellHeight + 7, Graphics.TOP | Graphics.LEFT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    public void keyPressed(int keyCode) {

        // only while the game is running (mode 3)
        if (Board.mode == 3) {

            // will not read any keypresses unless current move is compleated
            if (takeBusy()) {

                // After every action the piece is placed again at pieceCol/pieceRow, whether or
                // not the move happened.
                switch (getGameAction(keyCode)) {
                    case Canvas.UP:
                        if (warning == false) {
                            ((Board) screen.getLogic()).restoreGrid();
                            animateMove();  // animates the piece into the preview box
                            ((Board) screen.getLogic()).swapPiece(); // swap the current piece with the one in "safe keeping"
                            ((Board) screen.getLogic()).placeShape(pieceCol, pieceRow, Board.pieceType);  // place the new shape in the grid
                        }
                        break;

                    case Canvas.LEFT:
                        movePiece((byte) 1);  //move piece left
                        ((Board) screen.getLogic()).placeShape(pieceCol, pieceRow, Board.pieceType);
                        break;

                    case Canvas.RIGHT:
                        movePiece((byte) 2);  //move piece right
                        ((Board) screen.getLogic()).placeShape(pieceCol, pieceRow, Board.pieceType);
                        break;

                    case Canvas.DOWN:
                        movePiece((byte) 3);  //move piece down
                        ((Board) screen.getLogic()).placeShape(pieceCol, pieceRow, Board.pieceType);
                        break;

                    case Canvas.FIRE:
                    case Canvas.GAME_B:
                        rotatePiece((byte) 2);  //rotate right
                        ((Board) screen.getLogic()).placeShape(pieceCol, pieceRow, Board.pieceType);
                        break;

                    case Canvas.GAME_A:
                        rotatePiece((byte) 1);  //rotate left
                        ((Board) screen.getLogic()).placeShape(pieceCol, pieceRow, Board.pieceType);
                        break;

                    case Canvas.GAME_C:
                    case Canvas.GAME_D:
                        if (multiplayer) {
                            if (pendingMessage != null) {
                                super.addMessage(pendingMessage);

                                pendingMessage = null;
                            } else {
                                showMenu();
                            }
                        } else {
                            showOptions();
                        }
                        break;
                }

                busy = false;
            }

            // Repaints even when the key was dropped.
            System.gc();
            repaint();
        }
    }

    private void showOptions() {
        currentOption = optionId;
        String[] opts = screen.getOptions();

        // The list shown is fixed; the screen's options only decide whether it appears at all.
        if (opts == null || opts.length == 0) {
            return;
        }

        List menu = new List("Choose option:", List.IMPLICIT, new String[]{"Back", "Quit game"}, null);

        menu.setCommandListener(this);
        display.setCurrent(menu);
    }

    public void commandAction(Command c, Displayable s) {
        // optionId marks the list built in showOptions(); other lists go to the base class.
        if (currentOption == optionId) {
            int index = ((List) s).getSelectedIndex();

            if (index == 0) {
                resumeGame();
            } else {
                // Mode 2 ends the loop in run(), which then takes the game-over path.
                Board.mode = 2;
            }
        } else {
            super.commandAction(c, s);
        }
    }

    /**
     * side 1 rotates anticlockwise and side 2 clockwise; the shape changes only if every rotated
     * cell fits.
     */
    public void rotatePiece(byte side) {
        // determines which are the rightmost and lowest rows used in shape
        boolean rotated[][] = new boolean[4][4];
        byte savedGrid[][] = ((Board) screen.getLogic()).savedGrid;
        byte largestY = 0, largestX = 0;
        byte x, y, x2, y2;

        // square blocks don't rotate
        if (Board.pieceType != 7) {

            // find limits of the rotation grid
            for (x = 0; x < Board.currentShape.length; x++) {
                for (y = 0; y < Board.currentShape[x].length; y++) {
                    if (Board.currentShape[x][y]) {
                        if (x > largestX) {
                            largestX = x;
                        }

                        if (y > largestY) {
                            largestY = y;
                        }
                    }
                }
            }

            // staight line pieces rotate differently
            if (Board.pieceType == 6) {
                for (x = 0; x < Board.currentShape.length; x++) {
                    for (y = 0; y < Board.currentShape[x].length; y++) {
                        rotated[y][x] = Board.currentShape[x][y];
                    }
                }
            } else if (side == 2) // rotate clockwise
            {
                // Only the 3x3 corner is turned; clockwise moves (x, y) to (largestY - y, x), e.g.
                // (0,0) with largestY 1 goes to (1,0).
                for (x = 0; x < Board.currentShape.length - 1; x++) {
                    for (y = 0; y < Board.currentShape[x].length - 1; y++) {
                        if (Board.currentShape[x][y]) {
                            rotated[-(y - largestY)][x] = Board.currentShape[x][y];
                        }
                    }
                }
            } else if (side == 1) // rotate counter-clockwise
            {
                for (x = 0; x < Board.currentShape.length - 1; x++) {
                    for (y = 0; y < Board.currentShape[x].length - 1; y++) {
                        if (Board.currentShape[x][y]) {
                            rotated[y][-(x - largestX)] = Board.currentShape[x][y];
                        }
                    }
                }
            }

            for (x2 = 0; x2 < rotated.length; x2++) {
                for (y2 = 0; y2 < rotated[x2].length; y2++) {
                    if (rotated[x2][y2]) {
                        // Any cell outside columns 0..9 or below row 15 cancels the rotation;
                        // cells above row 0 are not checked against the board.
                        if (pieceCol + x2 < 0 || pieceCol + x2 > 9 || pieceRow + y2 > 15) {
                            return;
                        } else if (pieceRow + y2 >= 0) {
                            if (savedGrid[pieceCol + x2][pieceRow + y2] != 0) {
                                return;
                            }
                        }
                    }
                }
            }

            // Copied into the existing array so that references held elsewhere, such as matrix in
            // run(), see the new shape.
            for (x = 0; x < Board.currentShape.length; x++) {
                for (y = 0; y < Board.currentShape[x].length; y++) {
                    if (rotated[x][y]) {
                        Board.currentShape[x][y] = true;
                    } else {
                        Board.currentShape[x][y] = false;
                    }
                }
            }
        }
    }

    /**
     * Codes 1 left, 2 right, 3 down; any other code only checks the current position.
     */
    public void movePiece(byte tempMove) {
        boolean[][] currentShape = Board.currentShape;
        int x;
        int y;
        byte gridX = pieceCol;
        byte gridY = pieceRow;
        boolean move = true;

        switch (tempMove) {
            case 1:  //left
                gridY = pieceRow;
                gridX = (byte) (pieceCol - 1);
                break;

            case 2:  //right
                gridY = pieceRow;
                gridX = (byte) (pieceCol + 1);
                break;

            case 3:  //down
                gridX = pieceCol;
                gridY = (byte) (pieceRow + 1);
                break;
        }

        // check to see if clear to move in that direction.
        for (x = 0; x < currentShape.length; x++) {

            // Uses the outer length for both axes, so the shape must be square.
            for (y = 0; y < currentShape.length; y++) {

                if (currentShape[x][y]) {

                    // reads the other grid
                    if ((gridX + x < 0) || (gridX + x >= 10)) {
                        move = false;
                    } else {
                        // Cells above the grid are checked only against the side walls, which lets
                        // a piece enter from row -2.
                        if (y + gridY >= 0) {
                            if ((y + gridY) >= 16) {
                                move = false;
                            } else if (((Board) (screen.getLogic())).savedGrid[x + gridX][y + gridY] != 0) {
                                move = false;
                            }
                        }
                    }
                }
            }
        }

        // Position changes only if every cell fits; otherwise it stays as it was.
        if (move != false) {

            pieceCol = gridX;
            pieceRow = gridY;
        }
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public void run() {
        byte xPos;  // place holder until final destination determined.
        byte yPos;
        byte rowsCount = 0;

        byte[] rows = new byte[4];
        byte[][] cells = new byte[10][4];
        // Keeps the array reference, so in-place changes made by rotatePiece() are seen here.
        boolean[][] matrix = Board.currentShape;

        // mode 3: running, mode 2: stopped
        while (Board.mode == 3) {
            boolean move = true;
            rowsCount = 0;

            // do if not currently being dropped and the last request is finished     		
            if ((dropX == 0) && takeBusy()) {

                xPos = pieceCol;
                yPos = (byte) (pieceRow + 1);

                // check to see if clear to move down.
                for (byte x = 0; x < matrix.length; x++) {
                    for (byte y = 0; y < matrix.length; y++) {
                        if (matrix[x][y]) {
                            if (yPos + y >= 16) {
                                move = false;
                            } else if ((y + yPos >= 0)) {
                                if (((Board) screen.getLogic()).savedGrid[xPos + x][y + yPos] != 0) {
                                    move = false;
                                }
                            }
                        }
                    }
                }

                // if not clear to move down, save piece and make a new one.
                if (move == false) {
                    // copies untouched grid (without implanted bricks)back into current grid;
                    for (byte x = 0; x < 10; x++) {
                        for (byte y = 0; y < 16; y++) {
                            ((Board) screen.getLogic()).savedGrid[x][y] = ((Board) screen.getLogic()).grid[x][y];
                        }
                    }

                    // check to see if game over.
                    if (pieceRow < 0) {
                        Board.mode = 2;
                    }

                    // sets up animation to clear lines that have been compleated
                    if (Board.mode == 3) {
                        byte isFull;

                        // clears cells section array (used for animating cleared lines)
                        for (byte x = 0; x < 10; x++) {
                            for (byte y = 0; y < 4; y++) {
                                cells[x][y] = 0;
                            }
                        }

                        // At most four full rows are recorded per landing; -1 marks an unused
                        // slot.
                        for (byte x = 0; x < 4; x++) {
                            rows[x] = -1;
                        }

                        rowsCount = 0;  // sets the number of rows compleated.

                        // searchers grid to check for compleated rows.
                        for (byte row = 0; row < 16; row++) {
                            isFull = 0;

                            for (byte col = 0; col < 10; col++) {
                                if (((Board) screen.getLogic()).savedGrid[col][row] != 0) {
                                    isFull += 1;
                                } else {
                                    break;
                                }
                            }

                            // stores compleated rows and there number in arrays
                            if (isFull == 10) {
                                for (byte col = 0; col < 10; col++) {
                                    cells[col][rowsCount] = ((Board) screen.getLogic()).savedGrid[col][row];
                                }

                                rows[rowsCount] = row;
                                rowsCount += 1;
                            }
                        }

                        // animate an array of compleated rows.  Flashes rows
                        for (byte z = 0; z < 2; z++) {
                            for (byte row = 0; row < rowsCount; row++) {
                                for (byte col = 0; col < 10; col++) {
                                    ((Board) screen.getLogic()).savedGrid[col][rows[row]] = 0;
                                }
                            }

                            ((Board) screen.getLogic()).restoreGrid();

                            this.repaint();

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ie) {
                            }

                            for (byte row = 0; row < rowsCount; row++) {
                                for (byte col = 0; col < 10; col++) {
                                    ((Board) screen.getLogic()).savedGrid[col][rows[row]] = cells[col][row];
                                }
                            }

                            ((Board) screen.getLogic()).restoreGrid();
                            this.repaint();
                            this.serviceRepaints();

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ie) {
                            }
                        }

                        // this block collapses the grid after any compleated rows
                        for (int row = 0; row < rowsCount; row++) {
                            for (int y = rows[row]; y > 0; y--) {
                                for (int col = 0; col < 10; col++) {
                                    ((Board) screen.getLogic()).savedGrid[col][y]
                                            = ((Board) screen.getLogic()).savedGrid[col][y - 1];
                                }
                            }
                        }

                        // increases the line count
                        lineCount += rowsCount;

                        // clean the top row of blocks before resetting the grid.
                        for (int i = 0; i < 10; i++) {
                            ((Board) screen.getLogic()).savedGrid[i][0] = 0;
                        }

                        ((Board) screen.getLogic()).restoreGrid();



                        // One batch of incoming rows is applied per landing; if it does not fit,
                        // the game ends.
                        if (!incomingRows.isEmpty()) {
                            if (!addGarbageRows(((Byte) incomingRows.elementAt(0)).byteValue())) {
                                Board.mode = 2;
                            }

                            incomingRows.removeElementAt(0);
                        }


                        // makes a new piece to stick into play
                        xPos = (byte) (new Random().nextInt() % 7);

                        if (xPos < 0) {
                            xPos *= -1;
                        }

                        xPos += 1;

                        ((Board) screen.getLogic()).setPiece(xPos);

                        // sets the coordinates back to up top
                        pieceRow = -2;
                        pieceCol = 5;
                    }

                    if (warning == true) {
                        // Landing lifts the warning, which lets the player swap again.
                        warning = false;
                    }
                } else {
                    pieceRow += 1;
                    ((Board) screen.getLogic()).placeShape(pieceCol, pieceRow, Board.pieceType);
                }

                if (multiplayer) {
                    try {
                        // Single clears send nothing; 2 sends 1, 3 sends 2, and 4 sends 4.
                        if ((Board.mode == 3) && rowsCount > 1) {
                            if (rowsCount != 4) {
                                rowsCount--;
                            }

                            ((RemoteGameScreen) screen).sendMove((byte) 1, (byte) rowsCount);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                this.repaint();
                this.serviceRepaints();
                busy = false;
            }

            try {
                // Starts at 1000 ms and drops 50 ms for every 10 lines, with a floor of 400 ms,
                // e.g. 45 lines gives 800 ms; the floor is reached at 120 lines.
                int delay = 1000 - (lineCount / 10) * 50;
                Thread.sleep((delay > 400) ? delay : 400);
            } catch (InterruptedException ie) {
            }
        }

        // Game over:
        if (Board.mode == 2) {
            // Multiplayer closes only the screen and tells the other side; single player ends the
            // app.
            if (multiplayer) {
                try {
                    screen.finish(false);
                    sendNotice((byte) 8, (byte) 0);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                screen.getApp().finishApp();
                screen.dispose();
            }
        }
    }


    // adds rows of 'garbage" to the bottom of the falling rows.
    private boolean addGarbageRows(byte rowsToAdd) {
        boolean safeToAdd = true;

        for (byte i = 0; (i < rowsToAdd); i++) {
            for (byte col = 0; col < 10; col++) {
                if (((Board) screen.getLogic()).savedGrid[col][0] != 0) {
                    return false;
                }
            }

            // Everything moves up one row, and row 15 is refilled below.
            for (byte col = 0; col < 10; col++) {
                for (byte row = 1; row < 16; row++) {
                    ((Board) screen.getLogic()).savedGrid[col][row - 1] = ((Board) screen.getLogic()).savedGrid[col][row];
                }
            }


            // tickCount persists across calls; the hole moves every 10 rows in multiplayer and
            // every 2 in single player.
            if (multiplayer) {
                if ((tickCount % 10) == 0) {
                    garbageColumn = (byte) (new Random().nextInt() % 9);

                    if (garbageColumn < 0) {
                        garbageColumn *= -1;
                    }

                    garbageColumn += 1;
                }
            } else {

                // calculates position of hole in the garbage row
                if ((tickCount % 2) == 0) {
                    garbageColumn = (byte) (new Random().nextInt() % 9);

                    if (garbageColumn < 0) {
                        garbageColumn *= -1;
                    }

                    garbageColumn += 1;
                }
            }

            for (int x = 0; x < 10; x++) {
                if (x != garbageColumn) {
                    ((Board) screen.getLogic()).savedGrid[x][15] = 8;
                } else {
                    ((Board) screen.getLogic()).savedGrid[x][15] = 0;
                }
            }

            tickCount += 1;
            ((Board) screen.getLogic()).restoreGrid();
            this.repaint();
            this.serviceRepaints();

            // puts delay in between each new row added
            try {
                Thread.sleep(100);
            } catch (InterruptedException ie) {
            }
        }

        return safeToAdd;

    }

    public void clearState() {
        incomingRows = null;
        worker = null;

        super.clearState();
    }

    public void setResources(Sprites res) {
        super.setResources(res);
        resources = (TileImages) res;
    }

    public void addMessage(Payload p) {
        if (pendingMessage == null) {
            pendingMessage = p;
        } else {
            // Later messages are joined onto the waiting one with a newline until GAME_C/GAME_D
            // shows it.
            pendingMessage.text += "\n" + p.text;
        }
    }

    public Thread worker;
    private boolean isThreadStarted = false;
}
