/*
 * Handles messages for a CourseDetailActivity. Only what == 1 is acted on: it shows an alert on
 * the activity's context, with msg.obj (which must be a String) as the message and a single button
 * that closes it. Any other what is ignored.
 */
package com.midenia.milktea_android;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

class CourseDetailHandler extends Handler {

	final CourseDetailActivity activity;

	CourseDetailHandler(CourseDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity.context);
			dialog.setTitle("title")
					.setMessage((String) msg.obj)
					.setPositiveButton("确定", null).show();
			break;
		}
	}
}
