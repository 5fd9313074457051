/*
 * Runs the fixed-star mode of an 8×8 star-placing puzzle as a custom ImageView, keeping each
 * cell's state in myRect as 0 empty, 1 star or 3 blocked. genBoard blocks both long diagonals and
 * places one preset star, and onTouchEvent tests each tapped empty cell with possibleMove before
 * marking it and pushing it onto doVec. After the first player move, each placement checks for a
 * win at seven player stars, or for a loss through isNoMove. onDraw rebuilds the cell rectangles
 * in pos on every pass and onTouchEvent hit-tests against them, so a draw has to come before
 * touches are handled. start, reInit and undo share one reset sequence (zero the grids, then
 * genBoard), and every message goes through MainActivity.thisPtr.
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

public class GameBoardKnightN1 extends ImageView {
	Context context;
	public int width;
	public int height;
	Bitmap pawn,starBitmap,k2;
	/**
	 * Cell grid indexed [row][col]: 0 is empty, 1 holds a star, 3 is blocked and drawn black;
	 * onDraw renders it and possibleMove reads it.
	 */
	int [][] myRect = null;
	int nMax = 64;
    private boolean [] clickedRect = new boolean [nMax];
    /**
     * Player moves in order as "row_col" strings such as "4_2"; the last element is the move undo
     * reverts. The preset star from genBoard is never added here.
     */
    Vector<String> doVec = new Vector<String> ();
    Rect [] recArr = null;
    int totCnt = 0;
    int N = 8;
    int firstMove = 0;
    int [][] hintRect = null;
    /**
     * A LinkedHashMap keeps insertion order, which undo relies on to find the newest key; hint
     * chooses its message by whether this is empty.
     */
    Map<String,String>  myMove = new LinkedHashMap<String, String>();
    boolean hintFlag = false;
    /**
     * Counts only the stars the player placed, not the preset one; reaching 7 wins the game.
     */
    int QUEENCNT = 0;
    int IMPOSSIBLEMOVES = 0;
    int pawnKilled = 0;
    /**
     * Keyed by "row_col"; undo turns a cell back to 3 when its key is present here.
     */
    Map<String,String> orgPawnMap = new HashMap<String, String>();
    private Canvas  mCanvas;

      public Canvas getCanvas() {
            return mCanvas;
        }
    public void setCanvas(Canvas mCanvas) {
    	this.mCanvas = mCanvas;
        }

	
	@SuppressWarnings("deprecation")
	public GameBoardKnightN1(Context cxt, AttributeSet attr) {
		super(cxt, attr);
		context = cxt;
		QUEENCNT = 0;
		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0;		
	}
  	@Override
	protected void onFinishInflate() {
  		super.onFinishInflate();
  		QUEENCNT = 0;
  		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0;  		
  		firstMove = 0;
  	    myRect = new int [N][N];
  	    hintRect = new int [N][N];
  	    for(int i=0;i<N;++i) 
  	    	for(int j=0;j<N;++j) {
  	    		myRect[i][j] = 0;
  	    		hintRect[i][j] = 0;
  	    	}
 	    // genBoard writes only the diagonals and the preset star, so both grids are zeroed just
 	    // before it.
 	    genBoard();
  		starBitmap = BitmapFactory.decodeResource(getResources(), R.raw.starsn);
  	  for(int i=0;i<nMax;++i)clickedRect[i] = false;
    }
  	/**
  	 * Performs the same reset as start, except that hintFlag keeps its value.
  	 */
  	void reInit() {
		QUEENCNT = 0;
  		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0; 		
		for(int i=0;i<nMax;++i)clickedRect[i] = false;		
  		doVec.clear();
  		myMove.clear();
  		firstMove = 0;
  	    myRect = new int [N][N];
  	    hintRect = new int [N][N];
  	    for(int i=0;i<N;++i) 
  	    	for(int j=0;j<N;++j) {
  	    		myRect[i][j] = 0;
  	    		hintRect[i][j] = 0;
  	    	}
  		genBoard();  		
 	    firstMove = 0;
 		invalidate();  		
  	}
	/**
	 * Full reset used by clearCanvas: it empties the move history, counters and hintFlag, rebuilds
	 * the preset board and asks for a redraw.
	 */
	void start() {
		QUEENCNT = 0;
  		pawnKilled = 0;
		IMPOSSIBLEMOVES = 0; 		
 		hintFlag = false;
  		firstMove = 0;
  		for(int i=0;i<nMax;++i)clickedRect[i] = false;
  		doVec.clear();
  		myMove.clear();
  		firstMove = 0;
  	    myRect = new int [N][N];
  	    hintRect = new int [N][N];
  	    for(int i=0;i<N;++i) 
  	    	for(int j=0;j<N;++j) {
  	    		myRect[i][j] = 0;
  	    		hintRect[i][j] = 0;
  	    	}
  		genBoard();
 		invalidate();
  	}
  	void answer() {
   		invalidate();		
  	}
  	/**
  	 * The toast depends only on whether myMove has entries; hintFlag is set and the view redrawn
  	 * either way.
  	 */
  	void hint() {
  		if(myMove.size()<=0)
			Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "There is nothing to show for the current board position", Toast.LENGTH_SHORT).show();
  		else 
  			Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Showing current board position for possible moves", Toast.LENGTH_SHORT).show();  			  		
  		hintFlag = true;
  		invalidate();  		
  	}
  	/**
  	 * Reverts the newest player move: clears that cell, restores it to blocked if orgPawnMap lists
  	 * it, then either rebuilds the starting board when no moves remain or re-marks the new latest
  	 * move. With nothing in doVec, it only shows a toast.
  	 */
  	void undo() {
		if(doVec.size()>0) {
			QUEENCNT--;
			// Insertion order means the count reaches sz on the newest key; the loop breaks right
			// after the remove so the iterator is not advanced over a changed map.
			Iterator<String> it = myMove.keySet().iterator();
			int sz = myMove.size();
	    	int cnt = 0;
			while(it.hasNext()) {
				cnt++;
				Object key = it.next();
	    		if(cnt==sz) {
	    			myMove.remove(key);
	    			break;
	    		}
			}			

			String myPos = doVec.elementAt(doVec.size()-1);
    		// The text before "_" is the row and the text after it is the column, so "4_2" gives
    		// x1=4, y1=2.
    		int x1 = Integer.parseInt(myPos.substring(0, myPos.indexOf("_")));
      		int y1 = Integer.parseInt(myPos.substring(myPos.indexOf("_")+1,myPos.length()));
    		myRect[x1][y1] = 0;
    		if(orgPawnMap.get(x1+"_"+y1)!=null) {
      	    		myRect[x1][y1] = 3;
      	    		pawnKilled--;    			
    		}      		
			doVec.remove(doVec.size()-1);
			// With no player moves left, the grid is rebuilt from scratch and firstMove goes back
			// to 0, so the next tap takes the first-move path in onTouchEvent.
			if(doVec.size()<=0) {
		  	    for(int i=0;i<N;++i) 
  		  	    	for(int j=0;j<N;++j) {
  		  	    		myRect[i][j] = 0;
  		  	    		hintRect[i][j] = 0;
  		  	    	}				
		  	    firstMove = 0;
		  	    genBoard();
			}
			else {
					// Otherwise the move that is now last is marked as a star again and passed to
					// getHintRect.
					String myPos1 = doVec.elementAt(doVec.size()-1);
		     		x1 = Integer.parseInt(myPos1.substring(0, myPos1.indexOf("_")));
		      		y1 = Integer.parseInt(myPos1.substring(myPos1.indexOf("_")+1,myPos1.length()));
		      		myRect[x1][y1] = 1;
		      		getHintRect(x1,y1);
		      	    	    
			}
			invalidate();
  			Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Reverting back the last move", Toast.LENGTH_SHORT).show();
			return;
		}
  			Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Nothing to undo", Toast.LENGTH_SHORT).show();
  		
  	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();

		setBackgroundColor(0xFF0099CC);
		paint.setAlpha(100);
		paint.setColor(Color.BLUE);

		
        // getOrientation is read, but both branches leave dy at the same value.
        Display display = MainActivity.thisPtr.getWindowManager().getDefaultDisplay();
        int rotation = display.getOrientation();
        
        int W = getWidth();
        // 20 px are kept free at the bottom, and dividing by 9 leaves one empty band above the 8
        // grid rows. Example: an 800×920 view gives W=800, H=900, dx=99, dy=99.
        int H = getHeight()-20;
        int dx = W/N-1;
        int dy = H/9-1;
        
     if(rotation==0) {//portrait
    	} else{//landscape
    		dy = H/9-1;
    }
 
        paint.setStrokeWidth(3);
        // recArr, explored and pos are reallocated on every draw; pos is the one onTouchEvent
        // reads.
        totCnt = N*N;
        recArr = new Rect [totCnt];
        explored = new int [totCnt];

        for(int i=0;i<totCnt;++i) {
   	      recArr[i] = new Rect(); 
   	      explored[i] = 0;
        }
        //Initiallize position for a grid;
        pos = new Rect [N][N];
        for(int ii=0;ii<N;++ii) 
      	  for(int jj=0;jj<N;++jj) pos[ii][jj] = new Rect();
        
        //Now draw the grid
		paint.setShadowLayer(5, 6, 7,Color.GREEN);
        int i=0;
        int j = 0;     
        
        // Horizontal lines fall at 1..8 times dy; after the loop i is 8, so the next line adds the
        // ninth at 9*dy to close the bottom edge (99 to 891 when dy=99).
        for(i=0;i<N;++i) {
        	canvas.drawLine(1, (i+1)*dy, W-6, (i+1)*dy, paint);
        }

        canvas.drawLine(1, (i+1)*dy, W-6, (i+1)*dy, paint);
        
        // Vertical lines fall at x = 0..7 times dx, and after the loop j is 8, which adds the
        // right edge at 8*dx.
        for(j=0;j<N;++j) {
        	canvas.drawLine(dx*j, dy , dx*j, H-11, paint);        	
        }
        
        canvas.drawLine(dx*j, dy , dx*j, H-11, paint);        	
        
        boolean colorFlag = false;
        boolean firstFlag = false;        
    	int CNT = 0;
    	int bnd = 0;
        for(i=0;i<N;++i) 
        	for(j=0;j<N;++j) {
   	         	// pos is inset 4 px on each side, so with dx=dy=99 cell (0,0) spans left 4, right
   	         	// 95, top 103, bottom 194. recArr uses no inset and stores cells row-major, with
   	         	// CNT = i*N+j from 0 to 63.
   	         	bnd = 4;        	        			 
                pos[i][j].left = j*dx+bnd;
                pos[i][j].right = (j+1)*dx-bnd;
                pos[i][j].top =(i+1)*dy + bnd;
                pos[i][j].bottom =(i+2)*dy - bnd;
  		      	CNT = i*N+j;        		         
           		bnd = 0;
           		            		
           		recArr[CNT].left = j*dx+bnd;
                recArr[CNT].right = (j+1)*dx-bnd;
                recArr[CNT].top = (i+1)*dy + bnd;
                recArr[CNT].bottom = (i+2)*dy - bnd;
                
   		      	// Each cell is filled white first; after a blocked cell the paint stays black
   		      	// until this reset.
   		      	paint.setColor(Color.WHITE);
                canvas.drawRect(pos[i][j],paint);
                // The four flag branches draw alike: a 1 scales the whole star bitmap into pos, a
                // 3 fills pos black and a 0 stays white.
                if(j%N==0) {
            		if(firstFlag == false) {
            			firstFlag = true;
   		      			colorFlag = true;
   		      				if(myRect[i][j] == 1) {
 					        Rect imageRect = new Rect( 0, 0, starBitmap.getWidth(), starBitmap.getHeight() );        					
 					        canvas.drawBitmap(starBitmap,imageRect,pos[i][j],paint);
   		      				}
   		      				else if(myRect[i][j] == 3) {
   		      						paint.setColor(Color.BLACK);
   		      						canvas.drawRect(pos[i][j],paint);
   		      				}

            		}
            		else if(firstFlag == true) {
            			firstFlag = false;
   		      			colorFlag = false;
   		      				if(myRect[i][j] == 1) {
  					        Rect imageRect = new Rect( 0, 0, starBitmap.getWidth(), starBitmap.getHeight() );        					
  					        canvas.drawBitmap(starBitmap,imageRect,pos[i][j],paint);
   		      				}
   		      				else if(myRect[i][j] == 3) {
 		      						paint.setColor(Color.BLACK);
		      						canvas.drawRect(pos[i][j],paint);
   		      				}
            		}
   		      	}	
   		      	else if(colorFlag == false) {
   		      			colorFlag = true;
   		      				if(myRect[i][j] == 1) {
 					        Rect imageRect = new Rect( 0, 0, starBitmap.getWidth(), starBitmap.getHeight() );        					
 					        canvas.drawBitmap(starBitmap,imageRect,pos[i][j],paint);
  		      				}
  		      				else if(myRect[i][j] == 3) {
 		      						paint.setColor(Color.BLACK);
   		      						canvas.drawRect(pos[i][j],paint);
  		      				}
  		      	}
   		      	else if(colorFlag == true) {
	      			colorFlag = false;
		      				if(myRect[i][j] == 1) {
 				        Rect imageRect = new Rect( 0, 0, starBitmap.getWidth(), starBitmap.getHeight() );        					
 				        canvas.drawBitmap(starBitmap,imageRect,pos[i][j],paint);	
 		      				}
 		      				else if(myRect[i][j] == 3) {
	      						paint.setColor(Color.BLACK);
	      						canvas.drawRect(pos[i][j],paint);
 		      				}
 		      	}
        	}
	}
	
	/**
	 * Resets through start, redraws and confirms with a toast; the win and loss dialogs and
	 * MainActivity call this.
	 */
	public void clearCanvas () {
		start();	
		invalidate();
		Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Game Board is cleared", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Inset cell rectangles written by onDraw. The strict comparisons in onTouchEvent mean a tap
	 * in the 4 px gap between cells matches no cell.
	 */
	Rect [][] pos = null;
	int [] explored = null;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    float x = event.getX();  
	    float y = event.getY();

        switch (event.getAction()) {  
        case MotionEvent.ACTION_DOWN:
            for(int i=0;i<N;++i) 
            for(int j=0;j<N;++j) {
                 Rect rr = pos[i][j];
                 if(rr.left < x && x < rr.right && rr.top< y && y<rr.bottom) {
                           // While firstMove is 0 (no player star since the last reset), an empty
                           // cell that clears the preset star is taken quietly, with no toast and
                           // no win or loss check.
                           if(firstMove == 0 && myRect[i][j] == 0 && possibleMove(i,j)) {
                        	myRect[i][j] = 1;
                        	firstMove = 1;
                        	getHintRect(i,j);
                        	doVec.add(i+"_"+j);
                        	QUEENCNT++;
                           }else {
                        	   // Later taps are sorted by cell state: 1 is already occupied, 3 is
                        	   // invalid, and an empty cell is placed only if possibleMove accepts
                        	   // it.
                        	   if(myRect[i][j] == 1) {
               			         Toast tt = Toast.makeText(MainActivity.thisPtr.getApplicationContext(),"Cell is already occupied", Toast.LENGTH_SHORT);
  		  				         tt.getView().setBackgroundResource(R.layout.other);
    			                 tt.show(); 
	                        
                        	   }
                        	   else if(myRect[i][j] == 3) {

                        		  Toast tt = Toast.makeText(MainActivity.thisPtr.getApplicationContext(),"Invalid move", Toast.LENGTH_SHORT);
  		  				          tt.getView().setBackgroundResource(R.layout.invcolor);
    			                  tt.show(); 
                        	   }
                        	   else if(possibleMove(i,j)) {

                        		   Toast tt = Toast.makeText(MainActivity.thisPtr.getApplicationContext(),"Valid move", Toast.LENGTH_SHORT);
    		  				       tt.getView().setBackgroundResource(R.layout.valcolor);
    			                   tt.show(); 
                        		   
                        	       myRect[i][j] = 1;
                        	       getHintRect(i,j);
                        	       doVec.add(i+"_"+j);
                        	       QUEENCNT++;
                        	       boolean isSuccess = false;
                        	      
                        	       // Seven player stars plus the preset star make eight. The
                        	       // replay button calls clearCanvas and the exit button ends the
                        	       // process with System.exit(-1).
                        	       if(QUEENCNT>=7) {           
                        	    	   isSuccess = true;
                        	    	   Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Congrats. You win the game", Toast.LENGTH_SHORT).show();
                        	    	   
                        	       AlertDialog.Builder alertDialogBuilder = 
                        	        	    new AlertDialog.Builder(MainActivity.thisPtr);
                        	 
                        	        // set dialog message
                        	        alertDialogBuilder
                        	            .setMessage("Congrats. Successfully placed "+QUEENCNT+" stars !!!")
                        	            .setPositiveButton("Want to play again?", new DialogInterface.OnClickListener() {
                        	                public void onClick(DialogInterface dialog,int id) {
                                	    	   Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Starting new game", Toast.LENGTH_SHORT).show();
                                	    	   clearCanvas();
                        	                }
                        	              })
                        	            .setNegativeButton("Want to exit?", new DialogInterface.OnClickListener() {
                        	                public void onClick(DialogInterface dialog,int id) {
                        	                    System.exit(-1);
                        	                }
                        	            });
                        	    		

                        	            // create alert dialog
                        	            AlertDialog alertDialog = alertDialogBuilder.create();
                        	            // show it
                        	            alertDialog.setCancelable(true);
                        	            alertDialog.show();
                        	            
                        	       }
                        	       // The loss check runs only when this move did not win; isNoMove
                        	       // scans the whole board after the star is placed.
                        	       if(isSuccess == false)
                        	    	   if(isNoMove()) {
                        	    	   Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Sorry, there is no more move. You loose the game", Toast.LENGTH_SHORT).show();
                           	        	AlertDialog.Builder alertDialogBuilder = 
                       	        	    new AlertDialog.Builder(MainActivity.thisPtr);
                       	 
                       	        // set dialog message
                       	        alertDialogBuilder
                       	            .setMessage("Sorry, there is no more move. You loose the game!!!")
                       	            .setPositiveButton("Want to play again?", new DialogInterface.OnClickListener() {
                       	                public void onClick(DialogInterface dialog,int id) {
                               	    	   Toast.makeText(MainActivity.thisPtr.getApplicationContext(), "Starting new game", Toast.LENGTH_SHORT).show();
                               	    	   clearCanvas();
                       	                }
                       	              })
                       	            .setNegativeButton("Want to exit?", new DialogInterface.OnClickListener() {
                       	                public void onClick(DialogInterface dialog,int id) {
                       	                    System.exit(-1);
                       	                }
                       	            });
                       	    		

                       	            // create alert dialog
                       	            AlertDialog alertDialog = alertDialogBuilder.create();
                       	            // show it
                       	            alertDialog.setCancelable(true);
                       	            alertDialog.show();
                    	    	   }                        	 
                        	       }
                        	   else {

                     		        Toast tt = Toast.makeText(MainActivity.thisPtr.getApplicationContext(),"Incorrect move", Toast.LENGTH_SHORT);
      				                tt.getView().setBackgroundResource(R.layout.invcolor);
      			                    tt.show(); 
                                 }
                           }
                           break;                  
                 }
            }
            // Redraws after every press, even one that hit no cell.
            invalidate();
            break;
        default:
            break;
        }
        return true;  
    }
  	void getHintRect(int x, int y) {
  	}
  	/**
  	 * Returns false at the first empty cell that possibleMove accepts and skips stars and blocked
  	 * cells, so a true result means no legal placement is left anywhere.
  	 */
  	boolean isNoMove() {
		for(int i=0;i<N;++i) 
			for(int j=0;j<N;++j) {
				if(myRect[i][j] == 0){
					if(possibleMove(i,j)) return false;
				}
			}
		return true;
  	}
  	/**
  	 * Counts existing stars (value 1) in row r, in column c and along both diagonals through
  	 * (r,c), and rejects the cell if any count is nonzero. Blocked cells (3) do not cut a line. If
  	 * (r,c) already holds a star, the row count includes it, so the result is false.
  	 */
  	boolean possibleMove(int r, int c) {
  		int rCnt = 0;
  		int cCnt = 0;
  		int dCnt1 = 0;
  		int dCnt2 = 0;
  		for(int i=0;i<N;++i) {
  			if(myRect[r][i] == 1)rCnt++;
  		}
  		for(int i=0;i<N;++i) {
  			if(myRect[i][c] == 1)cCnt++;
  		}
  		
  		//First diagonal
  		int curCol = 1;
  		// dCnt1 sums the down-right and up-left rays (one diagonal) and dCnt2 sums the up-right
  		// and down-left rays. Example: with the preset star at (6,0), testing (4,2) walks
  		// down-left through (5,1) to (6,0), so dCnt2=1 and the cell is rejected.
  		for(int i=r+1;i<N && c+curCol<N;++curCol,++i) {
  			if(myRect[i][c+curCol] == 1)dCnt1++;
  		}
  		curCol = 1;
  		for(int i=r-1;i>=0 && c+curCol<N;++curCol,--i) {
  			if(myRect[i][c+curCol] == 1)dCnt2++;
  		}
  		curCol = 1;
  		for(int i=r-1;i>=0 && c-curCol>=0;++curCol,--i) {
  			if(myRect[i][c-curCol] == 1)dCnt1++;
  		}
  		curCol = 1;
  		for(int i=r+1;i<N && c-curCol>=0;++curCol,++i) {
  			if(myRect[i][c-curCol] == 1)dCnt2++;
  		}
  		  		
  		if(rCnt >0 || cCnt> 0 || dCnt1 >0 || dCnt2 > 0 ) {
  		   return false;
  		} 
  		
  		return true;
  	}
  	/**
  	 * Blocks (i,i) and (N-1-i,i). For N=8 these are 16 distinct cells, because an even board has
  	 * no shared centre. The preset star goes to (6,0), which lies on neither diagonal. No other
  	 * cell is cleared here.
  	 */
  	void genBoard(){
  		for(int i=0;i<N;++i) {
  			myRect[i][i] = 3;
  		}
  		for(int i=N-1;i>=0;--i) {
  			myRect[N-1-i][i] = 3;
  		}
  		myRect[N-2][0] = 1;
  	}
}
