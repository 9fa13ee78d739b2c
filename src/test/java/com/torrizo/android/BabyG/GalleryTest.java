/*
 * Opens the gallery from menu item 6, runs it as its own activity, and feeds its results back into
 * the board activity. The test writes two one-colour pictures and a hidden .BabyGSend.png into the
 * BabyG folder. It checks that the gallery lists just the two, then uses Back, Delete and Open.
 * The same steps run in portrait, where a Gallery widget holds the list, and in landscape, where a
 * ListView does.
 */
package com.torrizo.android.BabyG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

/**
 * The menu's Gallery: the saved pictures, hidden ones left out; Back, Delete and Open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest extends BoardTestCase {
	private static final int RED = 0xffff0000;
	private static final int GREEN = 0xff00ff00;

	private dtGallery gallery;
	/**
	 * Both fields are rebuilt by openGallery on each visit; list is whichever adapter view the
	 * layout for the orientation uses.
	 */
	private AdapterView list;

	private void openGallery(Intent opened) {
		gallery = Robolectric.buildActivity(dtGallery.class, new Intent(opened)).setup().get();
		// The Portrait extra set by the board activity decides which view id to look up.
		list = (AdapterView) gallery.findViewById(opened.getBooleanExtra("Portrait", false) ? R.id.gallery : R.id.listview);
	}

	/**
	 * Gives the colour that the gallery shows.
	 */
	private int shown() {
		// The pictures are one colour each, so the centre pixel of the large image tells which one
		// is shown.
		Bitmap shown = ((BitmapDrawable) ((ImageView) gallery.findViewById(R.id.image)).getDrawable()).getBitmap();
		return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
	}

	private void browse(boolean portrait, Class listClass) throws Exception {
		start();
		File folder = new File(Environment.getExternalStorageDirectory(), "BabyG");
		File red = picture(new File(folder, "red.png"), 40, 30, RED);
		File green = picture(new File(folder, "green.png"), 40, 30, GREEN);
		// This hidden file makes the count of 2 below show that names starting with a dot are left
		// out.
		picture(new File(folder, ".BabyGSend.png"), 40, 30, 0xff0000ff);
		click(R.id.Blue);
		drag(40, 40.5f, 200, 40.5f);

		menu(6);
		ShadowActivity shadow = Shadows.shadowOf(activity);
		Intent opened = shadow.getNextStartedActivity();
		assertEquals(dtGallery.class.getName(), opened.getComponent().getClassName());
		// Defaulting to !portrait makes a missing extra fail the check.
		assertEquals(portrait, opened.getBooleanExtra("Portrait", !portrait));
		openGallery(opened);
		assertTrue(listClass.isInstance(list));
		assertEquals(2, list.getCount());
		assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.imageIcon)).getDrawable());

		gallery.findViewById(R.id.Back).performClick();
		assertTrue(gallery.isFinishing());
		// The gallery is built apart from the board activity, so its result code and intent are
		// handed back the way the system would deliver them.
		shadow.receiveResult(opened, Shadows.shadowOf(gallery).getResultCode(), Shadows.shadowOf(gallery).getResultIntent());
		assertEquals(BLUE, pixels().getPixel(120, 40));

		openGallery(opened);
		// Which file sits first is not fixed, so the test reads the colour shown and works out
		// from it which file Delete must remove.
		list.performItemClick(list.getChildAt(0), 0, 0);
		int deleted = shown();
		gallery.findViewById(R.id.Delete).performClick();
		assertEquals(1, list.getCount());
		assertFalse((deleted == RED ? red : green).exists());

		int kept = shown();
		// After Delete the other picture is shown. Open returns RESULT_OK for it, and the board is
		// replaced, so row 40 takes that colour instead of blue.
		assertEquals(deleted == RED ? GREEN : RED, kept);
		gallery.findViewById(R.id.Open).performClick();
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(gallery).getResultCode());
		shadow.receiveResult(opened, Activity.RESULT_OK, Shadows.shadowOf(gallery).getResultIntent());
		assertEquals(kept, pixels().getPixel(120, 40));
	}

	@Test
	public void listsOpensAndDeletesThePictures() throws Exception {
		browse(true, Gallery.class);
	}

	@Test
	@Config(qualifiers = "land")
	public void listsOpensAndDeletesThePicturesInLandscape() throws Exception {
		browse(false, ListView.class);
	}
}
