/*
 * Plays the memory game opened by a story menu's memory choice. Cards are found by walking the
 * window's view tree for BeraCard views. Each touch reaches the activity through its window at a
 * card's centre and is followed by a short looper idle. A face-down card shows memory_box1; a
 * face-up card shows the drawable whose id is its card value, and picture() tells the two states
 * apart this way.
 */
package com.eltedor.biblelite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameActivityTest {

	private Activity game;

	@Test
	public void dealsEightFaceDownCardsFromTheStorysFaces() throws Exception {
		int[][] faces = { MemoryUtils.mBook1Memory, MemoryUtils.mBook2Memory };
		int[] backgrounds = { R.drawable.book1_bg, R.drawable.book2_bg };
		int[] books = { R.id.book1, R.id.book2 };
		for (int b = 0; b < books.length; b++) {
			game = App.choose(books[b], R.id.memory_game);
			// The board is the content view's first child, and the board's first child is a table
			// of 4 rows with 2 cards each, 8 cards in all.
			View board = ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(backgrounds[b], shadowOf(board.getBackground()).getCreatedFromResId());
			TableLayout table = (TableLayout) ((ViewGroup) board).getChildAt(0);
			assertEquals(4, table.getChildCount());
			assertEquals(2, ((TableRow) table.getChildAt(0)).getChildCount());
			List<Integer> dealt = new ArrayList<>();
			for (MemoryGameActivity.BeraCard card : cards()) {
				assertEquals(R.drawable.memory_box1, picture(card));
				dealt.add(card.getCard_value());
			}
			for (int face : faces[b]) {
				// The cast makes remove take an object rather than an index. Removing each face
				// twice empties the list only if every listed face was dealt exactly twice and
				// nothing else was dealt.
				dealt.remove((Integer) face);
				dealt.remove((Integer) face);
			}
			assertTrue(dealt.isEmpty());
		}
	}

	@Test
	public void matchingPairsStayOpenAndOthersTurnBack() throws Exception {
		game = App.choose(R.id.book2, R.id.memory_game);
		List<MemoryGameActivity.BeraCard> cards = cards();
		MemoryGameActivity.BeraCard first = cards.get(0);
		MemoryGameActivity.BeraCard pair = partner(cards, first);
		// Picks a card that matches neither first nor its pair: index 1, or index 2 when the pair
		// sits at index 1.
		MemoryGameActivity.BeraCard other = cards.get(cards.indexOf(pair) == 1 ? 2 : 1);

		touch(first);
		assertEquals(first.getCard_value(), picture(first));
		assertTrue(App.played(R.raw.card));

		touch(other);
		assertEquals(other.getCard_value(), picture(other));
		assertTrue(App.played(R.raw.fail));
		// After a mismatch, 400 ms of looper time turns both cards face-down again.
		App.idle(400);
		assertEquals(R.drawable.memory_box1, picture(first));
		assertEquals(R.drawable.memory_box1, picture(other));

		touch(first);
		// A second touch on the card that is already open does not turn it back.
		touch(first);
		assertEquals(first.getCard_value(), picture(first));
		touch(pair);
		assertTrue(App.played(R.raw.success));
		App.idle(400);
		assertEquals(first.getCard_value(), picture(first));
		assertEquals(pair.getCard_value(), picture(pair));
		// A card in a matched pair stays open when touched again.
		touch(pair);
		assertEquals(pair.getCard_value(), picture(pair));
	}

	@Test
	public void theFourthPairEndsTheGame() throws Exception {
		game = App.choose(R.id.book1, R.id.memory_game);
		AlertDialog dialog = finish();
		// Positive deals a new game, so all eight cards are face-down again.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		App.idle(10);
		for (MemoryGameActivity.BeraCard card : cards()) {
			assertEquals(R.drawable.memory_box1, picture(card));
		}

		// Negative returns to the same story's menu and finishes the game.
		finish().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		App.idle(10);
		Intent menu = shadowOf(game).getNextStartedActivity();
		assertEquals(StoryHomeScreen.class.getName(), menu.getComponent().getClassName());
		assertEquals("Daniel In Lions Den", menu.getStringExtra("StoryName"));
		assertTrue(game.isFinishing());
	}

	private AlertDialog finish() {
		List<MemoryGameActivity.BeraCard> cards = cards();
		while (!cards.isEmpty()) {
			MemoryGameActivity.BeraCard card = cards.remove(0);
			// The partner is searched for after the card itself has been removed, so it cannot be
			// the card. Each removed pair shrinks the list by two, ending the loop after four
			// pairs.
			MemoryGameActivity.BeraCard pair = partner(cards, card);
			cards.remove(pair);
			touch(card);
			touch(pair);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Game Finished", shadowOf(dialog).getMessage());
		return dialog;
	}

	private static MemoryGameActivity.BeraCard partner(List<MemoryGameActivity.BeraCard> cards,
			MemoryGameActivity.BeraCard card) {
		for (MemoryGameActivity.BeraCard other : cards) {
			if (other != card && other.getCard_value() == card.getCard_value()) {
				return other;
			}
		}
		throw new AssertionError("no pair");
	}

	private List<MemoryGameActivity.BeraCard> cards() {
		List<MemoryGameActivity.BeraCard> cards = new ArrayList<>();
		collect(game.getWindow().getDecorView(), cards);
		// The game always deals eight cards.
		assertEquals(8, cards.size());
		return cards;
	}

	private static void collect(View view, List<MemoryGameActivity.BeraCard> cards) {
		if (view instanceof MemoryGameActivity.BeraCard) {
			cards.add((MemoryGameActivity.BeraCard) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), cards);
			}
		}
	}

	/** A finger on the card's centre, through the window. */
	private void touch(View card) {
		int[] at = new int[2];
		card.getLocationInWindow(at);
		// The centre is given in window coordinates, because the touch is dispatched through the
		// activity's window.
		App.touch(game, at[0] + card.getWidth() / 2f, at[1] + card.getHeight() / 2f);
		App.idle(10);
	}

	private static int picture(ImageView card) {
		return shadowOf(card.getDrawable()).getCreatedFromResId();
	}
}
