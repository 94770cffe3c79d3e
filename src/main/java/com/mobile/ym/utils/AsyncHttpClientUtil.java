/*
 * Factories for loopj AsyncHttpClient instances, each call building a new client; the second
 * overload also attaches two fixed request headers.
 */
package com.mobile.ym.utils;

import com.loopj.android.http.AsyncHttpClient;

public class AsyncHttpClientUtil {

	/**
	 * 创建基本的异步请求AsyncHttpClient
	 */
	public static AsyncHttpClient createAsyncHttpClient() {
		return new AsyncHttpClient();
	}

	/**
	 * 创建带rongli_authentication和rongli_uuid请求头的AsyncHttpClient
	 */
	public static AsyncHttpClient createAsyncHttpClient(String rong_authentication, String rong_uuid) {
		AsyncHttpClient client = new AsyncHttpClient();
		// Headers added to the client are sent with every request it makes.
		client.addHeader("rongli_authentication", rong_authentication);
		client.addHeader("rongli_uuid", rong_uuid);
		return client;
	}
}
