package com.midenia.milktea_android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.midenia.milktea_android.scan.InformationStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test helpers: the server stand-in, waiting for background work, network state. */
public class TestSupport {

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the server stand-in where the app's settings point, on its shipped data, around each test. */
	public static class ServerRule extends org.junit.rules.ExternalResource {
		public StubServer server;

		@Override
		protected void before() throws Exception {
			resetStore();
			server = new StubServer(18080, Paths.get("stubs/data"));
			server.start();
		}

		@Override
		protected void after() {
			try {
				settle();
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			stop();
		}

		public void stop() {
			if (server != null) {
				server.stop();
				server = null;
			}
		}
	}

	/** Each test gets a fresh application and data folder, so the store is opened anew for it. */
	public static void resetStore() throws Exception {
		Field instance = InformationStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Runs the main looper until the background work has reported back. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Lets the background work that a test started report back within that test. */
	public static void settle() throws InterruptedException {
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks as a finger would: dialog buttons act through the main looper. */
	public static void click(android.view.View view) {
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Starts a screen with its background work held until the screen is up, as on a phone, where
	 * the network is slower than the window.
	 */
	public static <T> T startHeld(java.util.function.Supplier<T> start) {
		java.util.List<Runnable> held = new java.util.ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		try {
			return start.get();
		} finally {
			ShadowPausedAsyncTask.overrideExecutor(null);
			held.forEach(android.os.AsyncTask.THREAD_POOL_EXECUTOR::execute);
		}
	}

	public static void setNetwork(Integer type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type == null ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String decodeQr(android.graphics.Bitmap bitmap) throws Exception {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = pixels[i] == 0 ? 0xFFFFFFFF : pixels[i];
		}
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(w, h, pixels)))).getText();
	}
}
