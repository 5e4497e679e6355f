/*
 * Plays a named raw sound resource as one part of a page's speech and tells the listener when it
 * ends. prepare registers the sound as an earcon with the TTS engine, but play uses its own
 * MediaPlayer, which is released on completion before the listener is called.
 */
package com.eltedor.biblelite;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.speech.tts.TextToSpeech;

public class EarconPlayer implements ISpeechPlayer {

	private INextSpeechListener listener = null;
	private String fileIdentifier = null;
	private MediaPlayer mPlayer = null;
	private Context mContext;

	public EarconPlayer(String fileIdentifier, Context ctx,
			INextSpeechListener listener) {
		this.listener = listener;
		this.fileIdentifier = fileIdentifier;
		mContext = ctx;
	}

	public void onUtteranceCompleted(String utteranceId) {
	}

	public void play(TextToSpeech tts) {
		mPlayer = MediaPlayer.create(mContext, getResId());
		mPlayer.start();
		mPlayer.setOnCompletionListener(new OnCompletionListener() {

			public void onCompletion(MediaPlayer mp) {
				if (mPlayer != null) {
					mPlayer.release();
					mPlayer = null;
				}
				listener.onNextSpeechText();
			}
		});
	}

	/**
	 * Looks up the raw resource of that name in this class's package; the result is 0 if none
	 * exists.
	 */
	private int getResId() {
		return mContext.getResources().getIdentifier(fileIdentifier, "raw",
				getClass().getPackage().getName());
	}

	public void prepare(TextToSpeech tts) {
		tts.addEarcon(fileIdentifier, getClass().getPackage().getName(),
				getResId());
	}

	public void stop() {
		if (mPlayer != null) {
			mPlayer.reset();
			mPlayer.release();
			mPlayer = null;
		}
	}
}
