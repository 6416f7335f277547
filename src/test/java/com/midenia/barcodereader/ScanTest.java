package com.midenia.barcodereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.midenia.milktea_android.MainActivity;
import com.midenia.milktea_android.MainTabHost;
import com.midenia.milktea_android.R;
import com.midenia.milktea_android.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanTest.RealHolderSurfaceView.class)
public class ScanTest {

	/** Lets SurfaceView keep its own holder, whose surface exists, as on a phone. */
	@Implements(SurfaceView.class)
	public static class RealHolderSurfaceView extends ShadowView {
		@Implementation
		protected void onAttachedToWindow() {
		}
	}

	@Before
	public void setUp() throws Exception {
		TestSupport.resetStore();
		shadowOf(TestSupport.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
	}

	/** Opens the scan tab from the main screen and lets the surface report its size. */
	static CameraFragment openScanTab(MainTabHost[] host) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_scan).performClick();
		Intent intent = TestSupport.nextStarted();
		host[0] = Robolectric.buildActivity(MainTabHost.class, intent).setup().get();
		CameraFragment fragment = (CameraFragment) host[0].getSupportFragmentManager().findFragmentByTag("随手扫");
		shadowOf(fragment.camera.getParameters()).initSupportedPreviewSizes();
		CameraView view = (CameraView) fragment.layoutViewfinder.getChildAt(0);
		view.surfaceChanged(view.getHolder(), 0, fragment.layoutViewfinder.getWidth(), fragment.layoutViewfinder.getHeight());
		return fragment;
	}

	/** A grey preview frame with the QR code of text drawn inside the fragment's crop. */
	static byte[] frame(CameraFragment fragment, String text) throws Exception {
		Camera.Size size = fragment.camera.getParameters().getPreviewSize();
		byte[] data = new byte[size.width * size.height * 3 / 2];
		java.util.Arrays.fill(data, (byte) 0x80);
		if (text != null) {
			BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, fragment.cropHeight, fragment.cropWidth);
			for (int y = 0; y < qr.getHeight(); y++)
				for (int x = 0; x < qr.getWidth(); x++)
					data[(fragment.cropLeft + y) * size.width + fragment.cropTop + x] = (byte) (qr.get(x, y) ? 0 : 255);
		}
		return data;
	}

	@Test
	public void plainTextScanIsDecodedAndShown() throws Exception {
		MainTabHost[] host = new MainTabHost[1];
		CameraFragment fragment = openScanTab(host);
		System.out.println("crop " + fragment.cropLeft + "," + fragment.cropTop + " " + fragment.cropWidth + "x" + fragment.cropHeight);
		shadowOf(fragment.camera).invokePreviewCallback(frame(fragment, null));
		assertTrue(fragment.scanning);
		shadowOf(fragment.camera).invokePreviewCallback(frame(fragment, "hello scan"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("hello scan", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
