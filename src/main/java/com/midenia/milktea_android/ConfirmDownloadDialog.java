/*
 * Second confirmation step shown before a non-WiFi download, holding the file name, URL and
 * attachment ID until the user answers. The positive button passes those three values to
 * fragment.downloadAttachment, and the negative button goes to a DismissListener.
 */
package com.midenia.milktea_android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

class ConfirmDownloadDialog implements DialogInterface.OnClickListener {

	final InformationFragment fragment;

	private Context context;
	private AlertDialog.Builder builder;
	String fileName;
	String url;
	String attachmentId;
	private AlertDialog dialog;

	public ConfirmDownloadDialog(InformationFragment fragment,Context context, String attachmentId, String fileName, String url, String msg) {
		this.fragment = fragment;
		builder = new AlertDialog.Builder(context);
		builder.setMessage(msg);
		this.context = context;
		this.fileName = fileName;
		this.url = url;
		this.attachmentId = attachmentId;
		builder.setPositiveButton("确定", this);
		builder.setNegativeButton("取消", new DismissListener(this));
	}

	/**
	 * Each call creates a new AlertDialog from the same builder and keeps only the latest one in
	 * the field.
	 */
	public void show() {
		dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.downloadAttachment(fileName, url, attachmentId);
	}

}
