/*
 * Exercises the menu's Clear (1), New (2), Save (3) and Send (4), each starting from a board where
 * setUp has drawn one blue line along row 40. Results are read back from the rendered board, from
 * the BabyG folder on external storage, and from the intent the activity starts.
 */
package com.torrizo.android.BabyG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The menu's Clear, New, Save and Send.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardMenuTest extends BoardTestCase {
	private File folder;

	@Before
	public void setUp() {
		start();
		folder = new File(Environment.getExternalStorageDirectory(), "BabyG");
		click(R.id.Blue);
		// A y of 40.5 centres the stroke on pixel row 40, so reads at (120, 40) land on it.
		drag(40, 40.5f, 200, 40.5f);
	}

	@Test
	public void clearKeepsTheImportedPictureAndNewForgetsIt() throws Exception {
		importPicture(8, picture(new File(Environment.getExternalStorageDirectory(), "grey.png"), 50, 50, 0xff808080));
		drag(40, 80.5f, 200, 80.5f);
		assertEquals(BLUE, pixels().getPixel(120, 80));

		// Clear wipes both strokes, the one drawn before the import and the one after, but
		// repaints the imported grey picture over the whole board, down to its last corner pixel.
		menu(1);
		Bitmap board = pixels();
		assertEquals(0xff808080, board.getPixel(120, 40));
		assertEquals(0xff808080, board.getPixel(120, 80));
		assertEquals(0xff808080, board.getPixel(board.getWidth() - 1, board.getHeight() - 1));

		// New drops the picture as well, leaving no ink, and a Clear after it has no picture to
		// bring back.
		menu(2);
		assertTrue(inkBounds(pixels()).isEmpty());
		menu(1);
		assertTrue(inkBounds(pixels()).isEmpty());
	}

	@Test
	public void saveWritesTheDrawingUnderOneNameUntilNew() throws Exception {
		// Save writes one file named BabyG plus 14 digits, at the board's size, with undrawn
		// pixels left fully transparent (0) rather than black.
		menu(3);
		File[] files = folder.listFiles();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().matches("BabyG\\d{14}\\.png"));
		Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
		assertEquals(board().getWidth(), saved.getWidth());
		assertEquals(board().getHeight(), saved.getHeight());
		assertEquals(BLUE, saved.getPixel(120, 40));
		assertEquals(0, saved.getPixel(120, 80));

		// The pause keeps the two saves apart in time. The count staying at 1 shows the second
		// save reuses the name, and only after New does another save add a file.
		Thread.sleep(1100);
		menu(3);
		assertEquals(1, folder.listFiles().length);
		menu(2);
		menu(3);
		assertEquals(2, folder.listFiles().length);
	}

	@Test
	public void sendSharesTheSavedDrawingThroughAChooser() {
		// Send writes the board to the hidden .BabyGSend.png in the same folder and wraps an
		// ACTION_SEND for that file's Uri in a chooser.
		menu(4);
		File sent = new File(folder, ".BabyGSend.png");
		assertEquals(BLUE, BitmapFactory.decodeFile(sent.getPath()).getPixel(120, 40));

		Intent chooser = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(sent), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
