/*
 * Shows one page-by-page list of the member's orders, filtered by the type argument, with
 * pull-down refresh and scroll-to-bottom load more. onCreateView parses the type, creates an empty
 * list and calls findData, which starts the first load and then wires the refresh, load-more and
 * item-click listeners. Every load goes through loadData: it sets the page number, posts a JSON
 * request and, in its callback, fills the shared list, rebuilds or notifies the adapter and sets
 * the has-more flag and the empty-state image. Tapping a row opens the order's details screen with
 * that order and the type.
 */
package com.mobile.ym.fragments.Order;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.LoadMoreListView;
import com.handmark.pulltorefresh.library.RefreshAndLoadMoreView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.BaseFragment;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.Date;
import com.mobile.ym.models.Order;
import com.mobile.ym.models.Result;
import com.mobile.ym.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class OrderActivity extends BaseFragment {

	/**
	 * The refresh container and the list are linked to each other in findData, so both have to be
	 * found before that call.
	 */
	private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
	private LoadMoreListView mLoadMoreListView;
	/**
	 * Created on the first non-empty response and created again for every page-1 response, because
	 * that response replaces the list object the adapter holds.
	 */
	private MyItemAdapter<Order> adapter;
	/**
	 * Rows currently shown; the item click listener indexes into it, so it must stay the same
	 * object the adapter displays.
	 */
	private List<Order> list;	
	private ImageView iv_no_data = null;
	
	/**
	 * 0 asks the server for "future" orders, 1 for "history", and any other value for "cancel"; it
	 * is also passed on when a row is opened.
	 */
	private int type;
	/**
	 * The type is stored as a string but parsed with Integer.parseInt in onCreateView, so it must
	 * be a decimal integer string.
	 */
	public static OrderActivity newInstance(String n) {
		OrderActivity fragment = new OrderActivity();
     	Bundle bundle = new Bundle();
     	bundle.putString("type", n);
     	fragment.setArguments(bundle);
		return fragment;
	}
	
	/**
	 * 1-based page number for the next request; load-more raises it before sending and lowers it
	 * again when that page returns nothing or an error code.
	 */
	private int page = 1;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// If the argument is missing, the "" default makes parseInt throw NumberFormatException.
		type = Integer.parseInt(getArguments().getString("type", ""));
		list = new ArrayList<Order>();
		View view = inflater.inflate(R.layout.layout_order_list, null);
		mLoadMoreListView = (LoadMoreListView) view.findViewById(R.id.load_more_list);
		mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) view.findViewById(R.id.refresh_and_load_more);
		iv_no_data = (ImageView) view.findViewById(R.id.iv_no_data);
		findData();
		return view;
	}
	
	private void findData(){
		loadData("onPullDownToRefresh");
		mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
		mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
		mRefreshAndLoadMoreView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// After the 100 ms delay, loadData only queues the asynchronous request,
						// so the spinner and load-complete state are cleared before the response
						// arrives.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								loadData("onPullDownToRefresh");
								mRefreshAndLoadMoreView.setRefreshing(false);
								mLoadMoreListView.onLoadComplete();
							}
						}, 100);
					}
				});
		mLoadMoreListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						// The "onPullupToRefresh" action is what makes loadData advance the page
						// instead of resetting it.
						loadData("onPullupToRefresh");
						mRefreshAndLoadMoreView.setRefreshing(false);
						mLoadMoreListView.onLoadComplete();
					}
				}, 100);
			}
		});
		mLoadMoreListView.setOnItemClickListener(new ItemClickListener());
	}
	
	
	
	/**
	 * 分页加载订单列表
	 */
	private void loadData(final String action) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		// Refresh empties the list and notifies the adapter right away so old rows vanish before
		// the reply, then restarts at page 1.
		if ("onPullDownToRefresh".equals(action)) {
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			page = 1;
		} else if (page < 1) {
			page = 1;
		} else if (!list.isEmpty()) {
			page = page + 1;
		}
		RequestParams params = new RequestParams();
		Date data = new Date();
		data.setPageNo(String.valueOf(page));
		// Matches the size check below: a reply with fewer than 10 rows is taken as the last page.
		data.setPageSize("10");
		data.setUserId(MRWApplication.member.getUserId());
		if(type == 0){
			data.setStatus("future");
		}else if(type == 1){
			data.setStatus("history");
		}else{
			data.setStatus("cancel");
		}
		
		// The whole request model is serialized to JSON and sent as the single form field "y".
		String jsonObject = JSON.toJSON(data).toString();
		params.put("y", jsonObject);
		
		client.post("https://bus-api.example/crbus/myorders", params,
				new WithLoadingAsyncHttpResponseHandler(getActivity(),page){
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						ApiMessage<List<Order>> apiResult = null;
						// The reply is parsed twice: first into Result only to read the code, then
						// with a Gson TypeToken to get the typed order list.
						Result result = JSON.parseObject(content, Result.class);
						if (result.getCode() == 0) {
							apiResult = GsonUtil.fromJson(content, new TypeToken<ApiMessage<List<Order>>>() {
							});
							List<Order> result_list = apiResult.getData();
							if (result_list != null && !result_list.isEmpty()) {
								if (page == 1) {
									// A page-1 reply swaps in a new list, which is why the adapter
									// is rebuilt for page 1 instead of just notified.
									list = new ArrayList<Order>();
								}
								list.addAll(result_list);
								if (adapter == null) {
									adapter = new MyItemAdapter<Order>(list);
									mLoadMoreListView.setAdapter(adapter);
								} else {
									if (page == 1) {
										adapter = new MyItemAdapter<Order>(list);
										mLoadMoreListView.setAdapter(adapter);
										// Rebuilding for page 1 turns load-more back on, since an
										// earlier short page may have turned it off.
										mLoadMoreListView.setHaveMoreData(true);
									} else {
										adapter.notifyDataSetChanged();
									}
								}
								// For example, 7 rows on page 3 mean no more pages; on page 1 the
								// load-more footer is also hidden.
								if (result_list.size() < 10) {
									mLoadMoreListView.setHaveMoreData(false);
									if (page == 1) {
										mLoadMoreListView.hindMoreLoad();
									}
								}
							} else {
								// An empty load-more reply steps the page back, so page 3
								// returning nothing leaves page at 2 and the next scroll asks for
								// page 3 again; an empty refresh reply just stops further loading.
								if ("onPullupToRefresh".equals(action)) {
									if (page != 1) {
										page = page - 1;
									}
								} else {
									mLoadMoreListView.setHaveMoreData(false);
								}
							}
						} else {
							// 刷新处理
							if ("onPullupToRefresh".equals(action)) {
								// A non-zero code on load-more also steps the page back so the
								// failed page is requested again, and load-more is turned off.
								page = page - 1;
								if (apiResult == null || apiResult.getData() == null) {
									mLoadMoreListView.setHaveMoreData(false);
								}
							}
						}

						// Runs after every reply; when nothing is shown, the refresh container is
						// hidden and the no-data image is shown in its place.
						if (list == null || list.isEmpty()) {									
							mLoadMoreListView.setHaveMoreData(false);
							mRefreshAndLoadMoreView.setVisibility(View.GONE);
							iv_no_data.setVisibility(View.VISIBLE);
						} 
					}
				});

	}
	
	/**
	 * Holds a row's text views so findViewById runs only when a row is first inflated.
	 */
	private class ViewHolder {
		public TextView order_time;
		public TextView begain_place;
		public TextView end_place;
		public TextView spend_money;
		public TextView run_time;
		public TextView createDate;
		public TextView line_type;
		public TextView bizPayStatus;
	}

	/**
	 * Shows the list it was given, without copying it, so changes to that list appear after
	 * notifyDataSetChanged.
	 */
	private class MyItemAdapter<T> extends BaseAdapter {

		private List<T> data;

		public MyItemAdapter(List<T> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			// Rows are inflated only when there is no view to reuse; reused rows get their holder
			// back from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_order_item, null);
				viewHolder.spend_money = (TextView) convertView.findViewById(R.id.spend_money);
				viewHolder.order_time = (TextView) convertView.findViewById(R.id.order_time);
				viewHolder.begain_place = (TextView) convertView.findViewById(R.id.begain_place);
				viewHolder.end_place = (TextView) convertView.findViewById(R.id.end_place);
				viewHolder.run_time = (TextView) convertView.findViewById(R.id.run_time);
				viewHolder.createDate = (TextView) convertView.findViewById(R.id.createDate);
				viewHolder.line_type = (TextView) convertView.findViewById(R.id.line_type);
				viewHolder.bizPayStatus = (TextView) convertView.findViewById(R.id.bizPayStatus);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The cast holds because this adapter is only ever created with Order lists.
			Order order = (Order) getItem(position);
			viewHolder.order_time.setText("乘车时间:"+order.getByDate());
			viewHolder.run_time.setText("出发时间:"+order.getTime());
			viewHolder.begain_place.setText(order.getStartName());
			viewHolder.end_place.setText(order.getEndName());
			viewHolder.spend_money.setText("￥"+order.getPrice());
			viewHolder.createDate.setText("订票时间:"+order.getCreateDate());
			// Bus type "1" shows the to-work bus label; any other value shows the off-work bus
			// label.
			if("1".equals(order.getBustype())){
				viewHolder.line_type.setText("上班车");
			}else{
				viewHolder.line_type.setText("下班车");
			}
			// Status codes 2 to 6 each set a label, with 5 and 6 both shown as refunded; other
			// values set no text here.
			if(order.getBizPayStatus() == 2){
				viewHolder.bizPayStatus.setText("已预定");
			}
			if(order.getBizPayStatus() ==3 ){
				viewHolder.bizPayStatus.setText("已完成");
			}
			if(order.getBizPayStatus() ==4 ){
				viewHolder.bizPayStatus.setText("已取消");
			}
			if(order.getBizPayStatus() ==5 ){
				viewHolder.bizPayStatus.setText("已退票");
			}
			if(order.getBizPayStatus() ==6 ){
				viewHolder.bizPayStatus.setText("已退票");
			}
			return convertView;
		}

	}
	
	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position is used directly as an index into list, the same list the adapter
			// displays.
			Order order = list.get(position);
			Intent intent = new Intent(getActivity(),PageActivity.class);
			intent.putExtra("FragmentName", "OrderDetails");
			intent.putExtra("FragmentTitle", "订单详情");
			// The type is forwarded as a string under the "struts" extra for the details screen.
			intent.putExtra("struts", String.valueOf(type));
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order);
			intent.putExtras(bundle);
			startActivity(intent);
			// The slide-in animation is applied right after the new activity starts.
			getActivity().overridePendingTransition(R.anim.activity_right_in,R.anim.activity_right_out);
		}
		
	}
}
