/*
 * Sends a Feedback object as JSON under the name "feedback" to urls[0] on a background thread,
 * then reports the outcome on the main thread. The report happens only if the fragment is still
 * visible; otherwise the result is dropped and the progress dialog is left as it is. Success needs
 * both a successful ApiResult and a body that reads as true. On success the activity finishes with
 * RESULT_OK and an analytics event is recorded. Every other outcome, including an exception, shows
 * a toast.
 */
package com.midenia.milktea_android;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.midenia.milktea_android.model.Enums.UMengEvent;
import com.midenia.milktea_android.model.Feedback;
import com.midenia.common.ApiClient;
import com.midenia.common.ApiResult;
import com.umeng.analytics.MobclickAgent;

class FeedbackTask extends AsyncTask<String, Void, ApiResult> {
	private Feedback feedback;
	final FeedbackFragment fragment;

	public FeedbackTask(FeedbackFragment fragment, Feedback feedback) {
		this.fragment = fragment;
		this.feedback = feedback;
	}

	/**
	 * Only the first URL passed to execute is used; execute must receive at least one.
	 */
	protected ApiResult submitFeedback(String... urls) {
		return ApiClient.postJson(urls[0], "feedback", feedback);
	}

	protected void onSubmitResult(ApiResult result) {
		if (this.fragment.self != null && this.fragment.self.isVisible()) {
			try {
				if (this.fragment.progressDialog != null) {
					this.fragment.progressDialog.dismiss();
				}

				// The body is parsed with Boolean.valueOf, which is true only for the text "true"
				// in any letter case. For example, "TRUE" counts as success, while "1" or a null
				// body leads to the failure toast.
				if (result.isSuccess()) {
					if (Boolean.valueOf(result.getBody())) {
						Toast.makeText(this.fragment.self.getActivity(),
								"感谢你的支持，已成功提交反馈信息", Toast.LENGTH_LONG).show();

						this.fragment.self.getActivity().setResult(
								Activity.RESULT_OK);
						this.fragment.self.getActivity().finish();

						// The event is recorded after finish() has been requested, while the
						// fragment is still attached to its activity.
						MobclickAgent.onEvent(this.fragment.self.getActivity(),
								UMengEvent.FeedBack.stringValue());
					} else {
						Toast.makeText(this.fragment.self.getActivity(),
								"提交失败 - -!", Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(this.fragment.self.getActivity(),
							"对不起，网络不太给力，无法提交你的反馈信息", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				Toast.makeText(this.fragment.self.getActivity(), "对不起，提交过程出现了错误", Toast.LENGTH_LONG).show();
				// String.valueOf turns a null exception message into text, so the log call always
				// gets a string.
				Log.e("ybb", String.valueOf(e.getMessage()));
			}
		}
	}

	@Override
	protected ApiResult doInBackground(String... urls) {
		return submitFeedback(urls);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		onSubmitResult(result);
	}
}
