/*
 * Draws a color picker and handles touches on it: a hue ring around a saturation/value square, two
 * swatches for the previous and new colors, and an alpha slider to the right. Touching the ring
 * sets the hue angle and touching the square moves the cursor. Both recompute the selected color
 * through setHue and then setSaturationValue; the order matters because the second reads the hue
 * color the first stores in squarePaint. setColor seeds the state from the caller, and the getters
 * hand it back so it can be restored on the next opening. Alpha is tracked apart from getColor's
 * result.
 */
package com.torrizo.android.BabyG;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
	private Paint colorPaint;
	private Paint previousPaint;
	/**
	 * Sweep stops around the ring; the first and last stops are equal, so the gradient closes
	 * without a seam at angle 0.
	 */
	private final int[] hueColors = {
			0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF,
			0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
	};
	private Shader blackWhiteShader;
	private Shader saturationShader;
	private Shader alphaShader;
	private Paint ringPaint;
	private Paint squarePaint;
	private Paint markerPaint;
	private Paint linePaint;
	private Paint alphaSliderPaint;
	private Paint transparentPaint;
	private Paint alphaIndicatorPaint;
	private int color;
	private int radius = 170;
	private int halfHeight = 170;
	private int offset = 0;
	private int strokeWidth = 45;
	private int swatchWidth = 100;
	private int swatchHeight = 45;
	private int gap = 15;
	private float angle;
	/**
	 * Left edge of the alpha slider in view coordinates, just right of the ring: 170 * 2 + 15 =
	 * 355 at the default size.
	 */
	private int sliderX = radius * 2 + gap;
	/**
	 * Half side of the largest square inside the ring's inner edge: (170 - 45) / √2 ≈ 88.4.
	 */
	private float squareHalf = (radius - strokeWidth) / 1.4142135f;
	private float cursorX = squareHalf;
	private float cursorY = -squareHalf;
	private float sliderCursorY = 0;
	private int alpha = 255;
	
	public ColorPickerView(Context context, AttributeSet attrs){
		this(context, attrs, 0);
	}
	
	public ColorPickerView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		
		//top part of the picker
		Shader hueShader = new SweepGradient(0, 0, hueColors, null);
		ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ringPaint.setShader(hueShader);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(strokeWidth);
		
		//set up color paint
		colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		colorPaint.setStyle(Paint.Style.FILL);
		colorPaint.setStrokeJoin(Paint.Join.ROUND);
		
		//set up previous color paint
		previousPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		previousPaint.setStyle(Paint.Style.FILL);
		previousPaint.setStrokeJoin(Paint.Join.ROUND);
		
		//set up square
		squarePaint = new Paint();
		
		//set up a marker to show the selected point
		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setStyle(Paint.Style.FILL);
		
		//set up a line to show the selected hue
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(3);
		linePaint.setStyle(Paint.Style.STROKE);
		
		//set up the alpha color slider
		alphaSliderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		alphaSliderPaint.setStyle(Paint.Style.FILL);
		
		transparentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		transparentPaint.setStyle(Paint.Style.FILL);
		
		//set up showing the selected alpha
		alphaIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		alphaIndicatorPaint.setStyle(Paint.Style.FILL);
	}
	
	private static int contrastColor(int color){
		// Channel sums under 300 count as dark and get black as the result; onDraw then draws
		// white on top of such colors.
		if(Color.red(color) + Color.green(color) + Color.blue(color) < 300){
			return 0xff000000;
		}
		else{
			return 0xffffffff;
		}
	}
	
	/**
	 * interpolates between the colors at the given position and returns the result
	 * 
	 * @param colors
	 * 			list of colors to interpolate between
	 * @param unit
	 * 			position in the list, from 0 to 1
	 * @return
	 * 			the interpolated color
	 */
	private static int interpolateColor(int[] colors, float unit){
		// Out-of-range positions clamp to the end colors instead of indexing past the array.
		if(unit <= 0){
			return colors[0];
		}
		if(unit >= 1){
			return colors[colors.length - 1];
		}
		
		//find the color set to choose from
		float p = unit * (colors.length - 1);
		int i = (int)p;
		p -= i;
		
		//choose a color
		int c0 = colors[i];
		int c1 = colors[i + 1];
		int a = ave(Color.alpha(c0), Color.alpha(c1), p);
		int r = ave(Color.red(c0), Color.red(c1), p);
		int g = ave(Color.green(c0), Color.green(c1), p);
		int b = ave(Color.blue(c0), Color.blue(c1), p);
		
		return Color.argb(a, r, g, b);
	}
	
	private static int ave(int a, int b, float p){
		// Math.round keeps each channel an integer; with a=0, b=255 and p=0.5 the result is 128.
		return a + Math.round(p * (b - a));
	}
	
	private void setHue(float hue){
		// Angles come from atan2 in the range -π to π; dividing by 2π and adding 1 to negatives
		// maps them onto 0 to 1, so -π/2 becomes 0.75.
		float unit = hue / 6.283185f;
		if(unit < 0){
			unit++;
		}
		colorPaint.setColor(interpolateColor(hueColors, unit));
		squarePaint.setColor(colorPaint.getColor());
	}
	
	/**
	 * Sets the selected color depending on x and y
	 * 
	 * @param x
	 * 			x location of cursor
	 * @param y
	 * 			y location of cursor
	 */
	private void setSaturationValue(float x, float y){
		int wbColors[] = {0xffffffff, squarePaint.getColor()};
		// x runs from -squareHalf to squareHalf, mapping to 0 to 1 from white to the hue; y maps
		// top to bottom from that mix to black.
		float wbUnit = x/squareHalf/2+.5f;
		wbColors[0] = interpolateColor(wbColors, wbUnit);
		wbColors[1] = 0xff000000;
		float valueUnit = y/squareHalf/2+.5f;
		int c = interpolateColor(wbColors, valueUnit);
		// The 9999 marker keeps the color passed to setColor and moves the cursor to the top-right
		// corner, where x = squareHalf and y = -squareHalf give the pure hue.
		if(cursorX == 9999f){
			colorPaint.setColor(color);
			cursorX = squareHalf;
			cursorY = -squareHalf;
		}
		else{
			colorPaint.setColor(c);
		}
	}
	
	public final int getColor(){
		return colorPaint.getColor();
	}
	
	public final void setColor(int newColor, float angle, float cursorX, float cursorY, int alpha){
		this.color = newColor;
		// The previous swatch keeps the color the picker was opened with, while colorPaint follows
		// the user's changes.
		previousPaint.setColor(this.color);
		this.angle = angle;
		this.cursorX = cursorX;
		this.cursorY = cursorY;
		this.alpha = alpha;
		setHue(this.angle);
		setSaturationValue(this.cursorX, this.cursorY);
		invalidate();
	}
	
	public final float getAngle(){
		return this.angle;
	}
	
	public final int getSelectedAlpha(){
		return this.alpha;
	}
	
	public final float getCursorX(){
		return this.cursorX;
	}
	
	public final float getCursorY(){
		return this.cursorY;
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		// Views under 420 pixels on either side switch to smaller dimensions here, so touches are
		// classified with these sizes only after the first draw.
		if(getWidth() < 420 || getHeight() < 420){
			//use this for smaller screens
			radius = 85;
			halfHeight = 85;
			strokeWidth = 28;
			ringPaint.setStrokeWidth(strokeWidth);
			swatchWidth = 80;
			swatchHeight = 25;
			gap = 8;
			sliderX = radius * 2 + gap;
			squareHalf = (radius - strokeWidth) / 1.4142135f;
		}
		super.onDraw(canvas);
		
		// Centering the stroke at radius minus half its width makes the ring span from radius -
		// strokeWidth to radius, the band onTouchEvent tests.
		float r = radius - ringPaint.getStrokeWidth() * 0.5f;
		// Moves the origin to the ring's center; everything up to the swatches is drawn relative
		// to it.
		canvas.translate(radius + offset, radius + offset);
		canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
		
		//picking square
		blackWhiteShader = new LinearGradient(-squareHalf, -squareHalf, -squareHalf, squareHalf, 0xffffffff, 0xff000000, Shader.TileMode.CLAMP);
		saturationShader = new LinearGradient(-squareHalf, -squareHalf, squareHalf, -squareHalf, 0xffffffff, squarePaint.getColor(), Shader.TileMode.CLAMP);
		// A vertical white-to-black gradient multiplied by a horizontal white-to-hue gradient
		// gives full hue at the top right, white at the top left and black along the bottom.
		ComposeShader shader = new ComposeShader(blackWhiteShader, saturationShader, PorterDuff.Mode.MULTIPLY);
		
		squarePaint.setShader(shader);
		canvas.drawRect(-squareHalf, -squareHalf, squareHalf, squareHalf, squarePaint);
		
		if(contrastColor(colorPaint.getColor()) == 0xff000000){
			markerPaint.setColor(0xffffffff);
		}
		else{
			markerPaint.setColor(0xff000000);
		}
		canvas.drawCircle(cursorX, cursorY, 3, markerPaint);
		
		//end points of the line marking the current hue on the ring
		float x0 = (radius - strokeWidth) * (float)Math.cos(angle);
		float y0 = (radius - strokeWidth) * (float)Math.sin(angle);
		float x1 = radius * (float)Math.cos(angle);
		float y1 = radius * (float)Math.sin(angle);
		
		//a line which contrasts the current location
		if(contrastColor(squarePaint.getColor()) == 0xff000000){
			linePaint.setColor(0xffffffff);
		}
		else{
			linePaint.setColor(0xff000000);
		}
		canvas.drawLine(x0, y0, x1, y1, linePaint);
		
		//old color
		canvas.translate(-swatchWidth, radius + gap);
		canvas.drawRect(new RectF(0, 0, swatchWidth, swatchHeight), previousPaint);
		
		//new color
		canvas.translate(swatchWidth, 0);
		canvas.drawRect(new RectF(0, 0, swatchWidth, swatchHeight), colorPaint);

		//alpha slider
		canvas.translate(radius + gap, -halfHeight * 2 - gap);
		// A checkerboard-style image from R.drawable.transparent is drawn under the gradient so
		// partial transparency shows.
		canvas.drawBitmap(Bitmap.createScaledBitmap(
				BitmapFactory.decodeResource(getResources(), 
						R.drawable.transparent), 
						swatchHeight, halfHeight * 2, 
						false), 
						0, 
						0, 
						null);
		transparentPaint.setColor(colorPaint.getColor());
		transparentPaint.setAlpha(0);
		// The slider fades from the current color at the top to fully transparent at the bottom.
		alphaShader = new LinearGradient(0, 0, swatchHeight, halfHeight * 2, 
				colorPaint.getColor(), 
				transparentPaint.getColor(), 
				Shader.TileMode.CLAMP);
		alphaSliderPaint.setShader(alphaShader);
		canvas.drawRect(new RectF(0, 0, swatchHeight, halfHeight * 2), alphaSliderPaint);
		if(alpha < 255){
			// The marker sits at the fraction of the slider equal to the lost opacity, so alpha
			// 128 draws it at about (127 / 255) * 340 ≈ 169.
			sliderCursorY = (float) ((255 - alpha) / 255.0) * halfHeight * 2;
			canvas.drawLine(0, sliderCursorY, swatchHeight, sliderCursorY, linePaint);
		}
	}
	
	/**
	 * Left empty; the dimensions are adjusted in onDraw instead.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		// Touch coordinates are shifted so (0, 0) is the ring's center, matching the drawing
		// origin.
		float x = event.getX() - radius;
		float y = event.getY() - halfHeight;
		boolean inCircle = false;
		boolean inSquare = false;
		boolean onSlider = false;
		float sliderY = 0;
		float distanceToCenter = (float)Math.sqrt(x * x + y * y);
		// Points inside the inner disk count only within the square; the disk's corners outside
		// the square are ignored.
		if(distanceToCenter <= radius - strokeWidth){
			if(Math.abs(x) <= squareHalf && Math.abs(y) <= squareHalf){
				inSquare = true;
			}
		}
		else if(distanceToCenter <= radius){
			inCircle = true;
		}
		else if(event.getX() - sliderX >= 0 
				&& event.getX() - sliderX <= swatchHeight 
				&& (sliderY = event.getY() - 0) > 0 
				&& sliderY <= radius * 2){
			onSlider = true;
		}
		
		switch(event.getAction()){
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Only DOWN and MOVE change state, so a drag keeps updating until the finger lifts.
			if(inSquare){
				cursorX = x;
				cursorY = y;
				setSaturationValue(x, y);
			}
			else if(inCircle){
				angle = (float)Math.atan2(y, x);
				setHue(angle);
				// A new hue re-runs the saturation step at the existing cursor, so the picked spot
				// keeps its place while its color changes.
				setSaturationValue(cursorX, cursorY);
			}
			else if(onSlider){
				sliderCursorY = sliderY;
				// Top of the slider is opaque: with halfHeight 170, sliderY = 170 gives 255 -
				// 127.5, truncated to 127.
				alpha = (int) (255 - (sliderY / halfHeight / 2 * 255));
				alphaIndicatorPaint.setColor(colorPaint.getColor());
				alphaIndicatorPaint.setAlpha(alpha);
			}
			invalidate();
			break;
		}
		// Returning true for every event keeps the following MOVE events coming to this view.
		return true;
	}
}
