/*
 * Speaks one piece of page text through the engine and, when it finishes, tells its listener so
 * the next part can play.
 */
package com.eltedor.biblelite;

import android.speech.tts.TextToSpeech;

import java.util.HashMap;

/**
 * This class speaks a piece of story text through text-to-speech
 */
public class TextPlayer implements ISpeechPlayer {
	
    private INextSpeechListener listener;
    private String speechText;
    private HashMap<String, String> params;
    public TextPlayer(String speechTxt, INextSpeechListener listener) {
        this.listener = listener;
        this.speechText = speechTxt;
        params = new HashMap<String, String>();
		// The text doubles as the utterance id; with an id set, the engine reports completion to
		// onUtteranceCompleted.
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, speechText);
    }
    
    @Override
    public void prepare(TextToSpeech textToSpeech) {
    	
    }

    @Override
    public void play(TextToSpeech textToSpeech) {
    	textToSpeech.setOnUtteranceCompletedListener(this);
    	// QUEUE_FLUSH drops anything still queued in the engine before this text.
    	textToSpeech.speak( speechText, TextToSpeech.QUEUE_FLUSH, params); 
    }

    @Override
    public void onUtteranceCompleted(String s) {
        listener.onNextSpeechText();
    }

	@Override
	public void stop() {
		
	}
}
