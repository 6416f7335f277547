/*
 * Groups the enums shared by the model and scan code: feedback categories, information status and
 * type, and analytics event names, each carrying the value it is stored or sent as.
 */
package com.midenia.milktea_android.model;

/**
 * Holder class for the app's enums.
 */
public class Enums {

	/**
	 * Each value except Other is a distinct power of two and Other is 0x10000, so intValue results
	 * can be OR-combined and tested with a mask; BadInterface plus Useless gives 0x1 | 0x8 = 0x9.
	 */
	public enum FeebackType {
		BadInterface(0x1, "程序界面差"),
		BadEfficiency(0x2, "程序反应慢"),
		Inconvenient(0x4, "操作麻烦"),
		Useless(0x8, "功能不实用"),
		NeedMoreFunction(0x10, "我希望有更多功能"),
		Other(0x10000, "其他");

		private int mIntVal;
		private String mStringVal;

		private FeebackType(int scale, String stringVal) {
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

	public enum InformationStatus {
		UnCompleted(0), Completed(1);

		private int mVal;

		InformationStatus(int val) {
			mVal = val;
		}

		public int value() {
			return mVal;
		}
	}

	/**
	 * value() is what ScanHandler.recordScan writes into Information's int type field.
	 */
	public enum InformationType {
		OurInformation(0x0), ThirdParty(0xc8), UnRecognized(0xff);

		private int mVal;

		InformationType(int val) {
			mVal = val;
		}

		public int value() {
			return mVal;
		}
	}

	/**
	 * stringValue() is the event ID that ScanHandler passes to MobclickAgent.onEvent.
	 */
	public enum UMengEvent {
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

		private UMengEvent(String stringVal) {
			mStringVal = stringVal;
		}

		public String stringValue() {
			return mStringVal;
		}
	}
}
