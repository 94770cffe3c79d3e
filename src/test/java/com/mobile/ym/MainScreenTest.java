/*
 * Exercises the main screen and application start-up against the stub server: start-up side
 * effects, the side menu and its back-key handling, logout and the login prompt it leads to, the
 * menu's web pages, crash recording, and the version check with APK download. The start helper
 * builds the main screen and waits until its home list has rows and the update prompt has
 * appeared, so tests that need a settled screen go through it. Two tests replace process-wide
 * hooks, the security manager and the default uncaught-exception handler, and put them back in
 * finally blocks so later tests are not affected.
 */
package com.mobile.ym;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.components.commons.CustomControls.CustomSideMenu;
import com.mobile.ym.activities.MainActivity;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.cascade.handler.CrashHandler;
import com.mobile.ym.dialogs.DownLoadApkDialog;
import com.mobile.ym.dialogs.UpdatePromptDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void startRestoresLoginLocatesAndLoadsHome() {
		// Queued main-thread work is run first so the start-up toast and the location are in place
		// before they are checked.
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("请在AndoridManifest.xml中输入正确的授权Key"));
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_OFF)));
		assertEquals(22.5405, MRWApplication.location.getLatitude(), 1e-9);
		assertEquals(113.9345, MRWApplication.location.getLongitude(), 1e-9);

		TestSupport.login();
		// Clearing the in-memory member and re-running onCreate shows that start-up restores the
		// login from what TestSupport.login stored.
		MRWApplication.member = null;
		RuntimeEnvironment.getApplication().onCreate();
		assertEquals("U1", MRWApplication.member.getUserId());

		assertEquals(TestSupport.PHONE, text(start(), R.id.if_logain));
	}

	@Test
	public void sideMenuOpensAndBackClosesThenTwiceExits() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		CustomSideMenu menu = (CustomSideMenu) main.findViewById(R.id.side_menu_layout);
		View shadow = main.findViewById(R.id.shadow);
		main.findViewById(R.id.show_menu).performClick();
		// 300 ms of simulated time lets the opening animation run to its end, after which the
		// menu's first child sits at translation 0.
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertTrue(menu.shows());
		assertEquals(0f, menu.getChildAt(0).getTranslationX(), 0.01);
		assertTrue(shadow.getBackground().getAlpha() > 0);

		back(main);
		ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
		assertFalse(menu.shows());
		assertEquals(0, shadow.getBackground().getAlpha());
		assertEquals(View.INVISIBLE, menu.getChildAt(0).getVisibility());
		assertFalse(main.isFinishing());

		// With the menu already closed, back no longer closes anything and instead shows the exit
		// prompt.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		long pressed = System.currentTimeMillis();
		// Waiting past 2 s lets the first press expire, so the next press counts as a first press
		// again and only adds one more toast.
		TestSupport.waitFor(() -> System.currentTimeMillis() - pressed > 2100);
		int toasts = ShadowToast.shownToastCount();
		back(main);
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// the second press within 2 s ends the process: System.exit is trapped here
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			back(main);
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Clearing the manager in finally leaves none installed for later tests, whether or
			// not exit was reached.
			System.setSecurityManager(null);
		}
		// The activity was finished before the exit call, so it reads as finishing even though the
		// exit itself was blocked.
		assertTrue(main.isFinishing());
	}

	@Test
	public void logoutAsksFirstThenRecentTripsAsksToLogIn() {
		TestSupport.login();
		MainActivity main = start();
		View logout = main.findViewById(R.id.laginout_text);
		logout.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("你确定要退出登录吗！", ((TextView) dialog.findViewById(R.id.dialog_msg)).getText().toString());
		dialog.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(MRWApplication.isLogin());

		logout.performClick();
		// Confirming clears both the login state and the member, and the side menu falls back to
		// the login label.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
		assertFalse(MRWApplication.isLogin());
		assertNull(MRWApplication.member);
		assertEquals("会员登录", text(main, R.id.if_logain));
		assertEquals(View.GONE, logout.getVisibility());

		// The trips entry is driven by a raw down/up touch pair rather than performClick; while
		// logged out it opens the login page.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			main.findViewById(R.id.appraisal).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
		}
		assertEquals("Memberlogain", shadowOf(main).getNextStartedActivity().getStringExtra("FragmentName"));
	}

	@Test
	public void sideMenuWebPagesShowTheirHtml() {
		MainActivity main = start();
		int[] items = {R.id.call_phone, R.id.sunmit_help, R.id.sunmit_clause};
		String[] titles = {"关于我们", "帮助中心", "使用条款"};
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			// Each click starts a PageActivity; building it from the started intent gives it the
			// extras that choose the page and its title.
			PageActivity page = Robolectric.buildActivity(PageActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
			WebView web = (WebView) page.findViewById(R.id.textWebView);
			// The HTML is loaded asynchronously, so title and body are checked only once the
			// WebView has received data.
			TestSupport.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.title)).getText().toString());
			assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>" + titles[i] + "</h3>"));
		}
	}

	@Test
	public void uncaughtExceptionIsRecordedAndHandedOn() throws Exception {
		CrashHandler crash = CrashHandler.getInstance();
		// The handler's stored previous handler is saved by reflection so it can be restored after
		// the test replaces it.
		Field previous = CrashHandler.class.getDeclaredField("mDefaultHandler");
		previous.setAccessible(true);
		Object saved = previous.get(crash);
		List<Throwable> handedOn = new ArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		try {
			// Re-running onCreate makes the crash handler take the collecting lambda as the
			// handler it passes crashes on to.
			RuntimeEnvironment.getApplication().onCreate();
			Thread worker = new Thread(() -> {
				throw new IllegalStateException("测试崩溃");
			}, "worker");
			worker.start();
			// Joining ensures the worker has died and its exception has been handled before the
			// finally block restores the handlers.
			worker.join();
		} finally {
			previous.set(crash, saved);
			Thread.setDefaultUncaughtExceptionHandler(crash);
		}
		assertEquals("测试崩溃", handedOn.get(0).getMessage());
		// The log is read from the crash folder under the app's files directory; only one crash
		// was raised here, so the first file is the one.
		File[] logs = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crash").listFiles();
		String log = new String(Files.readAllBytes(logs[0].toPath()), "UTF-8");
		assertTrue(log.contains("thread: worker"));
		assertTrue(log.contains("IllegalStateException: 测试崩溃"));
	}

	@Test
	public void newerVersionPromptsDownloadsAndInstalls() throws Exception {
		// Mounted external storage is needed for the APK to be written under the download folder
		// checked below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = start();
		Dialog prompt = prompt();
		prompt.findViewById(R.id.dialog_cancel).performClick();
		assertFalse(prompt.isShowing());

		main.findViewById(R.id.checkForUpdates).performClick();
		// Holding the main message queue stops the download thread at its first progress message, before its
		// cancel check, until 取消 has been handled on the main thread.
		synchronized (Looper.getMainLooper().getQueue()) {
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.download_cancel).performClick();
			ShadowLooper.idleMainLooper();
		}
		// The pause lets the download thread reach its cancel check and stop; idling afterwards
		// runs anything it posted, so the asserts see that no install was started.
		Thread.sleep(1000);
		ShadowLooper.idleMainLooper();
		assertFalse(main.isFinishing());
		assertNull(shadowOf(main).getNextStartedActivity());

		main.findViewById(R.id.checkForUpdates).performClick();
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(again instanceof UpdatePromptDialog && again.isShowing());
		// On the second attempt the download runs through; the main screen finishing marks its
		// end, after which the progress label, the file and the install intent are checked.
		again.findViewById(R.id.dialog_confirm).performClick();
		assertFalse(again.isShowing());
		Dialog download = ShadowDialog.getLatestDialog();
		assertTrue(download instanceof DownLoadApkDialog && download.isShowing());
		TestSupport.waitFor(main::isFinishing);
		assertEquals("100%", ((TextView) download.findViewById(R.id.download_percent)).getText().toString());

		File apk = new File(Environment.getExternalStorageDirectory(), "download/rlcf");
		assertEquals(65536, apk.length());
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void upToDateShowsVersionAndSaysLatest() {
		Application app = RuntimeEnvironment.getApplication();
		// With the installed version set to 1.1.0 the check finds nothing newer, and the same name
		// appears in the version label.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The version label is filled asynchronously, so the test waits until it has text.
		TestSupport.waitFor(() -> text(main, R.id.report_text).length() > 0);
		assertEquals("版本号:V-1.1.0", text(main, R.id.report_text));
		main.findViewById(R.id.checkForUpdates).performClick();
		assertEquals("当前是最新版本", ShadowToast.getTextOfLatestToast());
		assertNull(prompt());
	}

	/** Main screen with its home list and the update check answered. */
	private static MainActivity start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.load_more_list);
		// Waiting for more than one list row and for the update prompt means both the home request
		// and the version check have answered.
		TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1 && prompt() != null);
		return main;
	}

	private static Dialog prompt() {
		// Returns the first update prompt among the dialogs shown so far, or null when none has
		// been shown.
		return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof UpdatePromptDialog).findFirst().orElse(null);
	}

	private static void back(MainActivity main) {
		// Sends the back key straight to onKeyDown, the method whose back handling these tests
		// check.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
