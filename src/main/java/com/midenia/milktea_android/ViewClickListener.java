/*
 * Callback that receives the view that was clicked.
 */
package com.midenia.milktea_android;

import android.view.View;

public interface ViewClickListener {
	void onViewClick(View v);
}
