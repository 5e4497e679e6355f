/*
 * Checks the bookshelf screen that the launch intent opens: tapping a book, tapping a coming-soon
 * book, the more-books button, and the question asked on back. Each test starts the app afresh
 * with App.launch, acts on views by id, and reads what the activity started or showed through
 * Robolectric's shadows.
 */
package com.eltedor.biblelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.ScaleAnimation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void tappingABookPlaysItsSoundGrowsItAndOpensItsStory() throws Exception {
		int[] books = { R.id.book1, R.id.book2 };
		String[] names = { "Daniel In Lions Den", "Jonah And The Whale" };
		// The app is relaunched for each book, so the next started activity belongs to a fresh
		// home screen.
		for (int i = 0; i < books.length; i++) {
			Activity home = App.launch();
			View book = home.findViewById(books[i]);
			book.performClick();
			// The grow animation is already running right after the click, before any looper time
			// has passed.
			assertTrue(book.getAnimation() instanceof ScaleAnimation);
			// The story menu is started only after 1000 ms of looper time, so the test idles
			// before reading it.
			App.idle(1000);
			assertTrue(App.played(R.raw.sound_default1));
			Intent story = shadowOf(home).getNextStartedActivity();
			assertEquals(StoryHomeScreen.class.getName(), story.getComponent().getClassName());
			assertEquals(names[i], story.getStringExtra("StoryName"));
		}
	}

	@Test
	public void aComingSoonBookSaysSo() throws Exception {
		Activity home = App.launch();
		home.findViewById(R.id.coming_soon3).performClick();
		// The message is compared character for character, including its surrounding spaces.
		assertEquals(" This story will be avilable in Next Update ",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void moreBooksSearchesTheMarket() throws Exception {
		Activity home = App.launch();
		home.findViewById(R.id.more_books).performClick();
		Intent search = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, search.getAction());
		assertEquals("market://search?q=Sample Tales Studio", search.getDataString());
	}

	@Test
	public void backAsksBeforeExiting() throws Exception {
		Activity home = App.launch();
		AlertDialog dialog = pressBack(home);
		// Negative closes the question and leaves the activity running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.idle(10);
		assertFalse(dialog.isShowing());
		assertFalse(home.isFinishing());

		// Neutral opens the app's market page, and the home screen still stays.
		pressBack(home).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		App.idle(10);
		assertEquals("market://details?id=com.eltedor.biblelite",
				shadowOf(home).getNextStartedActivity().getDataString());
		assertFalse(home.isFinishing());

		pressBack(home).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(10);
		assertTrue(home.isFinishing());
	}

	private static AlertDialog pressBack(Activity home) {
		// A back press is sent as a down event followed by an up event, as a device produces it.
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ARE YOU SURE WANT TO EXIT?", shadowOf(dialog).getMessage());
		assertTrue(dialog.isShowing());
		return dialog;
	}
}
