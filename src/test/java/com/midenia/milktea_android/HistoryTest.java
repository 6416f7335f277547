/*
 * Tests the history tab against records written straight into InformationStore, with scan times
 * set by SQL so their order is fixed. Each test opens the history through the main screen, then
 * checks list rows through the adapter's map items and acts on views, dialogs and back presses,
 * idling the main looper so fragment changes land. The last test checks the store's own rules for
 * duplicates, paging, course removal and code moves.
 */
package com.midenia.milktea_android;

import static com.midenia.milktea_android.TestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.ClipboardManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.midenia.milktea_android.model.Course;
import com.midenia.milktea_android.model.Enums.InformationType;
import com.midenia.milktea_android.model.Information;
import com.midenia.milktea_android.model.InformationCollection;
import com.midenia.milktea_android.scan.DatabaseHelper;
import com.midenia.milktea_android.scan.InformationStore;
import com.midenia.milktea_android.scan.ScanHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** History (job 13), tabs and back (job 15) and my courses (job 17), on records stored through the app's store. */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
	private InformationStore store;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStore();
		// The store is taken after resetStore, so every test works on the emptied store.
		store = InformationStore.getInstance(app());
	}

	/** Stores one of our records as a load from the server does, then dates its scan minutes ago. */
	void storeOurs(String code, String title, String courseCode, String courseName, int minutesAgo) {
		Information info = new Information();
		info.setCode(code);
		info.setTitle(title);
		info.setContent("内容 " + code);
		info.setType(InformationType.OurInformation.value());
		info.setStatus(1);
		info.setUpdateDate("2026-09-01 08:30:00");
		info.setCourseCode(courseCode);
		info.setCourseName(courseName);
		store.saveInformation(info);
		// updateInformation runs after saveInformation, so the record holds the full server-side
		// fields when the history reads it.
		store.updateInformation(info);
		scannedAgo(code, minutesAgo);
	}

	static void scannedAgo(String code, int minutes) {
		// SQLite's datetime('now', 'localtime', '-3 minutes') yields a local time three minutes
		// back, so a larger minutes value sorts the row further down the newest-first list.
		new DatabaseHelper(app()).getWritableDatabase().execSQL(
				"Update History Set ScanTime = datetime('now', 'localtime', ?) Where Code = ?",
				new Object[] { "-" + minutes + " minutes", code });
	}

	static MainTabHost openHistory() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_my_resources).performClick();
		// The started intent is replayed into a fresh MainTabHost, since Robolectric does not
		// launch it by itself.
		return Robolectric.buildActivity(MainTabHost.class, TestSupport.nextStarted()).setup().get();
	}

	static ListView list(MainTabHost host) {
		return (ListView) host.findViewById(android.R.id.list);
	}

	static List<String> titles(MainTabHost host) {
		ListView list = list(host);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Only map items are scan rows; any other kind of adapter item is skipped, so the
			// list's count can be larger than the result.
			Object item = list.getAdapter().getItem(i);
			if (item instanceof java.util.Map) {
				titles.add((String) ((java.util.Map<?, ?>) item).get("title"));
			}
		}
		return titles;
	}

	@Test
	public void historyListsNewestFirstTenAPage() {
		// Record i is dated i minutes back, so code01 is the newest and code12 the oldest of the
		// twelve.
		for (int i = 1; i <= 12; i++) {
			storeOurs("code" + String.format("%02d", i), "信息" + i, "other", "其他", i);
		}
		MainTabHost host = openHistory();
		// The my-resources button opens the host at tab 1, the history tab.
		assertEquals(1, ((TabHost) host.findViewById(R.id.tabhost)).getCurrentTab());
		List<String> titles = titles(host);
		assertEquals(10, titles.size());
		assertEquals("信息1", titles.get(0));
		assertEquals("信息10", titles.get(9));
		java.util.Calendar scanned = java.util.Calendar.getInstance();
		scanned.setTime(store.getInformation("code01").getScanTime());
		// Adapter item 1 carries the newest record's day as month-day without zero padding, for
		// example 9-5.
		assertEquals((scanned.get(java.util.Calendar.MONTH) + 1) + "-" + scanned.get(java.util.Calendar.DAY_OF_MONTH),
				((java.util.Map<?, ?>) list(host).getAdapter().getItem(1)).get("day"));
		View loadMore = host.findViewById(R.id.load_more_btn);
		// The load-more button's parent row shows while records remain past the first page of ten.
		assertEquals(View.VISIBLE, ((View) loadMore.getParent()).getVisibility());
		loadMore.performClick();
		// One click loads the last two records, and the parent row hides because nothing is left
		// to load.
		assertEquals(12, titles(host).size());
		assertEquals(View.GONE, ((View) loadMore.getParent()).getVisibility());
	}

	@Test
	public void emptyHistoryOffersTheScanTab() {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		MainTabHost host = openHistory();
		View toScan = host.findViewById(R.id.to_scan);
		assertEquals(View.VISIBLE, toScan.getVisibility());
		toScan.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(0, ((TabHost) host.findViewById(R.id.tabhost)).getCurrentTab());
		// The to-scan button switches to tab 0 and adds the scan fragment under its tag, which
		// needs the camera feature set above.
		assertNotNull(host.getSupportFragmentManager().findFragmentByTag("随手扫"));
	}

	@Test
	public void courseFilterNamesTheCourseAndHintHidesOnOutsideTouch() {
		storeOurs("ab12cd", "函数", "math101", "高等数学", 1);
		storeOurs("xy34zw", "阅读", "eng201", "大学英语", 2);
		MainTabHost host = openHistory();
		TextView header = (TextView) host.findViewById(R.id.currentCourse);
		assertEquals("全部课程", header.getText().toString());
		View hint = host.findViewById(R.id.selectionHint);
		header.performClick();
		assertEquals(View.VISIBLE, hint.getVisibility());

		ListView courses = (ListView) host.findViewById(R.id.lv_information_course_selection);
		// Entry 0 of the course list is always the all-courses choice, ahead of the stored
		// courses.
		assertEquals("全部课程", courses.getAdapter().getItem(0).toString());
		int math = -1;
		for (int i = 0; i < courses.getAdapter().getCount(); i++) {
			if (courses.getAdapter().getItem(i).toString().equals("高等数学")) {
				math = i;
			}
		}
		// Picking a course both renames the header and filters the list to that course's records.
		courses.performItemClick(null, math, math);
		assertEquals("高等数学", header.getText().toString());
		assertEquals("[函数]", titles(host).toString());
		assertEquals(View.INVISIBLE, hint.getVisibility());

		header.performClick();
		long now = SystemClock.uptimeMillis();
		host.findViewById(R.id.list_inner_container).dispatchTouchEvent(
				MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5000, 5000, 0));
		assertEquals(View.INVISIBLE, hint.getVisibility());
	}

	@Test
	public void editModeDeletesARowItsRecordAndAnEmptyCourse() {
		storeOurs("ab12cd", "函数", "math101", "高等数学", 1);
		storeOurs("xy34zw", "阅读", "eng201", "大学英语", 2);
		MainTabHost host = openHistory();
		ListView list = list(host);
		TextView edit = (TextView) host.findViewById(R.id.EditButton);
		edit.performClick();
		assertEquals("完成", edit.getText().toString());
		// Idling lets the list redraw its rows with their delete buttons before the row views are
		// read.
		ShadowLooper.idleMainLooper();
		// Child 0 is the list's header, so child 1 is the newest row, the 函数 record scanned one
		// minute ago.
		View delete = list.getChildAt(1).findViewById(R.id.rl_information_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		assertEquals("[阅读]", titles(host).toString());
		// Deleting the row removes the record from the store, and with it math101, since that was
		// the course's last record.
		assertNull(store.getInformation("ab12cd"));
		for (Course c : store.getCourses()) {
			assertFalse(c.getCode().equals("math101"));
		}
		edit.performClick();
		assertEquals("编辑", edit.getText().toString());
	}

	@Test
	public void rowClicksOpenInformationLinkOrText() {
		storeOurs("ab12cd", "函数", "math101", "高等数学", 3);
		// Scans are saved through ScanHandler as a real scan would be, then redated so text01 is
		// newest, link01 next, and ours oldest.
		ScanHandler.recordScan(app(), "link01", "http://www.example.com/page", "other", InformationType.ThirdParty);
		scannedAgo("link01", 2);
		ScanHandler.recordScan(app(), "text01", "一段文字", "other", InformationType.UnRecognized);
		scannedAgo("text01", 1);
		MainTabHost host = openHistory();
		ListView list = list(host);
		View tabs = host.findViewById(android.R.id.tabs);

		// Row 0 is the list's blank header; then text, link, ours.
		list.performItemClick(null, 1, 1);
		AlertDialog message = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("一段文字", shadowOf(message).getMessage().toString());
		TestSupport.click(message.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("一段文字", ((ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 2, 2);
		assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.open_link));

		list.performItemClick(null, 3, 3);
		// Opening our record starts a date check against the server; the test waits for its
		// offline toast so the check cannot land in a later step.
		checkedOffline();
		// The tabs hide while an information page covers the history, and come back when it is
		// popped.
		assertEquals(View.GONE, tabs.getVisibility());
		assertTrue(shown(host) instanceof InformationFragment);
		pressBack(host);
		assertEquals(View.VISIBLE, tabs.getVisibility());
		// Back pops the information page instead of closing the host.
		assertFalse(host.isFinishing());

		list(host).performItemClick(null, 3, 3);
		checkedOffline();
		// The page's own back button gives the same result as the hardware back key.
		host.findViewById(R.id.btn_back).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, tabs.getVisibility());
		assertTrue(shown(host) instanceof HistoryFragment);
	}

	/** Lets the shown information's date check end here, with the server not running. */
	static void checkedOffline() {
		// Clearing old toasts first means only a toast raised by this check can end the wait.
		ShadowToast.reset();
		try {
			TestSupport.waitFor(() -> "网络不太给力，无法检索信息的最新版本".equals(ShadowToast.getTextOfLatestToast()));
		} catch (InterruptedException e) {
			// The interrupt is rethrown as an AssertionError, so callers need no throws clause.
			throw new AssertionError(e);
		}
	}

	/** The fragment in the current tab's frame. */
	static android.support.v4.app.Fragment shown(MainTabHost host) {
		// Frames are indexed by the current tab: 0 scan, 1 self, 2 tips; the lookup only works for
		// these three tabs.
		int[] frames = { R.id.fl_scan_content, R.id.fl_self_content, R.id.fl_tips_content };
		return host.getSupportFragmentManager().findFragmentById(
				frames[((TabHost) host.findViewById(R.id.tabhost)).getCurrentTab()]);
	}

	static void pressBack(MainTabHost host) {
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Both the down and the up event are sent, the way a real key press arrives, and the
		// looper is idled so any fragment pop completes.
		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void switchingTabsClearsTheStack() {
		storeOurs("ab12cd", "函数", "math101", "高等数学", 1);
		MainTabHost host = openHistory();
		host.showInformation("ab12cd");
		checkedOffline();
		View tabs = host.findViewById(android.R.id.tabs);
		assertEquals(View.GONE, tabs.getVisibility());
		((TabHost) host.findViewById(R.id.tabhost)).setCurrentTab(2);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, tabs.getVisibility());
		assertTrue(shown(host) instanceof FeedbackFragment);
		pressBack(host);
		// With the stack cleared, one back press finishes the host instead of returning to the
		// information page.
		assertTrue(host.isFinishing());
	}

	@Test
	public void myCoursesShowsItsListAndBackPopsIt() {
		MainTabHost host = openHistory();
		MyCoursesFragment first = new MyCoursesFragment();
		host.showFragment(first);
		host.showFragment(new MyCoursesFragment());
		ShadowLooper.idleMainLooper();
		// Back from the third stacked fragment shows the second.
		pressBack(host);
		assertSame(first, shown(host));
		ListView courses = (ListView) host.findViewById(android.R.id.list);
		// The course list is empty because this test stores no records.
		assertEquals(0, courses.getAdapter().getCount());
		host.findViewById(R.id.btn_my_courses_back).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(shown(host) instanceof HistoryFragment);
		assertFalse(host.isFinishing());
	}

	@Test
	public void storeRules() {
		storeOurs("ab12cd", "函数", "math101", "高等数学", 5);
		// Storing the same code twice keeps one record.
		storeOurs("ab12cd", "函数", "math101", "高等数学", 5);
		ScanHandler.recordScan(app(), "link01", "http://www.example.com/page", "other", InformationType.ThirdParty);
		// A second code with content already stored is not saved, so the total stays at 2.
		ScanHandler.recordScan(app(), "link02", "http://www.example.com/page", "other", InformationType.ThirdParty);
		assertEquals(2, store.getInformationPage("", 0, 10).getTotalRecords());
		assertNull(store.getInformation("link02"));

		for (int i = 0; i < 9; i++) {
			storeOurs("m" + i, "数学" + i, "math101", "高等数学", 10 + i);
		}
		InformationCollection page = store.getInformationPage("math101", 1, 4);
		// math101 holds ab12cd (5 minutes) and m0 to m8 (10 to 18 minutes), ten records in all.
		assertEquals(10, page.getTotalRecords());
		assertEquals(4, page.size());
		// Pages are zero-based: page 1 of size 4 skips ab12cd, m0, m1 and m2, so it starts at m3.
		assertEquals("数学3", page.get(0).getTitle());
		// Page 2 holds the last two records, m7 and m8.
		assertEquals(2, store.getInformationPage("math101", 2, 4).size());

		// "other" stays when emptied; a real course goes with its last record.
		assertTrue(store.deleteInformation("link01"));
		assertTrue(store.deleteInformation("ab12cd"));
		assertTrue(hasCourse("math101"));
		for (int i = 0; i < 9; i++) {
			store.deleteInformation("m" + i);
		}
		// math101 disappears only once its last record is gone.
		assertFalse(hasCourse("math101"));
		assertTrue(hasCourse("other"));

		// A third-party row that holds our code moves to a new code and keeps its scan time.
		ScanHandler.recordScan(app(), "zz99zz", "http://www.example.com/other", "other", InformationType.ThirdParty);
		scannedAgo("zz99zz", 30);
		java.util.Date scanned = store.getInformation("zz99zz").getScanTime();
		storeOurs("zz99zz", "函数", "math101", "高等数学", 1);
		assertEquals(InformationType.OurInformation.value(), store.getInformation("zz99zz").getType());
		// Index 1 is the moved third-party row: our record, scanned one minute ago, sorts ahead of
		// it at index 0.
		Information moved = store.getInformationPage("", 0, 10).get(1);
		assertEquals("http://www.example.com/other", moved.getContent());
		assertNotEquals("zz99zz", moved.getCode());
		assertEquals(scanned, moved.getScanTime());
	}

	boolean hasCourse(String code) {
		// A linear search over the store's courses, comparing codes exactly.
		for (Course c : store.getCourses()) {
			if (c.getCode().equals(code)) {
				return true;
			}
		}
		return false;
	}
}
