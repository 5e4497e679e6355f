/*
 * Checks the read-to-me screen opened by a story menu's first choice: turning pages with the
 * previous and next buttons, and the play button, which speaks a page and plays its sound cue at
 * the point where it falls. open() makes the engine ready by calling its init listener, then
 * presses next one time fewer than the page number. background() gives the drawable resource a
 * view's background was made from, and the tests use it to check both the page picture and each
 * button's look.
 */
package com.eltedor.biblelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class ReadToMeActivityTest {

	private Activity reader;

	@Test
	public void pagesTurnBothWays() throws Exception {
		open(R.id.book1, 1);
		assertPage(R.drawable.img1_1, "Daniel lived in the land of Babylon and loved God with all his heart.");
		// On the first page, previous is disabled and shows its _temp picture.
		assertButton(R.id.btnPrevious, false, R.drawable.previous_temp);

		click(R.id.btnNext);
		assertPage(R.drawable.img1_2, "Three times every day he knelt by his open window and prayed to God.");
		assertButton(R.id.btnPrevious, true, R.drawable.previous);

		click(R.id.btnPrevious);
		assertPage(R.drawable.img1_1, "Daniel lived in the land of Babylon and loved God with all his heart.");
	}

	@Test
	public void nextTurnsOffPastTheLastPage() throws Exception {
		// Page 20 is Jonah's last page. Next is still enabled there; pressing it keeps the page
		// and disables next.
		open(R.id.book2, 20);
		assertPage(R.drawable.img2_20, "God forgave them, because He loves everyone He has made.");
		assertButton(R.id.btnNext, true, R.drawable.next);
		click(R.id.btnNext);
		assertPage(R.drawable.img2_20, "God forgave them, because He loves everyone He has made.");
		assertButton(R.id.btnNext, false, R.drawable.next_temp);
	}

	@Test
	public void playReadsTheWordsAndTheCueInOrder() throws Exception {
		// A cue page's text is split around its sound. The screen shows both parts joined and
		// trimmed.
		readsCuePage(R.id.book1, 11, R.drawable.img1_11, "The hungry lions roared ", R.raw.lion,
				"as Daniel was put into the den. ");
		readsCuePage(R.id.book2, 12, R.drawable.img2_12, "The sailors threw Jonah over the side, and a huge fish ",
				R.raw.fish, "swallowed him. ");
	}

	@Test
	public void playWhileSpeakingStops() throws Exception {
		open(R.id.book2, 3);
		reader.findViewById(R.id.btnPlay).performClick();
		assertEquals(R.drawable.stop, background(R.id.btnPlay));
		// The player count is taken before stopping. After 1000 ms there is still only the first
		// part and no new player, so stopping also cancels the cue.
		int created = App.players.size();
		reader.findViewById(R.id.btnPlay).performClick();
		assertEquals(R.drawable.play, background(R.id.btnPlay));
		assertTrue(engine().isStopped());
		App.idle(1000);
		assertEquals(Arrays.asList("But Jonah did not want to go, so he ran "), engine().getSpokenTextList());
		assertEquals(created, App.players.size());
	}

	@Test
	public void comingBackShutsTheOldEngineDown() throws Exception {
		open(R.id.book1, 1);
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		App.controller.pause().resume();
		assertTrue(shadowOf(first).isShutdown());
		assertFalse(engine().isShutdown());
	}

	private void readsCuePage(int book, int page, int picture, String before, int sound, String after)
			throws Exception {
		open(book, page);
		assertPage(picture, (before + after).trim());
		reader.findViewById(R.id.btnPlay).performClick();
		assertEquals(R.drawable.stop, background(R.id.btnPlay));
		// Play speaks only the part before the cue at once.
		assertEquals(Arrays.asList(before), engine().getSpokenTextList());
		App.idle(10);
		int created = App.players.size();
		// After 10 ms the cue's player is the one created last.
		assertEquals(App.sound(sound), shadowOf(App.players.get(created - 1)).getDataSource());
		assertEquals(1, engine().getSpokenTextList().size());
		// SOUND_MS plus 10 ms lets the 300 ms sound finish. The rest of the page is then spoken,
		// and the button shows play again.
		App.idle(App.SOUND_MS + 10);
		assertEquals(Arrays.asList(before, after), engine().getSpokenTextList());
		assertEquals(R.drawable.play, background(R.id.btnPlay));
	}

	private void open(int book, int page) throws Exception {
		reader = App.choose(book, R.id.book_theme1);
		engine().getOnInitListener().onInit(TextToSpeech.SUCCESS);
		// Starting at 1 makes page 1 take no presses and page 20 take 19.
		for (int i = 1; i < page; i++) {
			click(R.id.btnNext);
		}
	}

	private static ShadowTextToSpeech engine() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
	}

	private void click(int button) {
		reader.findViewById(button).performClick();
		// Each press gets 2500 ms of looper time, so the page change has finished before the next
		// check.
		App.idle(2500);
	}

	private void assertPage(int picture, String text) {
		assertEquals(picture, background(R.id.storyImage));
		assertEquals(text, ((TextView) reader.findViewById(R.id.txtStoryDetails)).getText().toString());
	}

	private void assertButton(int id, boolean enabled, int picture) {
		assertEquals(enabled, reader.findViewById(id).isEnabled());
		assertEquals(picture, background(id));
	}

	private int background(int id) {
		View view = reader.findViewById(id);
		// The id is the resource the background drawable was created from, not the view's current
		// state.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}
}
