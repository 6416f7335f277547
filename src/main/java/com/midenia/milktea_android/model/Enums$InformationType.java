package com.midenia.milktea_android.model;

/**
 * These numbers are saved through Information.setType, so changing them breaks records already
 * stored.
 */
public enum Enums$InformationType {
	OurInformation(0x0), ThirdParty(0xc8), UnRecognized(0xff);

	private int mVal;

	Enums$InformationType(int val) {
		mVal = val;
	}

	public int value() {
		return mVal;
	}
}
