/*
 * Dialog button listener that only dismisses the dialog; the fragment it holds is not read.
 */
package com.midenia.milktea_android;

import android.content.DialogInterface;

class HistoryCancelListener implements DialogInterface.OnClickListener {

	final HistoryFragment fragment;

	HistoryCancelListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
		dialog.dismiss();
	}
}
