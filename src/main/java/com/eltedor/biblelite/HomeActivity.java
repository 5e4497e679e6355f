/*
 * Start screen showing a shelf of books. The two books play a sound during a scale animation and,
 * when it ends, open StoryHomeScreen with the chosen story's name. Four placeholder books show a
 * notice, another image opens a store search, and the back key asks before exiting.
 */
package com.eltedor.biblelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class HomeActivity extends Activity implements OnClickListener {

	private ImageView mBook1;
	private ImageView mBook2;
	private ImageView mComingSoon1;
	private ImageView mComingSoon2;
	private ImageView mComingSoon3;
	private ImageView mComingSoon4;
	private ImageView mMoreBooks;


	Animation mScaleAnim;
	boolean flagBook3 = false;
	boolean flagBook4 = false;
	/**
	 * Static; the value from the last book click is what the animation's end sends.
	 */
	static private String storyName;
	AnimationDrawable book3ImgAnim;
	AnimationDrawable book4ImgAnim;
	MediaPlayer playSound;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.main);
		mBook1 = (ImageView) findViewById(R.id.book1);
		mBook2 = (ImageView) findViewById(R.id.book2);
		mComingSoon1 = (ImageView) findViewById(R.id.coming_soon1);
		mComingSoon2 = (ImageView) findViewById(R.id.coming_soon2);
		mComingSoon3 = (ImageView) findViewById(R.id.coming_soon3);
		mComingSoon4 = (ImageView) findViewById(R.id.coming_soon4);		
		mMoreBooks = (ImageView) findViewById(R.id.more_books);		
		// One animation shared by both books, so each click replaces its listener.
		mScaleAnim = AnimationUtils.loadAnimation(this, R.anim.scale);

		
		mBook1.setOnClickListener(this);
		mBook2.setOnClickListener(this);
		mComingSoon1.setOnClickListener(mComingSoon);
		mComingSoon2.setOnClickListener(mComingSoon);
		mComingSoon3.setOnClickListener(mComingSoon);
		mComingSoon4.setOnClickListener(mComingSoon);
		
		mMoreBooks.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens a store search through an ACTION_VIEW intent.
				Intent marketSearch = new Intent(Intent.ACTION_VIEW);
				marketSearch.setData(Uri
	                            .parse("market://search?q="+"Sample Tales Studio"));
				startActivity(marketSearch);				
			}
		});
	}

	/**
	 * Only the two book views use this listener, so every call sets storyName before the animation
	 * runs.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.book1:
			storyName = "Daniel In Lions Den";
			break;
		case R.id.book2:
			storyName = "Jonah And The Whale";
			break;
		}
		v.startAnimation(mScaleAnim);
		mScaleAnim.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation animation) {
				playAudio(R.raw.sound_default1);
			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent(HomeActivity.this,
						StoryHomeScreen.class);
				// Sent under the key "StoryName", the key AutoReadActivity reads.
				intent.putExtra("StoryName", storyName);
				HomeActivity.this.startActivity(intent);
			}
		});

	}
	
	/**
	 * Message-only dialog whose OK button just closes it.
	 */
	protected void ShowMessage(String message) {
		AlertDialog.Builder b = new AlertDialog.Builder(this);
		AlertDialog a = b.create();
		a.setMessage(message);
		a.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface arg0, int arg1) {
				// nothing
			}
		});
		a.show();
	}

	/**
	 * Shared by the four placeholder books.
	 */
	View.OnClickListener mComingSoon = new View.OnClickListener() {

		public void onClick(View v) {
			ShowMessage(" This story will be avilable in Next Update ");
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(R.string.app_name);
			alertDialog.setMessage("ARE YOU SURE WANT TO EXIT?");
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			
			alertDialog.setButton3("Rate it", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					Intent marketSearch = new Intent(Intent.ACTION_VIEW);
					marketSearch
							.setData(Uri
									.parse("market://details?id="
											+ getClass().getPackage()
													.getName()));
					startActivity(marketSearch);
				}
			});
			
			alertDialog.setButton2("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							alertDialog.cancel();
						}
					});
			alertDialog.setIcon(R.drawable.icon);
			alertDialog.show();
		}
		return false;
	}
	
	private void playAudio(int id) {
		// Each call releases the previous player and keeps only the new one, which onDestroy
		// releases.
		if (playSound != null) {
			playSound.release();
		}
		playSound = MediaPlayer.create(this, id);
		playSound.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (playSound != null) {
			playSound.release();
			playSound = null;
		}

	}
}
