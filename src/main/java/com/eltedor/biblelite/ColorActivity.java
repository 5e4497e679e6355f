/*
 * Shows a picture chosen by an intent extra and fills a touched region with a color picked from a
 * color wheel dialog. A touch release shows a progress dialog and starts a thread that copies the
 * bitmap and flood fills it from the touched pixel. That thread then posts the result back to the
 * ImageView. The touch listener starts a fill only while status is "Ended", and startColoring sets
 * it back when done. newColor starts white, and white means no fill, so nothing is painted until a
 * color is chosen.
 */
package com.eltedor.biblelite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.List;
import java.util.Vector;

public class ColorActivity extends Activity implements
		ColorDialog.OnClickListener, View.OnClickListener {

	private static final String COLOR_PREFERENCE_KEY = "color";
	public static final String EXTRA = "extra";
	/**
	 * newColor is the fill color; oldColor is the touched pixel's color, which the fill replaces.
	 */
	int newColor, oldColor;
	int X, Y, recrCount;
	int pich, picw;
	/**
	 * Scratch buffer of picw * pich ARGB values, reused by every fill to copy the current bitmap.
	 */
	int[] pix;
	ImageView img;
	Bitmap bMapBg;
	Handler handler;
	ProgressDialog myProgressDialog = null;
	String status = "Ended";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.coloring);
		img = (ImageView) findViewById(R.id.ImageView01);

		Intent intent = getIntent();
		int resId = intent.getIntExtra(EXTRA, 0);
		

		bMapBg = BitmapFactory.decodeResource(getResources(), resId);// get
																		// image
																		// resource
		img.setImageBitmap(bMapBg);
		pich = bMapBg.getHeight();// Get Height of Image
		picw = bMapBg.getWidth();// Get Width of Image
		pix = new int[picw * pich];// Array for Image Pixel value
		newColor = Color.WHITE;

		img.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				final int eventaction = event.getAction();
				// Filling Image
				X = (int) event.getX();
				Y = (int) event.getY();
				switch (eventaction) {

				// Only a release starts a fill; other actions just record the position.
				case MotionEvent.ACTION_UP:
					img.setClickable(false);
					// The touch is already in the view's coordinates, where the bitmap is drawn from
					// (0, 0). Bitmap.getPixel throws if the point lies outside the bitmap.
					X = (int) event.getX();
					Y = (int) event.getY();
					System.out.println("new color- " + newColor);
					if ((newColor != Color.WHITE) && (status == "Ended")) {
						showUpdate.run();
						status = "Started";
						// Copies taken here so the thread does not read X and Y, which later
						// touches overwrite.
						final int posX = X, posY = Y;
						new Thread(new Runnable() {
							public void run() {
								startColoring(posX, posY);
							}
						}).start();

					}

					break;
				}
				img.setClickable(true);
				return true;
			}
		});

		Button pick_color = (Button) findViewById(R.id.pick_color);
		// The swatch starts green, but newColor stays white until a color is chosen.
		setup(pick_color, 0xFF00AA00);
	}

	private Runnable showUpdate = new Runnable() {
		public void run() {
			myProgressDialog = new ProgressDialog(ColorActivity.this);
			myProgressDialog.show();
			myProgressDialog.setCanceledOnTouchOutside(false);
			myProgressDialog.setContentView(R.layout.input_color);
		}

	};

	/**
	 * Draws a 32x32 rounded color swatch at the button's left; both onClick methods read or
	 * recolor this drawable.
	 */
	private void setup(Button tv, int color) {
		PaintDrawable left = new PaintDrawable(color);
		left.setCornerRadius(8);
		left.setBounds(0, 0, 32, 32);
		tv.setCompoundDrawables(left, null, null, null);
		tv.setOnClickListener(this);
	}

	/**
	 * The pixels go into a new ARGB_8888 bitmap, which is mutable, so setPixel works on it; the
	 * copy then replaces bMapBg. Touching a black pixel fills nothing, so black outlines act as
	 * borders.
	 */
	private void startColoring(int posX, int posY) {
		// Filling Image
		bMapBg.getPixels(pix, 0, picw, 0, 0, picw, pich);// Pixel value of old
															// image
		Bitmap bMapTemp = Bitmap.createBitmap(picw, pich,
				Bitmap.Config.ARGB_8888);
		bMapTemp.setPixels(pix, 0, picw, 0, 0, picw, pich);// put into new image
		oldColor = bMapTemp.getPixel(posX, posY);// find color of touched area
		status = "Started";

		if (newColor != Color.WHITE && oldColor != Color.BLACK) {
			fillImage(posX, posY, bMapTemp);
		}

		status = "Ended";
		bMapBg = bMapTemp;
		oldColor = Color.WHITE;

		// The view must be updated on the main thread, so the new bitmap is posted to it.
		img.post(new Runnable() {
			public void run() {
				img.setImageBitmap(bMapBg);
			}
		});
		if (myProgressDialog != null) {
			myProgressDialog.dismiss();
		}
	}

	/**
	 * Scanline flood fill over a queue of "x,y" seeds: the last seed's row is filled left and
	 * right across oldColor, and seeds for the rows above and below are inserted at the front.
	 * Nothing runs when the two colors are equal, since filled pixels would still match oldColor.
	 */
	private void fillImage(int posX, int posY, Bitmap bMapTemp) {
		if (!isColorEquals(newColor, oldColor)) {

			List<String> queue = new Vector<String>();
			int count = 0;
			Log.d("","Fill Start ");
			int fillLeft, fillRight;
			status = "Filling";
			if (bMapTemp.getPixel(posX, posY) == oldColor) {
				queue.add(posX + "," + posY);
			}
			while (queue.size() > 0) {
				count++;
				String Pos = queue.get(queue.size() - 1); // Get last found
				// value
				int ind;
				for (ind = 0; ind < Pos.length(); ind++) {
					if (Pos.charAt(ind) == ',')
						break;
				}

				//Splitting the x,y value from string
				int x = Integer.parseInt(Pos.substring(0, ind));
				int y = Integer.parseInt(Pos.substring(ind+1, Pos.length()));						
				bMapTemp.setPixel(x, y, newColor);
				// The loop stops before column 0, and fillLeft++ leaves the leftmost filled
				// column: for x = 5 with columns 3 and 4 matching and 2 not, pixels 5, 4 and 3 are
				// set and fillLeft ends at 3.
				fillLeft = x;
				
				//Filling cells to the left of the current cell. 
				do {
					bMapTemp.setPixel(fillLeft, y, newColor);
				} while (--fillLeft > 0 && fillLeft < picw
						&& isColorEquals(bMapTemp.getPixel(fillLeft, y), oldColor));
				
				//Filling cells to the right of the current cell.
				fillLeft++;
				// Extends right the same way up to column picw - 1; fillRight-- leaves the
				// rightmost filled column.
				fillRight = x;
				do {
					bMapTemp.setPixel(fillRight, y, newColor);
				} while (++fillRight > 0 && fillRight < picw
						&& isColorEquals(bMapTemp.getPixel(fillRight, y), oldColor));
				fillRight--;
												
				// flg1 and flg2 queue the first oldColor pixel above and below the span once. flg3
				// and flg4 are set after a pixel that is neither color, a border, and then queue
				// the next oldColor pixel, so each run past a border gets its own seed. Row 0 is
				// never seeded because the check is y - 1 > 0.
				boolean flg1 = true, flg2 = true , flg3 = false, flg4 = false;
				
				if (fillLeft > 0 && fillRight < picw)
				{
					//Adding cells above and below the filled row to the queue.
					for (int i =fillLeft; i<=fillRight; i++)
					{
						// Read only inside the bitmap; each use below checks the same bounds.
						int preOldColor = y - 1 > 0 ? bMapTemp.getPixel(i, y - 1) : 0;
						int postOldColor = y + 1 < pich ? bMapTemp.getPixel(i, y + 1) : 0;
						
						//Adding cell to the top of current Cell()
						if ( flg1 && 
								y - 1 > 0 && isColorEquals(preOldColor,oldColor))
						{
							// contains keeps a seed from being queued twice.
							if (!queue.contains(i+","+(y-1)))
							{
								queue.add(0, i+","+(y-1));
							}
							flg1 = false;
						}
						if (flg3)
						{							
							if (y - 1 > 0 && isColorEquals(preOldColor,oldColor))
							{
								flg3 = false;
								if (!queue.contains(i+","+(y-1)))
								{
									queue.add(0, i+","+(y-1));
								}
							}	
						}
						else 
						{
							if (y - 1 > 0 && !isColorEquals(preOldColor,oldColor) &&
									!isColorEquals(preOldColor,newColor))
							{
								flg3 = true;
							}
						}
						
						//Adding cell to the bottom of the current cell.
						if (flg2 && 
								y + 1 < pich && isColorEquals(postOldColor,oldColor))
						{
							if (!queue.contains(i+","+(y+1)))
							{
								queue.add(0, i+","+(y+1));
							}
							flg2 = false;
						}
						if (flg4)
						{
							
							if (y + 1 < pich && isColorEquals(postOldColor,oldColor))
							{
								flg4 = false;
								if (!queue.contains(i+","+(y+1)))
								{
									queue.add(0, i+","+(y+1));
								}
							}							
						}
						else
						{
							if (y + 1 < pich && !isColorEquals(postOldColor,oldColor) &&
									!isColorEquals(postOldColor,newColor))
							{
								flg4 = true;
							}
						}
					}
				}
				// Removes the processed seed, still last because new seeds go to the front.
				queue.remove(queue.size() - 1);
			}			
			Log.d("","Fill End");
		}
	}

	/**
	 * Saves the chosen color under "color" in the default shared preferences and makes it the fill
	 * color.
	 */
	public void colorChanged(int color) {
		PreferenceManager.getDefaultSharedPreferences(this).edit()
				.putInt(COLOR_PREFERENCE_KEY, color).commit();
		newColor = color;
	}

	/**
	 * Recolors the clicked button's swatch with the argument; the fill color comes from
	 * ColorDialog.getColor instead.
	 */
	public void onClick(Object tag, int color) {
		Button tv = (Button) tag;
		PaintDrawable left = (PaintDrawable) tv.getCompoundDrawables()[0];
		left.getPaint().setColor(color);
		newColor = ColorDialog.getColor();
	}

	@Override
	public void onClick(View view) {
		Button tv = (Button) view;
		PaintDrawable left = (PaintDrawable) tv.getCompoundDrawables()[0];
		int color = left.getPaint().getColor();
		ColorDialog dialog = new ColorDialog(this, view, color, this,
				R.drawable.wheel);
		dialog.show();
	}
	
	/**
	 * Comparing the four channels separately gives the same result as comparing the packed ints.
	 */
	private boolean isColorEquals(int color1, int color2)
	{
		return (Color.red(color1) == Color.red(color2)) &&
				(Color.green(color1) == Color.green(color2)) &&
				(Color.blue(color1) == Color.blue(color2)) &&
				(Color.alpha(color1) == Color.alpha(color2));
	}
}
