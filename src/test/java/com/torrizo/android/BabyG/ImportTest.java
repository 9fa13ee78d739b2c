/*
 * Imports a one-colour picture larger than the board (800 by 400) and one smaller (100 by 50)
 * through each of the three import items, starting each time from New. It checks which part of the
 * 320 by 312 board the picture covers and the picture's colour at the bottom-right pixel of that
 * part.
 */
package com.torrizo.android.BabyG;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The menu's Import: Stretch, Crop and Fit put a picked picture on the board, here 320 by 312
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImportTest extends BoardTestCase {

	@Test
	public void stretchCropAndFitScaleThePictureOntoTheBoard() throws Exception {
		start();
		assertEquals(320, board().getWidth());
		assertEquals(312, board().getHeight());
		File large = picture(new File(Environment.getExternalStorageDirectory(), "large.png"), 800, 400, 0xffff0000);
		File small = picture(new File(Environment.getExternalStorageDirectory(), "small.png"), 100, 50, 0xff00ff00);
		Rect whole = new Rect(0, 0, 320, 312);
		File[] pictures = {large, small, large, small, large, small};
		int[] ways = {8, 8, 9, 9, 10, 10};
		// Both pictures are 2:1, so fitting either to the 320-wide board makes it 160 high and
		// leaves the rows below empty. Stretch and crop cover the whole board.
		Rect fitted = new Rect(0, 0, 320, 160);
		Rect[] covered = {whole, whole, whole, whole, fitted, fitted};
		for (int i = 0; i < ways.length; ++i) {
			menu(2);
			importPicture(ways[i], pictures[i]);
			Bitmap board = pixels();
			assertEquals(covered[i], inkBounds(board));
			assertEquals(pictures[i] == large ? 0xffff0000 : 0xff00ff00, board.getPixel(covered[i].right - 1, covered[i].bottom - 1));
		}
	}
}
