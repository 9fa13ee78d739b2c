package com.torrizo.android.BabyG;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Drives BabyGActivity as a person would: its buttons, its menu and touches on the board.
 */
public abstract class BoardTestCase {
	/**
	 * This is the Blue button's colour, as DrawingTest lists it.
	 */
	protected static final int BLUE = 0xff3939ff;

	protected BabyGActivity activity;

	protected final void start() {
		// setupActivity runs the activity through resume, so the board has been laid out and has a
		// size.
		activity = Robolectric.setupActivity(BabyGActivity.class);
	}

	protected final View board() {
		// The drawing view is the board layout's first child.
		return ((LinearLayout) activity.findViewById(R.id.board)).getChildAt(0);
	}

	protected final void click(int id) {
		activity.findViewById(id).performClick();
	}

	protected final void menu(int id) {
		// Ids are menu item ids, not positions.
		Shadows.shadowOf(activity).clickMenuItem(id);
	}

	/**
	 * Writes a PNG of one colour.
	 */
	protected static File picture(File file, int width, int height, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return write(bitmap, file);
	}

	protected static File write(Bitmap bitmap, File file) throws IOException {
		// The file must have a parent folder, since getParentFile is used directly.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	/**
	 * Picks an Import way from the menu, and the file in the chooser that it starts.
	 */
	protected final void importPicture(int menuId, File file) {
		menu(menuId);
		Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
		// Handing the result back for the chooser's intent makes the activity receive the file's
		// Uri as if a person had picked it.
		Shadows.shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}

	protected final void touch(int action, float x, float y) {
		touch(board(), action, x, y);
	}

	protected static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0. Only the action and position matter
		// here.
		MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * A touch with two fingers, the first at (x0, y0) and the second at (x1, y1).
	 */
	protected final void touch(int action, float x0, float y0, float x1, float y1) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; ++i) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids 0 and 1 match the pointer indexes, which the pointer-index bits in the action
			// refer to.
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
		}
		coords[0].x = x0;
		coords[0].y = y0;
		coords[1].x = x1;
		coords[1].y = y1;
		// Two pointers, precision 1 in x and y, and zero buttons, device, edge flags, source and
		// flags.
		MotionEvent event = MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		board().dispatchTouchEvent(event);
		event.recycle();
	}

	/**
	 * Drags one finger from (x0, y0) to (x1, y1) in steps of 10 pixels.
	 */
	protected final void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		// A move of 160 pixels gives 16 moves of 10. A drag of zero length gives no moves, only
		// down and up.
		int steps = (int) Math.ceil(Math.max(Math.abs(x1 - x0), Math.abs(y1 - y0)) / 10);
		for (int i = 1; i <= steps; ++i) {
			touch(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps);
		}
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	/**
	 * The board as the screen shows it.
	 */
	protected final Bitmap pixels() {
		return pixels(board());
	}

	protected static Bitmap pixels(View view) {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		// Drawing into a fresh bitmap captures the background and every shape just as the screen
		// shows them.
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * The bounds of what is drawn on the black board, empty when nothing is.
	 */
	protected static Rect inkBounds(Bitmap bitmap) {
		Rect r = null;
		for (int y = 0; y < bitmap.getHeight(); ++y) {
			for (int x = 0; x < bitmap.getWidth(); ++x) {
				// Alpha is masked off, so transparent pixels and opaque black ones both count as
				// empty.
				if ((bitmap.getPixel(x, y) & 0xffffff) == 0) {
					continue;
				}
				if (r == null) {
					r = new Rect(x, y, x + 1, y + 1);
				}
				r.union(x, y, x + 1, y + 1);
			}
		}
		return r == null ? new Rect() : r;
	}

	/**
	 * How much blue column x holds between the rows y0 and y1: the width of a line of the Blue
	 * button's colour drawn across the column.
	 */
	protected static float ink(Bitmap bitmap, int x, int y0, int y1) {
		float sum = 0;
		for (int y = y0; y < y1; ++y) {
			sum += Color.blue(bitmap.getPixel(x, y)) / 255f;
		}
		return sum;
	}
}
