/*
 * Drives InformationActivity against the StubServer that ServerRule starts on port 18080 for each
 * test. It covers how an information code is fetched, shown, stored in InformationStore and
 * refreshed, plus the QR, copy, attachment download and review actions. Screens are opened through
 * open, which holds their background tasks until setup returns, so a test can see the stored
 * record before any server answer; waitFor then polls the main looper until the expected text
 * appears. Download tests read the queued requests from the DownloadManager shadow and send it a
 * completion broadcast themselves. The last two tests call JsonUtil and DownloadPaths directly,
 * with no screen.
 */
package com.midenia.milktea_android;

import static com.midenia.milktea_android.TestSupport.app;
import static com.midenia.milktea_android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midenia.common.DownloadPaths;
import com.midenia.milktea_android.model.Information;
import com.midenia.milktea_android.model.InformationAttachment;
import com.midenia.milktea_android.scan.InformationStore;
import com.midenia.milktea_android.scan.JsonUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class InformationTest {
	/**
	 * A fresh rule per test clears the InformationStore singleton before starting the server, so
	 * records stored by one test do not reach the next. Tests call stub.stop() to make the server
	 * unreachable.
	 */
	@Rule
	public TestSupport.ServerRule stub = new TestSupport.ServerRule();

	/**
	 * The code and type travel as the informationCode and TYPE_KEY extras; the types used here are
	 * TYPE_QUICKCODE and TYPE_SCAN. startHeld keeps the activity's AsyncTask work queued until
	 * setup() has returned and then releases it to the thread pool, so the first frame shows what
	 * was stored before any network reply.
	 */
	static InformationActivity open(String code, String type) {
		Intent intent = new Intent(app(), InformationActivity.class);
		intent.putExtra("informationCode", code);
		intent.putExtra("TYPE_KEY", type);
		return TestSupport.startHeld(() -> Robolectric.buildActivity(InformationActivity.class, intent).setup().get());
	}

	/**
	 * Throws ClassCastException if the id is not a TextView. The text is turned into a plain
	 * String so that assertEquals compares content.
	 */
	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens ab12cd and waits until the server's record is shown. */
	static InformationActivity openLoaded() throws Exception {
		InformationActivity activity = open("ab12cd", "TYPE_QUICKCODE");
		// Returns once the title matches the server record, or fails after waitFor's 800 polls of
		// 25 ms, about 20 seconds.
		waitFor(() -> text(activity, R.id.es_title).equals("第一课 函数"));
		return activity;
	}

	static LinearLayout attachments(android.app.Activity activity) {
		return (LinearLayout) activity.findViewById(R.id.attachmentContainer);
	}

	@Test
	public void newCodeIsLoadedShownAndStored() throws Exception {
		InformationActivity activity = openLoaded();
		assertEquals("函数的定义与图像，课后练习见附件。", text(activity, R.id.infomationText));
		// Only the ending is checked, because the view may carry text ahead of the code.
		assertTrue(text(activity, R.id.infoCode).endsWith("ab12cd"));
		LinearLayout list = attachments(activity);
		// The server record has two attachments, and row 0 is the first of them.
		assertEquals(2, list.getChildCount());
		assertEquals("练习.txt", ((TextView) list.getChildAt(0).findViewById(R.id.fileName)).getText().toString());
		// A freshly fetched attachment has no local file yet, so its downloaded flag stays
		// invisible.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.downloadedFlag).getVisibility());
		// The fetch also wrote the record into the store, with its course name and both
		// attachments.
		Information stored = InformationStore.getInstance(app()).getInformation("ab12cd");
		assertEquals("高等数学", stored.getCourseName());
		assertEquals(2, stored.getAttachments().size());
	}

	@Test
	public void storedRecordIsCheckedAndReloadedWhenOutdated() throws Exception {
		// Loading once puts the server record in the store, and finishing the activity leaves it
		// there to be edited below.
		openLoaded().finish();
		InformationStore store = InformationStore.getInstance(app());
		Information old = store.getInformation("ab12cd");
		old.setTitle("旧标题");
		// An old update date makes the stored copy outdated against the server's 2026-09-01
		// 08:30:00.
		old.setUpdateDate("2020-01-01 00:00:00");
		store.updateInformation(old);

		InformationActivity activity = open("ab12cd", "TYPE_QUICKCODE");
		// Because open holds the background check, the first frame shows the stored, outdated
		// title before the reload replaces it.
		assertEquals("旧标题", text(activity, R.id.es_title));
		waitFor(() -> text(activity, R.id.es_title).equals("第一课 函数"));
		// The reload rewrote the stored record with the server's update date.
		assertEquals("2026-09-01 08:30:00", store.getInformation("ab12cd").getUpdateDate());

		// Newest already: the date check answers true and nothing is reloaded.
		old.setTitle("本地标题");
		old.setUpdateDate("2026-09-01 08:30:00");
		store.updateInformation(old);
		InformationActivity again = open("ab12cd", "TYPE_QUICKCODE");
		// The date goes into the IsNewest path with dashes in place of the space and colons, so
		// 2026-09-01 08:30:00 becomes 2026-09-01-08-30-00. settle then lets that check finish
		// before the title is read.
		waitFor(() -> stub.server.requests.stream().anyMatch(r -> r.startsWith("GET /Information/IsNewest/ab12cd/2026-09-01-08-30-00")));
		TestSupport.settle();
		assertEquals("本地标题", text(again, R.id.es_title));
	}

	@Test
	public void unknownCodeSaysNotFoundAndCloses() throws Exception {
		// zz99zz has no record on the server, so the screen shows the not-found toast and
		// finishes.
		InformationActivity activity = open("zz99zz", "TYPE_QUICKCODE");
		waitFor(activity::isFinishing);
		assertEquals("找不到对应的信息", ShadowToast.getTextOfLatestToast());
		// Nothing is stored for a code the server does not know.
		assertNull(InformationStore.getInstance(app()).getInformation("zz99zz"));
	}

	@Test
	public void serverDownStillStoresAScannedCode() throws Exception {
		// With the server stopped the fetch fails, yet a scanned code is still saved, under a
		// title built from the code.
		stub.stop();
		open("ab12cd", "TYPE_SCAN");
		waitFor(() -> "网络不太给力，无法获取信息的最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("信息 ab12cd", InformationStore.getInstance(app()).getInformation("ab12cd").getTitle());
	}

	@Test
	public void qrButtonShowsTheInformationLink() throws Exception {
		InformationActivity activity = openLoaded();
		activity.findViewById(R.id.EditButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof QRCodeViewerDialog);
		// The QR bitmap encodes the Information/Detail URL for the code. decodeQr turns
		// transparent pixels white so that the reader sees dark modules on a light background.
		ImageView image = (ImageView) dialog.findViewById(R.id.iv_qr_code);
		assertEquals("http://localhost:18080/Information/Detail/ab12cd",
				TestSupport.decodeQr(((BitmapDrawable) image.getDrawable()).getBitmap()));
	}

	@Test
	public void longPressCopiesTheCode() throws Exception {
		InformationActivity activity = openLoaded();
		// A long press on the code view puts only the bare code on the clipboard and confirms it
		// with a toast.
		activity.findViewById(R.id.infoCode).performLongClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("ab12cd", clipboard.getText().toString());
		assertEquals("复制短码成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Presses the download action in the given attachment row and returns the dialog it opened,
	 * taken from ShadowAlertDialog as the latest one shown.
	 */
	static AlertDialog clickDownload(android.app.Activity activity, int row) {
		attachments(activity).getChildAt(row).findViewById(R.id.downloadAction).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Request ids are found by scanning upward from 0 until the shadow holds a request, so call
	 * this only after one has been enqueued; with none, the loop does not end.
	 */
	static long requestId(DownloadManager dm) {
		long id = 0;
		while (shadowOf(dm).getRequest(id) == null) {
			id++;
		}
		return id;
	}

	@Test
	public void downloadOnWifiCompletesAndOpensTheFile() throws Exception {
		// With mounted storage and Wi-Fi, the positive choice starts the download at once, without
		// the mobile-data confirmation of the next test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestSupport.setNetwork(ConnectivityManager.TYPE_WIFI);
		InformationActivity activity = openLoaded();
		AlertDialog choice = clickDownload(activity, 0);
		TestSupport.click(choice.getButton(DialogInterface.BUTTON_POSITIVE));

		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		long id = requestId(dm);
		DownloadManager.Request request = shadowOf(dm).getRequest(id);
		assertEquals("http://localhost:18080/files/ab12cd/exercise.txt", shadowOf(request).getUri().toString());
		File target = new File(shadowOf(request).getDestination().getPath());
		// The destination nests the course folder, then the title with the information code, then
		// the file name, under MTDownload, as the expected path shows.
		assertTrue(target.getPath().contains("MTDownload/高等数学_math101/第一课 函数_ab12cd/练习.txt"));

		// The phone's DownloadManager fetches the file, then reports it complete.
		Files.createDirectories(target.toPath().getParent());
		try (InputStream in = new URL(shadowOf(request).getUri().toString()).openStream()) {
			Files.write(target.toPath(), in.readAllBytes());
		}
		// The request is marked successful before the broadcast that announces it.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);
		// putExtra changes and returns the same Intent, so done first carries id 99, which matches
		// no request, and the flag must stay invisible. The next send overwrites the extra with
		// the real id.
		activity.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 99L));
		// Broadcasts are delivered on the main looper, so it is idled before the flag is checked.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(View.INVISIBLE, attachments(activity).getChildAt(0).findViewById(R.id.downloadedFlag).getVisibility());
		activity.sendBroadcast(done.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();

		// Completing the real id records the file's path on the stored attachment and shows the
		// downloaded flag.
		InformationAttachment stored = InformationStore.getInstance(app()).getInformation("ab12cd").getAttachments().get(0);
		assertEquals(target, new File(stored.getPath()));
		View row = attachments(activity).getChildAt(0);
		assertEquals(View.VISIBLE, row.findViewById(R.id.downloadedFlag).getVisibility());
		// Tapping a downloaded file's name starts an ACTION_VIEW intent whose data points at the
		// saved file.
		row.findViewById(R.id.fileName).performClick();
		Intent view = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(target.getPath(), view.getData().getPath());
	}

	@Test
	public void downloadChoicesOnOtherNetworks() throws Exception {
		// On mobile data, the positive choice leads to a second dialog naming the file, which must
		// be confirmed before anything is enqueued.
		TestSupport.setNetwork(ConnectivityManager.TYPE_MOBILE);
		InformationActivity activity = openLoaded();
		DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

		// Row 1 is the notes.doc attachment, which the message shows by its display name.
		TestSupport.click(clickDownload(activity, 1).getButton(DialogInterface.BUTTON_POSITIVE));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("你将使用移动数据网络下载文件：\n讲义.doc", shadowOf(confirm).getMessage().toString());
		// Declining the confirmation leaves the queue empty; accepting it on the next attempt
		// enqueues exactly one request.
		TestSupport.click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
		assertEquals(0, shadowOf(dm).getRequestCount());
		TestSupport.click(clickDownload(activity, 1).getButton(DialogInterface.BUTTON_POSITIVE));
		TestSupport.click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, shadowOf(dm).getRequestCount());

		// The neutral choice skips downloading and opens ViewOnPCActivity, with the file's server
		// URL in the thirdpartyurl extra.
		TestSupport.click(clickDownload(activity, 1).getButton(DialogInterface.BUTTON_NEUTRAL));
		Intent pc = TestSupport.nextStarted();
		assertEquals(ViewOnPCActivity.class.getName(), pc.getComponent().getClassName());
		assertEquals("http://localhost:18080/files/ab12cd/notes.doc", pc.getStringExtra("thirdpartyurl"));

		// Passing null clears the active network. Tapping the name of row 1, whose download never
		// completed, then only shows the connect-first toast.
		TestSupport.setNetwork(null);
		attachments(activity).getChildAt(1).findViewById(R.id.fileName).performClick();
		assertEquals("尚未连接网络，请连接网络后再进行下载", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void reviewButtonOpensViewOnPcWithTheCode() throws Exception {
		InformationActivity activity = openLoaded();
		// The review button starts a screen carrying the code as informationCode; only that extra
		// is checked.
		activity.findViewById(R.id.btnReview).performClick();
		assertEquals("ab12cd", TestSupport.nextStarted().getStringExtra("informationCode"));
	}

	@Test
	public void jsonRoundTripKeepsAttachments() throws Exception {
		Information info = new Information();
		info.setCode("ab12cd");
		info.setTitle("标题");
		info.setType(0);
		info.setUpdateDate("2026-09-01 08:30:00");
		// The deprecated Date constructor counts years from 1900 and months from 0, so 126, 8, 1
		// is 2026-09-01, here at 08:31:00.
		info.setScanTime(new Date(126, 8, 1, 8, 31, 0));
		InformationAttachment a = new InformationAttachment();
		a.setID("1");
		a.setName("a.txt");
		a.setSize(12);
		a.setFileType(".txt");
		info.setAttachments(Arrays.asList(a));
		Information back = JsonUtil.fromJson(JsonUtil.toJson(info), Information.class);
		assertEquals("标题", back.getTitle());
		// Content was never set, so it stays null after the round trip.
		assertNull(back.getContent());
		// Dates are compared through their derived values, so any change in how JsonUtil writes
		// them shows up here.
		assertEquals(info.getAbsUpdateDate(), back.getAbsUpdateDate());
		assertEquals(info.getScanTime(), back.getScanTime());
		assertEquals("a.txt", back.getAttachments().get(0).getName());
		// Attachments are kept as their own JSON array, as the store keeps them.
		back.setAttachmentsByArray(JsonUtil.arrayFromJsonString(JsonUtil.toJson(Arrays.asList(a)), InformationAttachment.class));
		// The array path keeps size and file type as well as the name.
		assertEquals(12, back.getAttachments().get(0).getSize());
		assertEquals(".txt", back.getAttachments().get(0).getFileType());
		assertNull(JsonUtil.fromJson("", Information.class));

		// Simple values in arrays and lists, and float, short and char fields; any map is written.
		Sample s = JsonUtil.fromJson("{\"Ratio\":1.5,\"Count\":3,\"Mark\":\"x\",\"Scores\":[1,2],\"Tags\":[\"a\",\"b\"],\"Ids\":[4,5]}", Sample.class);
		// Ratio, Count and Mark cover float, short and char. Scores and Tags are arrays printed by
		// Arrays.toString, and Ids is a List whose own toString gives [4, 5].
		assertEquals("1.5 3 x [1, 2] [a, b] [4, 5]", s.Ratio + " " + s.Count + " " + s.Mark + " " + Arrays.toString(s.Scores)
				+ " " + Arrays.toString(s.Tags) + " " + s.Ids);
		// The map's value stays a JSON string.
		assertEquals("{\"a\":\"1\"}", JsonUtil.toJson(new java.util.TreeMap<>(java.util.Map.of("a", "1"))));
	}

	/**
	 * Field and setter names match the capitalised JSON keys used above. The fields are
	 * package-private so that the assertions can read them directly.
	 */
	public static class Sample {
		float Ratio;
		short Count;
		char Mark;
		int[] Scores;
		String[] Tags;
		java.util.List<Integer> Ids;

		public void setRatio(float value) { Ratio = value; }
		public void setCount(short value) { Count = value; }
		public void setMark(char value) { Mark = value; }
		public void setScores(int[] value) { Scores = value; }
		public void setTags(String[] value) { Tags = value; }
		public void setIds(java.util.List<Integer> value) { Ids = value; }
	}

	@Test
	public void downloadPathsBuildTheServerUrls() {
		Context c = app();
		// Each URL starts with the configured server at localhost:18080.
		assertEquals("http://localhost:18080/Information/Get?code=ab12cd", DownloadPaths.buildCodeUrl(c, "ab12cd"));
		assertEquals("http://localhost:18080/Information/IsNewest/ab12cd/2026-09-01-08-30-00",
				DownloadPaths.buildDateUrl(c, "ab12cd", new Date(126, 8, 1, 8, 30, 0)));
		assertEquals("http://localhost:18080/ViewOnPc?identity=pc1&code=ab12cd&type=0",
				DownloadPaths.buildIdentityUrl(c, "pc1", "ab12cd"));
		// The encoded variant percent-escapes its argument (':' to %3A, '/' to %2F, '?' to %3F and
		// '=' to %3D) and sends type=255, where the plain variant sends type=0.
		assertEquals("http://localhost:18080/ViewOnPc?identity=pc1&code=http%3A%2F%2Fa.example%2Fx%3Fy%3D1&type=255",
				DownloadPaths.buildIdentityUrlEncoded(c, "pc1", "http://a.example/x?y=1"));
		assertEquals("http://localhost:18080/Feedback", DownloadPaths.buildFeedbackUrl(c));
	}
}
