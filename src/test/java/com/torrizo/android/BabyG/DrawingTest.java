/*
 * Draws on a freshly started board with the colour, shape, Style, stroke and Undo/Redo buttons,
 * and judges each result from the rendered board. The checks use exact colours at sampled pixels,
 * the bounding box of non-black pixels, or the summed blue down a column. Drags move one finger in
 * 10-pixel steps, while shape checks use taps and a two-finger spread at the board's centre.
 */
package com.torrizo.android.BabyG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Freehand lines, shapes, style, stroke width, undo and redo on the board.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DrawingTest extends BoardTestCase {
	private static final int BLACK = 0xff000000;

	@Before
	public void setUp() {
		start();
	}

	@Test
	public void colourButtonsDrawFreehandLinesInTheirColour() {
		int[] buttons = {R.id.Red, R.id.Orange, R.id.Yellow, R.id.Blue, R.id.Green, R.id.Brown};
		int[] colours = {0xffca0000, 0xffff7e29, 0xffffff00, 0xff3939ff, 0xff009000, 0xffaa4400};
		for (int i = 0; i < buttons.length; ++i) {
			click(buttons[i]);
			// Lines lie 30 rows apart, on rows 20, 50, up to 170, so row 35 + 30i, 15 rows below
			// each one, must stay black.
			drag(40, 20.5f + 30 * i, 200, 20.5f + 30 * i);
		}
		// Choosing Square and then Line returns to freehand drawing in the last colour, Brown,
		// which is why row 200 is brown.
		click(R.id.Square);
		click(R.id.Line);
		drag(40, 200.5f, 200, 200.5f);

		Bitmap board = pixels();
		for (int i = 0; i < buttons.length; ++i) {
			assertEquals(colours[i], board.getPixel(120, 20 + 30 * i));
			assertEquals(BLACK, board.getPixel(120, 35 + 30 * i));
		}
		assertEquals(colours[5], board.getPixel(120, 200));
		// The lines span x 40 to 200 and rows 20 to 200, so the box allows about 6 pixels of
		// stroke around them.
		assertTrue(new Rect(34, 14, 207, 207).contains(inkBounds(board)));
	}

	@Test
	public void shapesArePlacedMovedAndGrownAtTheTouch() {
		int[] shapes = {R.id.Square, R.id.Triangle, R.id.Circle, R.id.Star, R.id.Heart};
		float x = board().getWidth() / 2;
		float y = board().getHeight() / 2;
		for (int shape : shapes) {
			// New wipes the board but keeps the chosen shape, so each step places a fresh one and
			// inkBounds sees only it.
			menu(2);
			click(shape);
			touch(MotionEvent.ACTION_DOWN, x, y);
			touch(MotionEvent.ACTION_UP, x, y);
			Rect placed = inkBounds(pixels());
			assertTrue(placed.contains((int) x, (int) y));
			assertTrue(new Rect((int) x - 120, (int) y - 120, (int) x + 120, (int) y + 120).contains(placed));
			// A tap places a shape about 200 pixels wide (give or take 30) that covers the tap
			// point and stays within 120 pixels of it.
			assertEquals(200, placed.width(), 30);

			menu(2);
			// Dragging from the tap moves the newly placed shape with the finger: its centre
			// shifts by the 40-pixel drag and its width stays the same.
			drag(x, y, x + 40, y);
			Rect moved = inkBounds(pixels());
			assertEquals(placed.exactCenterX() + 40, moved.exactCenterX(), 4);
			assertEquals(placed.width(), moved.width(), 2);

			menu(2);
			touch(MotionEvent.ACTION_DOWN, x, y);
			// The second finger lands 20 pixels right of the first and spreads to 60 in four moves
			// while the first holds still. The shape ends about 1.2 times as wide, around the same
			// centre.
			touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, x + 20, y);
			for (int i = 1; i <= 4; ++i) {
				touch(MotionEvent.ACTION_MOVE, x, y, x + 20 + 10 * i, y);
			}
			touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, x + 60, y);
			touch(MotionEvent.ACTION_UP, x, y);
			Rect grown = inkBounds(pixels());
			assertEquals(placed.width() * 1.2f, grown.width(), 8);
			assertEquals(placed.exactCenterX(), grown.exactCenterX(), 4);
		}
	}

	@Test
	public void styleFillsShapesAndSwapsTheButtonsArt() {
		float x = board().getWidth() / 2;
		float y = board().getHeight() / 2;
		// The first click switches to fill: Style shows btn_fill, the shape buttons get their
		// other art, and the square drawn is solid green at its centre.
		click(R.id.Style);
		assertArt(R.drawable.btn_fill, R.id.Style);
		assertArt(R.drawable.square1button, R.id.Square);
		click(R.id.Square);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		assertEquals(0xff00e200, pixels().getPixel((int) x, (int) y));

		// A second click switches back to stroke, so the heart drawn leaves its centre black and
		// shows green on its outline, 100 pixels left of the centre.
		click(R.id.Style);
		assertArt(R.drawable.btn_stroke, R.id.Style);
		assertArt(R.drawable.heart2button, R.id.Heart);
		menu(2);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		Bitmap board = pixels();
		assertEquals(BLACK, board.getPixel((int) x, (int) y));
		assertEquals(0xff00e200, board.getPixel((int) x - 100, (int) y));
	}

	private void assertArt(int drawable, int button) {
		Drawable background = activity.findViewById(button).getBackground();
		// getCreatedFromResId gives the resource the background was loaded from, so the art is
		// checked by resource id, not by pixels.
		assertEquals(drawable, Shadows.shadowOf(background).getCreatedFromResId());
	}

	@Test
	public void strokeButtonsChangeTheWidthInStepsDownToOne() {
		click(R.id.Blue);
		drag(40, 30.5f, 200, 30.5f);
		for (int i = 0; i < 3; ++i) {
			click(R.id.StrokePlus);
		}
		drag(40, 70.5f, 200, 70.5f);
		for (int i = 0; i < 30; ++i) {
			click(R.id.StrokeMinus);
		}
		drag(40, 110.5f, 200, 110.5f);
		click(R.id.StrokePlus);
		drag(40, 150.5f, 200, 150.5f);

		// Summing blue over a 30-row window gives each line's width. The default is 8 and three
		// StrokePlus make 12, so a step is 4 there. Thirty StrokeMinus stop at 1, and one
		// StrokePlus from 1 gives 2, so the step is not always 4.
		Bitmap board = pixels();
		assertEquals(8, ink(board, 120, 15, 45), 0.5);
		assertEquals(12, ink(board, 120, 55, 85), 0.5);
		assertEquals(1, ink(board, 120, 95, 125), 0.5);
		assertEquals(2, ink(board, 120, 135, 165), 0.5);
	}

	@Test
	public void undoAndRedoStepThroughTheStrokes() {
		click(R.id.Blue);
		drag(40, 40.5f, 200, 40.5f);
		drag(40, 80.5f, 200, 80.5f);
		click(R.id.Undo);
		Bitmap board = pixels();
		assertEquals(BLUE, board.getPixel(120, 40));
		assertEquals(BLACK, board.getPixel(120, 80));
		click(R.id.Redo);
		assertEquals(BLUE, pixels().getPixel(120, 80));

		click(R.id.Undo);
		// Drawing after an undo discards the undone line, so Redo has nothing to bring back: row
		// 80 stays black and row 120 keeps the new line.
		drag(40, 120.5f, 200, 120.5f);
		click(R.id.Redo);
		board = pixels();
		assertEquals(BLACK, board.getPixel(120, 80));
		assertEquals(BLUE, board.getPixel(120, 120));
	}
}
