/*
 * A custom View in which the user paints freehand lines, or places predefined shapes and then
 * drags, scales and rotates them, on an off-screen bitmap that onDraw copies to the screen. Touch
 * events go through onTouchEvent to handleMove, which edits currentPath; when a stroke ends,
 * pushHistory records it as a BrushStroke and burns it into the bitmap. In shape mode,
 * snapshotBitmap keeps the canvas as it was before the shape was placed, so rebuildBitmap can
 * redraw the moved shape on a clean copy at each step. Undo and redo move historyIndex, clear the
 * bitmap and replay the strokes up to that index. onSizeChanged must run before any drawing or
 * saving, since it creates canvasBitmap and canvas.
 */
package com.torrizo.android.BabyG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class DrawView extends View {
	/**
	 * Minimum per-axis movement, in pixels, before a move is applied; lastX/lastY update even for
	 * smaller moves, so a finger creeping under 3px per event never draws.
	 */
	private static final float BRUSH_LIMIT = 3.0f;

	/**
	 * Euclidean distance, e.g. (0,0) to (3,4) gives 5.
	 */
	private static double distance(double x1, double y1, double x2, double y2) {
		return Math.pow(Math.pow(x2 - x1, 2) + Math.pow(y2 - y1, 2), .5);
	}

	private Paint bitmapPaint; // paint used to draw the backing bitmap
	private Bitmap canvasBitmap;
	private Bitmap snapshotBitmap;
	private int color;
	private Paint.Style style;
	private Paint paint;
	private Canvas canvas;
	private Path currentPath;
	/**
	 * Passed to BitmapScaler when the image is decoded, and kept so that clearCanvas reloads the
	 * image with the same mode.
	 */
	private int scaleMode = 0;
	private float strokeWidth = 8f;
	/**
	 * Width the paint is restored to after redrawHistory replays strokes at their own widths.
	 */
	private float baseStrokeWidth;
	/**
	 * Distance from the pivot to the second finger at the last two-finger update; it is compared
	 * with the new distance to choose between scaling and rotating.
	 */
	private float lastScale;
	private ShapeType shapeType;
	/**
	 * Position of the first finger at last update.
	 */
	private float lastX;
	private float lastY;
	/**
	 * Position of the second finger at last update.
	 */
	private float secondX;
	private float secondY;

	/**
	 * Centre for scaling and rotating: set to the finger at touch-down, to the first finger when a
	 * second finger lands, and to the centre of the shape's bounds after each drag.
	 */
	private float pivotX;
	private float pivotY;

	private boolean drawing = false;
	private final String defaultFileName = "BabyG";
	private String saveFileName = "";
	private String savePath = "";
	private int viewWidth;
	private int viewHeight;
	/**
	 * Number of history entries currently shown; entries from this index on are the steps that
	 * redo can bring back.
	 */
	private int historyIndex;
	private ArrayList<BrushStroke> history = new ArrayList<BrushStroke>();
	private DrawMode drawMode = DrawMode.LINE;

	/**
	 * Flag of whether is tracking the finger movement.
	 */
	private boolean tracking = false;

	private boolean multiTouch = false;
	/**
	 * Set when the first finger lifts while another is still down; moves and endStroke are then
	 * ignored until the next ACTION_DOWN.
	 */
	private boolean pointerReleased = false;
	/**
	 * Makes saveSnapshot commit at most once per gesture.
	 */
	private boolean snapshotTaken = false;

	private int primaryPointerId;
	private int pointerIndex = -1;
	private int lastIndex = -1;
	private int pointerActionIndex;
	private int upPointerId;
	private Matrix matrix = new Matrix();
	private String loadedPath;
	private BitmapScaler imageLoader = new BitmapScaler();

	public DrawView(Context context) {
		super(context);
		paint = new Paint(); // contains brush attributes
		paint.setAntiAlias(true);
		paint.setDither(true);
		// Opaque green in ARGB.
		color = 0xFF00E200;
		paint.setColor(color);
		style = Paint.Style.STROKE;
		paint.setStyle(style);
		baseStrokeWidth = strokeWidth;
		paint.setStrokeWidth(strokeWidth);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		currentPath = new Path();
		bitmapPaint = new Paint(Paint.DITHER_FLAG);
	}

	/**
	 * With two fingers in shape mode, the second finger's motion around the pivot scales or
	 * rotates the shape; otherwise the first finger's motion drags the shape or extends the line.
	 */
	private void handleMove(float firstX, float firstY, float secondX,
			float secondY) {
		// figure out how much finger has moved.
		float dx = firstX - lastX;
		float dy = firstY - lastY;
		float pdx = secondX - this.secondX;
		float pdy = secondY - this.secondY;

		if (!pointerReleased) {
			if (multiTouch && drawMode == DrawMode.SHAPE) {
				// Only the second finger's movement counts here, and it must reach the limit on at
				// least one axis.
				if (Math.abs(pdx) >= BRUSH_LIMIT
						|| Math.abs(pdy) >= BRUSH_LIMIT) {
					double currentDistance = distance(pivotX,
								pivotY,
								this.secondX,
											 this.secondY);
					double newDistance = distance(pivotX,
								pivotY,
								secondX,
								secondY);
					
						// atan2 gives the angles of the old and new second-finger positions around
						// the pivot, each within -π to π.
						double lastAngle = Math.atan2(this.secondY
																		 - pivotY, this.secondX - pivotX);
							double newAngle = Math.atan2(secondY
																			 - pivotY, secondX
																								 - pivotX);
						
					double deltaAngle = 0;
					// Opposite signs with the old angle beyond ±90° mean the finger crossed the ±π
					// line, so a full turn is added or removed to get the short way round; e.g.
					// last 2.967 (170°) and new -2.967: -5.934 + 6.283 = 0.349, i.e. 20°.
					if ((lastAngle * newAngle < 0)
							&& (Math.abs(lastAngle) > (Math.PI / 2))) {
						if (lastAngle > Math.PI / 2) {
							deltaAngle = newAngle
									- lastAngle + 2 * Math.PI;
						} else if (lastAngle < -Math.PI / 2) {
							deltaAngle = newAngle
									- lastAngle - 2 * Math.PI;
						}
					} else {
						deltaAngle = newAngle
								- lastAngle;
					}
					float degrees = (float)(deltaAngle / Math.PI * 180);
					// This is a distance in pixels, not a ratio.
					float scale = (float) newDistance;
					matrix.set(null);
					// Scales when the change in distance times 0.08 exceeds the rotation in
					// degrees; e.g. a 50px spread gives 4 against 3° of turn, so it scales. Each
					// event applies a fixed 5% step, however far the fingers moved.
					if (Math.abs((scale - lastScale) * 0.08f) > Math
							.abs(degrees)) {
						if (scale >lastScale) {
							matrix.setScale(1.05f, 1.05f, pivotX, pivotY);
						} else {
							matrix.setScale(0.95f, 0.95f, pivotX, pivotY);
						}
					} else {
						matrix.setRotate(degrees, pivotX, pivotY);
					}
					lastScale = scale;
					
					// The transform is applied to the path itself, so scales and rotations build
					// up over the events.
					currentPath.transform(matrix);
					this.secondX = secondX;
					this.secondY = secondY;
					// Redraws on the clean snapshot so the shape's old positions leave no trail.
					rebuildBitmap();
				}
			} else {
				if (Math.abs(dx) >= BRUSH_LIMIT || Math.abs(dy) >= BRUSH_LIMIT) {
					if (drawMode == DrawMode.SHAPE) {
						// After the drag the pivot is moved to the centre of the shape's bounds,
						// so a later two-finger gesture turns the shape about itself.
						currentPath.offset(dx, dy);
						rebuildBitmap();
						RectF r = new RectF();
						currentPath.computeBounds(r, true);
						pivotX = r.centerX();
						pivotY = r.centerY();
					} else {
						// The last point is the control and the midpoint is the end, which smooths
						// the line; endStroke adds the final straight piece.
						currentPath.quadTo(lastX,  lastY, ( lastX + firstX) / 2, (lastY + firstY) / 2 );
					}
				}
			}
		}
		lastX = firstX;
		lastY = firstY;
	}

	/**
	 * Writes canvasBitmap as a PNG to savePath if it is set, else under a BabyG folder on external
	 * storage; I/O errors are shown in a Toast, and the method returns 0 in every case.
	 */
	private int saveToFile(String name) {
		File f;
		int ret = 0;
		if (savePath.equals("")) {
			String root = Environment.getExternalStorageDirectory().toString()
					+ "/BabyG";
			File folder = new File(root);
			if (!folder.exists()) {
				try {
					folder.mkdir();
				} catch (Exception ex) {
					Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_LONG)
							.show();
				}
			}
			f = new File(root, name);
		} else {
			f = new File(savePath);
		}
		try {
			OutputStream fileOutputStream = new FileOutputStream(f);
			// PNG is lossless, so the quality value of 100 has no effect.
			canvasBitmap.compress(Bitmap.CompressFormat.PNG, 100,
					fileOutputStream);
			fileOutputStream.flush();
			fileOutputStream.close();
		} catch (FileNotFoundException ex) {
			ex.printStackTrace();
			Toast.makeText(getContext(), ex.toString(), Toast.LENGTH_LONG)
					.show();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG).show();
		}

		return ret;
	}

	/**
	 * Requires snapshotBitmap, which is set at shape touch-down or in saveSnapshot; the previous
	 * canvasBitmap is replaced rather than drawn over.
	 */
	private void rebuildBitmap() {
		canvasBitmap = Bitmap.createBitmap(snapshotBitmap);
		canvas = new Canvas(canvasBitmap);
		canvas.drawPath(currentPath, paint);
	}

	/**
	 * Runs on ACTION_UP; if the first finger was already released, saveSnapshot has committed the
	 * stroke, so nothing is done.
	 */
	private void endStroke() {
		if (!pointerReleased) {
			if (drawMode == DrawMode.SHAPE) {
				rebuildBitmap();
			} else {
				currentPath.lineTo(lastX, lastY);
			}
			pushHistory();
		}
	}

	/**
	 * Runs on ACTION_POINTER_UP but acts only after the first finger has lifted; it commits the
	 * shape and keeps the resulting canvas as the new snapshot.
	 */
	private void saveSnapshot() {
		if (pointerReleased && !snapshotTaken) {
			if (drawMode == DrawMode.SHAPE) {
				rebuildBitmap();
			}
			snapshotBitmap = Bitmap.createBitmap(canvasBitmap);
			pushHistory();
			snapshotTaken = true;
		}
	}

	/**
	 * Stores the paint's colour and style with strokeWidth, drops any redo entries, appends the
	 * stroke, draws it into the bitmap, then starts a new Path for the next touch.
	 */
	private void pushHistory() {
		BrushStroke bs = new BrushStroke();
		bs.setColor(paint.getColor());
		bs.setPath(currentPath);
		bs.setStyle(paint.getStyle());
		bs.setStrokeWidth(strokeWidth);
		int count = history.size();
		// Removes entries from the end down to historyIndex; e.g. size 5 and index 3 removes the
		// entries at 4 and 3, and the new stroke becomes the fourth, with index 4.
		for (int i = count; i > historyIndex; --i) {
			history.remove(i - 1);
		}
		history.add(bs);
		historyIndex = history.size();
		canvas.drawPath(currentPath, paint);
		currentPath = new Path();
	}

	/**
	 * Draws the first historyIndex strokes over the current canvas, then restores the user's
	 * colour, style and base width, which each stroke overwrote.
	 */
	private void redrawHistory() {
		for (int i = 0; i < historyIndex; ++i) {
			BrushStroke bs = history.get(i);
			paint.setColor(bs.getColor());
			paint.setStyle(bs.getStyle());
			paint.setStrokeWidth(bs.getStrokeWidth());
			canvas.drawPath(bs.getPath(), paint);
		}
		paint.setColor(color);
		paint.setStyle(style);
		paint.setStrokeWidth(baseStrokeWidth);
		invalidate();
	}

	/**
	 * Fills opaque black, then reloads the loaded image, if any, which also replays the history.
	 */
	private void clearCanvas() {
		canvasBitmap.eraseColor(0xFF000000);
		loadImage(scaleMode);
	}

	/**
	 * Unlike reset, this keeps the loaded image and the save names.
	 */
	public final void clear() {
		drawing = false;
		history.clear();
		historyIndex = history.size();
		clearCanvas();
		invalidate();
	}

	/**
	 * The colour is stored as well so that redrawHistory can restore it after replaying strokes.
	 */
	public final void setColor(int color) {
		this.color = color;
		paint.setColor(color);
	}

	public final void setStyle(Paint.Style style) {
		this.style = style;
		paint.setStyle(style);
	}

	/**
	 * Switch to shape mode with the given shape.
	 * 
	 * @param st
	 *            the shape placed on the next touch
	 */
	public final void setShape(ShapeType st) {
		shapeType = st;
		drawMode = DrawMode.SHAPE;
	}

	public final void setSourcePath(String path) {
		loadedPath = path;
	}

	public final int saveAs(String name) {
		return saveToFile(name);
	}

	/**
	 * Steps back one stroke, never below zero, and rebuilds the canvas from the image and the
	 * remaining strokes.
	 */
	public final void undo() {
		if (historyIndex > 0) {
			--historyIndex;
		}
		clearCanvas();
		redrawHistory();
	}

	/**
	 * Decodes loadedPath scaled to the view size from onSizeChanged and draws it at the top left;
	 * does nothing without a path, and shows decode failures in a Toast.
	 */
	public final void loadImage(int scaleMode) {
		if (loadedPath != null) {
			this.scaleMode = scaleMode;
			try {
				Bitmap b = imageLoader.decodeScaledBitmap(loadedPath, viewWidth,
						viewHeight, this.scaleMode);
				canvas.drawBitmap(b, 0, 0, null);
				redrawHistory();
			} catch (Exception e) {
				Toast.makeText(getContext(), e.toString(), Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	public final void setLine(ShapeType st) {
		shapeType = st;
		drawMode = DrawMode.LINE;
	}

	/**
	 * Steps forward one stroke, never past the end of history.
	 */
	public final void redo() {
		if (historyIndex < history.size()) {
			++historyIndex;
		}
		clearCanvas();
		redrawHistory();
	}

	public final boolean isDrawing() {
		return drawing;
	}

	public final int save() {
		// The first save names the file BabyG plus a yyyyMMddHHmmss stamp and ".png"; later saves
		// reuse that name and overwrite the file until reset clears it.
		if (saveFileName.equals("")) {
			String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
					.format(new Date());
			saveFileName = defaultFileName + timeStamp + ".png";
		}
		return saveToFile(saveFileName);
	}

	/**
	 * Increase the brush width by a step that grows with the current width.
	 */
	public final void increaseStrokeWidth() {
		// The step doubles with each band, e.g. 8→9, 10→12, 20→24, 40→48; the base width follows
		// so replays restore the new value.
		if (strokeWidth < 10) {
			++strokeWidth;
		} else if (strokeWidth < 20) {
			strokeWidth += 2;
		} else if (strokeWidth < 40) {
			strokeWidth += 4;
		} else if (strokeWidth < 80) {
			strokeWidth += 8;
		} else if (strokeWidth < 160) {
			strokeWidth += 16;
		} else if (strokeWidth < 320) {
			strokeWidth += 32;
		} else {
			strokeWidth += 64;
		}

		paint.setStrokeWidth(strokeWidth);
		baseStrokeWidth = strokeWidth;
	}

	/**
	 * Decrease the brush width by a step that grows with the current width,
	 * down to 1.
	 */
	public final void decreaseStrokeWidth() {
		// Mirrors increaseStrokeWidth, e.g. 12→10, 10→9, and stops at 1.
		if (strokeWidth > 320) {
			strokeWidth -= 64;
		} else if (strokeWidth > 160) {
			strokeWidth -= 32;
		} else if (strokeWidth > 80) {
			strokeWidth -= 16;
		} else if (strokeWidth > 40) {
			strokeWidth -= 8;
		} else if (strokeWidth > 20) {
			strokeWidth -= 4;
		} else if (strokeWidth > 10) {
			strokeWidth -= 2;
		} else if (strokeWidth > 1) {
			--strokeWidth;
		}
		paint.setStrokeWidth(strokeWidth);
		baseStrokeWidth = strokeWidth;
	}

	/**
	 * Creates a fresh transparent bitmap of the same size and drops history, the loaded image and
	 * the save names, so the next save makes a new file.
	 */
	public final void reset() {
		drawing = false;
		saveFileName = "";
		savePath = "";
		canvasBitmap = Bitmap.createBitmap(canvasBitmap.getWidth(),
				canvasBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		canvas = new Canvas(canvasBitmap);
		history.clear();
		loadedPath = null;
		historyIndex = history.size();
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		// Black goes down first so that transparent areas of the bitmap show black; the path still
		// being drawn goes on top because line strokes reach the bitmap only when they are
		// committed.
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(canvasBitmap, 0, 0, bitmapPaint);
		canvas.drawPath(currentPath, paint);
	}

	@Override
	protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
		viewWidth = w;
		viewHeight = h;
		super.onSizeChanged(w, h, oldw, oldh);
		// A new blank bitmap is made on each size change, and the old drawing is not copied over.
		canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(canvasBitmap);
	}

	/**
	 * Capture touch events: draw lines, or place, move, scale and rotate
	 * shapes, and save finished strokes to the history list.
	 * 
	 * @param event
	 *            the touch event obtained
	 * 
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// ACTION_MASK removes the pointer-index bits so the action can be compared.
		if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
			tracking = true;
			pointerReleased = false;
			snapshotTaken = false;
			primaryPointerId = event.getPointerId(0);
			pointerActionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

			float x = event.getX(0);
			float y = event.getY(0);

			drawing = true;
			// A shape path is built around the origin and moved to the finger, and the canvas is
			// copied first so that rebuildBitmap can redraw the shape on a clean copy.
			if (multiTouch || drawMode != DrawMode.SHAPE) {
				currentPath.moveTo(x, y);
			} else {
				currentPath = ShapePaths.createPath(shapeType);
				currentPath.offset(x, y);
				snapshotBitmap = Bitmap.createBitmap(canvasBitmap);
				canvas.drawPath(currentPath, paint);
			}
			lastX = x;
			lastY = y;
			// The shape is centred on the touch point, so the pivot starts there.
			pivotX = lastX;
			pivotY = lastY;
			invalidate();
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
			tracking = false;
			pointerActionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			upPointerId = event.getPointerId(pointerActionIndex);
			endStroke();
			invalidate();
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_MOVE) {
			pointerIndex = event.findPointerIndex(primaryPointerId);
			pointerActionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			// With one finger, the first finger's position also stands in for the second, so
			// handleMove always gets four coordinates.
			if (event.getPointerCount() > 1) {
				handleMove(event.getX(0), event.getY(0),
						event.getX(1), event.getY(1));
			} else {
				handleMove(event.getX(0), event.getY(0),
						event.getX(0), event.getY(0));
			}
			invalidate();
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN) {
			multiTouch = true;
			pointerActionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			upPointerId = event.getPointerId(pointerActionIndex);
			// The first two-finger move is measured from these starting points, with the pivot on
			// the first finger and lastScale set to the fingers' distance.
			if (!pointerReleased) {
				float firstX = event.getX(0);
				float firstY = event.getY(0);
				float secondX = event.getX(1);
				float secondY = event.getY(1);				
				this.lastX = firstX;
				this.lastY = firstY;
				this.secondX = secondX;
				this.secondY = secondY;
				this.pivotX = lastX;
				this.pivotY = lastY;
				this.lastScale = (float) distance(pivotX, pivotY, secondX, secondY);
			}
		} else if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_UP) {
			multiTouch = false;
			pointerActionIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			upPointerId = event.getPointerId(pointerActionIndex);
			// Only lifting the first finger ends the gesture; lifting the second only turns off
			// multiTouch.
			if (upPointerId == primaryPointerId) {
				pointerReleased = true;
			}
			saveSnapshot();
			invalidate();
		}
		return true;
	}
}
