package com.midenia.milktea_android.model;

/**
 * These strings are the analytics event IDs reported to MobclickAgent.
 */
public enum Enums$UMengEvent {
	/**
	 * feedback页面的程序界面差，程序反应慢等
	 */
	FeedBack("event_feedback"),
	/**
	 * information页面的下载附件
	 */
	Download("event_download"),
	/**
	 * information页面的快捷查看
	 */
	QuickCode("event_quickCode"),
	/**
	 * information页面的查看
	 */
	Information("event_information"),
	/**
	 * information页面的在PC上查看
	 */
	ViewOnPc("event_viewOnPC"),
	/**
	 * scan页面【扫到小奶茶二维码】的情况，即是普通信息
	 */
	ScanInformation("event_scanInformation"),
	/**
	 * scan页面【扫到第三方二维码】的情况
	 */
	ScanThirdParty("event_scanThirdParty"),
	/**
	 * history页面【其他二维码】的打开
	 */
	OpenThirdParty("event_openThirdParty"),
	/**
	 * history页面【其他二维码】的在PC查看
	 */
	ViewOnPCThirdParty("event_viewOnPCThirdParty");

	private String mStringVal;

	private Enums$UMengEvent(String stringVal) {
		mStringVal = stringVal;
	}

	public String stringValue() {
		return mStringVal;
	}
}
