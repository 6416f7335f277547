package com.midenia.milktea_android;

import android.view.View;

/**
 * ViewClickListener that hides the HistoryFragment's hint whenever it is told of a view click.
 */
class HistoryViewClickListener implements ViewClickListener {
	final HistoryFragment fragment;

	HistoryViewClickListener(HistoryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onViewClick(View v) {
		fragment.hideHint();
	}
}
