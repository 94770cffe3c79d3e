/*
 * Drives the member login page under Robolectric against the stub server that setUp starts before
 * each test. One test goes from the main screen's side menu into the login page and hands the
 * page's result back to the main screen. One walks the field checks in the order the page applies
 * them and ends on a server refusal. One leaves the page while the login request is still out.
 */
package com.mobile.ym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.ym.activities.MainActivity;
import com.mobile.ym.activities.PageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void loginFromSideMenuStoresMemberAndShowsPhone() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.user_logain).performClick();
		// The click only records an intent; the login page is built from that same intent so it
		// sees the FragmentName extra the main screen set.
		Intent login = shadowOf(main.get()).getNextStartedActivity();
		assertEquals("Memberlogain", login.getStringExtra("FragmentName"));
		PageActivity page = Robolectric.buildActivity(PageActivity.class, login).setup().get();
		type(page, R.id.user_phone, TestSupport.PHONE);
		type(page, R.id.user_password, "123456");
		page.findViewById(R.id.login).performClick();
		// The login answer arrives asynchronously, so the test waits for the page to finish before
		// reading its result code and the stored member.
		TestSupport.waitFor(page::isFinishing);
		assertEquals(Constants.LOGIN_CODE, shadowOf(page).getResultCode());
		assertEquals(TestSupport.PHONE, SharedPreferencesUtil.getLoginMember().getPhoneNo());
		assertEquals("U1", MRWApplication.member.getUserId());

		// Pausing before receiveResult and resuming after follows the order in which a returning
		// result reaches an activity, so the main screen refreshes its header as it would on a
		// device.
		main.pause();
		shadowOf(main.get()).receiveResult(login, Constants.LOGIN_CODE, shadowOf(page).getResultIntent());
		main.resume();
		assertEquals(TestSupport.PHONE, ((TextView) main.get().findViewById(R.id.if_logain)).getText().toString());
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.laginout_text).getVisibility());
	}

	@Test
	public void loginChecksFieldsAndShowsServerRefusal() {
		PageActivity page = TestSupport.page("Memberlogain", "会员登录", null);
		View login = page.findViewById(R.id.login);
		login.performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// Ten digits: not empty, but rejected by the format check.
		type(page, R.id.user_phone, "1380000000");
		login.performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		type(page, R.id.user_phone, TestSupport.PHONE);
		// A password of only spaces must count as empty.
		type(page, R.id.user_password, "  ");
		login.performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		type(page, R.id.user_password, "654321");
		login.performClick();
		TestSupport.waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		assertFalse(MRWApplication.isLogin());
	}

	@Test
	public void leavingWhileLoggingInKeepsLogin() {
		ActivityController<PageActivity> c = TestSupport.open("Memberlogain", null);
		type(c.get(), R.id.user_phone, TestSupport.PHONE);
		type(c.get(), R.id.user_password, "123456");
		// The request started by the click still completes after the page is left, and the member
		// it returns is kept.
		TestSupport.leaveWhileSending(c, R.id.login);
		assertEquals("U1", MRWApplication.member.getUserId());
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
