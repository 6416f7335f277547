/*
 * Exercises the first-run help pages, the main screen's drawing board and buttons, the quick code
 * dialog and the code rules, all without a server. Activities are built with Robolectric, and
 * their outgoing intents are read one at a time through nextStarted, so each check consumes the
 * intent it expects and a null means nothing was started. Swipes and strokes are fed in as
 * hand-built MotionEvent sequences. The drawing test runs in native graphics mode so that the
 * board's pixels can be read back.
 */
package com.midenia.milktea_android;

import static com.midenia.milktea_android.TestSupport.app;
import static com.midenia.milktea_android.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.midenia.common.NetworkUtil;
import com.midenia.milktea_android.model.Information;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, help and quick code: jobs 1 to 4. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * The package's launch intent, so that HelpActivity is built as it would be from the launcher.
	 */
	static Intent launcher() {
		return app().getPackageManager().getLaunchIntentForPackage("com.midenia.milktea_android");
	}

	/**
	 * A swipe sent as down, move and up events 20 ms apart along y = 200. Going from 300 to 100
	 * moves left, which advances the flipper, and going from 100 to 300 goes back.
	 */
	static void fling(Activity activity, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		activity.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 200, 0));
		activity.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 200, 0));
	}

	/**
	 * A page's dot counts as focused when its drawable was made from help_indicator_focus.
	 */
	static boolean focused(Activity help, int page) {
		ImageView dot = (ImageView) ((LinearLayout) help.findViewById(R.id.indicator)).getChildAt(page);
		return shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.help_indicator_focus;
	}

	@Test
	public void firstLaunchShowsHelpThenMain() {
		Activity help = Robolectric.buildActivity(HelpActivity.class, launcher()).setup().get();
		ViewFlipper flipper = (ViewFlipper) help.findViewById(R.id.flipper);
		assertEquals(4, flipper.getChildCount());
		fling(help, 300, 100);
		assertEquals(1, flipper.getDisplayedChild());
		assertTrue(focused(help, 1) && !focused(help, 0));
		fling(help, 100, 300);
		assertEquals(0, flipper.getDisplayedChild());
		assertTrue(focused(help, 0));
		// Starting from page 0, three leftward swipes reach page 3 and the fourth leaves it there,
		// since the four pages do not wrap around.
		for (int i = 0; i < 4; i++) {
			fling(help, 300, 100);
		}
		assertEquals(3, flipper.getDisplayedChild());
		assertTrue(focused(help, 3));

		// Next on the last page starts MainActivity and finishes help.
		help.findViewById(R.id.next_button).performClick();
		Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(help.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertNotNull(main.findViewById(R.id.drawingBoard));
		// Startup writes to the update agent's log tag, and resuming the main screen logs onResume
		// MainActivity to the analytics tag.
		assertTrue(ShadowLog.getLogsForTag("UmengUpdateAgent").size() > 0);
		assertTrue(ShadowLog.getLogsForTag("MobclickAgent").stream().anyMatch(l -> l.msg.equals("onResume MainActivity")));

		// A later launch goes straight to the main screen.
		Activity again = Robolectric.buildActivity(HelpActivity.class, launcher()).setup().get();
		// After the first run, a second launch finishes help at once and goes on to MainActivity.
		assertTrue(again.isFinishing());
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void helpFromTheMainScreenClosesOnNext() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_help).performClick();
		Intent intent = nextStarted();
		// Help opened from the main screen carries TYPE_HELP, so Next only closes it and nothing
		// further is started.
		assertEquals("TYPE_HELP", intent.getStringExtra("TYPE"));
		Activity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
		help.findViewById(R.id.next_button).performClick();
		assertTrue(help.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void doodleDrawsAndIsClearedWhenLeaving() {
		shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		View board = main.findViewById(R.id.drawingBoard);
		long t = SystemClock.uptimeMillis();
		// One stroke from x 40 to x 200 at y 100 passes through (100, 100), whose colour is
		// expected to equal the top-left pixel of camera_corner_select.
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 120, 100, 0));
		board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 100, 0));
		int stroke = ((BitmapDrawable) main.getResources().getDrawable(R.drawable.camera_corner_select))
				.getBitmap().getPixel(0, 0);
		assertEquals(stroke, pixel(board, 100, 100));

		// The invalidation flag is cleared first, so the later check sees only what leaving for
		// MainTabHost caused.
		shadowOf(board).clearWasInvalidated();
		main.findViewById(R.id.btn_scan).performClick();
		assertEquals(MainTabHost.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(shadowOf(board).wasInvalidated());
		// After the board is cleared, that pixel reads 0, which is fully transparent.
		assertEquals(0, pixel(board, 100, 100));

		// A board made in code takes strokes too.
		new DrawingBoard(main).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 100, 0));
	}

	/**
	 * Renders the board into an ARGB_8888 bitmap of its own size. The board must already be laid
	 * out, since createBitmap rejects a zero width or height.
	 */
	static int pixel(View board, int x, int y) {
		Bitmap shot = Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888);
		board.draw(new Canvas(shot));
		return shot.getPixel(x, y);
	}

	/**
	 * Opens the quick code dialog, types the code and presses OK, then returns the dialog so the
	 * caller can check or dismiss it.
	 */
	static Dialog quickCode(MainActivity main, String code) {
		main.findViewById(R.id.btn_quick_code).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.quick_code_input)).setText(code);
		dialog.findViewById(R.id.quick_code_ok).performClick();
		return dialog;
	}

	@Test
	public void quickCodeShowsTheRuleOrOpensTheInformation() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Five characters fail the length rule: the toast shows the rule and no screen is started.
		Dialog refused = quickCode(main, "ab12c");
		assertEquals("请输入六位符号，由字母和数字组成", ShadowToast.getTextOfLatestToast());
		assertNull(nextStarted());

		Dialog dialog = quickCode(main, "ab12cd");
		Intent intent = nextStarted();
		assertEquals(InformationActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("ab12cd", intent.getStringExtra("informationCode"));
		// A valid code opens InformationActivity with the code as informationCode and closes the
		// dialog.
		assertFalse(dialog.isShowing());

		main.findViewById(R.id.btn_quick_code).performClick();
		Dialog cancelled = ShadowDialog.getLatestDialog();
		cancelled.findViewById(R.id.quick_code_cancel).performClick();
		assertFalse(cancelled.isShowing());
		// QuickCodeDialog.finalize dismisses a dialog left open, later, inside whichever test runs then.
		refused.dismiss();
		dialog.dismiss();
	}

	@Test
	public void codeRules() {
		// Upper-case letters are accepted, while seven characters give the length message.
		assertEquals("OK", Information.checkCodeAvaliable("abC12z"));
		assertEquals("请输入六位符号，由字母和数字组成", Information.checkCodeAvaliable("abc1234"));
		// abc12码 is six characters, so it passes the length check and fails on the character rule,
		// as the underscore does.
		assertEquals("只能输入数字或者字母", Information.checkCodeAvaliable("abc12_"));
		assertEquals("只能输入数字或者字母", Information.checkCodeAvaliable("abc12码"));

		// A code after /Information/Detail/ is taken from the path even when a code= query
		// follows. The query value is used when no such path exists, and a URL with neither gives
		// null.
		assertEquals("ab12cd", NetworkUtil.extractCode("http://localhost:18080/Information/Detail/ab12cd?x=1"));
		assertEquals("xy34zw", NetworkUtil.extractCode("http://h.example/page?code=xy34zw&a=b"));
		assertEquals("ab12cd", NetworkUtil.extractCode("http://h.example/Information/Detail/ab12cd?code=xy34zw"));
		assertNull(NetworkUtil.extractCode("http://localhost:18080/Home"));
	}
}
