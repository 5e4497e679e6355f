package com.eltedor.biblelite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

/** Drives the app as a user does, from the manifest's launch intent on. */
final class App {

	/** The host's part: every sound has media info, and lasts SOUND_MS. */
	static final int SOUND_MS = 300;

	/** Each MediaPlayer the app created since the launch, in order. */
	static final List<MediaPlayer> players = new ArrayList<>();

	/** The lifecycle of the activity started last: the user leaves it and comes back through it. */
	static ActivityController<? extends Activity> controller;

	static Activity launch() throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(
				ds -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager()
				.getLaunchIntentForPackage(context.getPackageName());
		return start(intent);
	}

	static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> type = Class
				.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	/** Starts the activity that the given one started last. */
	static Activity next(Activity from) throws Exception {
		return start(shadowOf(from).getNextStartedActivity());
	}

	static DataSource sound(int raw) {
		return DataSource.toDataSource("android.resource://com.eltedor.biblelite/" + raw);
	}

	/** Whether a player of this raw sound was started. */
	static boolean played(int raw) {
		for (MediaPlayer player : players) {
			ShadowMediaPlayer shadow = shadowOf(player);
			if (sound(raw).equals(shadow.getDataSource())
					&& (shadow.getState() == State.STARTED
							|| shadow.getState() == State.PLAYBACK_COMPLETED)) {
				return true;
			}
		}
		return false;
	}

	/** A finger down and up at (x, y) of the activity's window. */
	static void touch(Activity activity, float x, float y) {
		long now = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			activity.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
		}
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** From the bookshelf, taps a book and waits for its story menu. */
	static StoryHomeScreen storyMenu(int book) throws Exception {
		Activity home = launch();
		home.findViewById(book).performClick();
		idle(1000);
		return (StoryHomeScreen) next(home);
	}

	/** Opens one of the story menu's four choices. */
	static Activity choose(int book, int choice) throws Exception {
		StoryHomeScreen menu = storyMenu(book);
		menu.findViewById(choice).performClick();
		return next(menu);
	}
}
