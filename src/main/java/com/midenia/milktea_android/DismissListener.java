/*
 * Negative-button handler that dismisses the DialogInterface it is called with; the stored
 * ConfirmDownloadDialog is not used in onClick.
 */
package com.midenia.milktea_android;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {

	final ConfirmDownloadDialog dialog;

	DismissListener(ConfirmDownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
