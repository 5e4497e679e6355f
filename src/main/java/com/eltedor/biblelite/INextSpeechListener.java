/*
 * Called by a speech player when its part ends, to start the next.
 */
package com.eltedor.biblelite;

public interface INextSpeechListener {
	public void onNextSpeechText();
}
