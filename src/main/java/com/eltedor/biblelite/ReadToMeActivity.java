/*
 * Shows one story page at a time with its picture, and reads the page aloud on Play. onCreate
 * loads the story lines and picture ids from Stories into two lists in file order. Prev and Next
 * move the shared index and fade the picture out, and speechFinished redraws the page when that
 * fade ends. Play splits the page into text parts and bracketed sound parts queued in speechList;
 * playSpeech starts the first part, and each finished part calls onNextSpeechText to play the
 * next.
 */
package com.eltedor.biblelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * This class implements the Speech feature of the application
 * 
 */
public class ReadToMeActivity extends Activity implements
		TextToSpeech.OnInitListener, INextSpeechListener {

	private String storyName = null;
	ImageButton btnPrev = null, btnPlay = null, btnNext = null;
	TextView txtStoryDetails = null;
	RelativeLayout storyImage;
	private Animation fadeIn, fadeOut;
	/**
	 * Current page, shared by the buttons, the text helpers and speechFinished; it starts at 0 and
	 * is kept between 0 and the last page.
	 */
	private int index;
	private ArrayList<String> storyContent = new ArrayList<String>();
	/**
	 * Picture ids in page order; speechFinished reads this list with the page index, so it needs
	 * at least as many entries as storyContent.
	 */
	private ArrayList<Integer> imageContent = new ArrayList<Integer>();
	TextToSpeech _tts;
	MediaPlayer playSound;
	/**
	 * isSpeaking is true from Play until the last queued part finishes or stopSpeaking runs, so it
	 * also covers the gaps between parts when the engine itself may be idle.
	 */
	boolean _ttsActive = false,  isSpeaking;
	int speechPitch = 5;
	float speechRate = 0.8f;
	private ArrayList<ISpeechPlayer> speechList = new ArrayList<ISpeechPlayer>();
	Handler handler;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.read_to_me);
		try {
			handler = new Handler();
			Intent nextIntent = getIntent();
			storyName = nextIntent.getExtras().getString("StoryName");
			storyImage = (RelativeLayout) findViewById(R.id.storyImage);
			btnNext = (ImageButton) findViewById(R.id.btnNext);
			btnPlay = (ImageButton) findViewById(R.id.btnPlay);
			btnPrev = (ImageButton) findViewById(R.id.btnPrevious);
			txtStoryDetails = (TextView) findViewById(R.id.txtStoryDetails);


			fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
			fadeOut = AnimationUtils.loadAnimation(this, R.anim.fade_out);
			Stack<String> stContent = Stories.getStoryContent(storyName, this);

			// Stories returns the lines reversed, so reading the stack from its top back down
			// restores file order: for a file A, B, C the stack holds C, B, A and this loop adds
			// A, B, C.
			for (int i = stContent.size() - 1; i >= 0; i--)
				storyContent.add(stContent.get(i));

			Stack<Integer> stImageContent = Stories.loadImage(storyName);

			for (int i = stImageContent.size() - 1; i >= 0; i--)
				imageContent.add(stImageContent.get(i));

			// index is still 0 here, so the first picture and page are shown and Prev starts
			// disabled.
			storyImage.setBackgroundResource(imageContent.get(index));
			storyImage.startAnimation(fadeIn);
			txtStoryDetails.setTextSize(16);
			txtStoryDetails.setText(filterText(onLoadText()));
			btnPrev.setEnabled(false);
			btnPrev.setBackgroundResource(R.drawable.previous_temp);

			btnNext.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if(_tts.isSpeaking() || isSpeaking){
								_tts.stop();
								   stopSpeaking();
							}
							index = index + 1;
							btnPlay.setBackgroundResource(R.drawable.play);
							// Past the last page the index is clamped back and Next is disabled,
							// with no fade, so the page stays as it is; with 5 pages, index 4
							// becomes 5 and is set back to 4.
							if (index >= storyContent.size()) {
								index = storyContent.size() - 1;
								btnNext.setEnabled(false);
								btnNext.setBackgroundResource(R.drawable.next_temp);
							} else {
								// The new page is drawn only when this fade ends, through the
								// listener set below.
								storyImage.startAnimation(fadeOut);
								btnPlay.setBackgroundResource(R.drawable.play);
								btnPrev.setEnabled(true);
								btnPrev.setBackgroundResource(R.drawable.previous);
							}

						}
					});

			btnPlay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!_tts.isSpeaking() && !isSpeaking) {
						// getSpeechText also fills speechList for the page, so it has to run
						// before playSpeech.
						txtStoryDetails.setText(filterText(getSpeechText()));
						btnPlay.setBackgroundResource(R.drawable.stop);
						playSpeech();
					} else {
						_tts.stop();
						   stopSpeaking();
						btnPlay.setBackgroundResource(R.drawable.play);
					}
				}
			});

			btnPrev.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							index = index - 1;
							// The index cannot go below 0; on the first page the fade still runs
							// and the same page is redrawn.
							if (index <= 0) {
								index = 0;
							}
							if(_tts.isSpeaking() || isSpeaking){ 
								_tts.stop();
								   stopSpeaking();								
							}
							storyImage.startAnimation(fadeOut);
							btnPlay.setBackgroundResource(R.drawable.play);
							btnNext.setEnabled(true);
							btnNext.setBackgroundResource(R.drawable.next);
						}
					});			
		} catch (Exception e) {
			// Any failure while setting up the page is shown in a dialog instead of ending the
			// activity.
			ShowMessage("Error", e.toString());
		}
		
		// Every fade-out started by Prev or Next ends here, which is what swaps in the new page.
		fadeOut.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
						
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
						
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						speechFinished();
						
					}
				});
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (_tts != null) {
				_tts.stop();
				_ttsActive = false;
			}
			// Drops the parts left, so none plays on and the next Play press reads the page.
			stopSpeaking();
			btnPlay.setBackgroundResource(R.drawable.play);
		} catch (Exception e) {
			ShowMessage("Error ", e.toString());
		}
		Log.w("TTS service", "Voice Play Finished onPause");
	}

	public void onResume() {
		super.onResume();
		// _ttsActive stays false until onInit reports success, and playSpeech plays nothing before
		// then. The engine of the previous resume is shut down first.
		if (_tts != null) {
			_tts.shutdown();
		}
		_tts = new TextToSpeech(getApplicationContext(), this);
		Log.w("TTS service", "Voice Play Finished onResume");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (_tts != null) {
				_tts.shutdown();
				_tts = null;
			}
			stopSpeaking();
		} catch (Exception e) {
			ShowMessage("Error ", e.toString());
		}
		Log.w("TTS service", "Voice Play Finished onDestroy");
	}

	 /**
	  * Stops each queued part and empties the queue, so the next Play builds the list from
	  * scratch.
	  */
	 private void stopSpeaking() {
	        for(ISpeechPlayer speechPlayer : speechList) {
	            speechPlayer.stop();
	        }
	        speechList.clear();
	        isSpeaking = false;
	    }
	
	/**
	 * Engine callback; on failure the user is sent to install speech data, and _ttsActive stays
	 * false so nothing is spoken.
	 */
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS)
			_ttsActive = true;
		else {
			Intent installIntent = new Intent();
			installIntent
					.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
			startActivity(installIntent);
		}
	}

	protected void ShowMessage(String Title, String Message) {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(this);
		AlertDialog alert = alertbox.create();
		alert.setTitle(Title);
		alert.setMessage(Message);
		alert.setButton("OK", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		alert.show();
	}

	/**
	 * Builds the speech queue for the current page and returns its display text. Words are
	 * gathered into one TextPlayer until a word starting with [ arrives; then the gathered text is
	 * queued, followed by an EarconPlayer for that word without brackets. For The lion [roar] came
	 * the queue is text The lion, earcon roar, text came.
	 */
	private String getSpeechText() {
		String story = storyContent.get(index);
		String soundVal = "";
		String displayText = "";
		int pos1 = story.indexOf("[");
		int pos2 = story.indexOf("]");
		// Only the first bracket pair counts, and only when [ is not the first character; the
		// character before it is removed too, such as the space in lion [roar].
		if (pos1 > 0 && pos2 > 0)
			soundVal = story.substring(pos1 - 1, pos2 + 1);

		if (soundVal.length() > 0)
			displayText = story.replace(soundVal, "");
		else
			displayText = story;

		StringTokenizer strToken = new StringTokenizer(story, " ");

		StringBuffer speechText = new StringBuffer();
		while (strToken.hasMoreTokens()) {
			String val = strToken.nextToken();
			if (val.trim().length() > 0) {
				if (val.startsWith("[")) {
					val = val.replace("[", "").replace("]", "");
					if (speechText.length() > 0) {
						ISpeechPlayer textPlayer = new TextPlayer(speechText
								.toString(), this);
						textPlayer.prepare(_tts);
						speechList.add(textPlayer);
						speechText.delete(0, speechText.length());
					}
					ISpeechPlayer ePlayer = new EarconPlayer(val, this, this);
					ePlayer.prepare(_tts);
					speechList.add(ePlayer);
				} else {
					speechText.append(val).append(" ");
				}
			}
		}
		// Words after the last sound are queued as a final text part; a blank leftover adds
		// nothing.
		if (speechText.toString().trim().length() > 0) {
			ISpeechPlayer textPlayer = new TextPlayer(speechText.toString(),
					this);
			textPlayer.prepare(_tts);
			speechList.add(textPlayer);
		}
		return displayText;
	}

	/**
	 * Same as the first half of getSpeechText, used to show a page without queuing any speech.
	 */
	private String onLoadText() {
		String story = storyContent.get(index);
		String soundVal = "";
		String displayText = "";
		int pos1 = story.indexOf("[");
		int pos2 = story.indexOf("]");
		if (pos1 > 0 && pos2 > 0)
			soundVal = story.substring(pos1 - 1, pos2 + 1);

		if (soundVal.length() > 0)
			displayText = story.replace(soundVal, "");
		else
			displayText = story;
		return displayText;
	}

	/**
	 * Plays only the first queued part; the rest follow one by one through onNextSpeechText.
	 * Nothing is played until onInit has set _ttsActive.
	 */
	private void playSpeech() {
		   isSpeaking = true;
		if (_tts.isSpeaking()) {
			_tts.stop();
		}
		if (_ttsActive) {
			_tts.setPitch(speechPitch);
			_tts.setSpeechRate(speechRate);
			if(speechList.size() > 0) {
				ISpeechPlayer speechPlayer = speechList.remove(0);
		        speechPlayer.play(_tts);
		    }
		}
	}
	/**
	 * Callback called by the speech player class after playing the text
	 */
	@Override
    public void onNextSpeechText() {
        System.out.println("=================size is"+speechList.size());
		// An empty queue means the page is done; the button change is posted through the handler
		// made on the main thread, since completion callbacks may come from another thread.
		if (speechList.size() == 0) {
			handler.post(new Runnable() {
				public void run() {
					btnPlay.setBackgroundResource(R.drawable.play);
				} 
			});
			isSpeaking = false;
			return;
		}
		isSpeaking = true;
		ISpeechPlayer speechPlayer = speechList.remove(0);
		speechPlayer.play(_tts);
	}
	/**
	 * Runs when a fade-out ends and shows the text and picture at the new index, then fades them
	 * in.
	 */
	private void speechFinished() {
		if (!storyContent.isEmpty()) {		
			txtStoryDetails.setText(filterText(onLoadText()));
			storyImage.setBackgroundResource(imageContent.get(index));
			storyImage.startAnimation(fadeIn);
		}
	}
	
	/**
	 * Removes the first bracketed marker together with the character before it. For The lion
	 * [roar] came, [ is at 9 and ] at 14, so characters 8 to 14 are removed, giving The lion came.
	 * A marker at position 0 is kept.
	 */
	private String filterText(String txtVal){
		String displayText = "";
		String soundVal = "";
		int pos1 = txtVal.indexOf("[");
		int pos2 = txtVal.indexOf("]");
		if (pos1 > 0 && pos2 > 0)
			soundVal = txtVal.substring(pos1 - 1, pos2 + 1);

		if (soundVal.length() > 0)
			displayText = txtVal.replace(soundVal, "");
		else
			displayText = txtVal;
		return displayText;
	}
}
