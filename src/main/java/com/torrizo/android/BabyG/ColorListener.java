package com.torrizo.android.BabyG;

/**
 * The interface that is needed for the ColorPicker class
 */
public interface ColorListener{
	void onColorChanged(int c, float a, float x, float y, int al);
}
