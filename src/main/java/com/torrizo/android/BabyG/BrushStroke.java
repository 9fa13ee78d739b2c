/*
 * Holds one drawn stroke: its path plus the color, paint style and width it uses, through plain
 * getters and setters that store values without checks and start unset until a setter runs.
 */
package com.torrizo.android.BabyG;

import android.graphics.Paint;
import android.graphics.Path;

public final class BrushStroke{
	private Path path;
	private Paint.Style style;
	private int color;
	private float strokeWidth;
	
	public final int getColor(){
		return color;
	}

	public final void setStrokeWidth(float strokeWidth){
		this.strokeWidth = strokeWidth;
	}
	
	public final void setColor(int color){
		this.color = color;
	}

	public final void setStyle(Paint.Style style){
		this.style = style;
	}

	public final void setPath(Path path){
		this.path = path;
	}

	public final Path getPath(){
		return path;
	}

	public final Paint.Style getStyle(){
		return style;
	}

	public final float getStrokeWidth(){
		return strokeWidth;
	}
}
