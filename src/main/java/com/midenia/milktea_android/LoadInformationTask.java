/*
 * Downloads one information record from params[0] off the UI thread, parses it into an
 * Information, marks it Completed, shows it in the fragment and writes it to InformationStore. A
 * record the fragment already had cached is updated in place with a toast, and a new one is saved
 * and then updated. If the record is missing, the screen closes, and a JSON error shows a toast.
 * After a network failure, a scanned record is stored from the fragment's existing copy. Progress
 * is dismissed on every path that gets past the visibility check.
 */
package com.midenia.milktea_android;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.midenia.milktea_android.model.Enums.InformationStatus;
import com.midenia.milktea_android.model.Information;
import com.midenia.milktea_android.scan.InformationStore;
import com.midenia.milktea_android.scan.JsonUtil;
import com.midenia.common.ApiResult;
import com.midenia.common.ApiClient;

import org.json.JSONException;

class LoadInformationTask extends AsyncTask<String, Integer, ApiResult> {

	LoadInformationTask(InformationFragment fragment) {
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
	 * Only params[0] is read as the URL, so execute needs at least one argument.
	 */
	protected ApiResult fetchInfo(String... params) {
		String url = params[0];
		return ApiClient.get(url);
	}

	protected void handleResult(ApiResult result) {
		// Late results for a fragment that is gone or hidden are dropped before any store write or
		// toast.
		if(fragment.self == null ||  !fragment.self.isVisible()) {
			return;
		}
		if (result.isSuccess()) {
			try {
				String json = result.getBody();
				Information inf = JsonUtil.fromJson(json, Information.class);
				if (inf != null) {
					// The status is set before both display and storage, so the shown and stored
					// copies agree.
					inf.setStatus(InformationStatus.Completed.value());
					fragment.showInformation(inf);
					if(fragment.cached) {
						InformationStore.getInstance(fragment.self.getActivity()).updateInformation(inf);
						Toast.makeText(fragment.rootView.getContext(),
								"当前信息已经更新到最新状态", Toast.LENGTH_LONG).show();
					}
					else {
						// New records are saved first and then updated, so the update always has a
						// stored record to apply to.
						InformationStore.getInstance(fragment.self.getActivity())
								.saveInformation(inf);
						InformationStore.getInstance(fragment.self.getActivity()).updateInformation(inf);
					}
				} else {
					Toast.makeText(fragment.rootView.getContext(), "找不到对应的信息",
							Toast.LENGTH_LONG).show();
					// A null parse result means there is nothing to show, so the hosting activity
					// is finished.
					fragment.self.getActivity().finish();
				}
			} catch (JSONException ex) {
				Log.w("parser error", "获取课程详细失败");
				Toast.makeText(fragment.self.getActivity(), "获取课程详细失败",
						Toast.LENGTH_SHORT).show();
			}
			// Reached after both success and a JSONException, so the progress display always
			// closes on this branch.
			fragment.dismissProgress();
		} else {
			Toast.makeText(fragment.rootView.getContext(), "网络不太给力，无法获取信息的最新版本",
					Toast.LENGTH_LONG).show();
			if("TYPE_SCAN".equals(fragment.type)) {
				// On network failure a scanned record is still stored from the fragment's existing
				// copy, and its screen closes.
				InformationStore.getInstance(fragment.self.getActivity()).saveInformation(
						fragment.information);
				fragment.self.getActivity().finish();
			}
			fragment.dismissProgress();
		}
	}

}
