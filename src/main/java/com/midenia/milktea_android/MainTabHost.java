/*
 * Main screen with three tabs, scan, resources and feedback, each with its own content frame.
 * Fragments are swapped into the current tab's frame through showFragment. Every fragment except
 * CameraFragment is pushed onto tabStack, which popFragment and the back key unwind, and the tab
 * bar is hidden while the stack holds more than one entry. Changing tabs clears the stack and
 * shows a fresh root fragment for the new tab. The launching intent must carry extras with a byte
 * "tabIndex" that selects the first tab.
 */
package com.midenia.milktea_android;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.midenia.barcodereader.CameraFragment;
import com.midenia.milktea_android.scan.ScanHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

public class MainTabHost extends FragmentActivity implements
		OnTabChangeListener {
	/**
	 * Index order matches the tab order in initTabs. For example, getTabContentId(1) gives
	 * fl_self_content, the frame of the resources tab.
	 */
	private static final int[] tabContentIds = { R.id.fl_scan_content,
			R.id.fl_self_content, R.id.fl_tips_content };

	protected Activity activity = this;
	/**
	 * Shared by every CameraFragment this activity creates, as the receiver of its scan results.
	 */
	protected ScanHandler scanHandler = new ScanHandler(this);
	/**
	 * The InformationFragment most recently opened through showInformation.
	 */
	private InformationFragment informationFragment = null;

	/**
	 * Navigation history for the current tab. The transactions are not added to the
	 * FragmentManager back stack, so only this stack records what back returns to.
	 */
	private Stack<Fragment> tabStack = new Stack<Fragment>();
	/**
	 * The fragment shown last, checked on the next swap so that a camera being replaced can be
	 * paused.
	 */
	private Fragment currentFragment = null;
	private TabHost tabHost;

	private int getTabContentId(int index) {
		return tabContentIds[index];
	}

	/**
	 * Replaces whatever is in contentId. Pushing comes before updateTabWidget so that the bar's
	 * visibility reflects the new stack size.
	 */
	private void showFragment(Fragment fragment, String tag, int contentId,
			boolean isStack) {
		FragmentManager fragmentManager = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(contentId, fragment, tag);

		if (isStack) {
			tabStack.push(fragment);
		}
		fragmentTransaction.commit();
		
		updateTabWidget();
		Log.i("yunbaiban_log", "stackSize:"
				+ fragmentManager.getBackStackEntryCount());

		// pause the camera preview when leaving the scan fragment
		if (currentFragment != null
				&& currentFragment.getClass() == CameraFragment.class) {
			((CameraFragment) currentFragment).onPause();
		}
		// currentFragment still holds the outgoing fragment until this point; the exact-class
		// check above does not match subclasses of CameraFragment.
		currentFragment = fragment;
	}

	/**
	 * Only indices 0 and 1 open a fragment here. Index 0 shows nothing on a device without a
	 * camera, and any other index, such as 2, shows nothing.
	 */
	private void openTab(int tabIndex) {
		switch (tabIndex) {
		case 0:
			if(MainApplication.getInstance().hasCamera()){
				CameraFragment cameraFragment = new CameraFragment();
				cameraFragment.setResultListener(scanHandler);
				showFragment(cameraFragment, "随手扫", R.id.fl_scan_content);
			}
			break;
		case 1:
			HistoryFragment historyFragment = new HistoryFragment();
			showFragment(historyFragment, "我的资源", R.id.fl_self_content);
			break;
		}
	}

	private void initTabs() {
		tabHost = (TabHost) findViewById(R.id.tabhost);
		// setup() must run before addTab when the TabHost comes from findViewById rather than a
		// TabActivity.
		tabHost.setup();

		String[] labelTexts = new String[] { "随手扫", "我的资源", "反馈" };
		int[] imageResIds = new int[] { R.drawable.ic_randscan,
				R.drawable.ic_courses, R.drawable.ic_feedback };

		for (int i = 0; i < labelTexts.length; i++) {
			View tabIndicatorContentView = LayoutInflater.from(this).inflate(
					R.layout.tab_footer_item, null);
			ImageView imageView = (ImageView) tabIndicatorContentView
					.findViewById(R.id.iv_tab_image);
			imageView.setImageResource(imageResIds[i]);
			TextView textView = (TextView) tabIndicatorContentView
					.findViewById(R.id.tv_tab_label);
			textView.setText(labelTexts[i]);

			// Each label also serves as the tab id, and onTabChanged compares against these same
			// strings.
			TabSpec tabSpec = tabHost.newTabSpec(labelTexts[i])
					.setIndicator(tabIndicatorContentView)
					.setContent(tabContentIds[i]);
			tabHost.addTab(tabSpec);
		}

		Bundle extras = this.getIntent().getExtras();
		byte tabIndex = extras.getByte("tabIndex");
		tabHost.setCurrentTab(tabIndex);
		// The listener is attached only after the first tab is selected, so that selection does
		// not trigger onTabChanged. openTab then shows the first fragment explicitly.
		tabHost.setOnTabChangedListener(this);

		openTab(tabIndex);
	}

	private void clearTabStack() {
		tabStack.clear();
	}

	// hide the tab bar while a nested fragment is shown
	private void updateTabWidget() {
		// For example, root fragment plus one opened page gives size 2, so the bar is hidden;
		// after a pop the size is 1 and the bar returns.
		if (tabStack.size() > 1) {
			tabHost.getTabWidget().setVisibility(View.GONE);
		} else {
			tabHost.getTabWidget().setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Removes the top stacked fragment and shows the one below it in the current tab's frame. It is
	 * not pushed again, since it stays on the stack. With one or no entries it falls through to the
	 * normal back handling.
	 */
	public void popFragment() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		Log.i("yunbaiban_log", "stackSize:"
				+ fragmentManager.getBackStackEntryCount());
		if (tabStack.size() > 1) {

			// For example, with [history, info] on the stack, info is removed and history is shown
			// again in the current tab's frame. Passing false keeps it from being pushed a second
			// time.
			tabStack.pop();
			Fragment top = tabStack.peek();
			showFragment(top, top.getTag(),
					getTabContentId(tabHost.getCurrentTab()), false);
			updateTabWidget();

			Log.i("debug", "poped stackSize:"
					+ fragmentManager.getBackStackEntryCount());
		} else {
			onBackPressed();
		}
	}

	/**
	 * Uses the frame of the tab currently selected. For a fragment that has never been added,
	 * getTag() is null, so it is shown without a tag.
	 */
	public void showFragment(Fragment fragment) {
		showFragment(fragment, fragment.getTag(),
				getTabContentId(tabHost.getCurrentTab()));
	}

	public void showFragment(Fragment fragment, String tag, int containerId) {
		// Camera fragments are never stacked. In the scan tab, opening an InformationFragment over
		// the camera leaves the stack at size 1, so the tab bar stays visible and back goes to the
		// default handling.
		if (fragment.getClass() != CameraFragment.class) {
			showFragment(fragment, tag, containerId, true);
		} else {
			showFragment(fragment, tag, containerId, false);
		}
	}

	/**
	 * The code reaches the new fragment as the "informationCode" argument; it is shown in the
	 * current tab and pushed onto the stack.
	 */
	public void showInformation(String informationCode) {
		InformationFragment informationFragment = new InformationFragment();
		Bundle args = new Bundle();
		args.putString("informationCode", informationCode);
		informationFragment.setArguments(args);
		showFragment(informationFragment);
		this.informationFragment = informationFragment;
	}

	/**
	 * If another tab is current, setCurrentTab also fires onTabChanged, which clears the stack and
	 * shows a fresh HistoryFragment. If tab 1 is already current, only openTab's fragment is
	 * shown, pushed onto the existing stack.
	 */
	public void showHistoryTab() {
		openTab(1);
		tabHost.setCurrentTab(1);
	}

	public void showScanTab() {
		openTab(0);
		tabHost.setCurrentTab(0);
	}

	public void onClickBackBtn(View v) {
		popFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tab_view);
		initTabs();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isConsumed = false;
		// Back is consumed only while there is a stacked page to return to; otherwise the default
		// key handling runs.
		if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && tabStack.size() > 1) {
			isConsumed = true;
			popFragment();
		} else {
			isConsumed = super.onKeyDown(keyCode, event);
		}
		return isConsumed;
	}

	/**
	 * Ends and resumes the analytics session in step with the activity's visibility.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onTabChanged(String tabId) {
		// The stack is cleared before the new root is shown, so the root becomes the only entry
		// and the tab bar is visible again.
		clearTabStack();
		if ("随手扫".equals(tabId)) {
			CameraFragment cameraFragment = new CameraFragment();
			cameraFragment.setResultListener(scanHandler);
			showFragment(cameraFragment, "随手扫", R.id.fl_scan_content);
		} else if ("我的资源".equals(tabId)) {
			HistoryFragment historyFragment = new HistoryFragment();
			showFragment(historyFragment, "我的资源", R.id.fl_self_content);
		} else if ("反馈".equals(tabId)) {
			Fragment feedbackFragment = new FeedbackFragment();
			showFragment(feedbackFragment, "反馈", R.id.fl_tips_content);
		}
	}
}
