/*
 * Receives each decoded QR string, sorts it by URL host and acts on it. Plain text is recorded and
 * then shown with copy and cancel buttons. A link to a host in ourHosts opens InformationActivity
 * when a code can be extracted from it. Any other link is recorded as third-party and offered in
 * an open-link dialog. The dialog listeners reach back through the package-visible tabHost and
 * scannedText fields, and the static recordScan builds the Information saved to InformationStore.
 */
package com.midenia.milktea_android.scan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;

import com.midenia.barcodereader.ScanResultListener;
import com.midenia.milktea_android.InformationActivity;
import com.midenia.milktea_android.MainTabHost;
import com.midenia.milktea_android.R;
import com.midenia.milktea_android.model.Course;
import com.midenia.milktea_android.model.Enums;
import com.midenia.milktea_android.model.Information;
import com.midenia.common.ChoiceDialog;
import com.midenia.common.NetworkUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

public class ScanHandler implements ScanResultListener {
	protected MainTabHost tabHost = null;
	protected String scannedText = null;


	public ScanHandler(MainTabHost tabHost) {
		this.tabHost = tabHost;
	}

	@Override
	public void onScanResult(String code) {
		handleScannedCode(code);
	}

	private void handleScannedCode(final String code) {
		// 记录扫描行为
		switch (classifyUrl(code)) {
		case 0: {
			// 一般的二维码，不属于小奶茶
			recordScan(tabHost, NetworkUtil.randomAlphanumeric(6), code, Course.DEFAULT_COURSE_CODE, Enums.InformationType.UnRecognized);
			showResultDialog(code);
			break;
		}
		case 1: {
			// 小奶茶的二维码
			String informationCode = NetworkUtil.extractCode(code);
			// A link to our host that yields no code is handled exactly like a third-party link.
			if (informationCode == null) {
				recordScan(tabHost, NetworkUtil.randomAlphanumeric(6), code, Course.DEFAULT_COURSE_CODE, Enums.InformationType.ThirdParty);
				showOpenLinkDialog(code);
				MobclickAgent.onEvent(tabHost, Enums.UMengEvent.ScanThirdParty.stringValue());
			} else {
				openInformation(informationCode);
				MobclickAgent.onEvent(tabHost, Enums.UMengEvent.ScanInformation.stringValue());
			}
			break;
		}
		case 2: {
			// 第三方二维码
			recordScan(tabHost, NetworkUtil.randomAlphanumeric(6), code, Course.DEFAULT_COURSE_CODE, Enums.InformationType.ThirdParty);
			showOpenLinkDialog(code);
			MobclickAgent.onEvent(tabHost, Enums.UMengEvent.ScanThirdParty.stringValue());
			break;
		}
		}
	}

	/**
	 * Returns 0, 1 or 2. "hello" has no protocol, so new URL throws and 0 comes back. A link whose
	 * host equals an ourHosts entry gives 1. Any other parsable URL, such as an unlisted host
	 * example.com, gives 2. The host comparison is exact, so a subdomain of a listed host counts
	 * as third-party.
	 */
	public byte classifyUrl(String url) {
		// 分类
		// 0 非url
		try {
			URL curl = new URL(url);
			for (int i = 0; i < tabHost.getResources().getStringArray(R.array.ourHosts).length; i++) {
				if (curl.getHost().equals(tabHost.getResources().getStringArray(R.array.ourHosts)[i])) {
					return 1;// 1.小奶茶的二维码
				}
			}
			return 2;// 2.第三方二维码
		}
		catch (IllegalArgumentException e ) {
			return 0;
		}
		catch (MalformedURLException e) {
			return 0;// 0.一般的二维码，不属于小奶茶
		}

	}

	private void openInformation(String code) {
		Intent intent = new Intent();
		intent.setClass(tabHost, InformationActivity.class);
		intent.putExtra("informationCode", code);
		intent.putExtra("TYPE_KEY", "TYPE_SCAN");
		tabHost.startActivity(intent);
	}

	/**
	 * Passes SourceNameResolver's name for the URL, which is null when the URL is malformed.
	 */
	private void showOpenLinkDialog(String url) {
		OpenLinkResultListener resultCallback = new OpenLinkResultListener(this);
		ChoiceDialog choiceDialog = new ChoiceDialog(tabHost,
				SourceNameResolver.getInstance(tabHost).resolveName(url), url,
				"打开", "取消", url, resultCallback);
		choiceDialog.show();
	}


	public void showResultDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(tabHost);
		// Stored before the dialog is shown so that CopyClickListener has the text to copy.
		scannedText = text;
		builder.setMessage(text);
		builder.setTitle(R.string.result);
		builder.setPositiveButton(R.string.dialog_copy, new CopyClickListener(this));

		builder.setNegativeButton(R.string.dialog_cancel, new CancelClickListener(this));

		AlertDialog dlg = builder.create();
		dlg.show();

	}

	/**
	 * The scan time is the current clock. Callers in this class pass a fresh random six-character
	 * alphanumeric string as code.
	 */
	public static void recordScan(Context context, String code, String content, String courseCode, Enums.InformationType type) {
		InformationStore store = InformationStore.getInstance(context);

		Information information = new Information();
		information.setScanTime(new Date(System.currentTimeMillis()));
		// Unrecognized content becomes its own title; other types get SourceNameResolver's name,
		// such as a mapped site name or the bare host.
		if (type == Enums.InformationType.UnRecognized) {
			information.setTitle(content);
		} else {
			information.setTitle(SourceNameResolver.getInstance(context).resolveName(content));
		}
		information.setCode(code);
		information.setContent(content);
		information.setCourseCode(courseCode);
		information.setType(type.value());
		// Only OurInformation starts UnCompleted; every other type is saved as Completed at once.
		if (type == Enums.InformationType.OurInformation) {
			information.setStatus(Enums.InformationStatus.UnCompleted.value());
		} else {
			information.setStatus(Enums.InformationStatus.Completed.value());
		}

		store.saveInformation(information);
	}
}
