/*
 * Checks the automatic reader opened by a story menu's second choice: it speaks every part of
 * every page, plays the story's sound cues in order and stops on the last page's picture and text.
 * Each test makes the text-to-speech engine ready by calling its init listener by hand, then idles
 * the main looper for enough virtual time to cover the whole story. engine() reads the engine
 * created last, because pausing and resuming the activity shuts the old engine down and a new one
 * replaces it.
 */
package com.eltedor.biblelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AutoReadActivityTest {

	private static final String FIRST_PAGE =
			"Daniel lived in the land of Babylon and loved God with all his heart.";

	@Test
	public void readsTheWholeStoryPageAfterPage() throws Exception {
		// A cue page is spoken in two parts, before and after its sound, so the count is pages
		// plus cues. For Daniel that is 19 pages and 3 cues, giving 22 parts; for Jonah it is 20
		// pages and 13 cues, giving 33.
		readsAll(R.id.book1, 19 + 3, R.drawable.img1_19,
				"Then the king told everyone in the land to honour the God of Daniel.",
				R.raw.run, R.raw.lion, R.raw.sleep);
		readsAll(R.id.book2, 20 + 13, R.drawable.img2_20,
				"God forgave them, because He loves everyone He has made.",
				R.raw.run, R.raw.jona_4, R.raw.jona_4_1, R.raw.ship, R.raw.sleep, R.raw.sea,
				R.raw.jona_11, R.raw.fish, R.raw.jona_13, R.raw.jona_14, R.raw.jona_15,
				R.raw.jona_16, R.raw.jona_17);
	}

	@Test
	public void anEngineReadyAfterTheFirstFadeInStillReads() throws Exception {
		App.choose(R.id.book1, R.id.book_theme2);
		// The engine becomes ready only after 1500 ms, once the first page has faded in, and the
		// reading must still cover every part.
		App.idle(1500);
		engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		App.idle(80000);
		assertEquals(19 + 3, engine().getSpokenTextList().size());
		// Every spoken part ends with one added space.
		assertEquals(FIRST_PAGE + " ", engine().getSpokenTextList().get(0));
	}

	@Test
	public void comingBackKeepsThePageWithItsPictureAndShutsTheOldEngineDown() throws Exception {
		Activity reader = App.choose(R.id.book1, R.id.book_theme2);
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// The activity is paused and resumed while it is still on the first page.
		App.controller.pause().resume();
		assertTrue(shadowOf(first).isShutdown());
		engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(FIRST_PAGE, ((TextView) reader.findViewById(R.id.txtStoryDetails)).getText().toString());
		assertEquals(R.drawable.img1_1, shadowOf(reader.findViewById(R.id.storyImage).getBackground())
				.getCreatedFromResId());
	}

	private static ShadowTextToSpeech engine() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	private void readsAll(int book, int parts, int lastPicture, String lastPage, int... cues)
			throws Exception {
		StoryHomeScreen menu = App.storyMenu(book);
		menu.findViewById(R.id.book_theme2).performClick();
		// The controller is built by hand instead of through App.next, so the engine can be made
		// ready between resume and visible.
		ActivityController<AutoReadActivity> controller = Robolectric.buildActivity(
				AutoReadActivity.class, shadowOf(menu).getNextStartedActivity());
		controller.create().start().resume();
		// The engine is ready while the first page fades in, as on a device.
		ShadowTextToSpeech engine = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
		engine.getOnInitListener().onInit(TextToSpeech.SUCCESS);
		controller.visible();
		App.idle(80000);

		List<String> spoken = engine.getSpokenTextList();
		assertEquals(parts, spoken.size());
		// The last part is the last page's text with the added space.
		assertEquals(lastPage + " ", spoken.get(parts - 1));
		List<DataSource> expected = new ArrayList<>();
		for (int cue : cues) {
			expected.add(App.sound(cue));
		}
		List<DataSource> sounds = new ArrayList<>();
		// App.players holds every player created since the launch, in the order they were made.
		for (int i = 0; i < App.players.size(); i++) {
			sounds.add(shadowOf(App.players.get(i)).getDataSource());
		}
		// The first sound is the book's tap on the bookshelf.
		assertEquals(expected, sounds.subList(1, sounds.size()));

		Activity reader = controller.get();
		assertEquals(lastPicture, shadowOf(reader.findViewById(R.id.storyImage).getBackground())
				.getCreatedFromResId());
		assertEquals(lastPage, ((TextView) reader.findViewById(R.id.txtStoryDetails)).getText().toString());
	}
}
