/*
 * Sends feedback through the tab screen and opens course detail against the StubServer on port
 * 18080, then reads back what the server recorded. sendFeedback builds MainTabHost, moves to the
 * feedback tab, checks list rows, types the text and presses the send button; the tests then wait
 * on toasts or on the screen finishing. The course test ends by calling ServerRequest directly
 * with the server stopped and collecting the message codes its handler receives.
 */
package com.midenia.milktea_android;

import static com.midenia.milktea_android.TestSupport.app;
import static com.midenia.milktea_android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.midenia.common.ServerRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback (job 14) and course detail (job 16), each against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {
	@Rule
	public TestSupport.ServerRule stub = new TestSupport.ServerRule();

	/** Opens the feedback tab, checks the given types, writes the text and sends it. */
	static MainTabHost sendFeedback(String text, int... types) {
		// tabIndex is passed as a byte. The test then switches to tab 2 itself and idles the
		// looper so that the tab's views exist before they are looked up.
		Intent intent = new Intent(app(), MainTabHost.class).putExtra("tabIndex", (byte) 1);
		MainTabHost host = Robolectric.buildActivity(MainTabHost.class, intent).setup().get();
		((TabHost) host.findViewById(R.id.tabhost)).setCurrentTab(2);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		ListView list = (ListView) host.findViewById(R.id.type_list);
		for (int type : types) {
			// Each type is a row position in the type list.
			list.setItemChecked(type, true);
		}
		((EditText) host.findViewById(R.id.et_information_feedback)).setText(text);
		host.findViewById(R.id.btn_right).performClick();
		return host;
	}

	@Test
	public void feedbackReachesTheServerAndThanks() throws Exception {
		MainTabHost host = sendFeedback("扫码很快", 0, 2);
		waitFor(host::isFinishing);
		assertEquals("感谢你的支持，已成功提交反馈信息", ShadowToast.getTextOfLatestToast());
		// Rows 0 and 2 are sent as Feedbacks "5", which equals 2^0 + 2^2.
		assertEquals("{\"Content\":\"扫码很快\",\"Feedbacks\":\"5\"}", stub.server.feedbacks.get(0));
	}

	@Test
	public void emptyFeedbackIsRefusedAndNoNetworkSaysSo() throws Exception {
		// With no text and no type checked, the send fails even though the server is up; only
		// after the server is stopped does the network message appear.
		sendFeedback("");
		waitFor(() -> "提交失败 - -!".equals(ShadowToast.getTextOfLatestToast()));
		stub.stop();
		sendFeedback("hi", 1);
		waitFor(() -> "对不起，网络不太给力，无法提交你的反馈信息".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void courseDetailShowsTitleAndTheServiceAnswer() throws Exception {
		Intent intent = new Intent(app(), CourseDetailActivity.class).putExtra("courseTitle", "高等数学");
		CourseDetailActivity activity = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
		assertEquals("高等数学", ((TextView) activity.findViewById(R.id.course_title)).getText().toString());
		activity.findViewById(R.id.btn_setting).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog shows the raw JSON the server returned for course cvyvs1, fetched by the
		// first request the server logged.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("{\"Code\":\"cvyvs1\",\"Name\":\"高等数学\""));
		assertEquals("GET /CourseService.svc/Course/cvyvs1", stub.server.requests.get(0));
		activity.findViewById(R.id.btn_back).performClick();
		assertTrue(activity.isFinishing());

		// With the server down the request reports its failure once.
		stub.stop();
		List<Integer> seen = new ArrayList<>();
		// The handler runs on the main looper, so its messages are delivered only when that looper
		// is idled; a single message with what 0 is expected.
		new ServerRequest("http://localhost:18080/CourseService.svc/Course/cvyvs1", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				seen.add(msg.what);
			}
		}).fetch();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertEquals(List.of(0), seen);
	}
}
