/*
 * Tests the scan flow under Robolectric. A test opens the scan tab from the main screen, reports a
 * surface size to the camera fragment, feeds it preview frames built by frame() through the shadow
 * camera, and idles the main looper so the decoded result reaches the screen. Outcomes are checked
 * through the dialog shown, the intent started, the clipboard, the analytics log tag and the
 * information store. Some tests call ScanHandler directly to reach the choice dialog's buttons
 * without a camera. setUp clears the store and turns the camera feature on before each test, and
 * the no-camera test turns it off again.
 */
package com.midenia.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.ClipboardManager;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midenia.milktea_android.InformationActivity;
import com.midenia.milktea_android.MainActivity;
import com.midenia.milktea_android.MainTabHost;
import com.midenia.milktea_android.R;
import com.midenia.milktea_android.TestSupport;
import com.midenia.milktea_android.ViewOnPCActivity;
import com.midenia.milktea_android.model.Enums.InformationType;
import com.midenia.milktea_android.model.Information;
import com.midenia.milktea_android.scan.InformationStore;
import com.midenia.milktea_android.scan.ScanHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	/** Lets SurfaceView keep its own holder, whose surface exists, as on a phone (set in robolectric.properties). */
	@Implements(SurfaceView.class)
	public static class RealHolderSurfaceView extends ShadowView {
		/**
		 * The empty body replaces SurfaceView's own attach step whenever this shadow is in effect,
		 * so attaching the view to a window does nothing.
		 */
		@Implementation
		protected void onAttachedToWindow() {
		}
	}

	@Before
	public void setUp() throws Exception {
		// Starts every test from the store state TestSupport resets to, so records saved by one
		// test never show up in another.
		TestSupport.resetStore();
		// With the camera feature reported, the scan button opens the scan tab;
		// withoutACameraScanningBacksOut sets it back to false to take the other branch.
		shadowOf(TestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** Opens the scan tab from the main screen and lets the surface report its size. */
	static CameraFragment openScanTab(MainTabHost[] host) {
		// The one-element array serves as an out-parameter, so the caller gets the MainTabHost and
		// the returned fragment from one call.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_scan).performClick();
		// The intent the scan button started is replayed into a fresh MainTabHost, since
		// Robolectric does not launch started activities by itself.
		Intent intent = TestSupport.nextStarted();
		host[0] = Robolectric.buildActivity(MainTabHost.class, intent).setup().get();
		return surface((CameraFragment) host[0].getSupportFragmentManager().findFragmentByTag("随手扫"));
	}

	/** The run reports the viewfinder's surface size, as the phone does once the view is laid out. */
	static CameraFragment surface(CameraFragment fragment) {
		// Fills the shadow camera's supported preview sizes, so getPreviewSize() in frame() has a
		// size to return.
		shadowOf(fragment.camera.getParameters()).initSupportedPreviewSizes();
		CameraView view = (CameraView) fragment.layoutViewfinder.getChildAt(0);
		// Passes the viewfinder layout's own width and height as the surface size, with format 0,
		// as the phone would report once layout has run.
		view.surfaceChanged(view.getHolder(), 0, fragment.layoutViewfinder.getWidth(), fragment.layoutViewfinder.getHeight());
		return fragment;
	}

	/** A grey preview frame with the QR code of text drawn inside the fragment's crop. */
	static byte[] frame(CameraFragment fragment, String text) throws Exception {
		// The frame matches the preview size the fragment settled on after surface() ran, so
		// surface() must be called first.
		Camera.Size size = fragment.camera.getParameters().getPreviewSize();
		// A YUV 4:2:0 frame holds width * height luma bytes plus half as many chroma bytes; a
		// 640x480 preview gives 640 * 480 * 3 / 2 = 460800 bytes.
		byte[] data = new byte[size.width * size.height * 3 / 2];
		// 0x80 makes every luma byte mid-grey and every chroma byte neutral, so a frame with null
		// text holds nothing a reader can decode.
		java.util.Arrays.fill(data, (byte) 0x80);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, fragment.cropHeight, fragment.cropWidth);
			// Only luma bytes inside the crop are written: 0 where the QR matrix is dark and 255
			// where it is light, so the decoder sees black on white.
			for (int y = 0; y < qr.getHeight(); y++)
				for (int x = 0; x < qr.getWidth(); x++)
					data[(fragment.cropLeft + y) * size.width + fragment.cropTop + x] = (byte) (qr.get(x, y) ? 0 : 255);
		}
		// For null text the frame stays all grey, which plainTextScanIsDecodedAndShown uses to
		// check that scanning goes on after an empty frame.
		return data;
	}

	@Test
	public void plainTextScanIsDecodedAndShown() throws Exception {
		// Idling the main looper for two seconds lets the decoded result that the preview callback
		// produced reach the UI thread before the dialog is read.
		MainTabHost[] host = new MainTabHost[1];
		CameraFragment fragment = openScanTab(host);
		shadowOf(fragment.camera).invokePreviewCallback(frame(fragment, null));
		// The blank frame decodes to nothing, so the fragment must still be scanning when the real
		// code arrives.
		assertTrue(fragment.scanning);
		shadowOf(fragment.camera).invokePreviewCallback(frame(fragment, "hello scan"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("hello scan", shadowOf(dialog).getMessage().toString());
		// Text that is not a link is saved with the UnRecognized type as well as being shown.
		assertEquals(InformationType.UnRecognized.value(), saved("hello scan").getType());

		// The positive button copies the text to the clipboard and finishes the scan host, which
		// the next two assertions check.
		TestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		ClipboardManager clipboard = (ClipboardManager) host[0].getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("hello scan", clipboard.getText().toString());
		assertTrue(host[0].isFinishing());
	}

	/** The stored scan with this content. */
	static Information saved(String content) {
		// Searches only the first page of ten with an empty course filter, so a record outside the
		// ten newest is not found.
		for (Information info : InformationStore.getInstance(TestSupport.app()).getInformationPage("", 0, 10)) {
			if (info.getContent().equals(content)) {
				return info;
			}
		}
		// Null means the content was not stored, which callers in this file treat as a failed
		// assertion.
		return null;
	}

	@Test
	public void ourLinkWithACodeOpensItsInformation() throws Exception {
		MainTabHost[] host = new MainTabHost[1];
		CameraFragment fragment = openScanTab(host);
		// A scanned link of the server's detail form carries an information code in its last path
		// segment.
		shadowOf(fragment.camera).invokePreviewCallback(frame(fragment, "http://localhost:18080/Information/Detail/ab12cd"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent intent = TestSupport.nextStarted();
		assertEquals(InformationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("ab12cd", intent.getStringExtra("informationCode"));
		assertEquals("TYPE_SCAN", intent.getStringExtra("TYPE_KEY"));
		// A link with our code opens its information directly and is not saved as a scan record,
		// so the store stays empty.
		assertEquals(0, InformationStore.getInstance(TestSupport.app()).getInformationPage("", 0, 10).size());
		// The analytics call is checked through its log line under the MobclickAgent tag, because
		// the test reads no other record of it.
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onEvent event_scanInformation")));
	}

	static MainTabHost scanTabHost() {
		// Opens MainTabHost directly at tab 0, with the index passed as a byte extra, without
		// going through the main screen or the camera.
		Intent intent = new Intent(TestSupport.app(), MainTabHost.class).putExtra("tabIndex", (byte) 0);
		return Robolectric.buildActivity(MainTabHost.class, intent).setup().get();
	}

	@Test
	public void otherLinksAreSavedAndOfferedInTheChoiceDialog() throws Exception {
		MainTabHost[] host = new MainTabHost[1];
		CameraFragment fragment = openScanTab(host);
		ScanHandler handler = new ScanHandler(host[0]);
		// classifyUrl gives 0 for plain text, 1 for our link with a code and 2 for any other link,
		// matching the three branches the other tests follow.
		assertEquals(0, handler.classifyUrl("just text"));
		assertEquals(1, handler.classifyUrl("http://localhost:18080/Information/Detail/ab12cd"));
		assertEquals(2, handler.classifyUrl("http://www.example.com/page"));

		shadowOf(fragment.camera).invokePreviewCallback(frame(fragment, "http://www.example.com/page"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The saved record of another site's link carries a title and the ThirdParty type, and the
		// same title is shown in the choice dialog's description.
		assertEquals("示例网站", saved("http://www.example.com/page").getTitle());
		assertEquals(InformationType.ThirdParty.value(), saved("http://www.example.com/page").getType());
		Dialog choice = ShadowDialog.getLatestDialog();
		assertEquals("示例网站", ((TextView) choice.findViewById(R.id.popupDialogDescription)).getText().toString());

		// Ours without a code is a link like any other.
		handler.onScanResult("http://localhost:18080/Home");
		// A link to our server whose path holds no detail code falls into the third-party branch,
		// so it is saved as ThirdParty.
		assertEquals(InformationType.ThirdParty.value(), saved("http://localhost:18080/Home").getType());
		// A second choice dialog is created for the new link instead of the first one being
		// reused.
		assertTrue(ShadowDialog.getLatestDialog() != choice);
	}

	@Test
	public void choiceDialogActions() throws Exception {
		MainTabHost host = scanTabHost();
		TabHost tabs = (TabHost) host.findViewById(R.id.tabhost);
		ScanHandler handler = new ScanHandler(host);
		String url = "http://www.example.com/page";

		// Each onScanResult call opens a fresh choice dialog, so every button below is clicked on
		// the newest one.
		handler.onScanResult(url);
		TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.open_link));
		Intent view = TestSupport.nextStarted();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
		// After the link opens, the dialog's callback switches the host to the history tab, index
		// 1.
		assertEquals(1, tabs.getCurrentTab());
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onEvent event_openThirdParty")));

		handler.onScanResult(url);
		TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.view_on_pc));
		Intent pc = TestSupport.nextStarted();
		assertEquals(ViewOnPCActivity.class.getName(), pc.getComponent().getClassName());
		assertEquals(url, pc.getStringExtra("thirdpartyurl"));

		handler.onScanResult(url);
		Dialog choice = ShadowDialog.getLatestDialog();
		TestSupport.click(choice.findViewById(R.id.qr_code));
		// The QR button opens a second dialog, whose image must decode back to the same URL.
		Dialog qr = ShadowDialog.getLatestDialog();
		ImageView image = (ImageView) qr.findViewById(R.id.iv_qr_code);
		assertEquals(url, TestSupport.decodeQr(((BitmapDrawable) image.getDrawable()).getBitmap()));

		// The tab is moved away from history first, so the close button's effect can be seen in
		// the tab index.
		tabs.setCurrentTab(2);
		TestSupport.click(choice.findViewById(R.id.buttonClose));
		assertFalse(choice.isShowing());
		// Closing the dialog also reports back through the callback, which returns the host to the
		// history tab.
		assertEquals(1, tabs.getCurrentTab());
	}

	@Test
	public void withoutACameraScanningBacksOut() {
		// Turns the camera feature off after setUp turned it on, so both screens take their
		// no-camera branch.
		shadowOf(TestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_scan).performClick();
		// Without a camera the scan button starts no activity at all.
		assertNull(TestSupport.nextStarted());
		Intent intent = new Intent(TestSupport.app(), ViewOnPCActivity.class).putExtra("informationCode", "ab12cd");
		// The view-on-PC screen needs the camera to scan the PC's code, so it finishes as soon as
		// it is set up.
		assertTrue(Robolectric.buildActivity(ViewOnPCActivity.class, intent).setup().get().isFinishing());
	}
}
