package com.midenia.milktea_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.midenia.common.NetworkUtil;

/**
 * Offers downloading to the phone or sending the link to a PC.
 */
class DownloadChoiceDialog implements DialogInterface.OnClickListener {

	final InformationFragment fragment;

	private AlertDialog.Builder builder;
	String fileName;
	String url;
	String informationCode;
	private AlertDialog dialog;

	public DownloadChoiceDialog(InformationFragment fragment, Context context, String itemName, String informationCode, String fileName, String thirdpartyurl) {
		this.fragment = fragment;
		builder = new AlertDialog.Builder(context);
		this.fileName = fileName;
		this.url = thirdpartyurl;
		this.informationCode = informationCode;
		builder.setMessage(itemName);
		builder.setPositiveButton("从手机下载", this);
		builder.setNeutralButton("从电脑下载", this);
		builder.setNegativeButton("取消", this);
	}

	public void show() {
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		final String networkTypeMessage;
		switch (which) {
		// -1 is BUTTON_POSITIVE: WiFi downloads start at once, any other network asks for
		// confirmation first.
		case -1:
			int networkType = NetworkUtil.getNetworkType(this.fragment.rootView
					.getContext());
			if (networkType == ConnectivityManager.TYPE_WIFI) {
				fragment.downloadAttachment(this.fileName, this.url, informationCode);
			} else {
				networkTypeMessage = String.format(
						"你将使用%s下载文件：\n%s",
						networkType == ConnectivityManager.TYPE_WIFI ? "WiFi网络"
								: networkType == ConnectivityManager.TYPE_MOBILE ? "移动数据网络"
										: "未知网络", fileName);
				new ConfirmDownloadDialog(fragment, this.fragment.rootView
						.getContext(), informationCode, this.fileName, this.url,
						networkTypeMessage).show();
			}
			break;
		// -2 is BUTTON_NEGATIVE.
		case -2:
			dialog.dismiss();
			break;
		// -3 is BUTTON_NEUTRAL; the URL is handed to ViewOnPCActivity under the "thirdpartyurl"
		// key.
		case -3:
			Intent intent = new Intent();
		    intent.setClass(this.fragment.rootView.getContext(), ViewOnPCActivity.class);
		    intent.putExtra("thirdpartyurl", this.url);
		    this.fragment.rootView.getContext().startActivity(intent);
		    break;
		default:
			break;
		}
	}

}
