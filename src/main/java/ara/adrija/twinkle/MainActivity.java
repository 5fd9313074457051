/*
 * Sets up the main screen: finds the three board views by id, wires the clear, undo and
 * instructions buttons, and sends each action to the board chosen by mode (1, 2 or 3). It
 * publishes itself through the static thisPtr, which the boards use for toasts, dialogs and the
 * window manager. Menu items switch boards through changeMode.
 */
package ara.adrija.twinkle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

/**
 * Holds three boards in one layout and shows one at a time, according to mode.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Static handle that the boards use in place of their own context. It is set before
     * setContentView, so it already exists when the inflated boards are created.
     */
    static MainActivity thisPtr;

	Button btn;
	Button btnStart;
	Button btnUndo;
	
	private GameBoard customCanvas;
	private GameBoardKnight customCanvasKnight;
	private GameBoardKnightN1 customCanvasKnightN1;
	
	/**
	 * Starts at 1, so the buttons target customCanvas until a menu item changes the mode.
	 */
	int mode = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisPtr = this;
		setContentView(R.layout.activity_main);
		
		customCanvas = findViewById(R.id.the_canvas);	
		
		customCanvasKnight = findViewById(R.id.the_canvasKnight);
		
		customCanvasKnightN1= findViewById(R.id.the_canvasKnightN1);
		
		btn = findViewById(R.id.the_button);
		btnStart = findViewById(R.id.Start);
		btnUndo = findViewById(R.id.Undo);

		// Clears only the board for the current mode; a mode outside 1 to 3 does nothing.
		btn.setOnClickListener(new View.OnClickListener() {
		   @Override
		   public void onClick(View v) {
		      // Perform action on click
		      
				if(getMode() == 1) { 
					
					 customCanvas.clearCanvas();
				}
				else if(getMode() == 2) {
					  customCanvasKnight.clearCanvas();				
				}
				else if(getMode() == 3) {
					  customCanvasKnightN1.clearCanvas();				
				}
		   }
		});
		// Undo goes to the board for the current mode only, the same way as clearing.
		btnUndo.setOnClickListener(new View.OnClickListener() {
			   @Override
			   public void onClick(View v) {
			      // Perform action on click			      
					if(getMode() == 1) 					
						 customCanvas.undo();
					else if(getMode() == 2) 					
						 customCanvasKnight.undo();
					else if(getMode() == 3) 					
						 customCanvasKnightN1.undo();
			   }
			});

		// Builds the instructions dialog: a header block followed by the rules for the 8-star,
		// 12-star and fixed-star modes. OK closes it with a thank-you toast.
		btnStart.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    AlertDialog alertDialog = new AlertDialog.Builder(thisPtr).create();
			    alertDialog.setTitle("Instructions");
			    String appInfo = "Twinkling Stars Problem"+
			    				 "\nVersion 1.1" +
			    				 "\nJohn Doe" +
			    				 "\nSample Street" +
			    				 "\nSample City,Country" +
			    				 "\nEmail john.doe@mail.example";
			    String strInst = appInfo + "\n\n\n"
				               + "In 8 Stars Mode, your task is to place 8 stars in white cells such that no two stars are in the same row, column or diagonal.\n\n"
				               + "\n"
				               + "In 12 Stars Mode, your task is to place 12 stars in white cells such that no more than two stars are in the same row, column or diagonal.\n\n"
				               + "\n"
				               + "In Fixed Star Mode, your task is to place 7 stars in white cells such that no two stars are in the same row, column or diagonal.\n"
				               + "\n"
				               + "In this mode one Star is already placed on the board.";
			    alertDialog.setMessage(strInst);
			    
			    alertDialog.setIcon(R.drawable.ic_launcher); 
			    // This two-argument setButton overload is a deprecated AlertDialog form, kept
			    // alongside the builder style used elsewhere.
			    alertDialog.setButton("OK", new DialogInterface.OnClickListener() { 
			      public void onClick(DialogInterface dialog,int which) { 
				 	   Toast.makeText(MainActivity.this.getApplicationContext(),"Thank you very much",
				 	                 Toast.LENGTH_SHORT).show(); 
			   }
			});	  
			alertDialog.show();
		    }
		});		
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	@Override
    public void onClick(View v) {
      
    }
	@Override
    public void onDestroy() {
	    super.onDestroy();

    }
    @Override
    public void onResume() {
        super.onResume();
    }
	@Override
    public void onRestart() {
        super.onRestart();

    }
	/**
	 * Each item maps to a mode. Picking the mode already active shows a toast and breaks to the
	 * final return true without clearing anything. Picking another mode calls changeMode, which
	 * clears and shows that board. Unknown ids go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	        case R.id.item1:
	    			if(getMode() == 1) {
	    				Toast.makeText(getApplicationContext(), "Board is already set to 8 Stars mode", Toast.LENGTH_SHORT).show();
	    				break;
	    			}
	    			Toast.makeText(getApplicationContext(), "Board set to 8 Stars mode", Toast.LENGTH_SHORT).show();
	    			changeMode(1);
	            return true;
	        case R.id.item2:
	    			if(getMode() == 2) {
	    				Toast.makeText(getApplicationContext(), "Board is already set to 12 Stars mode", Toast.LENGTH_SHORT).show();
	    				break;
	    			}
	    			Toast.makeText(getApplicationContext(), "Board set to 12 Stars mode", Toast.LENGTH_SHORT).show();
	    			changeMode(2);
	            return true;
	        case R.id.item3:
	    			if(getMode() == 3) {
	    				Toast.makeText(getApplicationContext(), "Board is already set to Fixed Star mode", Toast.LENGTH_SHORT).show();
	    				break;
	    			}
	    			Toast.makeText(getApplicationContext(), "Board set to Fixed Star mode", Toast.LENGTH_SHORT).show();
	    			changeMode(3);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
	    }
	    return true;
	}
	/**
	 * The mode is stored first because getMode reads it. The chosen board is then cleared and the
	 * other two are hidden, so exactly one board is visible.
	 */
	private void changeMode(int i) {
		mode = i;
		if(getMode() == 1) {
			customCanvas.clearCanvas();				
			customCanvas.invalidate();
			customCanvas.setVisibility(View.VISIBLE);
			customCanvasKnight.setVisibility(View.GONE);
			customCanvasKnightN1.setVisibility(View.GONE);
		}
		else if(getMode() == 2) {
			
            customCanvasKnight.clearCanvas();				
            customCanvasKnight.invalidate();
            customCanvasKnight.setVisibility(View.VISIBLE);
            customCanvas.setVisibility(View.GONE);
            customCanvasKnightN1.setVisibility(View.GONE);
		}
		else if(getMode() == 3) {
            customCanvasKnightN1.clearCanvas();				
            customCanvasKnightN1.invalidate();
            customCanvasKnightN1.setVisibility(View.VISIBLE);
            customCanvas.setVisibility(View.GONE);
            customCanvasKnight.setVisibility(View.GONE);
		}
	}
	private int getMode() { return mode;}
}
