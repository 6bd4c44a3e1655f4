package unnamed;

import java.util.Random;

///////////////////////////////////////////////////////////////
//
// GAME LOGIC FOR THE BOARD: KEEPS THE GRID, THE CURRENT
// PIECE AND THE STORED PIECE, AND PROCESSES COMMANDS
// RECEIVED FROM THE OPPONENT.
//
///////////////////////////////////////////////////////////////
public class Board implements GameLogic {

    //////////////////////////////////////////////////
    //
    //  State required for keeping track of game actions
    //
    //////////////////////////////////////////////////
    private MoveList moves = new MoveList();
    private byte[][] scratch = new byte[1][2];
    private boolean locked = false;
    /**
     * Ten columns of sixteen cells, indexed [col][row]. savedGrid holds the settled board, and grid
     * is that board plus the piece drawn by placeShape.
     */
    public byte[][] grid = new byte[10][];
    public byte[][] savedGrid = new byte[10][];
    /**
     * Static, so it is shared by every Board. The constructor sets it to 3, and RemoteGameScreen
     * sets it to 1 in showInfo and to 2 in finish.
     */
    public static byte mode;
    /**
     * These shape arrays are static. Constructing another Board replaces them for all boards, and
     * close() nulls them for all boards.
     */
    public static boolean[][] currentShape;
    public static boolean[][] storedShape;
    public static byte pieceType;
    public static byte storedType;    
    public int level = 1;
    
    public Board() {
    	currentShape = new boolean[4][4];
    	storedShape = new boolean[4][4];
    	
    	for(byte i =0; i<10; i++) {
    		grid[i] = new byte[16];
    		savedGrid[i] = new byte[16];
    	}
    	resetGrid();
    	mode = 3;

    	//generate First piece
    	Random r = new Random();
    	// nextInt() % 7 ranges from -6 to 6. Negating gives 0..6 and a++ gives 1..7, the types
    	// setPiece knows. For example, -3 becomes 3, then 4.
    	int a = r.nextInt() % 7;
    	if (a < 0) a*=-1;
    	a++;
    	setPiece((byte)a);
    	
    	//generate second piece
    	a = r.nextInt() % 7;
    	if (a<0) a*=-1;
    	a++;
    	setStoredPiece((byte)a);
    	
    	//-2 is because when you start the game you need to start
    	//from the top of the screen 
    	TetrisCanvas.pieceRow = -2;
    	// Pieces always enter at column 5 of the 10 columns.
    	TetrisCanvas.pieceCol = 5;
    }
    
    /**
     * Exchanges the current and stored piece by copying contents, so both shape arrays stay the
     * same objects. The incoming piece restarts at the top.
     */
    public void swapPiece() {
    	boolean[][] save = new boolean[4][4];
    	TetrisCanvas.warning = true;
    	// The type and cells must be saved before they are overwritten from the stored piece.
    	byte saveType = pieceType;
    	for(byte i = 0; i < currentShape.length; i++) {
    		for(byte j = 0; j < currentShape[i].length; j++) {
    			save[i][j] = currentShape[i][j];
    		}
    	}
    	pieceType = storedType;
    	for(byte i = 0; i < currentShape.length; i++) {
    		for(byte j = 0; j < currentShape[i].length; j++) {
    			currentShape[i][j] = storedShape[i][j];
    		}
    	}
    	
    	storedType = saveType;
    	for(byte i = 0; i < storedShape.length; i++) {
    		for(byte j = 0; j < storedShape[i].length; j++) {
    			storedShape[i][j] = save[i][j];
    		}
    	}
    
      	//-2 is because when you start the game you need to start
    	//from the top of the screen 
    	TetrisCanvas.pieceRow = -2;
    	TetrisCanvas.pieceCol = 5;
    }
    
    public void clearShape() {
    	for(int i = 0; i < currentShape.length; i++) {
    		for(int j = 0; j < currentShape[i].length; j++) {
    			currentShape[i][j] = false;
    		}
    	}
    }
    
    /**
     * The parameter shadows the static field, so this.pieceType writes the static. Types 1..7 each
     * set four cells of the 4x4 shape. Any other value leaves the shape empty, and only type 6
     * reaches column 3.
     */
    public void setPiece(byte pieceType) {
    	this.pieceType = pieceType;
    	for(byte i = 0; i < currentShape.length; i++) {
    		for(byte j = 0; j < currentShape[i].length; j++) {
    			currentShape[i][j] = false;
    		}
    	}
    	switch(pieceType) {
    	case 1: currentShape[0][0] = true;
    			currentShape[1][0] = true;
    			currentShape[1][1] = true;
    			currentShape[2][1] = true;
    			break;
    	case 2: currentShape[0][1] = true;
    			currentShape[1][0] = true;
    			currentShape[1][1] = true;
    			currentShape[2][0] = true;
    			break;
    	case 3: currentShape[0][0] = true;
    			currentShape[1][0] = true;
    			currentShape[2][0] = true;
    			currentShape[2][1] = true;
    			break;
    	case 4: currentShape[0][0] = true;
    			currentShape[0][1] = true;
    			currentShape[1][0] = true;
    			currentShape[2][0] = true;
    			break;
    	case 5: currentShape[0][0] = true;
    			currentShape[1][0] = true;
    			currentShape[1][1] = true;
    			currentShape[2][0] = true;
    			break;
    	case 6: currentShape[0][1] = true;
    			currentShape[1][1] = true;
    			currentShape[2][1] = true;
    			currentShape[3][1] = true;
    			break;
    	case 7: currentShape[0][0] = true;
    			currentShape[0][1] = true;
    			currentShape[1][0] = true;
    			currentShape[1][1] = true;
    			break;
    	}
    }
    
