/*
 * Button handler that ends onboarding by calling finishOnboarding on its HelpActivity.
 */
package com.midenia.milktea_android;

import android.view.View;
import android.view.View.OnClickListener;

class HelpClickListener implements OnClickListener {

	final HelpActivity activity;

	HelpClickListener(HelpActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishOnboarding();
	}
}
