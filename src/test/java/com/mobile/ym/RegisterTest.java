/*
 * Robolectric tests of member registration against the stub server. They cover signing up from the
 * login page and then logging in, the order in which the form's checks fire, the SMS countdown and
 * resend, and leaving the page while registration is in flight. Codes are read from the server's
 * record of the last code sent to each phone. Results are checked through toasts, the countdown
 * label, whether the page finishes, and the server's member store.
 */
package com.mobile.ym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mobile.ym.activities.PageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private static final String PHONE = "13931000001";
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.server();
	}

	@Test
	public void registerWithIssuedCodeThenLogin() {
		PageActivity login = TestSupport.page("Memberlogain", "会员登录", null);
		login.findViewById(R.id.applay_user).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals("MemberRegister", intent.getStringExtra("FragmentName"));
		// The register page is built from the login page's own intent, and the login page stays
		// open for the login that follows.
		PageActivity page = Robolectric.buildActivity(PageActivity.class, intent).setup().get();
		type(page, R.id.user_phone, PHONE);
		TextView sms = (TextView) page.findViewById(R.id.sms_time);
		// Tapping the countdown label requests the code, and its text turning into a seconds count
		// shows the request succeeded.
		sms.performClick();
		TestSupport.waitFor(() -> sms.getText().toString().matches("\\d+秒后重新发送"));
		((CheckBox) page.findViewById(R.id.have_ready)).setChecked(true);
		type(page, R.id.user_pass, "abc123");
		type(page, R.id.code, server.lastCode(PHONE));
		page.findViewById(R.id.register).performClick();
		TestSupport.waitFor(page::isFinishing);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		// The login page opened first is reused; its result code and the stored member show that
		// the new account can log in.
		type(login, R.id.user_phone, PHONE);
		type(login, R.id.user_password, "abc123");
		login.findViewById(R.id.login).performClick();
		TestSupport.waitFor(login::isFinishing);
		assertEquals(Constants.LOGIN_CODE, shadowOf(login).getResultCode());
		assertEquals(PHONE, MRWApplication.member.getPhoneNo());
	}

	@Test
	public void registerChecksFieldsAndCode() {
		PageActivity page = TestSupport.page("MemberRegister", "用户注册", null);
		View register = page.findViewById(R.id.register);
		// The checks fire one at a time in this order: agreement, phone, password, password
		// length, code; each fix moves the form on to the next toast.
		register.performClick();
		assertEquals("请先阅读并同意注册协议", ShadowToast.getTextOfLatestToast());
		((CheckBox) page.findViewById(R.id.have_ready)).setChecked(true);
		register.performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		type(page, R.id.user_phone, "13931000002");
		register.performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// A five-character password fails the length check, while six characters pass.
		type(page, R.id.user_pass, "12345");
		register.performClick();
		assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
		type(page, R.id.user_pass, "123456");
		register.performClick();
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		// A code that was never issued is rejected by the server rather than the page, so the
		// toast is awaited and the page stays open.
		type(page, R.id.code, "0000");
		register.performClick();
		TestSupport.waitFor(() -> "验证码已失效，请重新获取".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(page.isFinishing());

		TextView sms = (TextView) page.findViewById(R.id.sms_time);
		// TestSupport.PHONE is already a member on the server, so the code request is refused.
		type(page, R.id.user_phone, TestSupport.PHONE);
		sms.performClick();
		TestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		type(page, R.id.user_phone, "13931000002");
		sms.performClick();
		TestSupport.waitFor(() -> sms.getText().toString().matches("\\d+秒后重新发送"));
		// Advancing the main looper's clock by 121 seconds runs the countdown out, and the label
		// turns back into a resend prompt that works again.
		ShadowLooper.idleMainLooper(121, TimeUnit.SECONDS);
		assertEquals("重新发送", sms.getText().toString());
		sms.performClick();
		TestSupport.waitFor(() -> sms.getText().toString().matches("\\d+秒后重新发送"));
	}

	@Test
	public void leavingWhileRegisteringEndsSmsReceiver() {
		String phone = "13931000003";
		ActivityController<PageActivity> c = TestSupport.open("MemberRegister", null);
		assertEquals(1, TestSupport.smsReceivers());
		// The code is requested directly from the server instead of through the page.
		TestSupport.call("/user/getRegCode", "phoneNo", phone);
		((CheckBox) c.get().findViewById(R.id.have_ready)).setChecked(true);
		type(c.get(), R.id.user_phone, phone);
		type(c.get(), R.id.user_pass, "123456");
		type(c.get(), R.id.code, server.lastCode(phone));
		TestSupport.leaveWhileSending(c, R.id.register);
		assertEquals(0, TestSupport.smsReceivers());
		// The member is still created, so leaving the page removes the receiver without dropping
		// the request.
		assertNotNull(server.member(phone));
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}
}
