/*
 * Fetches params[0] with ApiClient.get off the UI thread, then on the UI thread reads the reply as
 * a yes/no answer to whether the fragment's content is current. A stale answer reloads the
 * fragment's informationCode, while a current answer, a bad reply or a failed request only closes
 * the fragment's progress display.
 */
package com.midenia.milktea_android;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.midenia.common.ApiClient;
import com.midenia.common.ApiResult;

class CheckUpdateTask extends AsyncTask<String, Integer, ApiResult> {
	
	CheckUpdateTask(InformationFragment fragment) {
		this.fragment = fragment;
	}

	final InformationFragment fragment;

	@Override
	protected ApiResult doInBackground(String... params) {
		return fetchInfo(params);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		handleResult(result);
	}

	/**
	 * Callers must pass at least one string to execute, because only params[0] is read as the
	 * request URL.
	 */
	protected ApiResult fetchInfo(String... params) {
		String url = params[0];
		return ApiClient.get(url);
	}

	protected void handleResult(ApiResult result) {
		// Results that arrive after the fragment is gone or hidden are dropped, so no toast or
		// reload touches a dead view.
		if(fragment.self == null || !fragment.self.isVisible()) {
			return;
		}
		if (result.isSuccess()) {
			try {
				String body = result.getBody();
				// parseBoolean is true only for "true" in any case, so "TRUE" counts as current,
				// while "1", an empty body or null all count as stale and trigger a reload.
				boolean newest = Boolean.parseBoolean(body);
				if (!newest) {
					Toast.makeText(fragment.self.getActivity(),
                            "当前信息有更新，正在获取最新状态",
							Toast.LENGTH_SHORT).show();
				    fragment.loadContent(fragment.informationCode);
				} else {
					fragment.dismissProgress();					
				}
			} catch (Exception ex) {
				Log.w("parser error", "获取课程详细失败");
				fragment.dismissProgress();							
			}
		} else {
			fragment.dismissProgress();
			Toast.makeText(fragment.rootView.getContext(), "网络不太给力，无法检索信息的最新版本",
					Toast.LENGTH_LONG).show();

		}
	}
	
}
