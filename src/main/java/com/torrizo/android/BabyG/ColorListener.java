package com.torrizo.android.BabyG;

/**
 * The interface that is needed for the ColorPicker class
 */
public interface ColorListener{
	/**
	 * Receives the picked color plus the hue angle, square cursor and alpha needed to reopen the
	 * picker.
	 */
	void onColorChanged(int color, float angle, float cursorX, float cursorY, int alpha);
}
