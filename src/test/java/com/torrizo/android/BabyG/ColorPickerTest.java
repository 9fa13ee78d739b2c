/*
 * Opens the colour picker dialog from menu item 5, touches fixed points of its ring, square and
 * alpha slider, and checks the colour the board then draws with. The dialog checks run in both
 * orientations and cover OK, Cancel and the CustomColor button. A separate test lays out a bare
 * 210-pixel ColorPickerView to read the hue and alpha that each touch selects.
 */
package com.torrizo.android.BabyG;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The menu's Colour: the picker's ring, square and slider, OK and Cancel. The picker is 210 pixels
 * wide here: its ring runs from 57 to 85 pixels around (85, 85), its square 40 pixels each way,
 * and its alpha slider from x 178 to 203, y 0 to 170.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ColorPickerTest extends BoardTestCase {

	private View openPicker(int orientation) {
		menu(5);
		// The dialog is shown through the main looper, so the looper is idled before the latest
		// dialog is fetched.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ShadowDialog.getLatestDialog();
		View picker = dialog.findViewById(R.id.colorpicker);
		assertEquals(orientation, ((LinearLayout) picker.getParent()).getOrientation());
		pixels(picker);
		return picker;
	}

	private void pickAndCancel(int orientation) {
		start();
		View picker = openPicker(orientation);
		// These touches pick magenta on the ring, then the square's centre, then the slider's
		// midpoint.
		touch(picker, MotionEvent.ACTION_DOWN, 120.5f, 146.5f);
		touch(picker, MotionEvent.ACTION_DOWN, 85, 85);
		touch(picker, MotionEvent.ACTION_DOWN, 190, 85);
		ShadowDialog.getLatestDialog().findViewById(R.id.OK).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		drag(40, 40.5f, 200, 40.5f);
		int picked = pixels().getPixel(120, 40);
		// Alpha 127 drawn over the black board scales each channel of the square's 0x80, 0x40,
		// 0x80 by 127/255, allowing 2 for rounding.
		assertEquals(0x80 * 127 / 255, Color.red(picked), 2);
		assertEquals(0x40 * 127 / 255, Color.green(picked), 2);
		assertEquals(0x80 * 127 / 255, Color.blue(picked), 2);

		// Switching to Red and back through CustomColor shows the board keeps the picked colour,
		// not just the last one used.
		click(R.id.Red);
		click(R.id.CustomColor);
		drag(40, 80.5f, 200, 80.5f);
		assertEquals(picked, pixels().getPixel(120, 80));

		picker = openPicker(orientation);
		// Picking pure red on the ring and then cancelling must leave the custom colour as it was.
		touch(picker, MotionEvent.ACTION_DOWN, 156, 85);
		ShadowDialog.getLatestDialog().findViewById(R.id.Cancel).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		drag(40, 120.5f, 200, 120.5f);
		assertEquals(picked, pixels().getPixel(120, 120));
	}

	@Test
	public void okHandsThePickedColourToTheBoardAndCancelKeepsIt() {
		pickAndCancel(LinearLayout.VERTICAL);
	}

	@Test
	@Config(qualifiers = "land")
	public void okHandsThePickedColourToTheBoardAndCancelKeepsItInLandscape() {
		pickAndCancel(LinearLayout.HORIZONTAL);
	}

	@Test
	public void theRingGivesTheHueAtItsAngleAndTheSliderTheAlphaAlongItsLength() {
		ColorPickerView picker = new ColorPickerView(RuntimeEnvironment.getApplication(), null);
		picker.measure(View.MeasureSpec.makeMeasureSpec(210, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(210, View.MeasureSpec.EXACTLY));
		picker.layout(0, 0, 210, 210);
		pixels(picker);
		// Each point lies 71 pixels from the centre (85, 85), in the middle of the ring. Right
		// gives red, about 60 degrees below right gives magenta, left gives cyan, and top gives
		// yellow-green.
		float[][] points = {{156, 85}, {120.5f, 146.5f}, {14, 85}, {85, 14}};
		int[] hues = {0xffff0000, 0xffff00ff, 0xff00ffff, 0xff80ff00};
		for (int i = 0; i < points.length; ++i) {
			touch(picker, MotionEvent.ACTION_DOWN, points[i][0], points[i][1]);
			assertEquals(hues[i], picker.getColor());
		}
		touch(picker, MotionEvent.ACTION_DOWN, 190, 85);
		// Halfway down the 170-pixel slider gives 127, and its bottom end gives 0.
		assertEquals(127, picker.getSelectedAlpha());
		touch(picker, MotionEvent.ACTION_DOWN, 190, 170);
		assertEquals(0, picker.getSelectedAlpha());
	}
}
