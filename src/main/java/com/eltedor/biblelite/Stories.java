/*
 * Maps a story title to its page lines and picture resource ids. Two titles are known, and any
 * other title gives null from each lookup. Page lines and reading pictures come back as stacks
 * filled in reverse, so the first page or picture is on top at the last index; coloring pictures
 * come back as plain arrays in page order. loadStory reads a raw text resource line by line and
 * drops blank lines.
 */
package com.eltedor.biblelite;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Stack;

public class Stories {

	/**
	 * Matches the exact title, case included; an unknown or null title returns null.
	 */
	public static Stack<String> getStoryContent(String storyName,
			Activity activity) {
		Stack<String> stContent = null;

		if ("Daniel In Lions Den".equals(storyName)) {

			stContent = loadStory(R.raw.daniel_in_lions_den, activity);
		}

		else if ("Jonah And The Whale".equals(storyName)) {

			stContent = loadStory(R.raw.jonah_and_the_whale, activity);
		}

		return stContent;
	}

	/**
	 * Unlike getStoryContent, a null title throws here, since equals is called on it.
	 */
	public static Stack<Integer> loadImage(String storyName) {
		Stack<Integer> images = null;
		if (storyName.equals("Daniel In Lions Den")) {
			images = getDanielInLionsDenImage();
		} else if (storyName.equals("Jonah And The Whale")) {
			images = getJonahAndTheWhaleImage();
		}
		return images;
	}

	public static Integer[] loadColoringImage(String storyName) {
		Integer[] images = null;
		if (storyName.equals("Daniel In Lions Den")) {
			images = getColoringDanielInLionsDenImage();
		} else if (storyName.equals("Jonah And The Whale")) {
			images = getColoringJonahAndTheWhaleImage();
		}
		return images;
	}

	private static Stack<Integer> getDanielInLionsDenImage() {
		Stack<Integer> stack = new Stack<Integer>();
		// 19 pictures, added last to first, so img1_1 ends on top of the stack.
		int arr[] = {
				R.drawable.img1_1,
				R.drawable.img1_2,
				R.drawable.img1_3,
				R.drawable.img1_4,
				R.drawable.img1_5,
				R.drawable.img1_6,
				R.drawable.img1_7,
				R.drawable.img1_8,
				R.drawable.img1_9,
				R.drawable.img1_10,
				R.drawable.img1_11,
				R.drawable.img1_12,
				R.drawable.img1_13,
				R.drawable.img1_14,
				R.drawable.img1_15,
				R.drawable.img1_16,
				R.drawable.img1_17,
				R.drawable.img1_18,
				R.drawable.img1_19
				};

		for (int i = arr.length - 1; i >= 0; i--)
			stack.add(arr[i]);
		return stack;
	}

	private static Integer[] getColoringDanielInLionsDenImage() {
		Integer[] images = { R.drawable.color_img1_1, R.drawable.color_img1_2,
				R.drawable.color_img1_3, R.drawable.color_img1_4,
				R.drawable.color_img1_5, R.drawable.color_img1_6,
				R.drawable.color_img1_7, R.drawable.color_img1_8,
				R.drawable.color_img1_9, R.drawable.color_img1_10,
				R.drawable.color_img1_11, R.drawable.color_img1_12,
				R.drawable.color_img1_13, R.drawable.color_img1_14,
				R.drawable.color_img1_15, R.drawable.color_img1_16,
				R.drawable.color_img1_17, R.drawable.color_img1_18,
				R.drawable.color_img1_19 };

		return images;
	}

	private static Stack<Integer> getJonahAndTheWhaleImage() {
		Stack<Integer> stack = new Stack<Integer>();
		// 20 pictures, pushed in reverse like the other story.
		int arr[] = {
				R.drawable.img2_1,
				R.drawable.img2_2,
				R.drawable.img2_3,
				R.drawable.img2_4,
				R.drawable.img2_5,
				R.drawable.img2_6,
				R.drawable.img2_7,
				R.drawable.img2_8,
				R.drawable.img2_9,
				R.drawable.img2_10,
				R.drawable.img2_11,
				R.drawable.img2_12,
				R.drawable.img2_13,
				R.drawable.img2_14,
				R.drawable.img2_15,
				R.drawable.img2_16,
				R.drawable.img2_17,
				R.drawable.img2_18,
				R.drawable.img2_19,
				R.drawable.img2_20 };
		for (int i = arr.length - 1; i >= 0; i--)
			stack.add(arr[i]);
		return stack;
	}

	private static Integer[] getColoringJonahAndTheWhaleImage() {
		Integer[] images = { R.drawable.color_img2_1, R.drawable.color_img2_2,
				R.drawable.color_img2_3, R.drawable.color_img2_4,
				R.drawable.color_img2_5, R.drawable.color_img2_6,
				R.drawable.color_img2_7, R.drawable.color_img2_8,
				R.drawable.color_img2_9, R.drawable.color_img2_10,
				R.drawable.color_img2_11, R.drawable.color_img2_12,
				R.drawable.color_img2_13, R.drawable.color_img2_14,
				R.drawable.color_img2_15, R.drawable.color_img2_16,
				R.drawable.color_img2_17, R.drawable.color_img2_18,
				R.drawable.color_img2_19, R.drawable.color_img2_20 };
		return images;
	}

	/**
	 * Returns the non-blank lines of the raw resource with the first line on top: for lines A,
	 * blank, B the stack holds B then A, so pop gives A first.
	 */
	public static Stack<String> loadStory(int resId, Activity activity) {

		Stack<String> storyContent = new Stack<String>();
		BufferedReader bReader = null;
		ArrayList<String> tempList = new ArrayList<String>();

		try {
			bReader = new BufferedReader(new InputStreamReader(activity
					.getResources().openRawResource(resId)));
			String line = null;

			while ((line = bReader.readLine()) != null) {

				// Lines holding only whitespace are skipped; kept lines are not trimmed.
				if (line.trim().length() > 0)
					tempList.add(line);
			}

		} catch (Exception e) {
			// A read error is only printed.
			e.printStackTrace();
		} finally {
			closeStream(bReader);
		}
		// Lines read before a failure are still returned
		for (int i = tempList.size() - 1; i >= 0; i--)
			storyContent.add(tempList.get(i));
		return storyContent;
	}

	/**
	 * Closes quietly: null is ignored and a failing close is swallowed.
	 */
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				// Do nothing
			}
		}
	}

}
