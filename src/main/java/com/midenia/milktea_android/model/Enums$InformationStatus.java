package com.midenia.milktea_android.model;

/**
 * These numbers are the stored status values and must stay stable.
 */
public enum Enums$InformationStatus {
	UnCompleted(0), Completed(1);

	private int mVal;

	Enums$InformationStatus(int val) {
		mVal = val;
	}

	public int value() {
		return mVal;
	}
}
