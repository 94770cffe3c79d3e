/*
 * Robolectric tests for the feedback screen. Empty content and a malformed phone number are
 * refused with toasts. A valid submission is stored on the stub server, and the screen then closes
 * after a delay. A logged-out user can send without a contact. Destroying the screen before that
 * delay runs must not break the run.
 */
package com.mobile.ym;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.mobile.ym.activities.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

	@Test
	public void feedbackChecksFieldsAndIsStored() {
		StubServer server = TestSupport.server();
		TestSupport.login();
		PageActivity page = TestSupport.page("MemberFeeback", "提出建议", null);
		TextView content = (TextView) page.findViewById(R.id.commented_remark);
		TextView contact = (TextView) page.findViewById(R.id.call_phone);
		// When a member is logged in, the contact starts as that member's phone.
		assertEquals(TestSupport.PHONE, contact.getText().toString());
		page.findViewById(R.id.sure_submite).performClick();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		content.setText("B反馈：早班车再加一班");
		// A seven-digit number fails the mobile-number check.
		contact.setText("0755123");
		page.findViewById(R.id.sure_submite).performClick();
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		contact.setText("13934000001");
		page.findViewById(R.id.sure_submite).performClick();
		TestSupport.waitFor(() -> "提交成功，感谢您的建议".equals(ShadowToast.getTextOfLatestToast()));
		// The stub server keeps every stored feedback, with the newest last.
		List<JSONObject> all = server.feedback();
		JSONObject last = all.get(all.size() - 1);
		assertEquals("B反馈：早班车再加一班", last.getString("content"));
		assertEquals("13934000001", last.getString("contact"));
		// Advancing the main looper two seconds runs the delayed close.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(page.isFinishing());
	}

	@Test
	public void feedbackWithoutContactIsSent() {
		TestSupport.server();
		PageActivity page = TestSupport.page("MemberFeeback", "提出建议", null);
		// With nobody logged in, the contact starts empty and is sent that way.
		assertEquals("", ((TextView) page.findViewById(R.id.call_phone)).getText().toString());
		((TextView) page.findViewById(R.id.commented_remark)).setText("B匿名建议");
		page.findViewById(R.id.sure_submite).performClick();
		TestSupport.waitFor(() -> "提交成功，感谢您的建议".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void leavingBeforeDelayedCloseKeepsAppRunning() {
		TestSupport.server();
		ActivityController<PageActivity> c = TestSupport.open("MemberFeeback", null);
		((TextView) c.get().findViewById(R.id.commented_remark)).setText("B离开前的建议");
		c.get().findViewById(R.id.sure_submite).performClick();
		TestSupport.waitFor(() -> "提交成功，感谢您的建议".equals(ShadowToast.getTextOfLatestToast()));
		// The screen is destroyed first, and then the pending delayed close is let run. The test
		// passes if nothing throws.
		c.pause().stop().destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
	}
}
