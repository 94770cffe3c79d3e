/*
 * Static helpers over one private SharedPreferences file opened from the application instance.
 * They store strings and booleans, read the logged-in member (parsed from JSON with fastjson) and
 * its token, and log out by removing both keys and clearing the in-memory MRWApplication.member.
 */
package com.mobile.components.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.mobile.ym.Constants;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.models.Member;

/**
 * 本地存储：登录会员(JSON)、登录标记及其他设置
 */
public class SharedPreferencesUtil {

	private static final String NAME = "mrw_preferences";

	private static SharedPreferences prefs() {
		return MRWApplication.getInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static void store(String key, String value) {
		// apply writes to disk asynchronously, but later reads from the same preferences see the
		// new value at once.
		prefs().edit().putString(key, value).apply();
	}

	public static void store(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}

	/**
	 * 本地保存的登录会员，没有或无法解析时返回null
	 */
	public static Member getLoginMember() {
		String json = prefs().getString(Constants.LOGIN_MEMBER_FLAG, null);
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			return JSON.parseObject(json, Member.class);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getLoginMemberToken() {
		return prefs().getString(Constants.AUTH_CODE_FLAG, null);
	}

	/**
	 * 退出登录
	 */
	public static void logout() {
		prefs().edit().remove(Constants.LOGIN_MEMBER_FLAG).remove(Constants.AUTH_CODE_FLAG).apply();
		MRWApplication.member = null;
	}
}
