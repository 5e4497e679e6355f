/*
 * A full-screen memory match game of eight face-down cards in a four-row, two-column table.
 * onCreate picks the card set and background from the "StoryName" extra, then initData resets the
 * round and takes shuffled image ids from MemoryUtils.createMap, and initImage builds the cards.
 * SimpleListener runs a two-touch cycle: the first touch opens a card and keeps it as waitcard,
 * and the second compares image values. A match keeps both cards open. A mismatch posts
 * ShowMismatch, then HideMismatch 400 ms later, while isdoing blocks other touches. When every
 * card is open, dialog 1 offers a restart or a way back.
 */
package com.eltedor.biblelite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.text.DecimalFormat;
import java.text.Format;

public class MemoryGameActivity extends Activity {

	protected final Animation an = new AlphaAnimation(1, 0.5f);
	private Format format = new DecimalFormat("0.000");

	private BeraCard[] beragroup;
	private BeraCard waitcard;// 等待一起合并的牌
	private BeraCard touchingcard;// 正在触摸的牌

	private boolean isdoing;// 标记是否有动作正在执行

	/**
	 * Must be even and equal xlength times ylength (2 times 4), because initImage fills beragroup
	 * and reads cardvalues by the same running index.
	 */
	private int cardNum = 8;
	private int state;// 标记当前处于什么状态，如果为1，则表示是首次触牌，2为2次触牌
	/**
	 * Rises by 2 for each matched pair, so with 8 cards the game ends on the fourth match.
	 */
	private int opened_card;// 用于标记是否游戏结束

	private long from;// 游戏开始时间
	private long to;// 游戏结束时间
	private long time;

	private boolean start;// 标记游戏是否开始

	private MediaPlayer music_card;
	private MediaPlayer music_fail;
	private MediaPlayer music_success;
	
	private static int cardSize;
	/**
	 * Key into MemoryUtils.map_cardtype; being static, it keeps the previous story's value when
	 * the story name matches neither branch in onCreate.
	 */
	private static String cardType = "book1"; 
	
	private RelativeLayout rl;
	private TableLayout tl;
	private Handler mHandler;
	/**
	 * Face-down image shared by every card; it is copied into default_cardimage on each round.
	 */
	private int cardOnTop = R.drawable.memory_box1;
	
	
	private int default_cardimage;// 牌背面的图像

	private int[] cardvalues;// 牌的图像数组
	private int xlength;
	private int ylength;
	
	private String storyName = null;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		rl = new RelativeLayout(this);
		RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		
		rl.setBackgroundResource(R.drawable.book1_bg);
		
		tl = new TableLayout(this);
		tl.setPadding(0, 70, 0, 0);
		
		rl.addView(tl, rlParams);		
		
		mHandler = new Handler();
		
		setContentView(rl);
		
		RelativeLayout layout = (RelativeLayout)getLayoutInflater().inflate(R.layout.adview, null);
		rl.addView(layout);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float scalingFactor = dm.density;
		
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The same name is passed back to StoryHomeScreen by the dialog's Back button.
		storyName = extras.getString("StoryName");
		
		// Any other story name keeps the book1_bg background set above and the current cardType.
		if("Daniel In Lions Den".equalsIgnoreCase(storyName))
		{
			cardType = "book1";
			rl.setBackgroundResource(R.drawable.book1_bg);
		} 
		else if("Jonah And The Whale".equalsIgnoreCase(storyName))
		{
			cardType = "book2";
			rl.setBackgroundResource(R.drawable.book2_bg);
		}
		
		cardSize = 100;
		
