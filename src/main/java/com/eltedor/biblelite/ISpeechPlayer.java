/*
 * One part of a page's speech: prepared with the TTS engine, played, stoppable.
 */
package com.eltedor.biblelite;

import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnUtteranceCompletedListener;

public interface ISpeechPlayer extends OnUtteranceCompletedListener {

	void play(TextToSpeech tts);

	void prepare(TextToSpeech tts);

	void stop();
}
