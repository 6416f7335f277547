package com.midenia.milktea_android.model;

/**
 * The values are single bits, so several choices can be OR-ed into one int. Other uses 0x10000,
 * which leaves room between it and 0x10.
 */
public enum Enums$FeebackType {
	BadInterface(0x1, "程序界面差"),
	BadEfficiency(0x2, "程序反应慢"),
	Inconvenient(0x4, "操作麻烦"),
	Useless(0x8, "功能不实用"),
	NeedMoreFunction(0x10, "我希望有更多功能"),
	Other(0x10000, "其他");

	private int mIntVal;
	private String mStringVal;

	private Enums$FeebackType(int scale, String stringVal) {
		mIntVal = scale;
		mStringVal = stringVal;
	}

	public int intValue() {
		return mIntVal;
	}

	public String stringValue() {
		return mStringVal;
	}
}
