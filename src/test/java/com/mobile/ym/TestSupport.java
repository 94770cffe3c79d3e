package com.mobile.ym;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadMoreListView;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.ym.activities.PageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the replacement server, lets answers reach the main thread, sets up members and orders on the server as the app does, logs in, opens screens. */
public final class TestSupport {

	public static final String PHONE = "13800000000";

	private TestSupport() {
	}

	public static StubServer server() {
		return StubServer.start();
	}

	/** Idles the main looper until the condition holds (answers come from the server's threads). */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is 10 seconds. The condition is checked after every idle, so a condition
		// that already holds returns without sleeping.
		long end = System.nanoTime() + 10_000_000_000L;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				// The pause gives the server's threads time to answer.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Stores the seeded member as the login screen does. */
	public static void login() {
		// A fixed member with id U1 and PHONE, stored without any server call.
		SharedPreferencesUtil.store(Constants.LOGIN_MEMBER_FLAG, "{\"code\":0,\"userId\":\"U1\",\"id\":\"U1\",\"phoneNo\":\""
				+ PHONE + "\",\"name\":\"张三\",\"no\":\"12345678\",\"office\":\"研发部\",\"centre\":\"深圳中心\"}");
		MRWApplication.isLogin();
	}

	/** Posts the form (name, value, ...) to the replacement server as the app does; the answer must be code 0. */
	public static JSONObject call(String path, String... form) {
		try {
			StringBuilder body = new StringBuilder();
			// The form is name, value pairs; an odd count fails on form[i + 1]. Example: ("a",
			// "1", "b", "x y") gives "a=1&b=x+y".
			for (int i = 0; i < form.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL("https://api.example" + path).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
			try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
				// The "\A" delimiter reads the whole answer as a single token.
				JSONObject r = JSON.parseObject(s.useDelimiter("\\A").next());
				// Any nonzero code fails the test with the server's message, so callers only ever
				// see code 0.
				if (r.getIntValue("code") != 0) {
					throw new AssertionError(path + ": " + r.getString("msg"));
				}
				return r;
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** Registers the member once (password 123456, with a full profile if asked) and logs it in; returns its id. */
	public static String member(String phone, boolean complete) {
		// Registers only the first time, so repeat calls for a phone reuse that member.
		if (server().member(phone) == null) {
			call("/user/getRegCode", "phoneNo", phone);
			call("/user/register", "phoneNo", phone, "password", "123456", "isReaded", "1", "smsCode", server().lastCode(phone));
		}
		JSONObject m = call("/user/login", "phoneNo", phone, "password", "123456");
		if (complete) {
			// Fills the profile fields with fixed values.
			call("/user/modify", "id", m.getString("id"), "name", "李四", "no", "87654321", "office", "研发部", "centre", "深圳中心");
		}
		// The login answer is stored as is, the way the login page stores it.
		SharedPreferencesUtil.store(Constants.LOGIN_MEMBER_FLAG, m.toJSONString());
		MRWApplication.isLogin();
		return m.getString("id");
	}

	/** Books line B01 (runs daily, 龙华地铁站 07:00 → 科技园北 08:00) for the days from today and pays. */
	public static void book(String user, int... days) {
		List<String> dates = new ArrayList<String>();
		for (int d : days) {
			// Dashes are dropped, so yyyy-MM-dd becomes yyyyMMdd.
			dates.add(day(d).replace("-", ""));
		}
		JSONObject y = new JSONObject();
		y.put("userId", user);
		y.put("lineId", "L3");
		y.put("startId", "S301");
		y.put("endId", "S303");
		y.put("isMonth", "0");
		y.put("dates", dates);
		JSONObject order = call("/crbus/corder", "y", y.toJSONString());
		// All days go into one order, and the payment call takes that order's id.
		call("/crbus/updateOrderStatus", "y", "{\"orderId\":\"" + order.getJSONObject("data").getString("id") + "\",\"userId\":\"" + user + "\"}");
	}

	/** yyyy-MM-dd of today plus the days. */
	public static String day(int plus) {
		Calendar c = Calendar.getInstance();
		// Adding days rolls over into the next month and year.
		c.add(Calendar.DAY_OF_MONTH, plus);
		// Formats in the default time zone.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** Opens PageActivity with the extras the app passes. */
	public static PageActivity page(String fragmentName, String title, Bundle extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class);
		intent.putExtra("FragmentName", fragmentName).putExtra("FragmentTitle", title);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return Robolectric.buildActivity(PageActivity.class, intent).setup().get();
	}

	/** Opens PageActivity as page() does and hands back its controller, so the page can be closed. */
	public static ActivityController<PageActivity> open(String fragmentName, Bundle extras) {
		// Unlike page(), no title extra is set.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PageActivity.class).putExtra("FragmentName", fragmentName);
		return Robolectric.buildActivity(PageActivity.class, extras == null ? intent : intent.putExtras(extras)).setup();
	}

	/** Taps the view, closes the page before the answer comes and waits until the answer is handled (spinner gone). */
	public static void leaveWhileSending(ActivityController<PageActivity> page, int id) {
		page.get().findViewById(id).performClick();
		// The page is destroyed before the main looper is idled, so the answer is handled after
		// the page is gone.
		page.pause().stop().destroy();
		// Needs a dialog that was shown and is now hidden; a page that shows no dialog times out
		// here.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** How many registered receivers wait for incoming SMS. */
	public static long smsReceivers() {
		return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.getIntentFilter().hasAction("android.provider.Telephony.SMS_RECEIVED")).count();
	}

	public static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Drags the swipe layout down as a finger does and lets its refresh run. */
	public static void pullDown(ViewGroup swipe) throws Exception {
		touch(swipe, MotionEvent.ACTION_DOWN, 100, 50);
		// Fifteen moves from y 100 to 800 in steps of 50, dragging 750 px below the down point at
		// 50.
		for (int y = 100; y <= 800; y += 50) {
			touch(swipe, MotionEvent.ACTION_MOVE, 100, y);
		}
		touch(swipe, MotionEvent.ACTION_UP, 100, 800);
		// Robolectric draws no frames, so the spinner's view animation is ended by hand.
		Method end = View.class.getDeclaredMethod("onAnimationEnd");
		end.setAccessible(true);
		// Only children that have an animation are ended.
		for (int i = 0; i < swipe.getChildCount(); i++) {
			if (swipe.getChildAt(i).getAnimation() != null) {
				end.invoke(swipe.getChildAt(i));
			}
		}
		// 100 ms of clock lets the refresh's delayed work run.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Scrolls the list to its footer as a finger does and waits for the next page's rows. */
	public static void loadMore(LoadMoreListView list) {
		// The count includes the footer, so any growth means new rows arrived.
		int n = list.getAdapter().getCount();
		scrollToFooter(list);
		waitFor(() -> list.getAdapter().getCount() > n);
	}

	/** Lays the whole list out and stops a scroll at its footer, which asks for the next page. */
	public static void scrollToFooter(LoadMoreListView list) {
		// A height of 30000 px lays out every row, so the footer is on screen.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(30000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 30000);
		// The listener is called directly with the idle state, as at the end of a real scroll.
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	/** Every visible text under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		// A hidden view, whether GONE or INVISIBLE, is skipped along with all of its children.
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		// Empty texts are left out.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				out.addAll(texts(group.getChildAt(i)));
			}
		}
		return out;
	}
}
