/*
 * Launches BabyGActivity under Robolectric in the default and the landscape configuration, and
 * checks three things through one shared helper. The board's parent layout must run in the
 * direction the layout for that orientation uses. The board's first child must be a DrawView that
 * has already been laid out with a nonzero size. The options menu must be built with its items and
 * submenu.
 */
package com.torrizo.android.BabyG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/**
 * Starts BabyG, the manifest's launcher, in its host.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyGActivityTest {

	/**
	 * main stacks its rows above and below the board, main2 beside it.
	 */
	private static void assertStarted(int orientation) {
		// setupActivity takes the activity through create, start, resume and visible, so its views
		// are measured and laid out before the size check reads them.
		BabyGActivity activity = Robolectric.setupActivity(BabyGActivity.class);
		LinearLayout board = (LinearLayout) activity.findViewById(R.id.board);
		assertEquals(orientation, ((LinearLayout) board.getParent()).getOrientation());
		assertTrue(board.getChildAt(0) instanceof DrawView);
		assertTrue(board.getChildAt(0).getWidth() > 0 && board.getChildAt(0).getHeight() > 0);
		activity.openOptionsMenu();
		Menu menu = Shadows.shadowOf(activity).getOptionsMenu();
		assertEquals(7, menu.size());
		// Item 7 must carry a submenu of three entries.
		assertEquals(3, menu.findItem(7).getSubMenu().size());
	}

	@Test
	public void startsInPortrait() {
		assertStarted(LinearLayout.VERTICAL);
	}

	@Test
	@Config(qualifiers = "land")
	public void startsInLandscape() {
		assertStarted(LinearLayout.HORIZONTAL);
	}
}
