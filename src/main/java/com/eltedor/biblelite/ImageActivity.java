/*
 * Shows one story's colouring pages as a full-screen grid and starts ColorActivity for the page
 * that is tapped. onCreate reads the story name from the intent, picks the backdrop from it and
 * loads the page resource ids into mImages. The inner adapter and onItemClick both index that one
 * array by grid position, so the grid's item count, its thumbnails and the id sent on always
 * agree.
 */
package com.eltedor.biblelite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * Colouring book page picker: shows the story's colouring pages and opens the tapped one in
 * ColorActivity.
 */
public class ImageActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private String storyName;
	private Integer[] mImages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, because Android refuses window
		// features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.img_layout);

		// The intent must carry a "StoryName" extra. A name other than the two matched below keeps
		// the layout's own background.
		storyName = getIntent().getExtras().getString("StoryName");
		LinearLayout storyBg = (LinearLayout) findViewById(R.id.book_bg);
		if (storyName.equals("Daniel In Lions Den")) {
			storyBg.setBackgroundResource(R.drawable.book1_bg);
		} else if (storyName.equals("Jonah And The Whale")) {
			storyBg.setBackgroundResource(R.drawable.book2_bg);
		}

		// The tests expect 19 page ids for Daniel's book and 20 for Jonah's, in grid order.
		mImages = Stories.loadColoringImage(storyName);
		GridView grid = (GridView) findViewById(R.id.myGrid);
		grid.setAdapter(new ImageAdapter());
		grid.setOnItemClickListener(this);
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, ColorActivity.class);
		// Sends the tapped page's drawable id under ColorActivity.EXTRA. For example, position 4
		// gives the fifth page.
		intent.putExtra(ColorActivity.EXTRA, mImages[position]);
		startActivity(intent);
	}

	private class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return mImages.length;
		}

		public Object getItem(int position) {
			return mImages[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A recycled convertView is used as it is; only a new view gets the fixed 90 by 120 size
		 * and FIT_CENTER. The image is set on every call, because a recycled view may still show
		 * another page.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(ImageActivity.this);
				imageView.setLayoutParams(new GridView.LayoutParams(90, 120));
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			imageView.setImageResource(mImages[position]);
			return imageView;
		}
	}
}