		// Order matters: initImage reads beragroup and cardvalues, which initData creates.
		initData();
		initImage();
	}

	/** Initialize the data */
	private void initData() {
		this.state = 1;
		this.beragroup = new BeraCard[cardNum];
		this.opened_card = 0;

		this.waitcard = null;
		this.isdoing = false;
		this.start = false;
		this.time = 0;
		this.default_cardimage = cardOnTop;

		// Frees the previous round's players before new ones are made, so a restart does not keep
		// the old ones alive.
		releaseSounds();
		this.music_card = MediaPlayer.create(this, R.raw.card);
		this.music_fail = MediaPlayer.create(this, R.raw.fail);
		this.music_success = MediaPlayer.create(this, R.raw.success);

		// For 8 cards and four images, each image appears exactly twice, in shuffled order.
		this.cardvalues = MemoryUtils.createMap(cardNum, cardType);
	}

	/** Releases the players of the game dealt last, on a restart and when the screen goes. */
	private void releaseSounds() {
		// Checks only music_card because the three players are always created and released
		// together.
		if (music_card != null) {
			music_card.release();
			music_fail.release();
			music_success.release();
		}
	}

	/** Initialize the image */
	private void initImage() {
		this.xlength = 2;
		this.ylength = 4;

		int image_index = 0;

		for (int i = 0; i < ylength; i++) {
			TableRow tr = new TableRow(this);
			for (int j = 0; j < xlength; j++) {
				beragroup[image_index] = new BeraCard(this);
				beragroup[image_index].setImageResource(default_cardimage);
				beragroup[image_index].setPadding(5, 5, 5, 5);
				beragroup[image_index].setOnTouchListener(new SimpleListener());
				beragroup[image_index].setLayoutParams(new LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				// Cards take values in row-major order, so card index = row * 2 + column.
				beragroup[image_index].setCard_value(cardvalues[image_index]);
				tr.addView(beragroup[image_index], new TableRow.LayoutParams(
						cardSize, cardSize));
				image_index++;// Go on to next image
			}
			tl.addView(tr, new TableLayout.LayoutParams());
		}
	}

	/** Create dialog for message tip */
	protected Dialog onCreateDialog(int id) {
		// Only id 1 has a dialog; other ids get null.
		switch (id) {
		case 1:
			return new AlertDialog.Builder(MemoryGameActivity.this)
					.setMessage("Game Finished")
					.setPositiveButton("Restart",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Restart game
									tl.removeAllViews();
									initData();
									initImage();
									setContentView(rl);
								}
							})
					.setNegativeButton("Back",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Finish
									Intent intent = new Intent(MemoryGameActivity.this, StoryHomeScreen.class);
									intent.putExtra("StoryName", storyName);
									startActivity(intent);
									finish();
								}
							}).create();
		}
		return null;
	}

	/** Inner class-card */
	class BeraCard extends ImageView {
		private int card_value;// Store pic value
		final Handler mHandler = new Handler();

		final Runnable mUpdateResults = new Runnable() {
			public void run() {
				invalidate();
			}
		};

		/**
		 * 0 means face down and 1 face up; onTouch only acts on cards in state 0.
		 */
		private int card_state = 0;

		public BeraCard(Context context) {
			super(context);
		}

		/** Set pic value */
		public void setCard_value(int card_value) {
			this.card_value = card_value;
		}

		/** Set default */
		public void setDefault() {
			this.setImageResource(default_cardimage);
			card_state = 0;
		}

		/** Set open */
		public void setOpen() {
			this.setImageResource(card_value);
			card_state = 1;
		}

		/** Update */
		public void update() {
			this.postInvalidate();
		}

		/** get animation */
		public AnimationDrawable getFrameAni(BeraCard c) {

			AnimationDrawable anim_cartoon = new AnimationDrawable();

			// Empty one-shot animation used as the card's background
			anim_cartoon.setOneShot(true);

			// Sets an empty one-shot animation as this card's background and marks the card face
			// down.
			c.setBackgroundDrawable(anim_cartoon);
			this.card_state = 0;
			return anim_cartoon;
		}

		/** Set position */
		public void setLocation(int xsite, int ysite) {
			// setFrame takes left, top, right, bottom, so ysite becomes the left edge and xsite
			// the top, giving a 40 by 40 box.
			this.setFrame(ysite, xsite, ysite + 40, xsite + 40);
		}

		public int getCard_state() {
			return card_state;
		}

		public int getCard_value() {
			return card_value;
		}
	}

	/**
	 * Mismatch step one: shows the second card face up with the fail sound. isdoing stays true, so
	 * touchingcard cannot change before HideMismatch runs.
	 */
	class ShowMismatch implements Runnable {
		public void run() {
			// Runs through the handler, after the touch callback has returned, and schedules the
			// flip back.
			music_fail.start();
			touchingcard.setOpen();
			touchingcard.update();
			mHandler.postDelayed(new HideMismatch(), 400);
		}
	}

	/**
	 * Mismatch step two: turns both cards face down and clears waitcard and isdoing, so touches
	 * are accepted again.
	 */
	class HideMismatch implements Runnable {
		public void run() {
			touchingcard.setDefault();
			touchingcard.update();
			waitcard.setDefault();
			waitcard.update();
			waitcard = null;
			isdoing = false;
		}
	}

	/** Inner class Handle the touch event of card */
	class SimpleListener implements View.OnTouchListener {

		public boolean onTouch(View v, MotionEvent event) {

			// Touches that arrive while isdoing is true are ignored, so nothing changes during the
			// 400 ms a mismatch is shown.
			if (isdoing == false) {
				isdoing = true;
				// The timer starts on the first touch, not when the board appears.
				if (start == false) {
					start = true;
					from = System.currentTimeMillis();
				}

				BeraCard bc = (BeraCard) v;
				touchingcard = bc;

				switch (state) {
				case 1:
					// Touching an already open card in this state changes nothing.
					if (bc.getCard_state() == 0) {
						music_card.start();
						bc.setOpen();
						state = 2;
						waitcard = bc;
					}
					isdoing = false;
					break;

				case 2:
					if (bc.getCard_state() == 0) {

						if (waitcard != null
								&& bc.getCard_value() == waitcard
										.getCard_value()) {

							music_success.start();
							bc.setOpen();
							isdoing = false;
							// Example: the fourth match takes opened_card from 6 to 8, equal to
							// cardNum, which ends the game.
							opened_card += 2;
							if (opened_card == cardNum) {
								to = System.currentTimeMillis();
								// Play time in milliseconds from the first touch to the last
								// match.
								time = to - from;
								showDialog(1);
							}
						} else {
							// isdoing stays true here. HideMismatch clears it 400 ms later.
							mHandler.post(new ShowMismatch());

						}
						// Reset for both outcomes; after a mismatch, the next touch is still
						// blocked until HideMismatch clears isdoing.
						state = 1;

					} else {
						// A face-up card picked as the second card leaves state at 2, so the
						// player can still choose another card.
						isdoing = false;
					}
					break;
				}
			}
			// onTouch runs for every motion event, not only the press; a later event on a card
			// that is already open falls into the open-card branches and does nothing.
			return false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Frees the three sound players when the activity goes away.
		releaseSounds();
	}

	
}
