/*
 * An Android ImageView that hosts an 8x8 star-placement puzzle. Both main diagonals are blocked,
 * the player taps cells to place stars, and the game is won at twelve stars, with no row, column
 * or diagonal holding more than two. Board state lives in myRect (0 empty, 1 star, 3 blocked), and
 * doVec records placements in order so undo can pop them. onDraw lays out the grid from the view
 * size and rebuilds the cell rectangles that onTouchEvent hit-tests, so a touch relies on at least
 * one prior draw. Each accepted tap passes possibleMove; then the star count and isNoMove decide
 * whether a win or loss dialog appears.
 */
package ara.adrija.twinkle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class GameBoardKnight extends ImageView {
	private Canvas mCanvas;
	public int width;
	public int height;
	/**
	 * Indexed [row][column] with codes 0 empty, 1 star, 3 blocked; every reset allocates a fresh
	 * array.
	 */
	int[][] myRect = null;
	int[][] hintRect = null;
	/**
	 * Placed cells as "row_col" strings in placement order; undo pops the last one and parses it
	 * back into indices.
	 */
	Vector doVec = new Vector();
	Bitmap pawn;
	Bitmap starBitmap;
	Bitmap k2;
	/**
	 * Cell rectangles inset by 4 pixels, rebuilt on every draw and used by onTouchEvent for
	 * hit-testing; null until the first onDraw.
	 */
	Rect[][] pos;
	Rect[] recArr = null;
	int totCnt = 0;
	/**
	 * Equals N*N, one flag per cell in clickedRect.
	 */
	int nMax = 64;
	private boolean[] clickedRect = new boolean[nMax];
	int N = 8;
	/**
	 * Stays 0 until a first star is placed; while it is 0, the next tap on an empty cell is placed
	 * without the possibleMove check.
	 */
	int firstMove = 0;
	int[] explored;
	Map myMove = new LinkedHashMap();
	boolean hintFlag = false;
	/**
	 * Number of stars on the board; reaching 12 ends the game as a win.
	 */
	int QUEENCNT = 0;
	int IMPOSSIBLEMOVES = 0;
	int pawnKilled = 0;
	Map orgPawnMap = new HashMap();
	Context context;
	/**
	 * Resets counters only; the grids are allocated in onFinishInflate, so inflation must finish
	 * before the board is drawn or touched.
	 */
	public GameBoardKnight(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.context = c;
		QUEENCNT = 0;
		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0;
	}
	public Canvas getCanvas(){
		return mCanvas;
	}
	public void setCanvas(Canvas c){
		mCanvas = c;
	}
	/**
	 * The board is reset here so that the first draw and touch see the blocked diagonals.
	 * starBitmap must be loaded before onDraw uses it.
	 */
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		QUEENCNT = 0;
		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0;
		firstMove =0;
		myRect = new int[N][N];
		hintRect = new int[N][N];
		for (int i = 0; i < N; i++){
			for (int j = 0; j < N; j++){
				myRect[i][j] = 0;
				hintRect[i][j] = 0;
			}
		}
		genBoard();		
		starBitmap = BitmapFactory.decodeResource(this.getResources(),
				R.raw.starsn);
		for (int i = 0; i < nMax; i++) clickedRect[i] = false;
	}
	/**
	 * Same reset as start, except that hintFlag is left as it is; the grids are reallocated and
	 * the diagonals are re-blocked by genBoard before a redraw is requested.
	 */
	void reInit(){
		QUEENCNT = 0;
		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0;
		for (int i = 0; i < nMax; i++) clickedRect[i] = false;
		doVec.clear();
		myMove.clear();
		firstMove = 0;
		myRect = new int[N][N];
		hintRect = new int[N][N];
		for (int i = 0; i < N; i++){
			for (int j = 0; j < N; j++){
				myRect[i][j] = 0;
				hintRect[i][j] = 0;
			}
		}
		genBoard();
		firstMove = 0;
		invalidate();
	}
	/**
	 * Full reset including hintFlag; clearCanvas calls it, so the "play again" button of both
	 * dialogs ends up here.
	 */
	void start(){
		QUEENCNT = 0;
		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0;
		hintFlag = false;
		firstMove = 0;
		for (int i = 0; i < nMax; i++) clickedRect[i] = false;
		doVec.clear();
		myMove.clear();
		firstMove = 0;
		myRect = new int[N][N];
		hintRect = new int[N][N];
		for (int i = 0; i < N; i++){
			for (int j = 0; j < N; j++){
				myRect[i][j] = 0;
				hintRect[i][j] = 0;
			}
		}
		genBoard();
		invalidate();		
	}
	void answer(){
		invalidate();
	}
	/**
	 * The message depends only on whether myMove has entries; the flag is set and a redraw
	 * requested either way.
	 */
	void hint(){
		if (myMove.size() <= 0) Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "There is nothing to show for the current board position", Toast.LENGTH_SHORT).show();
		else 	Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Showing current board position for possible moves", Toast.LENGTH_SHORT).show();
		hintFlag = true;
		invalidate();
	}
	/**
	 * Reverts the most recent star: QUEENCNT drops by one, the last myMove key is removed and the
	 * cell named by the last doVec entry is cleared; with doVec empty it only shows a toast.
	 */
	void undo(){
		if (doVec.size() > 0){
			QUEENCNT--;
			// LinkedHashMap iterates in insertion order, so stopping at the sz-th key reaches the
			// newest entry; an empty map skips the loop.
			Iterator it = myMove.keySet().iterator();
			int sz = myMove.size();
			int cnt = 0;
			while (it.hasNext()){
				cnt++;
				Object key = it.next();
				if (cnt == sz) {
					myMove.remove(key);
					break;
				}
			}			
			// Entries are "row_col", e.g. "5_1" parses to x1=5, y1=1.
			String myPos = (String) doVec.elementAt(doVec.size()-1);
			int x1 = Integer.parseInt(myPos.substring(0, myPos.indexOf("_")));
			int y1 = Integer.parseInt(myPos.substring(myPos.indexOf("_")+1, myPos.length()));
			myRect[x1][y1] = 0;
			// A cell listed in orgPawnMap goes back to the blocked code 3 rather than staying
			// empty.
			if (orgPawnMap.get(x1+"_"+y1) != null)	{
				myRect[x1][y1] = 3;
				pawnKilled--;
			}
			doVec.remove(doVec.size()-1);
			// Undoing the only star restores the fresh board and sets firstMove to 0, so the next
			// tap is again an unchecked first placement.
			if (doVec.size() <= 0) {
				for (int i = 0; i < N; i++){
					for (int j = 0; j < N; j++){
						myRect[i][j] = 0;
						hintRect[i][j] = 0;
					}
				}
				firstMove = 0;
				genBoard();
			} else {
				// Otherwise the new last entry, e.g. "2_3" after undoing "5_1", is marked as a
				// star again.
				String myPos1 = (String) doVec.elementAt(doVec.size()-1);
				x1 = Integer.parseInt(myPos1.substring(0, myPos1.indexOf("_")));
				y1 = Integer.parseInt(myPos1.substring(myPos1.indexOf("_")+1, myPos1.length()));
				myRect[x1][y1] = 1;
				getHintRect(x1, y1);
			} 
			invalidate();
			Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Reverting back the last move", Toast.LENGTH_SHORT).show();;
		} else {
			Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Nothing to undo", Toast.LENGTH_SHORT).show();;
		}
	}
	/**
	 * The width is split into N columns and the height, less 20 pixels, into nine bands: the top
	 * band stays empty and rows 0 to 7 occupy bands 1 to 8.
	 */
	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		this.setBackgroundColor(0xFF0099CC);
		paint.setAlpha(100);

		paint.setColor(Color.BLUE);
        Display mDisplay = MainActivity.thisPtr.getWindowManager().getDefaultDisplay();
        int rotation = mDisplay.getOrientation();
        int W = this.getWidth();
        int H = this.getHeight();
        H = H - 20;
        // Example: W=800 and H=1000 give dx=99 and dy=107, so row 0 spans y 107 to 214 and column
        // 0 spans x 0 to 99.
        int dx = W/N - 1;
        int dy =  H/9 - 1;
        // Checks the orientation of the screen
        if (rotation != 0){
        	dy = H/9 - 1;
        }
        
		paint.setStrokeWidth(3);
		
		// recArr, explored and pos are reallocated on every draw, so they always match the current
		// view size.
		totCnt = N*N;
		recArr = new Rect[totCnt];
		explored = new int[totCnt];
		for (int i = 0; i < totCnt; i++) {
			recArr[i] = new Rect();
			explored[i] = 0;
		}
		pos = new Rect[N][N];
		for (int i = 0; i < N; i++){
			for (int j = 0; j < N; j++){
				pos[i][j] = new Rect();
			}
		}

		paint.setShadowLayer(5.0f, 6.0f, 7.0f, Color.GREEN);
		int i, j;
		// The loop draws the top edges of rows 0 to 7; the extra call with i=8 adds the bottom
		// edge at 9*dy, and the column pair below likewise adds the right edge at 8*dx.
		for (i = 0; i < N; i++){ 
			canvas.drawLine(1, (i+1)*(dy), W-6, (i+1)*(dy), paint);
		}
		canvas.drawLine(1, (i+1)*(dy), W-6, (i+1)*(dy), paint);
		for (j = 0; j < N; j++){
			canvas.drawLine(dx*j, dy, dx*j, H-11, paint);
		}
		canvas.drawLine(dx*j, dy, dx*j, H-11, paint);
		int colorFlag = 0;
		int firstFlag = 0;
		int CNT = 0;
		for (i = 0; i < N; i++){
			for (j = 0; j < N; j++){
				int bnd = 4;
				// pos is inset by bnd=4 on each side, so taps on grid lines hit no cell; with
				// dx=99 and dy=107, pos[0][0] is left 4, right 95, top 111, bottom 210. recArr
				// uses bnd=0 and index i*N+j, so cell (2,3) is entry 19.
				pos[i][j].left = j*dx+bnd;
				pos[i][j].right = (j+1)*dx-bnd;
				pos[i][j].top = (i+1)*dy+bnd;
				pos[i][j].bottom = (i+2)*dy-bnd;
				CNT = i*N+j;
				bnd = 0;
				recArr[CNT].left = j*dx+bnd;
				recArr[CNT].right = (j+1)*dx-bnd;
				recArr[CNT].top = (i+1)*dy+bnd;
				recArr[CNT].bottom = (i+2)*dy-bnd;
				
				paint.setColor(Color.WHITE);
				canvas.drawRect(pos[i][j], paint);
				// Draw stars and blocked cells
				if ((j % N) == 0){
					if (firstFlag == 0) {
						firstFlag = 1;
						colorFlag = 1;
						if (myRect[i][j] == 1){
						// The source rectangle covers the whole bitmap, so drawBitmap scales it
						// into the inset cell.
						Rect r = new Rect(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
						canvas.drawBitmap(starBitmap, r, pos[i][j], paint);					
						} else if (myRect[i][j] == 3) {
							paint.setColor(Color.BLACK);
							canvas.drawRect(pos[i][j], paint);				
						}
					}
					else if (firstFlag == 1) {
						firstFlag = 0;
						colorFlag = 0;
						if (myRect[i][j] == 1){
							Rect r = new Rect(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
							canvas.drawBitmap(starBitmap, r, pos[i][j], paint);					
						} else if (myRect[i][j] == 3){
							paint.setColor(Color.BLACK);
							canvas.drawRect(pos[i][j], paint);				
						}
					}
				} else {
					if (colorFlag == 0) {
						colorFlag = 1;
						if (myRect[i][j] == 1){
							Rect r = new Rect(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
							canvas.drawBitmap(starBitmap, r, pos[i][j], paint);					
						} else if (myRect[i][j] == 3){
							paint.setColor(Color.BLACK);
							canvas.drawRect(pos[i][j], paint);				
						}
					} else if (colorFlag == 1) {
						colorFlag = 0;
						if (myRect[i][j] == 1){
							Rect r = new Rect(0, 0, starBitmap.getWidth(), starBitmap.getHeight());
						    canvas.drawBitmap(starBitmap, r, pos[i][j], paint);					
						} else if (myRect[i][j] == 3) {
							paint.setColor(Color.BLACK);
							canvas.drawRect(pos[i][j], paint);				
						}
					}
				}
			}
		
		}
	}
	public void clearCanvas() {
		this.start();
		invalidate();
		Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Game Board is cleared", Toast.LENGTH_SHORT).show();;
	}
	/**
	 * Only ACTION_DOWN acts, and only when the touch lies strictly inside a cell's inset
	 * rectangle; returning true keeps the gesture's later events coming to this view.
	 */
	@Override public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			for (int i = 0; i < N; i++){
				for (int j = 0; j < N; j++){
					Rect rr = pos[i][j];
					if (rr.left < x && x < rr.right 
							&& rr.top < y && y < rr.bottom){
						if (firstMove == 0 && myRect[i][j] == 0){
							myRect[i][j] = 1;
							firstMove = 1;
							getHintRect(i,j);		
							doVec.add(i+"_"+j);
							QUEENCNT++;
						} else if (myRect[i][j] == 1){		
							   Toast tt = Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Cell is already occupied", Toast.LENGTH_SHORT);
							   tt.getView().setBackgroundResource(R.layout.other);
							   tt.show();
						} else if (myRect[i][j] == 3){
							   Toast tt = Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Invalid move", Toast.LENGTH_SHORT);
							   tt.getView().setBackgroundResource(R.layout.invcolor);
							   tt.show();
						} else {
							// An empty cell after the first move is placed only if possibleMove
							// accepts it.
							if (possibleMove(i, j)) {
								Toast tt = Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Valid move", Toast.LENGTH_SHORT);
								tt.getView().setBackgroundResource(R.layout.valcolor);
								tt.show();
								myRect[i][j] = 1;
								getHintRect(i,j);
								doVec.add(i+"_"+j);
								QUEENCNT++;
								
								boolean isSuccess = false;
								// The win check comes first, and isSuccess stops the twelfth star
								// from also raising the loss dialog.
								if (QUEENCNT >= 12) {
									isSuccess = true;
									Toast.makeText(MainActivity.thisPtr.getApplicationContext(),
										     "Congrats. You win the game", Toast.LENGTH_SHORT).show();
									
									AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
											MainActivity.thisPtr);

									// set dialog message
									alertDialogBuilder.setMessage("Congrats. Successfully placed "+QUEENCNT+" stars !!!");  
									alertDialogBuilder.setPositiveButton("Want to play again?",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													 Toast.makeText(MainActivity.thisPtr.getApplicationContext(), 
															    "Starting new game", Toast.LENGTH_SHORT).show();
													 clearCanvas();
												}
											});

									alertDialogBuilder.setNegativeButton("Want to exit?",
											new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int id) {
													// System.exit ends the whole process.
													System.exit(-1);
												}
											});

									AlertDialog alertDialog = alertDialogBuilder.create();
									alertDialog.setCancelable(true);
									alertDialog.show();
								}
								// isNoMove sees the board that already holds the new star.
								if (!isSuccess && isNoMove()) {
									 Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Sorry, there is no more move. You loose the game", Toast.LENGTH_SHORT).show();
								
								AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
										MainActivity.thisPtr);

								// set dialog message
								alertDialogBuilder.setMessage("Sorry, there is no more move. You loose the game!!!");
								alertDialogBuilder.setPositiveButton("Want to play again?",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												 Toast.makeText(MainActivity.thisPtr.getApplicationContext(), 
														    "Starting new game", Toast.LENGTH_SHORT).show();
												 clearCanvas();
											}
										});

								alertDialogBuilder.setNegativeButton("Want to exit?",
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int id) {
												System.exit(-1);
											}
										});

								AlertDialog alertDialog = alertDialogBuilder.create();
								alertDialog.setCancelable(true);
								alertDialog.show();
								}
							} else { 
								   Toast tt = Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Incorrect move", Toast.LENGTH_SHORT);
								   tt.getView().setBackgroundResource(R.layout.invcolor);
								   tt.show();
							}
						}
						// This break leaves only the column loop; the row loop continues, but the
						// inset rectangles don't overlap, so no other cell matches.
						break;
					}
				}
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		return true;
	}
	void getHintRect(int x1, int y1){
	}
	/**
	 * Returns false at the first empty cell that possibleMove accepts; the ==0 test skips blocked
	 * and starred cells.
	 */
	boolean isNoMove(){
		for (int i=0;i<N;i++)
		  for (int j=0;j<N;j++)
		    if (myRect[i][j]==0 && possibleMove(i,j)) return false;
		return true;
	}
	/**
	 * Counts stars on the row, the column and both diagonals through (r,c) and rejects the cell
	 * when any of these lines already holds two or more, so after a placement no line has more
	 * than two. Example: stars at columns 1 and 5 of row r give rCnt=2 and false; with one star it
	 * returns true and the row ends with two. Callers pass empty cells, so (r,c) itself adds
	 * nothing, and blocked cells neither count nor break a line.
	 */
	boolean possibleMove(int r,int c){
		int rCnt=0;
		int cCnt=0;
		int dCnt1=0;
		int dCnt2=0;
		for (int i=0;i<N;i++)
		  if (myRect[r][i]==1) rCnt++;
		for (int i=0;i<N;i++)
		  if (myRect[i][c]==1) cCnt++;
		
		int curCol=1;
		// dCnt1 gathers down-right and up-left (constant r-c), dCnt2 gathers up-right and
		// down-left (constant r+c).
		for (int i=r+1;i<N && (c+curCol)<N;i++) {
			 if (myRect[i][c+curCol]==1) dCnt1++;
			 curCol++;
		}
		curCol=1;
		for (int i=r-1;i>=0 && (c+curCol)<N;i--) {
			 if (myRect[i][c+curCol]==1) dCnt2++;
			 curCol++;
		}
		curCol=1;
		for (int i=r-1;i>=0 && (c-curCol)>=0;i--) {
			 if (myRect[i][c-curCol]==1) dCnt1++;
			 curCol++;
		}
		curCol=1;
		for (int i=r+1;i<N && (c-curCol)>=0;i++) {
			 if (myRect[i][c-curCol]==1) dCnt2++;
			 curCol++;
		}
		
		if (rCnt>1 || cCnt>1 || dCnt1>1 || dCnt2>1) return false;
		return true;
	}
	/**
	 * Marks both main diagonals as blocked, 16 cells for N=8 since they don't cross on an even
	 * board; it writes only those cells, so callers zero the grid first.
	 */
	void genBoard(){
		    int i;

		    for (i=0;i<N;i++) myRect[i][i]=3;
		    for (i=N-1;i>=0;i--) {
		      myRect[N-1-i][i]=3;
		    }
	}
}
