/*
 * Popup listing the member's latest trips. The constructor builds the view and immediately posts
 * an asynchronous request. When the response arrives with code 0, the parsed orders go into the
 * orders list and one row per order is inflated into tripList. getOrder() returns that same list,
 * so callers see it fill only after the request completes. MRWApplication.member must be set
 * before construction, because its user id goes into the request.
 */
package com.mobile.ym.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.ServerUrls;
import com.mobile.ym.models.Date;
import com.mobile.ym.models.Order;
import com.mobile.ym.models.Result;
import com.mobile.ym.utils.AsyncHttpClientUtil;
import com.mobile.ym.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 近期行程弹窗：创建时就加载会员最近的订单，关闭(close_window)和查看更多(find_more)交给传入的监听
 */
public class ShowCheckPrompwindow extends PopupWindow {

	/**
	 * Shared by the response handler, which fills it, and getOrder(), which hands out this live
	 * list rather than a copy.
	 */
	private final List<Order> orders = new ArrayList<Order>();
	private final LayoutInflater inflater;
	private final LinearLayout tripList;

	public ShowCheckPrompwindow(Activity activity, View.OnClickListener itemsOnClick) {
		super(activity);
		inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.popup_check_trips, null);
		tripList = (LinearLayout) view.findViewById(R.id.trip_list);
		view.findViewById(R.id.close_window).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.find_more).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(activity.getResources().getDisplayMetrics().widthPixels * 4 / 5);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		loadOrders(activity);
	}

	/**
	 * @return 已加载的近期订单，加载完成前为空列表
	 */
	public List<Order> getOrder() {
		return orders;
	}

	private void loadOrders(Activity activity) {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		// Only userId is set. fastjson leaves out null fields by default, so the posted JSON
		// carries just the member id.
		Date date = new Date();
		date.setUserId(MRWApplication.member.getUserId());
		params.put("y", JSON.toJSON(date).toString());
		client.post(activity, ServerUrls.myLatestOrders, params, new BaseAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				// The body is parsed twice: first as a bare Result to check the code, then with
				// Gson into an ApiMessage. The anonymous TypeToken keeps the generic List<Order>
				// type that erasure would otherwise lose.
				Result result = JSON.parseObject(content, Result.class);
				if (result.getCode() == 0) {
					ApiMessage<List<Order>> apiResult = GsonUtil.fromJson(content,
							new TypeToken<ApiMessage<List<Order>>>() {
							});
					// A non-zero code or null data leaves the list empty and adds no rows, with
					// nothing shown to the user.
					if (apiResult.getData() != null) {
						orders.addAll(apiResult.getData());
						for (Order order : orders) {
							addRow(order);
						}
					}
				}
			}
		});
	}

	private void addRow(Order order) {
		// Passing tripList with attachToRoot false gives the row layout params from that parent
		// without adding it; addView below does the adding.
		View row = inflater.inflate(R.layout.popup_check_trip_item, tripList, false);
		((TextView) row.findViewById(R.id.trip_place)).setText(order.getStartName() + " → " + order.getEndName());
		((TextView) row.findViewById(R.id.trip_time)).setText("乘车时间:" + order.getByDate() + " " + order.getTime());
		tripList.addView(row);
	}
}
