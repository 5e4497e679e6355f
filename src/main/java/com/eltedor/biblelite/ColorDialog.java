package com.eltedor.biblelite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.SeekBar;

/**
 * Colour picker: hue, saturation and value bars with a preview. OK hands the colour to the
 * listener together with the tag it was opened with.
 */
public class ColorDialog extends AlertDialog implements
		SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {

	public interface OnClickListener {
		public void onClick(Object tag, int color);
	}

	/**
	 * Static, so ColorActivity can read the colour through getColor().
	 */
	private static int mColor;
	private float[] mHsv = new float[3];
	private Object mTag;
	private OnClickListener mListener;
	private View mPreview;
	private SeekBar mHue, mSaturation, mValue;

	public ColorDialog(Context context, Object tag, int color,
			OnClickListener listener, int iconId) {
		super(context);
		mTag = tag;
		mListener = listener;
		mColor = color;
		Color.colorToHSV(color, mHsv);

		View content = getLayoutInflater().inflate(R.layout.color_picker, null);
		mPreview = content.findViewById(R.id.preview);
		mPreview.setBackgroundColor(color);
		// Hue runs 0..360 degrees, saturation and value 0..100 percent.
		mHue = setupBar(content, R.id.hue, 360, mHsv[0]);
		mSaturation = setupBar(content, R.id.saturation, 100, mHsv[1] * 100);
		mValue = setupBar(content, R.id.value, 100, mHsv[2] * 100);

		setView(content);
		setIcon(iconId);
		setTitle("Pick a color");
		setButton(BUTTON_POSITIVE, "OK", this);
		setButton(BUTTON_NEGATIVE, "Cancel", this);
	}

	private SeekBar setupBar(View content, int id, int max, float progress) {
		SeekBar bar = (SeekBar) content.findViewById(id);
		bar.setMax(max);
		bar.setProgress(Math.round(progress));
		bar.setOnSeekBarChangeListener(this);
		return bar;
	}

	public static int getColor() {
		return mColor;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		mHsv[0] = mHue.getProgress();
		mHsv[1] = mSaturation.getProgress() / 100f;
		mHsv[2] = mValue.getProgress() / 100f;
		mColor = Color.HSVToColor(mHsv);
		mPreview.setBackgroundColor(mColor);
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	public void onClick(DialogInterface dialog, int which) {
		// Cancel only closes, which the dialog does by itself.
		if (which == BUTTON_POSITIVE) {
			mListener.onClick(mTag, mColor);
		}
	}
}
