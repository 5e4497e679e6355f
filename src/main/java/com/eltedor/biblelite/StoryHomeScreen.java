/*
 * Menu screen for one story: it shows that story's book background and opens the chosen activity
 * for it. The story title arrives in the StoryName extra and is passed on unchanged to whichever
 * screen is picked.
 */
package com.eltedor.biblelite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class StoryHomeScreen extends Activity implements View.OnClickListener{
	
	private String storyName;
	private LinearLayout mStoryBg;
	private ImageView mBookTheme1, mBookTheme2, memoryGame, coloring;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.story_main);
		
		//To get the story name
		Intent nextIntent = getIntent();
		storyName = nextIntent.getExtras().getString("StoryName");
		
		mStoryBg = (LinearLayout) findViewById(R.id.book_bg);
		// Only two titles set a background; any other title keeps the layout's own.
		if (storyName.equals("Daniel In Lions Den")) {
			mStoryBg.setBackgroundResource(R.drawable.book1_bg);			

		} else if (storyName.equals("Jonah And The Whale")) {
			mStoryBg.setBackgroundResource(R.drawable.book2_bg);			
		}	

		
		//Book story options
		mBookTheme1 = (ImageView)findViewById(R.id.book_theme1);
		mBookTheme2 = (ImageView)findViewById(R.id.book_theme2);
		
		// Memory & Coloring options
		memoryGame = (ImageView) findViewById(R.id.memory_game);
		coloring = (ImageView) findViewById(R.id.coloring);
		
		mBookTheme1.setOnClickListener(this);
		mBookTheme2.setOnClickListener(this);
		memoryGame.setOnClickListener(this);
		coloring.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Starts as the reading screen, so a view not matched below still opens it.
		Class classObj = ReadToMeActivity.class;
		
		switch (v.getId()) {		
		case R.id.book_theme1:
			classObj = ReadToMeActivity.class;
			break;
			
		case R.id.book_theme2:
			classObj = AutoReadActivity.class;
			break;
			
		case R.id.memory_game:
			classObj = MemoryGameActivity.class;
			break;

		case R.id.coloring:
			classObj = ImageActivity.class;
			break;
		}

		Intent intent = new Intent(this, classObj);
		intent.putExtra("StoryName", storyName);
		startActivity(intent);
		// The menu closes itself, so going back from the opened screen does not return here.
		finish();
	}
}
