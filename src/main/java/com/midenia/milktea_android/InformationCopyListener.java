/*
 * Long-click handler that copies the fragment's informationCode to the clipboard and confirms this
 * with a toast. When the code is null, nothing is copied and no toast appears.
 */
package com.midenia.milktea_android;

import android.app.Activity;
import android.text.ClipboardManager;
import android.view.View;
import android.view.View.OnLongClickListener;
import android.widget.Toast;

class InformationCopyListener implements OnLongClickListener {
	final InformationFragment fragment;

	InformationCopyListener(InformationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onLongClick(View v) {
		Activity activity = this.fragment.self.getActivity();
		ClipboardManager cmb = (ClipboardManager) activity
				.getSystemService(Activity.CLIPBOARD_SERVICE);
		if (null != this.fragment.informationCode) {
			cmb.setText(this.fragment.informationCode);
			Toast.makeText(activity, "复制短码成功", Toast.LENGTH_SHORT).show();
		}
		// Returning false leaves the long click unconsumed, so the view's other long-click
		// handling still runs.
		return false;
	}
}
