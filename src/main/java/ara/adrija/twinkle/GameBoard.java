/*
 * Custom ImageView that runs an 8 by 8 star-placement puzzle: myRect holds 0 for an empty cell, 1
 * for a star and 3 for a blocked cell, and genBoard blocks both main diagonals at each reset.
 * onFinishInflate allocates the grids and loads the star bitmap. onDraw then rebuilds the cell
 * rectangles that onTouchEvent hit-tests, so a draw must come before any touch. A star needs a
 * free row, column and diagonals, except the first star. Each star is pushed onto doVec for undo;
 * N stars win and running out of moves loses.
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

public class GameBoard extends ImageView {
	private Canvas mCanvas;
	Context context;
	public int width;
	public int height;
	/**
	 * Cell states indexed [row][col]; null until onFinishInflate allocates it.
	 */
	int[][] myRect = null;
	/**
	 * Equals N*N for the default N of 8 and sizes clickedRect, which every init path resets to
	 * false.
	 */
	int nMax = 64;
	private boolean[] clickedRect = new boolean[nMax];
	/**
	 * Placement history as "row_col" strings in placement order; undo pops the tail, and an empty
	 * vector means no star is on the board.
	 */
	Vector doVec = new Vector();
	Rect[] recArr = null;
	int totCnt = 0;
	int N = 8;
	/**
	 * 0 until a star is placed; while 0, the next tap on an empty cell is accepted without calling
	 * possibleMove.
	 */
	int firstMove=0;
	Bitmap starBitmap,secondBitmap;
	int[][] hintRect = null;
	/**
	 * Insertion-ordered, so undo can remove the most recently added key; hint only checks whether
	 * it is empty.
	 */
	Map myMove = new LinkedHashMap();
	boolean hintFlag = false;
	/**
	 * Number of stars on the board; incremented per placement, decremented by undo and compared
	 * with N to detect a win.
	 */
	int QUEENCNT = 0;
	int IMPOSSIBLEMOVES = 0;
	int pawnKilled = 0;
	/**
	 * Looked up by undo with a "row_col" key: a cell found here returns to state 3 instead of 0,
	 * and pawnKilled is decremented.
	 */
	Map orgPawnMap = new HashMap();
	
	/**
	 * Only resets counters; the grids stay null until onFinishInflate, so the view must be
	 * inflated before it is drawn or touched.
	 */
	public GameBoard(Context c, AttributeSet attrs) {
		super(c, attrs);
		this.context = c;
		QUEENCNT = 0;
		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0;

	}

	public Canvas getCanvas() {
		return mCanvas;
	}

	public void setCanvas(Canvas mCanvas) {
		this.mCanvas = mCanvas;

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		QUEENCNT = 0;
		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0;
		firstMove=0;
		// Allocation must come before genBoard, which writes into myRect without creating it.
		myRect = new int[N][N];
		hintRect = new int[N][N];
		for (int i = 0; i < N; i++) {
			for (int j = 0; j < N; j++) {
				myRect[i][j] = 0;
				hintRect[i][j] = 0;
			}
		}
		genBoard();
		
		// onDraw draws this bitmap for every state-1 cell, so it must be loaded before a star can
		// appear.
		starBitmap = BitmapFactory.decodeResource(getResources(),R.raw.starsn);
		
		for (int i = 0; i < nMax; i++) {
			clickedRect[i] = false;
		}
	}

	/**
	 * Same reset as start, except that hintFlag keeps its current value.
	 */
	void reInit() {
		QUEENCNT = 0;
		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0;
		for (int i = 0; i < nMax; i++) {
			clickedRect[i] = false;
		}
		doVec.clear();
		myMove.clear();
		firstMove=0;
		myRect = new int[N][N];
		hintRect = new int[N][N];
		for (int i = 0; i < N; i++) {
			for (int j = 0; j < N; j++) {
				myRect[i][j] = 0;
				hintRect[i][j] = 0;
			}
		}
		genBoard();
		firstMove=0;
		invalidate();
	}

	/**
	 * Full reset: counters, hintFlag, history and both grids are cleared, then the diagonals are
	 * blocked again and a redraw is requested.
	 */
	void start() {
		QUEENCNT = 0;
		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0;
		hintFlag = false;
		firstMove=0;
		for (int i = 0; i < nMax; i++) {
			clickedRect[i] = false;
		}
		doVec.clear();
		myMove.clear();
		firstMove=0;
		myRect = new int[N][N];
		hintRect = new int[N][N];
		for (int i = 0; i < N; i++) {
			for (int j = 0; j < N; j++) {
				myRect[i][j] = 0;
				hintRect[i][j] = 0;
			}
		}
		genBoard();
		invalidate();
	}

	void answer() {
		
		invalidate();
	}

	/**
	 * The toast depends only on whether myMove is empty; in both cases hintFlag is set and a
	 * redraw is requested.
	 */
	void hint() {

		if (myMove.size() <= 0) {
			Toast.makeText(
					MainActivity.thisPtr.getApplicationContext(),
					"There is nothing to show for the current board position",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					MainActivity.thisPtr.getApplicationContext(),
					"Showing current board position for possible moves",
					Toast.LENGTH_SHORT).show();
		}
		hintFlag = true;
		invalidate();
	}

	/**
	 * Reverts the newest placement by emptying the cell parsed from the tail of doVec. If the
	 * history becomes empty, the grids are zeroed and regenerated and firstMove returns to 0, so
	 * the next tap is again accepted without checks.
	 */
	void undo() {

		if (doVec.size() > 0) {
			QUEENCNT--;
			// A LinkedHashMap gives no direct access to its last key, so the loop walks to the
			// sz-th key and removes it; with an empty map the loop does not run.
			Iterator it = myMove.keySet().iterator();
			int sz = myMove.size();
			int cnt = 0;
			while (it.hasNext()) {
				cnt++;
				Object key = it.next();

				if (cnt == sz) {
					myMove.remove(key);
					break;
				}
			}
			String myPos = (String) doVec.elementAt(doVec.size() - 1);
			// The row is the text before the underscore and the column the text after it; for
			// example "3_5" gives x1 = 3 and y1 = 5.
			int x1 = Integer.parseInt(myPos.substring(0, myPos.indexOf("_")));
			int y1 = Integer.parseInt(myPos.substring(myPos.indexOf("_") + 1,
					myPos.length()));
			myRect[x1][y1] = 0;
			if (orgPawnMap.get(x1 + "_" + y1) != null) {
				myRect[x1][y1] = 3;
				pawnKilled--;
			}
			doVec.remove(doVec.size() - 1);
			if (doVec.size() <= 0) {
				for (int i = 0; i < N; i++) {
					for (int j = 0; j < N; j++) {
						myRect[i][j] = 0;
						hintRect[i][j] = 0;
					}
				}
				firstMove = 0;
				genBoard();

			} else {
				myPos = (String) doVec.elementAt(doVec.size() - 1);
				x1 = Integer.parseInt(myPos.substring(0, myPos.indexOf("_")));
				y1 = Integer.parseInt(myPos.substring(myPos.indexOf("_") + 1,
						myPos.length()));
				// Re-marks the newest remaining star and passes its position to getHintRect.
				myRect[x1][y1] = 1;
				getHintRect(x1, y1);
			}
			invalidate();

			Toast.makeText(MainActivity.thisPtr.getApplicationContext(),
					"Reverting back the last move", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(MainActivity.thisPtr.getApplicationContext(),
					"Nothing to undo", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Inset cell rectangles used for touch hit-testing; rebuilt on every draw, so null until the
	 * first onDraw.
	 */
	Rect[][] pos = null;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();
		this.setBackgroundColor(0xFF0099CC);

		paint.setAlpha(100);
		paint.setColor(Color.BLUE);
		Display display = MainActivity.thisPtr.getWindowManager().getDefaultDisplay();
		int orientation = display.getOrientation();

		int boardWidth = this.getWidth();
		int boardHeight = this.getHeight() - 20;
		// The width is split into N columns and the height, less 20 pixels, into N+1 rows, with
		// the top row left empty. Example: an 800 by 920 view gives dx = 800/8 - 1 = 99 and dy =
		// 900/9 - 1 = 99.
		int dx = boardWidth / N - 1;
		int dy = boardHeight / (N + 1) - 1;

		if (orientation != 0) {
			dy = boardHeight / (N + 1) - 1;
		}

		paint.setStrokeWidth(3);

		// recArr and explored are reallocated on each frame with one slot per cell, indexed row*N
		// + col.
		totCnt = N * N;
		recArr = new Rect[totCnt];
		explored = new int[totCnt];
		for (int i = 0; i < totCnt; i++) {
			recArr[i] = new Rect();
			explored[i] = 0;
		}

		pos = new Rect[N][N];
		for (int i = 0; i < N; i++) {
			for (int j = 0; j < N; j++) {
				pos[i][j] = new Rect();
			}
		}
		paint.setShadowLayer(5, 6, 7, Color.GREEN);
		int i;
		// The loop draws horizontal lines at y = dy through N*dy; the call after it uses i equal
		// to N to add the last line at (N+1)*dy.
		for (i = 0; i < N; i++) {
			canvas.drawLine(1, (i + 1) * dy, boardWidth - 6, (i + 1) * dy, paint);
		}
		canvas.drawLine(1, (i + 1) * dy, boardWidth - 6, (i + 1) * dy, paint);
		// Vertical lines at x = 0 through N*dx, running from the first grid line down to
		// boardHeight - 11.
		for (i = 0; i < N; i++) {
			canvas.drawLine(i * dx, dy, i * dx, boardHeight - 11, paint);
		}

		canvas.drawLine(i * dx, dy, i * dx, boardHeight - 11, paint);
		int bx1 = 0;

		boolean colorFlag = false;
		boolean firstFlag = false;
		for (i = 0; i < N; i++) {
			for (int j = 0; j < N; j++) {

				bx1 = 4;
				// pos is inset 4 pixels inside the grid cell. With dx = dy = 99, cell (0,0) spans
				// left 4, right 95, top 103, bottom 194, while recArr keeps the full 0..99 by
				// 99..198.
				pos[i][j].left = j * dx + bx1;
				pos[i][j].right = (j + 1) * dx - bx1;
				pos[i][j].top = (i + 1) * dy + bx1;
				pos[i][j].bottom = (i + 2) * dy - bx1;
				int cell = i * N + j;

				bx1 = 0;
				recArr[cell].left = j * dx + bx1;
				recArr[cell].right = (j + 1) * dx - bx1;
				recArr[cell].top = (i + 1) * dy + bx1;
				recArr[cell].bottom = (i + 2) * dy - bx1;

				// Each cell is filled white first, so an empty cell stays white and a star or
				// black block is painted over it.
				paint.setColor(Color.WHITE);
				canvas.drawRect(pos[i][j], paint);

				// Every branch draws alike, a star bitmap for state 1 and a black rectangle for
				// state 3; the flags only alternate per cell and at each row start.
				if (j % (N) == 0) {

					if (firstFlag == false) {
						firstFlag = true;
						colorFlag = true;
						
						if (myRect[i][j] == 1) {
							Rect src = new Rect(0,0,starBitmap.getWidth(),starBitmap.getHeight());
							canvas.drawBitmap(starBitmap,src,pos[i][j],paint);
						}  else if(myRect[i][j] == 3) {
							paint.setColor(Color.BLACK);
							canvas.drawRect(pos[i][j],paint);
						}
					} else if (firstFlag == true) {
						firstFlag = false;
						colorFlag = false;
						
						if (myRect[i][j] == 1) {
							Rect src = new Rect(0,0,starBitmap.getWidth(),starBitmap.getHeight());
							canvas.drawBitmap(starBitmap,src,pos[i][j],paint);
						} else if(myRect[i][j] == 3) {
							paint.setColor(Color.BLACK);
							canvas.drawRect(pos[i][j],paint);
						}
					}
				} else if (colorFlag == false) {
					colorFlag = true;
					
					if (myRect[i][j] == 1) {
						Rect src = new Rect(0,0,starBitmap.getWidth(),starBitmap.getHeight());
						canvas.drawBitmap(starBitmap,src,pos[i][j],paint);
					} else if(myRect[i][j] == 3) {
						paint.setColor(Color.BLACK);
						canvas.drawRect(pos[i][j],paint);
					}
				} else if (colorFlag == true) {
					colorFlag = false;
					
					if (myRect[i][j] == 1) {
						Rect src = new Rect(0, 0, starBitmap.getWidth(),starBitmap.getHeight());
						canvas.drawBitmap(starBitmap, src, pos[i][j], paint);
					} else if (myRect[i][j] == 3) {
						paint.setColor(Color.BLACK);
						canvas.drawRect(pos[i][j], paint);
					}
				}

			}
		}
	}

	/**
	 * Reset to zeros on each draw, with one entry per cell.
	 */
	int[] explored;
	
	/**
	 * Restarts through start and announces it; both play-again dialog buttons call this.
	 */
	public void clearCanvas() {
		start();
		invalidate();
		Toast.makeText(MainActivity.thisPtr.getApplicationContext(),
				"Game Board is cleared", Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			int cnt = 0;
			for (int i = 0; i < N; i++) {
				for (int j = 0; j < N; j++) {
					Rect rr = pos[i][j];
					if ((rr.left < x) && (x < rr.right) && (rr.top < y)
							&& (y < rr.bottom)) {
						// The first star goes on any empty cell without possibleMove, because
						// there is no star yet to conflict with.
						if (firstMove == 0 && myRect[i][j] == 0) {
							myRect[i][j] = 1;
							firstMove = 1;
							getHintRect(i, j);

							doVec.add(i + "_" + j);
							QUEENCNT++;
						} else {
							if (myRect[i][j] == 1) {
								
								Toast tt = Toast
										.makeText(
												MainActivity.thisPtr
														.getApplicationContext(),
												"Cell is already occupied",
												Toast.LENGTH_SHORT);
								tt.getView().setBackgroundResource(
										R.layout.other);
								tt.show();

							} else if (myRect[i][j] == 3) {

								Toast tt = Toast
										.makeText(
												MainActivity.thisPtr
														.getApplicationContext(),
												"Invalid move",
												Toast.LENGTH_SHORT);
								tt.getView().setBackgroundResource(
										R.layout.invcolor);
								tt.show();

							} else {
								// Any later star is accepted only if no existing star shares its
								// row, column or either diagonal.
								if (possibleMove(i, j)) {
									
									Toast tt = Toast
											.makeText(
													MainActivity.thisPtr
															.getApplicationContext(),
													"Valid move",
													Toast.LENGTH_SHORT);
									tt.getView().setBackgroundResource(
											R.layout.valcolor);
									tt.show();

									myRect[i][j] = 1;
									getHintRect(i, j);

									doVec.add(i + "_" + j);
									QUEENCNT++;
									boolean win = false;
									// Win is checked first and sets win, so a placement that
									// completes N stars shows only the congratulation dialog.
									if (QUEENCNT >= N) {
										win = true;
										Toast.makeText(
												MainActivity.thisPtr
														.getApplicationContext(),
												"Congrats. You win the game",
												Toast.LENGTH_SHORT).show();

										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												MainActivity.thisPtr);
										alertDialogBuilder
												.setMessage("Congrats. Successfully placed "
														+ QUEENCNT + " stars !!!");

										alertDialogBuilder.setPositiveButton(
												"Want to play again?",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {

														Toast.makeText(
																MainActivity.thisPtr
																		.getApplicationContext(),
																"Starting new game",
																Toast.LENGTH_SHORT)
																.show();
														clearCanvas();
													}
												});

										alertDialogBuilder.setNegativeButton(
												"Want to exit?",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {

														// Ends the whole process with status -1 instead of
														// finishing the activity.
														System.exit(-1);
													}
												});

										AlertDialog alertDialog1 = alertDialogBuilder
												.create();
										alertDialog1.setCancelable(true);
										alertDialog1.show();
									}
									// Loss is checked only after an accepted non-first placement:
									// the game ends when isNoMove finds no empty cell that can
									// take a star.
									if (!win && isNoMove()) {
										Toast.makeText(
												MainActivity.thisPtr
														.getApplicationContext(),
												"Sorry, there is no more move. You loose the game",
												Toast.LENGTH_SHORT).show();

										AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
												MainActivity.thisPtr);
										alertDialogBuilder
												.setMessage("Sorry, there is no more move. You loose the game!!!");

										alertDialogBuilder.setPositiveButton(
												"Want to play again?",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {

														Toast.makeText(
																MainActivity.thisPtr
																		.getApplicationContext(),
																"Starting new game",
																Toast.LENGTH_SHORT)
																.show();
														clearCanvas();
													}
												});

										alertDialogBuilder.setNegativeButton(
												"Want to exit?",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int id) {

														System.exit(-1);
													}
												});

										AlertDialog alertDialog1 = alertDialogBuilder
												.create();
										alertDialog1.setCancelable(true);
										alertDialog1.show();
									}
								} else {

									Toast tt = Toast
											.makeText(
													MainActivity.thisPtr
															.getApplicationContext(),
													"Incorrect move",
													Toast.LENGTH_SHORT);
									tt.getView().setBackgroundResource(
											R.layout.invcolor);
									tt.show();

								}
							}

						}
						cnt++;
						break;

					}
				}
				if (cnt > 0)
					break;
			}
			invalidate();
			break;
		}
		case MotionEvent.ACTION_UP: {

			break;
		}

		}

		return true;
	}

	void getHintRect(int r, int c) {
	}

	/**
	 * Returns false at the first empty cell where possibleMove succeeds, and true only when none
	 * does; star and blocked cells are never tested.
	 */
	boolean isNoMove() {
		for (int i = 0; i < N; i++) {
			for (int j = 0; j < N; j++) {
				if (myRect[i][j] == 0) {
					if (possibleMove(i,j) == true) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * Counts stars in row r, column c and both diagonals through (r, c), and any nonzero count
	 * rejects the cell. cnt1 covers the down-right and up-left rays, cnt2 the up-right and
	 * down-left rays, and state-3 cells never block. Example: with a star at (2,3), testing (4,5)
	 * walks up-left through (3,4) to (2,3), so cnt1 becomes 1 and the move is refused.
	 */
	boolean possibleMove(int r,int c) {
		boolean possible = true;
		int rCnt=0,cCnt=0;
		for (int i=0;i<N;i++) {
			if (myRect[r][i]==1)    {
				rCnt++;
			}
		}
		for (int i=0;i<N;i++) {
			if (myRect[i][c]==1)    {
				cCnt++;
			}
		}
		int cnt1=0,cnt2=0;
		// Each ray starts one step away from (r, c), so the cell itself is never counted; k alone
		// drives the walk, which stops at the board edge.
		for (int i=0,k=1;(r+k<N)&&(c+k<N);i++) {
			if (myRect[r+k][c+k]==1)    {
				cnt1++;
			}
			k++;
		}
		for (int i=0,k=1;(r-k>-1)&&(c+k<N);i++) {
			if (myRect[r-k][c+k]==1)    {
				cnt2++;
			}
			k++;
		}
		for (int i=0,k=1;(r-k>-1)&&(c-k>-1);i++) {
			if (myRect[r-k][c-k]==1)    {
				cnt1++;
			}
			k++;
		}
		for (int i=0,k=1;(r+k<N)&&(c-k>-1);i++) {
			if (myRect[r+k][c-k]==1)    {
				cnt2++;
			}
			k++;
		}
		
		if (rCnt>0 ||  cCnt>0 || cnt1>0 ||  cnt2>0) {
			return false;
		}
		
		return possible;
	}

	/**
	 * Marks both main diagonals as blocked without touching other cells, so callers zero the grid
	 * first. For N = 8 the second loop sets (0,7), (1,6) through (7,0); the diagonals share no
	 * cell, giving 16 blocked cells.
	 */
	void genBoard() {

		for (int i=0;i<N;i++) {
			myRect[i][i]=3;
		}
		for (int i=N-1;i>=0;i--) {
			myRect[N-1-i][i]=3;
		}
	}
}
