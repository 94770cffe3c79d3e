package com.mobile.ym;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.ym.activities.PageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Starts the replacement server, lets answers reach the main thread, logs the seeded member in, opens screens. */
public final class TestSupport {

	public static final String PHONE = "13800000000";

	private TestSupport() {
	}

	public static StubServer server() {
		return StubServer.start();
	}

	/** Idles the main looper until the condition holds (answers come from the server's threads). */
	public static void waitFor(BooleanSupplier condition) {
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
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Stores the seeded member as the login screen does. */
	public static void login() {
		SharedPreferencesUtil.store(Constants.LOGIN_MEMBER_FLAG, "{\"code\":0,\"userId\":\"U1\",\"id\":\"U1\",\"phoneNo\":\""
				+ PHONE + "\",\"name\":\"张三\",\"no\":\"12345678\",\"office\":\"研发部\",\"centre\":\"深圳中心\"}");
		MRWApplication.isLogin();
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

	/** Every visible text under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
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