    /**
     * Uses the same type-to-cells table as setPiece. Both tables must change together, or a swap
     * will alter a piece's shape.
     */
    public void setStoredPiece(byte pieceType) {
    	storedType = pieceType;
    	for(byte i = 0; i < storedShape.length; i++) {
    		for(byte j = 0; j < storedShape[i].length; j++) {
    			storedShape[i][j] = false;
    		}
    	}
    	switch(pieceType) {
    	case 1: storedShape[0][0] = true;
    			storedShape[1][0] = true;
    			storedShape[1][1] = true;
    			storedShape[2][1] = true;
    			break;
    	case 2: storedShape[0][1] = true;
    			storedShape[1][0] = true;
    			storedShape[1][1] = true;
    			storedShape[2][0] = true;
    			break;
    	case 3: storedShape[0][0] = true;
    			storedShape[1][0] = true;
    			storedShape[2][0] = true;
    			storedShape[2][1] = true;
    			break;
    	case 4: storedShape[0][0] = true;
    			storedShape[0][1] = true;
    			storedShape[1][0] = true;
    			storedShape[2][0] = true;
    			break;
    	case 5: storedShape[0][0] = true;
    			storedShape[1][0] = true;
    			storedShape[1][1] = true;
    			storedShape[2][0] = true;
    			break;
    	case 6: storedShape[0][1] = true;
    			storedShape[1][1] = true;
    			storedShape[2][1] = true;
    			storedShape[3][1] = true;
    			break;
    	case 7: storedShape[0][0] = true;
    			storedShape[0][1] = true;
    			storedShape[1][0] = true;
    			storedShape[1][1] = true;
    			break;
    	}
    }
    
    ///////////////////////////////////////////////////////////////
    //
    // RECEIVE AND PROCESS A COMMAND
    //
    ///////////////////////////////////////////////////////////////
    public byte sendCommand(byte command,byte data1,byte data2,byte data3)
    {
    	// Only command 1 does anything: it queues data1 as incoming rows. Every command returns 1.
    	if (command == 1)
    	TetrisCanvas.incomingRows.addElement(new Byte(data1));

       return 1;   
    }
    
    ///////////////////////////////////////////////////////////////
    //
    // GET THE MOVES MADE SO FAR
    //
    ///////////////////////////////////////////////////////////////
    public MoveList getSession() 
    {
        return moves;
    }
    
    ///////////////////////////////////////////////////////////////
    //
    // GET THE VALUE AT A GIVEN SQUARE
    //
    ///////////////////////////////////////////////////////////////
   
    
    public byte getCell(byte col, byte row) {
        // No bounds check. Col must be 0..9 and row 0..15, or the array access throws.
        return grid[col][row];
    		  } 
    
    ////////////////////////////////////////////////////////
    //
    // SET THE LOCKED FLAG
    //
    ////////////////////////////////////////////////////////
   
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    ////////////////////////////////////////////////////////
    //
    // RESET THE GRID
    //
    ////////////////////////////////////////////////////////
    
    private void resetGrid() {

    	// Clears both the settled and the drawn grid, then empties the current shape.
    	for(byte i = 0; i < 10 ; i++) {
    		for(byte j = 0; j < 16;j++) {
    			grid[i][j] = 0;
    			savedGrid[i][j] = 0;
    		}
    	}

    	//reset the currentShape
    	clearShape();
    }
    
    ///////////////////////////////////////////////////////////
    //
    // Restore the grid to saved grid state
    //
    //////////////////////////////////////////////////////////
    public void restoreGrid() {
    	// Copying savedGrid back erases whatever placeShape drew last.
    	for(byte i = 0; i < 10; i++) {
    		for(byte j = 0; j < 16; j++) {
    			grid[i][j] = savedGrid[i][j];
    		}
    	}
    }
    
    ///////////////////////////////////////////////////////////////
    //
    // PLACE A SHAPE AT THE GIVEN LOCATION TO SHOW WHERE PIECE WILL GO.
    //
    /////////////////////////////////////////////////////////////////
    public void placeShape(byte col, byte row, byte value) {
    	//before we place a piece we must restore the grid otherwise
    	//we end up placing pieces all over the place in the grid.
    	restoreGrid();
    	// Cells that fall outside the grid are skipped. At row -2, shape rows 0 and 1 are hidden
    	// and shape row 2 lands on grid row 0.
    	for(byte i = 0; i < currentShape.length; i++) {
    		for(byte j = 0; j < currentShape[i].length; j++) {
    			//simple bound check so we don't draw a piece outside the grid
    			if((col+i) < 10 && (col+i) >= 0 && (row+j) < 16 && (row+j) >= 0
    				&& currentShape[i][j]) {
    				grid[col+i][row+j] = value;
    			}		
    		}
    	}
    }
    
    /**
     * After close, every grid or shape access throws NullPointerException, including for other
     * boards, because the shapes are static.
     */
    public void close() {
    	grid = null;
    	savedGrid = null;
    	currentShape = null;
    	storedShape = null;
    }
}
