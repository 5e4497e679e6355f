/*
 * Exercises the colouring page for the first picture of Daniel's book: the colour dialog behind
 * the pick_color button, and the fill that a tap starts. Before each test the picker's first grid
 * item is clicked and the ColorActivity it starts is opened. picture() returns the bitmap the
 * page's ImageView shows, so every check sees the fill as it is drawn. pick() opens the dialog,
 * sets the hue, presses OK and returns the colour ColorDialog keeps in its static field.
 */
package com.eltedor.biblelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Colours the first page of Daniel's book: a rectangle outlined from (42,60) to (200,222). */
@RunWith(RobolectricTestRunner.class)
public class ColorActivityTest {

	/**
	 * In HSV this green is hue 120, saturation 1 and value 0xAA/255, about 0.667. Its value bar
	 * therefore rests at round(66.7) = 67.
	 */
	private static final int GREEN = 0xFF00AA00;
	private Activity page;

	@Before
	public void openFirstPage() throws Exception {
		Activity picker = App.choose(R.id.book1, R.id.coloring);
		GridView grid = (GridView) picker.findViewById(R.id.myGrid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		page = App.next(picker);
	}

	@Test
	public void theDialogPicksTheFillColour() throws Exception {
		Bitmap blank = BitmapFactory.decodeResource(page.getResources(), R.drawable.color_img1_1);
		assertTrue(picture().sameAs(blank));
		// Before any colour is chosen, a tap opens no dialog and leaves the picture blank.
		tap(120, 140);
		assertNull(ShadowDialog.getLatestDialog());
		assertTrue(picture().sameAs(blank));

		ColorDialog dialog = openDialog();
		assertEquals(GREEN, ColorDialog.getColor());
		assertEquals(120, bar(dialog, R.id.hue).getProgress());
		bar(dialog, R.id.hue).setProgress(240);
		int blue = ColorDialog.getColor();
		// The value bar at 67 becomes 0.67, so the blue differs slightly from the exact value of
		// the green.
		assertEquals(Color.HSVToColor(new float[] { 240, 1, 0.67f }), blue);
		assertEquals(blue, ((ColorDrawable) dialog.findViewById(R.id.preview).getBackground()).getColor());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Cancel leaves the page's swatch green, although getColor already returns blue. Moving
		// the bar updates the dialog's static colour, but only OK passes it to the page.
		App.idle(10);
		assertFalse(dialog.isShowing());
		assertEquals(GREEN, swatch());

		// A fresh dialog opens at the page's green, so hue 240 gives the same blue again.
		assertEquals(blue, pick(240));
		assertEquals(blue, swatch());
	}

	@Test
	public void aTapFillsTheAreaItTouchesUpToTheOutline() throws Exception {
		Bitmap blank = picture();
		int inside = pick(240);
		tap(120, 140);
		// The first fill colours only the white area inside the outline; the outside stays white.
		assertFilled(blank, inside, Color.WHITE);

		// Hue 0 keeps the blue's saturation and value, which gives a red of the same strength.
		int outside = pick(0);
		tap(5, 5);
		assertFilled(blank, inside, outside);

		Bitmap before = picture();
		// x = 42 lies on the outline itself. Tapping a pixel that is not white changes nothing.
		tap(42, 140);
		assertTrue(before.sameAs(picture()));
	}

	/** Each white pixel inside the rectangle has colour in, each outside it colour out. */
	private void assertFilled(Bitmap blank, int in, int out) {
		Bitmap now = picture();
		for (int y = 0; y < blank.getHeight(); y++) {
			for (int x = 0; x < blank.getWidth(); x++) {
				int was = blank.getPixel(x, y);
				// The bounds are strict, so pixels on the outline lines are not inside. A pixel
				// that was not white must keep its colour.
				boolean inside = x > 42 && x < 200 && y > 60 && y < 222;
				int expected = was != Color.WHITE ? was : inside ? in : out;
				assertEquals(x + "," + y, expected, now.getPixel(x, y));
			}
		}
	}

	private ColorDialog openDialog() {
		page.findViewById(R.id.pick_color).performClick();
		App.idle(10);
		return (ColorDialog) ShadowDialog.getLatestDialog();
	}

	private int pick(int hue) {
		ColorDialog dialog = openDialog();
		bar(dialog, R.id.hue).setProgress(hue);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(10);
		return ColorDialog.getColor();
	}

	private static SeekBar bar(Dialog dialog, int id) {
		return (SeekBar) dialog.findViewById(id);
	}

	private int swatch() {
		Button button = (Button) page.findViewById(R.id.pick_color);
		// Index 0 is the button's left drawable. Non-empty bounds show that the drawable is
		// actually laid out.
		PaintDrawable swatch = (PaintDrawable) button.getCompoundDrawables()[0];
		assertFalse(swatch.getBounds().isEmpty());
		return swatch.getPaint().getColor();
	}

	private Bitmap picture() {
		ImageView image = (ImageView) page.findViewById(R.id.ImageView01);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/** A finger on the page; a fill shows the progress dialog until it is done. */
	private void tap(int x, int y) throws Exception {
		App.touch(page, x, y);
		Dialog progress = ShadowDialog.getLatestDialog();
		if (progress instanceof ProgressDialog) {
			// The real sleeps give a fill running off the looper time to finish, and each idle
			// lets the result reach the main thread and close the dialog. The loop gives up after
			// about 1000 rounds, and the check below then fails.
			for (int i = 0; i < 1000 && progress.isShowing(); i++) {
				Thread.sleep(10);
				App.idle(10);
			}
			assertFalse(progress.isShowing());
		}
	}
}
