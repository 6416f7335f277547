/*
 * Click handler that gathers the feedback form's input and sends it on. It turns the list's
 * checked positions into a flag value through the fragment. It then reads the free text from the
 * et_information_feedback view of the host activity and passes both to submitFeedback. The
 * fragment must be attached, since the text view is found through its activity.
 */
package com.midenia.milktea_android;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

class FeedbackClickListener implements OnClickListener {
	final FeedbackFragment fragment;

	FeedbackClickListener(FeedbackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		int[] flagPositions = fragment.getCheckedPositions(fragment.listView);
		int flags = fragment.toFeedbackFlags(flagPositions);

		Activity activity = this.fragment.self.getActivity();
		TextView contentTextView = (TextView) activity
				.findViewById(R.id.et_information_feedback);
		String content = contentTextView.getText().toString();

		fragment.submitFeedback(flags, content);
	}
}
