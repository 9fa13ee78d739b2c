package com.torrizo.android.BabyG;

import android.graphics.Paint;
import android.graphics.Path;

public final class BrushStroke{
	private Path path;
	private Paint.Style style;
	private int size;
	private float scale;
	
	public final int getSize(){
		return size;
	}

	public final void setScale(float scale){
		this.scale = scale;
	}
	
	public final void setSize(int size){
		this.size = size;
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

	public final float getScale(){
		return scale;
	}
}
