/*
 * Robolectric tests of the password pages against the stub server. They cover resetting a
 * forgotten password from the login page, changing a password with the old one while logged in,
 * and closing the reset page while its request is in flight. Each test signs a member up directly
 * on the server, fills the page's fields and takes the SMS code from the server's record. It then
 * checks the toast, whether the page finishes, and that logging in works with the new password.
 */
package com.mobile.ym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.ym.activities.PageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	@Test
	public void forgotPasswordSetsNewPasswordWithCode() throws IOException {
		String phone = "13932000001";
		signUp(phone, "111111");
		PageActivity login = TestSupport.page("Memberlogain", "会员登录", null);
		login.findViewById(R.id.forget_user).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals("ChangePassword", intent.getStringExtra("FragmentName"));
		// The page is built from the exact intent the login page started, so it receives the same
		// extras the app passes.
		PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		type(page, R.id.phone, phone);
		sendCode(page);
		type(page, R.id.pass, "222222");
		// The second entry differs by one digit, so submitting shows the mismatch toast.
		type(page, R.id.pass_again, "222223");
		page.findViewById(R.id.sure_find).performClick();
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		type(page, R.id.pass_again, "222222");
		// The code the server issued for this phone is read back from the server instead of from
		// an SMS.
		type(page, R.id.ver_code, server.lastCode(phone));
		page.findViewById(R.id.sure_find).performClick();
		TestSupport.waitFor(page::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertLogsIn(phone, "222222");
	}

	@Test
	public void changePasswordChecksOldPassword() throws IOException {
		String phone = "13932000002";
		signUp(phone, "111111");
		// Stores a logged-in member under the server's id for this phone, then refreshes the app's
		// login state from that record.
		SharedPreferencesUtil.store(Constants.LOGIN_MEMBER_FLAG, "{\"userId\":\"" + server.member(phone).getString("id")
				+ "\",\"phoneNo\":\"" + phone + "\"}");
		MRWApplication.isLogin();
		Bundle extras = new Bundle();
		// In mode "2" the phone row is hidden and the old password is checked first, as the
		// following asserts show.
		extras.putString("updatePassword", "2");
		PageActivity page = TestSupport.page("ChangePassword", "修改密码", extras);
		assertEquals(View.GONE, page.findViewById(R.id.phone_text).getVisibility());
		page.findViewById(R.id.sure_find).performClick();
		assertEquals("原密码不能为空", ShadowToast.getTextOfLatestToast());
		sendCode(page);
		type(page, R.id.oldpass, "999999");
		type(page, R.id.pass, "333333");
		type(page, R.id.pass_again, "333333");
		type(page, R.id.ver_code, server.lastCode(phone));
		page.findViewById(R.id.sure_find).performClick();
		// A wrong old password is rejected by the server's answer, so the toast is awaited and the
		// page stays open; the other fields are kept for the retry.
		TestSupport.waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());
		type(page, R.id.oldpass, "111111");
		page.findViewById(R.id.sure_find).performClick();
		TestSupport.waitFor(page::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertLogsIn(phone, "333333");
	}

	@Test
	public void leavingWhileResettingEndsSmsReceiver() throws IOException {
		String phone = "13932000003";
		signUp(phone, "111111");
		Bundle extras = new Bundle();
		extras.putString("updatePassword", "1");
		ActivityController<PageActivity> c = TestSupport.open("ChangePassword", extras);
		// Opening the page registers exactly one SMS receiver, and none may remain after the page
		// is destroyed in the middle of its request.
		assertEquals(1, TestSupport.smsReceivers());
		type(c.get(), R.id.phone, phone);
		sendCode(c.get());
		type(c.get(), R.id.pass, "222222");
		type(c.get(), R.id.pass_again, "222222");
		type(c.get(), R.id.ver_code, server.lastCode(phone));
		TestSupport.leaveWhileSending(c, R.id.sure_find);
		assertEquals(0, TestSupport.smsReceivers());
	}

	/**
	 * The label changing to a seconds count means the server accepted the code request.
	 */
	private static void sendCode(Activity page) {
		TextView sms = (TextView) page.findViewById(R.id.sms_time);
		page.findViewById(R.id.send_ver).performClick();
		TestSupport.waitFor(() -> sms.getText().toString().matches("\\d+秒后重新发送"));
	}

	/**
	 * Logs in on a fresh login page, which finishes with the login result code only when the
	 * server accepts the phone and password.
	 */
	private static void assertLogsIn(String phone, String password) {
		PageActivity login = TestSupport.page("Memberlogain", "会员登录", null);
		type(login, R.id.user_phone, phone);
		type(login, R.id.user_password, password);
		login.findViewById(R.id.login).performClick();
		TestSupport.waitFor(login::isFinishing);
		assertEquals(Constants.LOGIN_CODE, shadowOf(login).getResultCode());
	}

	static void signUp(String phone, String password) throws IOException {
		// Signs up with plain requests to the stub server and reads the issued code back from it,
		// so the member exists before any page opens.
		new URL("https://api.example/user/getRegCode?phoneNo=" + phone).openStream().close();
		new URL("https://api.example/user/register?isReaded=1&phoneNo=" + phone + "&password=" + password + "&smsCode="
				+ TestSupport.server().lastCode(phone)).openStream().close();
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
