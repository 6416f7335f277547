/*
 * Full-screen activity that hosts a CameraFragment and turns a scanned code into a URL, which it
 * passes to a ViewOnPcTask. The URL combines the scanned text with either the "informationCode"
 * extra or a third-party URL, and the information code takes precedence. The third-party URL is
 * the first link found in the shared text of an ACTION_SEND intent, or otherwise the
 * "thirdpartyurl" extra. The launching intent must carry extras, and resumed tracks whether the
 * activity is in the foreground.
 */
package com.midenia.milktea_android;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout.LayoutParams;
import android.widget.Toast;

import com.midenia.barcodereader.CameraFragment;
import com.midenia.barcodereader.ScanResultListener;
import com.midenia.common.DownloadPaths;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ViewOnPCActivity extends FragmentActivity implements
		ScanResultListener {

	String informationCode;
	ViewOnPCActivity self;
	private String thirdPartyUrl;
	/**
	 * True only between onResume and onPause.
	 */
	boolean resumed = false;

	@Override
	public void onScanResult(String text) {
		Toast.makeText(this, "扫描成功，请等待读取网络数据。。。", Toast.LENGTH_SHORT).show();
		// For example, if neither an information code nor a third-party URL is set, url stays null
		// and nothing is submitted, although the toast has already been shown.
		String url = null;
		if (informationCode != null) {
			url = DownloadPaths.buildIdentityUrl(this, text, informationCode);
		} else if (thirdPartyUrl != null) {
			url = DownloadPaths.buildIdentityUrlEncoded(this, text, thirdPartyUrl);
		}
		if (url != null) {
			new ViewOnPcTask(this, this).execute(url);
		}
	}

	public void onClickBackBtn(View v) {
		onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// self refers to this same activity object.
		this.self = this;

		// The frame is built in code and given the id R.id.frame_layout so that the fragment
		// transaction below can add the camera into it.
		FrameLayout frameLayout = new FrameLayout(this);
		frameLayout.setId(R.id.frame_layout);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		frameLayout.setLayoutParams(params);
		this.setContentView(frameLayout);
		Bundle extras = this.getIntent().getExtras();
		// Read for every intent, including shared ones, which usually leave it null so that the
		// third-party URL is used.
		informationCode = extras.getString("informationCode");

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// A share with a null type skips the text scan and falls back to the extra.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
			Pattern pattern = Pattern
					.compile("(http|ftp|https):\\/\\/[\\w\\-_]+(\\.[\\w\\-_]+)+([\\w\\-\\.,@?^=%&amp;:/~\\+#]*[\\w\\-\\@?^=%&amp;/~\\+#])?"); // 带协议的普通链接

			// A share without EXTRA_TEXT, such as an image, matches nothing and leaves
			// thirdPartyUrl null.
			Matcher matcher = pattern.matcher(String.valueOf(sharedText));
			// The loop ends after the first match, so only the first link in the text is kept.
			while (matcher.find()) {
				thirdPartyUrl = matcher.group();
				break;
			}
		} else {
			thirdPartyUrl = this.getIntent().getExtras()
					.getString("thirdpartyurl");
		}

		// The camera reports its scans back to this activity through onScanResult.
		CameraFragment cameraFragment = new CameraFragment();
		cameraFragment.setTitleText(getResources().getString(
				R.string.hint_view_on_pc));
		cameraFragment
				.setHintText("请在电脑上打开网址\nwww.scanapp.example/pc\n扫描该页面中的二维码");
		cameraFragment.setResultListener(this);

		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		// The fragment is added rather than replaced, since the frame is empty when onCreate runs.
		fragmentTransaction.add(R.id.frame_layout, cameraFragment);
		fragmentTransaction.commit();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		resumed = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		resumed = true;
	}

	/**
	 * The hint toast is shown at each start, including when the activity returns from the
	 * background, not only on first launch.
	 */
	@Override
	public void onStart() {
		Toast info = Toast.makeText(this,
				getResources().getString(R.string.title_view_on_pc),
				Toast.LENGTH_LONG);
		info.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 10);
		info.show();
		super.onStart();
	}
}
