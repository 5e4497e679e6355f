/*
 * Builds the story menu with App.storyMenu for a book id. It checks that the menu shows that
 * book's background, and that each choice starts its screen with the story name and finishes the
 * menu.
 */
package com.eltedor.biblelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryHomeScreenTest {

	@Test
	public void showsTheStoryBackground() throws Exception {
		// getCreatedFromResId reports which drawable resource the background was created from.
		assertEquals(R.drawable.book1_bg, shadowOf(App.storyMenu(R.id.book1)
				.findViewById(R.id.book_bg).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.book2_bg, shadowOf(App.storyMenu(R.id.book2)
				.findViewById(R.id.book_bg).getBackground()).getCreatedFromResId());
	}

	@Test
	public void eachChoiceOpensItsScreenForTheStoryAndClosesTheMenu() throws Exception {
		// choices and screens are parallel arrays: index i pairs a button with the activity it
		// must start.
		int[] choices = { R.id.book_theme1, R.id.book_theme2, R.id.memory_game, R.id.coloring };
		Class<?>[] screens = { ReadToMeActivity.class, AutoReadActivity.class,
				MemoryGameActivity.class, ImageActivity.class };
		for (int i = 0; i < choices.length; i++) {
			// Even indexes use book1 and odd ones book2, so both names are checked; e.g. i = 1
			// clicks book_theme2 on book2 and expects Jonah And The Whale.
			boolean daniel = i % 2 == 0;
			StoryHomeScreen menu = App.storyMenu(daniel ? R.id.book1 : R.id.book2);
			menu.findViewById(choices[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(daniel ? "Daniel In Lions Den" : "Jonah And The Whale",
					next.getStringExtra("StoryName"));
			assertTrue(menu.isFinishing());
		}
	}
}
