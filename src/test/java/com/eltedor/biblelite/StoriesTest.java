/*
 * Tests Stories under Robolectric. One test feeds loadStory fixed text through a wrapped Activity;
 * the other expects getStoryContent to give null for an unknown title and for null.
 */
package com.eltedor.biblelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.res.Resources;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoriesTest {

	private final Activity activity = Robolectric.buildActivity(Activity.class).get();

	@Test
	public void loadStoryDropsBlankLinesAndReversesTheRest() {
		Resources base = activity.getResources();
		// Keeps the real assets and configuration but returns the same in-memory text for every
		// raw resource id, so loadStory reads no real file.
		Resources text = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
			@Override
			public InputStream openRawResource(int id) {
				return new ByteArrayInputStream("one\n\n   \ntwo [cue] too\nthree\n".getBytes());
			}
		};
		Activity story = new Activity() {
			@Override
			public Resources getResources() {
				return text;
			}
		};
		// Trace: of one, empty, three spaces, two [cue] too, three, the empty and whitespace-only
		// lines go and the rest come back last first, bracketed text intact.
		assertEquals(Arrays.asList("three", "two [cue] too", "one"), Stories.loadStory(0, story));
	}

	@Test
	public void onlyTheTwoStoriesHaveContent() {
		assertNull(Stories.getStoryContent("Noah And The Ark", activity));
		assertNull(Stories.getStoryContent(null, activity));
	}
}
