/*
 * Drives MainActivity under Robolectric the way a player would, then checks the move rule of each
 * board directly. A fresh activity is launched before every test. Helpers turn a board's size into
 * cell centres, send one touch per cell, open menu items through the action bar's menu view, and
 * read back the newest toast and alert dialog. A board has to be laid out and drawn before it
 * takes taps, so tests fetch it through board() after choosing its mode.
 */
package ara.adrija.twinkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ActionMenuView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each job of the game run from MainActivity as a player runs it, then the rules beneath them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Row and column pairs, tapped in order: one star per row and per column, none on either
	 * blocked diagonal.
	 */
	private static final int[][] EIGHT_WIN = {{0, 1}, {1, 4}, {2, 6}, {3, 0}, {4, 2}, {5, 7}, {6, 5}, {7, 3}};
	/**
	 * Twelve pairs with at most two stars in any row or column; rows 0 to 3 hold two each and rows
	 * 4 to 7 one each.
	 */
	private static final int[][] TWELVE_WIN = {{0, 1}, {0, 2}, {1, 0}, {1, 2}, {2, 0}, {2, 1}, {3, 5}, {3, 6},
			{4, 7}, {5, 3}, {6, 3}, {7, 4}};
	/**
	 * Seven pairs that skip row 6 and column 0, which the fixed star at (6,0) already holds.
	 */
	private static final int[][] FIXED_WIN = {{0, 5}, {1, 2}, {2, 6}, {3, 1}, {4, 7}, {5, 4}, {7, 3}};

	/**
	 * Replaced before every test, so no board state carries from one test to the next.
	 */
	private MainActivity activity;

	@Before
	public void launch() {
		// setup() brings the activity through create, start and resume until it is visible, so its
		// views are laid out.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Draws the board once, as the screen would, and returns what it drew. */
	private static Bitmap drawn(View board) {
		// The board must already have a size; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(bitmap));
		return bitmap;
	}

	/** Centre of a cell as the boards lay out their grid: row 0 starts one row height down. */
	private static int[] centre(View board, int row, int col) {
		// The grid is eight columns wide and nine row heights tall after a 20 pixel margin, with
		// row 0 one height down. For a 480 by 560 board, dx is 59 and dy is 540/9-1 = 59, so cell
		// (0,2) is centred at x 147, y 88.
		int dx = board.getWidth() / 8 - 1;
		int dy = (board.getHeight() - 20) / 9 - 1;
		return new int[] {col * dx + dx / 2, (row + 1) * dy + dy / 2};
	}

	private static void tap(View board, int... cells) {
		// Cells come as flat row, column pairs, so an odd count runs past the end of the array.
		for (int k = 0; k < cells.length; k += 2) {
			int[] xy = centre(board, cells[k], cells[k + 1]);
			// Only a down event is sent; the boards act on it without a matching up.
			board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
		}
	}

	private static void play(View board, int[][] cells) {
		for (int[] cell : cells) {
			tap(board, cell[0], cell[1]);
		}
	}

	/** The visible board, laid out and drawn once so that it takes taps. */
	private View board(int id) {
		// Runs any work queued on the main looper, such as a mode switch, before the board is
		// looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View board = activity.findViewById(id);
		// The bitmap is thrown away; only the draw pass matters here.
		drawn(board);
		return board;
	}

	private static ActionMenuView menuView(View view) {
		if (view instanceof ActionMenuView) {
			return (ActionMenuView) view;
		}
		// Depth-first search; the condition fails at once for a view that is not a group, which
		// then yields null.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ActionMenuView found = menuView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The options menu that the action bar holds. */
	private Menu menu() {
		// Throws if the decor view holds no ActionMenuView, so the action bar must be showing the
		// menu.
		return menuView(activity.getWindow().getDecorView()).getMenu();
	}

	private void choose(int item) {
		// Flags 0 run the item's selection handler as if the player had picked it.
		menu().performIdentifierAction(item, 0);
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Lets the click's queued work, such as dismissal and toasts, finish before the test
		// checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String toast() {
		// Null when no toast has been shown yet.
		return ShadowToast.getTextOfLatestToast();
	}

	private static String dialogMessage() {
		// Throws if no alert dialog has been shown.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void launchShowsTheEightStarsBoardWithItsBlockedDiagonalsButtonsAndMenu() {
		View board = activity.findViewById(R.id.the_canvas);
		assertEquals(View.VISIBLE, board.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.the_canvasKnight).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.the_canvasKnightN1).getVisibility());
		Bitmap screen = drawn(board);
		for (int i = 0; i < 8; i++) {
			int[] diagonal = centre(board, i, i);
			int[] antiDiagonal = centre(board, i, 7 - i);
			// Blocked diagonal cells are drawn opaque black in ARGB.
			assertEquals(0xFF000000, screen.getPixel(diagonal[0], diagonal[1]));
			assertEquals(0xFF000000, screen.getPixel(antiDiagonal[0], antiDiagonal[1]));
		}
		int[] open = centre(board, 0, 1);
		assertEquals(0xFFFFFFFF, screen.getPixel(open[0], open[1]));
		assertEquals("Clear", ((Button) activity.findViewById(R.id.the_button)).getText().toString());
		assertEquals("Start", ((Button) activity.findViewById(R.id.Start)).getText().toString());
		assertEquals("Undo", ((Button) activity.findViewById(R.id.Undo)).getText().toString());
		Menu menu = menu();
		assertEquals("8 Stars", menu.findItem(R.id.item1).getTitle().toString());
		assertEquals("12 Stars", menu.findItem(R.id.item2).getTitle().toString());
		assertEquals("Fixed Star", menu.findItem(R.id.item3).getTitle().toString());
	}

	@Test
	public void eightStarsPlayedToAWin() {
		play(board(R.id.the_canvas), EIGHT_WIN);
		// A win raises both a toast and a dialog.
		assertEquals("Congrats. You win the game", toast());
		assertEquals("Congrats. Successfully placed 8 stars !!!", dialogMessage());
	}

	@Test
	public void twelveStarsPlayedToAWinFromTheMenu() {
		// The mode is chosen before board() so the twelve-star board is the visible one when it is
		// laid out.
		choose(R.id.item2);
		play(board(R.id.the_canvasKnight), TWELVE_WIN);
		assertEquals("Congrats. Successfully placed 12 stars !!!", dialogMessage());
	}

	@Test
	public void fixedStarPlayedToAWinBesideItsFixedStar() {
		choose(R.id.item3);
		GameBoardKnightN1 board = (GameBoardKnightN1) board(R.id.the_canvasKnightN1);
		// The fixed star is already on the board before any tap.
		assertEquals(1, board.myRect[6][0]);
		play(board, FIXED_WIN);
		assertEquals("Congrats. Successfully placed 7 stars !!!", dialogMessage());
	}

	@Test
	public void clearEmptiesTheVisibleBoard() {
		GameBoard board = (GameBoard) board(R.id.the_canvas);
		tap(board, 0, 1, 1, 4);
		activity.findViewById(R.id.the_button).performClick();
		assertEquals("Game Board is cleared", toast());
		assertEquals(0, board.myRect[0][1]);
		assertEquals(0, board.myRect[1][4]);
	}

	@Test
	public void undoRemovesTheNewestStarAndSaysWhenThereIsNothing() {
		GameBoard board = (GameBoard) board(R.id.the_canvas);
		View undo = activity.findViewById(R.id.Undo);
		// Undo on a board with no stars only reports that there is nothing to undo.
		undo.performClick();
		assertEquals("Nothing to undo", toast());
		tap(board, 0, 1, 1, 4);
		undo.performClick();
		assertEquals("Reverting back the last move", toast());
		// Only the newest star is taken back; the earlier one stays.
		assertEquals(0, board.myRect[1][4]);
		assertEquals(1, board.myRect[0][1]);
	}

	@Test
	public void startShowsTheInstructionsAndOkThanks() {
		activity.findViewById(R.id.Start).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Instructions", shadowOf(dialog).getTitle().toString());
		assertTrue(dialogMessage().contains("In 12 Stars Mode, your task is to place 12 stars"));
		assertTrue(((ImageView) dialog.findViewById(android.R.id.icon)).getDrawable() != null);
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals("Thank you very much", toast());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void modeMenuShowsTheChosenBoardClearedAndKeepsTheCurrentOne() {
		GameBoardKnight knight = (GameBoardKnight) activity.findViewById(R.id.the_canvasKnight);
		choose(R.id.item2);
		// showedToast searches every toast shown so far, not only the latest.
		assertTrue(ShadowToast.showedToast("Board set to 12 Stars mode"));
		assertEquals(View.VISIBLE, knight.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.the_canvas).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.the_canvasKnightN1).getVisibility());
		tap(board(R.id.the_canvasKnight), 0, 1);
		choose(R.id.item2);
		assertEquals("Board is already set to 12 Stars mode", toast());
		// Choosing the current mode again leaves its stars in place.
		assertEquals(1, knight.myRect[0][1]);
		choose(R.id.item1);
		assertEquals(View.GONE, knight.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.the_canvas).getVisibility());
		choose(R.id.item2);
		// Returning to a mode clears the star placed before leaving it.
		assertEquals(0, knight.myRect[0][1]);
	}

	@Test
	public void aDeadEndLosesAndPlayAgainStartsANewGame() {
		GameBoard board = (GameBoard) board(R.id.the_canvas);
		// After these four stars the board has no open cell left that the rule allows, which ends
		// the game as a loss.
		tap(board, 0, 1, 1, 5, 4, 0, 5, 4);
		assertEquals("Sorry, there is no more move. You loose the game!!!", dialogMessage());
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(ShadowToast.showedToast("Starting new game"));
		assertEquals(0, board.myRect[5][4]);
		// The star count is reset together with the grid.
		assertEquals(0, board.QUEENCNT);
	}

	/** Probe cell, then two stars on one line through it: row, column and each diagonal way. */
	private static final int[][][] LINES = {{{2, 5}, {2, 1}, {2, 3}}, {{5, 3}, {1, 3}, {2, 3}},
			{{0, 1}, {2, 3}, {1, 2}}, {{4, 5}, {2, 3}, {3, 4}}, {{4, 1}, {2, 3}, {3, 2}}, {{0, 5}, {2, 3}, {1, 4}}};

	/**
	 * Lets one helper call possibleMove on three board classes through method references.
	 */
	private interface Rule {
		boolean possibleMove(int r, int c);
	}

	/** Whether the probe is allowed with the given number of the line's stars on an empty board. */
	private static boolean allowed(int[][] myRect, Rule rule, int[][] line, int stars) {
		// Clears the board's own grid, the fixed star included, so only the chosen stars remain.
		for (int[] row : myRect) {
			Arrays.fill(row, 0);
		}
		// Index 0 is the probe, so stars start at 1; with stars 1 on the first line only (2,1) is
		// set before probing (2,5).
		for (int k = 1; k <= stars; k++) {
			myRect[line[k][0]][line[k][1]] = 1;
		}
		return rule.possibleMove(line[0][0], line[0][1]);
	}

	@Test
	public void possibleMoveAllowsOneStarALineOnEightAndFixedAndTwoOnTwelve() {
		GameBoard eight = (GameBoard) activity.findViewById(R.id.the_canvas);
		GameBoardKnight twelve = (GameBoardKnight) activity.findViewById(R.id.the_canvasKnight);
		GameBoardKnightN1 fixed = (GameBoardKnightN1) activity.findViewById(R.id.the_canvasKnightN1);
		// Each line is tried in all four ways: row, column and both diagonals.
		for (int[][] line : LINES) {
			assertTrue(allowed(eight.myRect, eight::possibleMove, line, 0));
			assertFalse(allowed(eight.myRect, eight::possibleMove, line, 1));
			assertTrue(allowed(fixed.myRect, fixed::possibleMove, line, 0));
			assertFalse(allowed(fixed.myRect, fixed::possibleMove, line, 1));
			assertTrue(allowed(twelve.myRect, twelve::possibleMove, line, 1));
			assertFalse(allowed(twelve.myRect, twelve::possibleMove, line, 2));
		}
	}

	private static int background(Toast toast) {
		// The view exists only because LegacyTextToastShadow adds one for targets below 30.
		return ((GradientDrawable) toast.getView().getBackground()).getColor().getDefaultColor();
	}

	private int colour(int resource) {
		// The expected colour comes from the same drawable the boards use, not a fixed number.
		return ((GradientDrawable) activity.getDrawable(resource)).getColor().getDefaultColor();
	}

	/** Per board: its menu item, its id, then a valid and an incorrect second star after (0,1). */
	@Test
	public void eachKindOfTapToastsWithItsBackgroundOnEveryBoard() {
		// On the twelve board (0,2) is a valid second star in row 0 and (0,3) would be a third; on
		// the other two (0,2) shares row 0 with (0,1).
		int[][] boards = {{R.id.item1, R.id.the_canvas, 1, 4, 0, 2}, {R.id.item2, R.id.the_canvasKnight, 0, 2, 0, 3},
				{R.id.item3, R.id.the_canvasKnightN1, 1, 4, 0, 2}};
		for (int[] b : boards) {
			choose(b[0]);
			View board = board(b[1]);
			tap(board, 0, 1, b[2], b[3]);
			assertEquals("Valid move", toast());
			assertEquals(colour(R.layout.valcolor), background(ShadowToast.getLatestToast()));
			tap(board, b[4], b[5]);
			assertEquals("Incorrect move", toast());
			assertEquals(colour(R.layout.invcolor), background(ShadowToast.getLatestToast()));
			// The same cell gives Invalid move on all three boards, and that toast uses the same
			// background as Incorrect move.
			tap(board, 0, 0);
			assertEquals("Invalid move", toast());
			assertEquals(colour(R.layout.invcolor), background(ShadowToast.getLatestToast()));
			// Tapping a star again reports it as occupied rather than removing it.
			tap(board, 0, 1);
			assertEquals("Cell is already occupied", toast());
			assertEquals(colour(R.layout.other), background(ShadowToast.getLatestToast()));
		}
	}

	@Test
	public void fixedBoardRefusesAnAttackedFirstStarAndNeverUndoesItsFixedStar() {
		choose(R.id.item3);
		GameBoardKnightN1 board = (GameBoardKnightN1) board(R.id.the_canvasKnightN1);
		// (6,3) shares row 6 with the fixed star, so it is refused and the cell stays empty.
		tap(board, 6, 3);
		assertEquals("Incorrect move", toast());
		assertEquals(0, board.myRect[6][3]);
		tap(board, 0, 1);
		View undo = activity.findViewById(R.id.Undo);
		// The first undo removes (0,1); the second finds nothing, since the fixed star is not
		// undoable.
		undo.performClick();
		undo.performClick();
		assertEquals("Nothing to undo", toast());
		assertEquals(0, board.myRect[0][1]);
		assertEquals(1, board.myRect[6][0]);
	}
}
