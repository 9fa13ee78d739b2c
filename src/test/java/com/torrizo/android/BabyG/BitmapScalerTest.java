/*
 * Checks BitmapScaler.decodeScaledBitmap against small PNGs written to a temporary folder. Each
 * picture is red with a green band along its left or top edge. Sampling one pixel near that edge
 * of the output shows whether the band was kept by stretch or fit, cut away by crop, or moved by a
 * turn. Each check also asserts the output size.
 */
package com.torrizo.android.BabyG;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * BitmapScaler's modes: 0 stretches, 1 crops the middle, 2 fits; a picture whose long side
 * crosses the board's is turned first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapScalerTest {
	private static final int RED = 0xffff0000;
	private static final int GREEN = 0xff00ff00;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A red picture with a green band along its left side, or along its top.
	 */
	private String banded(int width, int height, boolean left) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(RED);
		Paint paint = new Paint();
		paint.setColor(GREEN);
		new Canvas(bitmap).drawRect(0, 0, left ? width / 7.5f : width, left ? height : height / 7.5f, paint);
		return BoardTestCase.write(bitmap, folder.newFile()).getPath();
	}

	private static void assertScaled(Bitmap bitmap, int width, int height, int x, int y, int color) {
		assertEquals(width, bitmap.getWidth());
		assertEquals(height, bitmap.getHeight());
		assertEquals(color, bitmap.getPixel(x, y));
	}

	@Test
	public void stretchCropAndFitLargerAndSmallerPictures() throws Exception {
		// 300 by 120 is 2.5:1 against the board's 2:1. Crop scales it to 125 by 50 and cuts 12.5
		// from each side, leaving about 4 of the band's 16.7 scaled pixels, so x 5 is red. Fit
		// scales by 1/3 to 100 by 40 and keeps a 13-pixel band.
		String large = banded(300, 120, true);
		assertScaled(BitmapScaler.decodeScaledBitmap(large, 100, 50, 0), 100, 50, 5, 25, GREEN);
		assertScaled(BitmapScaler.decodeScaledBitmap(large, 100, 50, 1), 100, 50, 5, 25, RED);
		assertScaled(BitmapScaler.decodeScaledBitmap(large, 100, 50, 2), 100, 40, 5, 20, GREEN);

		String small = banded(30, 12, true);
		assertScaled(BitmapScaler.decodeScaledBitmap(small, 100, 50, 0), 100, 50, 5, 25, GREEN);
		assertScaled(BitmapScaler.decodeScaledBitmap(small, 100, 50, 1), 100, 50, 8, 25, RED);
		assertScaled(BitmapScaler.decodeScaledBitmap(small, 100, 50, 2), 100, 40, 5, 20, GREEN);
	}

	@Test
	public void cropsAndFitsPicturesThatCrossOrMatchTheBoardOnOneSideOnly() throws Exception {
		// 150 by 40 is wider but shorter than the board, so crop scales it by 1.25 to fill 50
		// rows. The top band grows from about 5 to about 7 rows and row 2 stays green.
		assertScaled(BitmapScaler.decodeScaledBitmap(banded(150, 40, false), 100, 50, 1), 100, 50, 50, 2, GREEN);
		String matching = banded(100, 30, false);
		// A 100 by 30 picture already matches the board's width, yet crop scales it by 5/3 to
		// cover the height, while fit leaves it at 100 by 30.
		assertScaled(BitmapScaler.decodeScaledBitmap(matching, 100, 50, 1), 100, 50, 50, 2, GREEN);
		assertScaled(BitmapScaler.decodeScaledBitmap(matching, 100, 50, 2), 100, 30, 50, 2, GREEN);
	}

	@Test
	public void turnsAPictureWhoseLongSideCrossesTheBoards() throws Exception {
		// A portrait picture on a landscape board is turned first, so its top band ends up along
		// the left side, where the stretch shows it at x 5. The second call is the mirror case on
		// a portrait board, with the left band ending at the top.
		assertScaled(BitmapScaler.decodeScaledBitmap(banded(120, 300, false), 100, 50, 0), 100, 50, 5, 25, GREEN);
		assertScaled(BitmapScaler.decodeScaledBitmap(banded(300, 120, true), 50, 100, 0), 50, 100, 25, 5, GREEN);
	}
}
