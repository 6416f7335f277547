/*
 * Dialog button listener for the history screen. It copies the fragment's dialogMessage to the
 * clipboard through the older android.text.ClipboardManager, shows the copy_success toast, and
 * closes the dialog. The fragment must be attached, since both the service and the toast come from
 * its activity.
 */
package com.midenia.milktea_android;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.ClipboardManager;
import android.widget.Toast;

class HistoryCopyListener implements DialogInterface.OnClickListener {

	final HistoryFragment fragment;

	HistoryCopyListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton)

	{
		ClipboardManager cmb = (ClipboardManager) fragment.self.getActivity()
				.getSystemService(Activity.CLIPBOARD_SERVICE);
		cmb.setText(fragment.dialogMessage);
		Toast.makeText(fragment.self.getActivity(), R.string.copy_success,
				Toast.LENGTH_SHORT).show();
		dialog.dismiss();
	}
}
