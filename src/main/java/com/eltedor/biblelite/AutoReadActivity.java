/*
 * Reads a story aloud page by page, showing each page's text over its image. onResume creates a
 * TextToSpeech engine, and when it is ready onInit loads the first page. The end of the image's
 * fade-in then starts the first queued player, and each player calls onNextSpeechText when done so
 * the next one starts. Once the queue is empty the image fades out, and speechFinished loads the
 * next page from the two stacks.
 */
package com.eltedor.biblelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.speech.tts.TextToSpeech.OnInitListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Stack;
import java.util.StringTokenizer;

public class AutoReadActivity extends Activity implements OnInitListener,
		INextSpeechListener {
	private TextToSpeech _tts;
	/**
	 * True between a successful onInit and the next onPause; without it playSpeech sets playFlag
	 * but starts nothing.
	 */
	private boolean _ttsActive;
	private static final String TAG = "AutoReadActivity::";
	private String storyName = null;
	private TextView txtStoryDetails = null;
	private RelativeLayout storyImage;
	/**
	 * Page texts, popped one per page; speechFinished stops once it is empty.
	 */
	private Stack<String> storyContent;
	/**
	 * Background images, popped in step with storyContent, so it needs an entry for every page;
	 * onCreate pops the first before the engine exists.
	 */
	private Stack<Integer> imageContent;
	private Handler handler = null;
	private int speechPitch = 5;
	private float speechRate = 0.8f;
	private Animation fadeIn;
	private Animation fadeOut;
	private boolean playFlag;
	/**
	 * Players for the current page in play order; getSpeechText appends to it and each start
	 * removes the head.
	 */
	private ArrayList<ISpeechPlayer> speechList = new ArrayList<ISpeechPlayer>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.auto_read);
		this.playFlag = false;
		handler = new Handler();

		Intent i = getIntent();
		storyName = i.getExtras().getString("StoryName");

		storyImage = (RelativeLayout) findViewById(R.id.storyImage);
		txtStoryDetails = (TextView) findViewById(R.id.txtStoryDetails);
		fadeIn = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeOut = AnimationUtils.loadAnimation(this,
				R.anim.fade_out);

		storyContent = Stories.getStoryContent(storyName, this);

		imageContent = Stories.loadImage(storyName);

		storyImage.setBackgroundResource(imageContent.pop());
		storyImage.startAnimation(fadeIn);

		txtStoryDetails.setTextSize(16);
		// move on to the next part once the fade out ends
		fadeOut.setAnimationListener(new AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation arg0) {
				speechFinished();
			}
		});
	}

	/**
	 * Toggles on playFlag: a call while playing stops the engine and clears the flag; otherwise it
	 * sets the flag, applies pitch and rate, and removes and plays the first player.
	 */
	private void playSpeech() {
			if(this.playFlag == true){
				_tts.stop();
				this.playFlag = false;
			}else{
				this.playFlag = true;
				if (_ttsActive) {
					_tts.setPitch(speechPitch);// Set Pitch
					_tts.setSpeechRate(speechRate);// Set rate
					if (speechList.size() > 0) {
						ISpeechPlayer player = speechList.remove(0);
						player.play(_tts);
					}
				}
			}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			if (_tts != null) {
				_tts.stop();
				_ttsActive = false;
			}
		} catch (Exception e) {
			ShowMessage("Error ", e.toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// this activity is the OnInitListener of the new TTS instance; the previous one is shut down
		if (_tts != null) {
			_tts.shutdown();
		}
		_tts = new TextToSpeech(getApplicationContext(), this);
	}

	@Override
	public void onDestroy() {
		// Don't forget to shutdown tts!
		super.onDestroy();
		try {
			if (_tts != null) {
				_tts.shutdown();
				_tts = null;
			}

			for (ISpeechPlayer player : speechList) {
				player.stop();
			}
			speechList.clear();

		} catch (Exception e) {
			ShowMessage("Error ", e.toString());
		}
	}

	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			_ttsActive = true;

			// getSpeechText also fills speechList, so it must run before the fade-in listener can
			// call playSpeech. Only the first engine loads the first page: a later one, after a
			// resume, keeps the page shown with its image.
			if (txtStoryDetails.length() == 0) {
				txtStoryDetails.setText(filterText(getSpeechText()));
			}

			// Attached only once an engine is ready; from then on every fade-in, one per page,
			// starts that page's speech.
			fadeIn.setAnimationListener(new AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				public void onAnimationEnd(Animation arg0) {
					playSpeech();
				}
			});
			// An engine ready only after the fade-in has ended starts the page itself.
			if (fadeIn.hasEnded() && !playFlag) {
				playSpeech();
			}
		} else {
			// TTS could not be initialized, so ask to install the TTS data.
			Intent installIntent = new Intent();
			// Any status other than SUCCESS opens the system screen that installs voice data.
			installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
			startActivity(installIntent);
		}
	}

	
	protected void ShowMessage(String title, String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		AlertDialog a = b.create();
		a.setTitle(title);
		a.setMessage(message);
		a.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// nothing
			}
		});
		a.show();
	}

	/**
	 * Called by a player when its part ends. The fade-out is posted through the handler, made on
	 * the main thread in onCreate, because animations must start there; its end calls
	 * speechFinished.
	 */
	public void onNextSpeechText() {
		if (speechList.size() == 0) {
			// start fade out
			handler.post(new Runnable() {
				public void run() {
					storyImage.startAnimation(fadeOut);
				}
			});
		} else {
			ISpeechPlayer player = speechList.remove(0);
			player.play(_tts);
		}
	}

	/**
	 * playFlag is cleared first so the next fade-in's playSpeech starts speech rather than
	 * stopping it. When storyContent is empty nothing more happens and the last page stays on
	 * screen.
	 */
	private void speechFinished() {
		this.playFlag = false;
		// get the next node in the list
		// check the list if empty no more text
		if (!storyContent.isEmpty()) {
			txtStoryDetails.setText(filterText(getSpeechText()));
			storyImage.setBackgroundResource(imageContent.pop());
			storyImage.startAnimation(fadeIn);
		}
	}

	/**
	 * Pops the next page, queues its players and returns the display text. The removed marker runs
	 * from the character before the first '[' to the first ']': in "He prayed [bell] to God", '['
	 * is at 10 and ']' at 15, substring(9, 16) is " [bell]", and the display text is "He prayed to
	 * God". A '[' at index 0 is kept.
	 */
	private String getSpeechText() {
		String text = storyContent.pop();
		int index1 = text.indexOf("[");
		int index2 = text.indexOf("]");
		String mediaId = "";

		if (index1 > 0 && index2 > 0) {
			mediaId = text.substring(index1 - 1, index2 + 1);
		}
		String displayText = text;
		if (mediaId.length() > 0) {
			displayText = text.replace(mediaId, "");
		}

		// the full text is tokenized so that sound markers are queued too
		StringTokenizer tokens = new StringTokenizer(text, " ");
		StringBuffer buffer = new StringBuffer();
		while (tokens.hasMoreTokens()) {
			String token = tokens.nextToken();
			if (token.trim().length() > 0) {
				if (token.startsWith("[")) {
					token = token.replace("[", "").replace("]", "");
					if (buffer.length() > 0) {
						TextPlayer player = new TextPlayer(buffer.toString(),
								this);
						player.prepare(_tts);
						speechList.add(player);
						buffer.delete(0, buffer.length());
					}
					EarconPlayer earconPlayer = new EarconPlayer(token, this,
							this);
					earconPlayer.prepare(_tts);
					speechList.add(earconPlayer);
				} else {
					buffer.append(token).append(" ");
				}
			}
		}
		if (buffer.toString().trim().length() > 0) {
			TextPlayer player = new TextPlayer(buffer.toString(), this);
			player.prepare(_tts);
			speechList.add(player);
		}

		return displayText;
	}

	/**
	 * Repeats getSpeechText's marker removal; applied to that method's result it removes the next
	 * remaining marker, if any.
	 */
	private String filterText(String text) {
		int index1 = text.indexOf("[");
		int index2 = text.indexOf("]");
		String mediaId = "";

		if (index1 > 0 && index2 > 0) {
			mediaId = text.substring(index1 - 1, index2 + 1);
		}
		if (mediaId.length() > 0) {
			text = text.replace(mediaId, "");
		}

		return text;
	}
}
