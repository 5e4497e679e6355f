/*
 * For each of the two books, opens the colouring picker from the story menu and checks its
 * backdrop, its page count and its first thumbnail. It then clicks the fifth grid item and checks
 * the intent that starts ColorActivity.
 */
package com.eltedor.biblelite;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageActivityTest {

	@Test
	public void showsTheStorysPagesAndOpensTheTappedOne() throws Exception {
		int[] books = { R.id.book1, R.id.book2 };
		int[] backgrounds = { R.drawable.book1_bg, R.drawable.book2_bg };
		// Each row holds the page count, the first page's drawable and the fifth page's drawable.
		int[][] pages = { { 19, R.drawable.color_img1_1, R.drawable.color_img1_5 },
				{ 20, R.drawable.color_img2_1, R.drawable.color_img2_5 } };
		for (int b = 0; b < books.length; b++) {
			Activity picker = App.choose(books[b], R.id.coloring);
			assertEquals(backgrounds[b], shadowOf(picker.findViewById(R.id.book_bg).getBackground())
					.getCreatedFromResId());
			GridView grid = (GridView) picker.findViewById(R.id.myGrid);
			assertEquals(pages[b][0], grid.getAdapter().getCount());
			assertEquals(pages[b][1], shadowOf(((ImageView) grid.getChildAt(0))
					.getDrawable()).getCreatedFromResId());

			// Both the position and the id are 4, because the adapter's item id is its position.
			grid.performItemClick(grid.getChildAt(4), 4, 4);
			Intent colouring = shadowOf(picker).getNextStartedActivity();
			assertEquals(ColorActivity.class.getName(), colouring.getComponent().getClassName());
			// The default of 0 makes a missing extra fail the check.
			assertEquals(pages[b][2], colouring.getIntExtra(ColorActivity.EXTRA, 0));
		}
	}
}
