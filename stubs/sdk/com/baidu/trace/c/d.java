// Stand-in for the Baidu trace SDK's request runner (com.baidu.trace.c.d): asks the replacement trace server for entities' latest positions.
package com.baidu.trace.c;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.trace.api.entity.EntityInfo;
import com.baidu.trace.api.entity.EntityListRequest;
import com.baidu.trace.api.entity.EntityListResponse;
import com.baidu.trace.api.entity.LatestLocation;
import com.baidu.trace.api.entity.OnEntityListener;
import com.baidu.trace.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public final class d implements Runnable {

	/**
	 * The query carries only the entity names: the tag and service id are only logged, and paging
	 * and output coordinate type are dropped, whereas the trace SDK sends the service id, access
	 * key and paging to Baidu's servers.
	 */
	private static final String ENTITY_LIST_URL = "https://trace.example/trace/entity/list?entity_names=";

	/** The listener of the request. */
	OnEntityListener a_4;
	/** The request's tag. */
	int f_2;
	/** The request URL. */
	String b;
	/** The trace service id. */
	long g;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public d(EntityListRequest request, OnEntityListener listener) {
		a_4 = listener;
		f_2 = request.getTag();
		g = request.getServiceId();
		StringBuilder names = new StringBuilder();
		try {
			for (String name : request.getFilterCondition().getEntityNames()) {
				if (names.length() > 0) {
					names.append(',');
				}
				names.append(URLEncoder.encode(name, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		b = ENTITY_LIST_URL + names;
	}

	/** Runs the GET on the calling (background) thread and posts the outcome to the main thread. */
	@Override
	public void run() {
		StringBuffer buffer = new StringBuffer();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(b).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				buffer.append(line);
			}
			reader.close();
			conn.disconnect();
		} catch (IOException e) {
			handler.post(new NetworkUnavailableTask(this));
			return;
		}
		handler.post(new RequestResultTask(this, buffer));
	}

	/** Gives the listener an error status and message. */
	static void access$3800(OnEntityListener listener, int tag, int status, String message, String url, long serviceId) {
		LogUtils.log("LBSTraceClient", "tag " + tag + ", service " + serviceId + ", " + url + ": " + status + " " + message);
		listener.onEntityListCallback(new EntityListResponse(status, message));
	}

	/** Parses the server's answer into the response for the listener. */
	static void access$3900(OnEntityListener listener, int tag, String body, String url, long serviceId) {
		JSONObject json = JSON.parseObject(body);
		EntityListResponse response = new EntityListResponse(json.getIntValue("status"), json.getString("message"));
		JSONArray entities = json.getJSONArray("entities");
		if (entities != null) {
			for (int i = 0; i < entities.size(); i++) {
				JSONObject entity = entities.getJSONObject(i);
				JSONObject latest = entity.getJSONObject("latest_location");
				LatLng location = new LatLng(latest.getDoubleValue("latitude"), latest.getDoubleValue("longitude"));
				response.getEntities().add(new EntityInfo(entity.getString("entity_name"), new LatestLocation(location)));
			}
		}
		LogUtils.log("LBSTraceClient", "tag " + tag + ", service " + serviceId + ", " + url + ": " + response.getStatus() + " " + response.getMessage());
		listener.onEntityListCallback(response);
	}
}
