/*
 * Holds one story's title and an int image value, read and written through plain getters and
 * setters.
 */
package com.eltedor.biblelite;

public class StoryNames {

	private String txtStoryName;
	private int imgStory;
	
	public String getTxtStoryName() {
		return txtStoryName;
	}

	public void setTxtStoryName(String txtStoryName) {
		this.txtStoryName = txtStoryName;
	}
	public int getImgStory() {
		return imgStory;
	}

	public void setImgStory(int imgStory) {
		this.imgStory = imgStory;
	}
	
	
}
