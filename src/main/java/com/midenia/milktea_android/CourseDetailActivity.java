/*
 * Shows one course's title, passed in as the courseTitle extra. A settings click submits a fetch
 * of the course service URL on the secondary host through DownloadPaths, handing CourseDetailHandler along with the
 * request. Pause and resume are reported to the analytics agent.
 */
package com.midenia.milktea_android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.midenia.common.DownloadPaths;
import com.midenia.common.ServerRequest;
import com.umeng.analytics.MobclickAgent;

public class CourseDetailActivity extends Activity {
	
	Context context = this;

	private Handler handler = new CourseDetailHandler(this);

	public void onClickBack(View view) {
		onBackPressed();
	}

	public void onClickSetting(View view) {

		String url = DownloadPaths.getSecondaryHost(this) + "/CourseService.svc/Course/cvyvs1";
		// The request carries this activity's handler, so its outcome is handled by
		// CourseDetailHandler.
		ServerRequest serverRequest = new ServerRequest(url, handler);
		DownloadPaths.submitFetch(serverRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_course_detail);

		Intent intent = getIntent();

		String courseTitle = intent.getStringExtra("courseTitle");
		TextView tv = (TextView) findViewById(R.id.course_title);
		tv.setText(courseTitle);
	}

	public void onPause() {
		super.onPause();
		// The analytics pause and resume calls are paired with the activity lifecycle so session
		// time is tracked.
		MobclickAgent.onPause(this);
	}
	  
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}	
	
}
