/*
 * Sends a request to params[0] off the UI thread and, if the ViewOnPCActivity is still resumed,
 * reports the result. On every outcome the host activity goes back, and a toast tells success,
 * service failure or network failure. A successful transfer logs one of two analytics events,
 * depending on whether the activity has an information code.
 */
package com.midenia.milktea_android;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.Toast;

import com.midenia.milktea_android.model.Enums.UMengEvent;
import com.midenia.common.ApiClient;
import com.midenia.common.ApiResult;
import com.umeng.analytics.MobclickAgent;

class ViewOnPcTask extends AsyncTask<String, Integer, ApiResult> {
	
	public ViewOnPcTask(ViewOnPCActivity self, Activity parent) {
		viewOnPcActivity = self;
		hostActivity = parent;
	}

	final ViewOnPCActivity viewOnPcActivity;
	private Activity hostActivity;

	@Override
	protected ApiResult doInBackground(String... params) {
		return fetchPcResult(params);
	}

	@Override
	protected void onPostExecute(ApiResult result) {
		handleResult(result);
	}
	
	protected ApiResult fetchPcResult(String... params) {
		String url = params[0];
		return ApiClient.get(url);
	}
		
	protected void handleResult(ApiResult result) {
		// Results that arrive after the activity has paused are dropped, so no navigation or toast
		// happens.
		if(!viewOnPcActivity.resumed) {
			return;
		}
		if (result.isSuccess()) {
			// Only a body of "true" in any case counts as a successful transfer, and any other
			// body is treated as a service failure.
			if(Boolean.parseBoolean(result.getBody())) {
				hostActivity.onBackPressed();
				Toast.makeText(viewOnPcActivity.getApplicationContext(), "已成功传输到电脑", Toast.LENGTH_SHORT).show();
				// A non-null information code counts as a ViewOnPc event, and a null code counts
				// as a third-party event.
				if(viewOnPcActivity.informationCode != null) {
					MobclickAgent.onEvent(viewOnPcActivity.self, UMengEvent.ViewOnPc.stringValue());					
				} else  {
					MobclickAgent.onEvent(viewOnPcActivity.self, UMengEvent.ViewOnPCThirdParty.stringValue());										
				}
			} else {
				hostActivity.onBackPressed();
				Toast.makeText(viewOnPcActivity.getApplicationContext(), "连接网络服务失败", Toast.LENGTH_SHORT).show();				
			}
		} else {
			hostActivity.onBackPressed();
			Toast.makeText(viewOnPcActivity.getApplicationContext(), "连接网络失败", Toast.LENGTH_SHORT).show();
		}
	}
  }
