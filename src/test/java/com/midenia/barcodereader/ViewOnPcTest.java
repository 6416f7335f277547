/*
 * Tests sending to a PC: each test opens ViewOnPCActivity with an information code or shared text,
 * scans a frame holding the identity string the stub server's PC page serves, and waits for the
 * screen to finish. Success is checked through the latest toast and the pushes the stub server
 * recorded for that identity. Frames and surface sizes come from ScanTest's helpers.
 */
package com.midenia.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import com.midenia.milktea_android.R;
import com.midenia.milktea_android.TestSupport;
import com.midenia.milktea_android.ViewOnPCActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ViewOnPcTest {
	/**
	 * The rule runs a stub HTTP server for each test; its pushes map records, per PC identity,
	 * what the app sent to it.
	 */
	@Rule
	public TestSupport.ServerRule stub = new TestSupport.ServerRule();

	@Before
	public void setUp() {
		shadowOf(TestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** The identity that the PC page shows, as a PC opening it would get. */
	static String pcIdentity() throws Exception {
		try (InputStream in = new URL("http://localhost:18080/pc").openStream()) {
			// Trimming drops any surrounding whitespace, so the string encoded into the frame
			// equals the identity the server keys its pushes by.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		}
	}

	/** Opens the screen and scans the PC page's code with its camera. */
	static ViewOnPCActivity scanPc(Intent intent, String identity) throws Exception {
		// The camera fragment lives in the activity's frame_layout container, not under the scan
		// tab's tag that ScanTest uses.
		ViewOnPCActivity activity = Robolectric.buildActivity(ViewOnPCActivity.class, intent).setup().get();
		CameraFragment fragment = ScanTest.surface((CameraFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.frame_layout));
		shadowOf(fragment.camera).invokePreviewCallback(ScanTest.frame(fragment, identity));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// scanned must be true once the looper has idled, otherwise the frame was not decoded and
		// the later push checks would be meaningless.
		assertTrue(fragment.scanned);
		return activity;
	}

	static Intent forCode(String code) {
		return new Intent(TestSupport.app(), ViewOnPCActivity.class).putExtra("informationCode", code);
	}

	@Test
	public void informationIsSentToTheScannedPc() throws Exception {
		String identity = pcIdentity();
		ViewOnPCActivity activity = scanPc(forCode("ab12cd"), identity);
		TestSupport.waitFor(activity::isFinishing);
		assertEquals("已成功传输到电脑", ShadowToast.getTextOfLatestToast());
		// The pushed record reads as a leading number followed by the information code, here 0 and
		// ab12cd.
		assertEquals("[0 ab12cd]", stub.server.pushes.get(identity).toString());
	}

	@Test
	public void refusalAndNoNetworkEachSaySo() throws Exception {
		// An identity the stub server does not know is refused, which gives the service-failure
		// toast.
		ViewOnPCActivity refused = scanPc(forCode("ab12cd"), "unknown1");
		TestSupport.waitFor(refused::isFinishing);
		assertEquals("连接网络服务失败", ShadowToast.getTextOfLatestToast());

		// Once the server is stopped, onScanResult is called directly with no camera frame, and
		// the failed connection gives the plainer network-failure toast.
		stub.stop();
		ViewOnPCActivity offline = Robolectric.buildActivity(ViewOnPCActivity.class, forCode("ab12cd")).setup().get();
		offline.onScanResult("unknown2");
		TestSupport.waitFor(offline::isFinishing);
		assertEquals("连接网络失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharedTextSendsItsFirstLink() throws Exception {
		String identity = pcIdentity();
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.setClassName(TestSupport.app(), ViewOnPCActivity.class.getName())
				.putExtra(Intent.EXTRA_TEXT, "看看 https://www.example.com/a?b=1 和 http://x.example.org/2");
		// Confirms the manifest offers this screen for plain text shares, since the share intent
		// below names the class directly and would not prove that.
		assertTrue(TestSupport.app().getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), 0).size() > 0);
		ViewOnPCActivity activity = scanPc(share, identity);
		TestSupport.waitFor(activity::isFinishing);
		// Only the first link in the shared text is pushed, with a leading 255 instead of 0; the
		// second link is dropped.
		assertEquals("[255 https://www.example.com/a?b=1]", stub.server.pushes.get(identity).toString());

		// A shared image carries no text; the screen still opens to scan.
		Intent image = new Intent(Intent.ACTION_SEND).setType("image/png").setClassName(TestSupport.app(), ViewOnPCActivity.class.getName())
				.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://media/1"));
		// Only setup is exercised here: the test passes as long as opening the screen with an
		// image share does not throw.
		Robolectric.buildActivity(ViewOnPCActivity.class, image).setup();
	}
}
