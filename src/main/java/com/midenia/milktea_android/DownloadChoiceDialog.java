/*
 * Offers three choices for one attachment: download it on the phone, send it to a PC, or cancel. A
 * phone download starts at once on WiFi, and on any other network it first opens a
 * ConfirmDownloadDialog that names the network. The PC choice opens ViewOnPCActivity with the
 * attachment URL. All three buttons share the single onClick below, which switches on the button
 * code.
 */
package com.midenia.milktea_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.midenia.common.NetworkUtil;

class DownloadChoiceDialog implements DialogInterface.OnClickListener {

	final InformationFragment fragment;

	private AlertDialog.Builder builder;
	String fileName;
	String url;
	String attachmentId;
	private AlertDialog dialog;

	public DownloadChoiceDialog(InformationFragment fragment, Context context, String itemName, String attachmentId, String fileName, String url) {
		this.fragment = fragment;
		builder = new AlertDialog.Builder(context);
		this.fileName = fileName;
		this.url = url;
		this.attachmentId = attachmentId;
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
		// WiFi downloads start at once, any other network asks for confirmation first.
		case DialogInterface.BUTTON_POSITIVE:
			// The network type is read at click time from the fragment's root view context, so it
			// reflects the connection when the button is pressed.
			int networkType = NetworkUtil.getNetworkType(this.fragment.rootView
					.getContext());
			if (networkType == ConnectivityManager.TYPE_WIFI) {
				fragment.downloadAttachment(this.fileName, this.url, attachmentId);
			} else {
				// Worked example: on TYPE_MOBILE with fileName "a.pdf" the message is
				// "你将使用移动数据网络下载文件：\na.pdf", and any type other than WiFi or mobile uses the "未知网络"
				// label.
				networkTypeMessage = String.format(
						"你将使用%s下载文件：\n%s",
						networkType == ConnectivityManager.TYPE_WIFI ? "WiFi网络"
								: networkType == ConnectivityManager.TYPE_MOBILE ? "移动数据网络"
										: "未知网络", fileName);
				new ConfirmDownloadDialog(fragment, this.fragment.rootView
						.getContext(), attachmentId, this.fileName, this.url,
						networkTypeMessage).show();
			}
			break;
		// Cancel only closes this dialog and starts nothing.
		case DialogInterface.BUTTON_NEGATIVE:
			dialog.dismiss();
			break;
		// The URL is handed to ViewOnPCActivity under the "thirdpartyurl" key.
		case DialogInterface.BUTTON_NEUTRAL:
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
