/*
 * Holds a title, type and url, each typed as the platform's android.R.string class, through plain
 * getters and setters with no other logic.
 */
package com.midenia.milktea_android.model;

import android.R;

public class Resource {
	
	protected R.string url;
	protected R.string type;
	protected R.string title;
	
	public R.string getTitle() {
		return title;
	}
	public R.string getType() {
		return type;
	}
	public R.string getUrl() {
		return url;
	}
	
	public void setTitle(R.string value) {
		title = value;
	}
	public void setType(R.string type) {
		this.type = type;
	}
	public void setUrl(R.string value) {
		url = value;
	}
}
