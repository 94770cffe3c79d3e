/*
 * Shows a paged list of coach routes fetched by POST, with pull-to-refresh and load-more, plus a
 * draggable floating image that opens a pending-order popup or the login page when tapped.
 * onCreateView inflates the views and calls findData, which starts the first load and wires the
 * list listeners. loadData adjusts the shared page counter and list before each request. Its
 * callback appends the parsed rows, creates or refreshes the adapter, and toggles the empty-data
 * image. onResume creates the popup only for a logged-in member, and the tap handler reads it only
 * in that case.
 */
package com.mobile.ym.fragments.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.LoadMoreListView;
import com.handmark.pulltorefresh.library.RefreshAndLoadMoreView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.Constants;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.adapters.BusLinesAdapter;
import com.mobile.ym.dialogs.ShowCheckPrompwindow;
import com.mobile.ym.models.Date;
import com.mobile.ym.models.Lines;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.AsyncHttpClientUtil;
import com.mobile.ym.utils.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class busFragment extends NetworkTipFragment implements View.OnClickListener {

	private LoadMoreListView mLoadMoreListView;
	private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
	/**
	 * Backs the adapter directly; rows with title 1 or 2 are header rows inserted by the load
	 * callback, and rows with title 0 are real routes.
	 */
	private List<Lines> list;
	private BusLinesAdapter<Lines> adapter;
	/**
	 * One-based page number sent as pageNo; it is advanced before a load-more request and stepped
	 * back when that load fails or returns nothing.
	 */
	private int page = 1;
	private ImageView iv_no_data;
	private ImageView appraisal;
	// 查询代评价订单弹窗
	private ShowCheckPrompwindow showCheckPrompwindow;
	

	private String linesName;
	private boolean isFirst;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The list is recreated with each view, so rows from an earlier view are dropped.
		isFirst = true;
		list = new ArrayList<Lines>();
		View contextView = inflater.inflate(R.layout.layout_buspage_fragment,
				container, false);
		mLoadMoreListView = (LoadMoreListView) contextView
				.findViewById(R.id.load_more_list);
		mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) contextView
				.findViewById(R.id.refresh_and_load_more);
		iv_no_data = (ImageView) contextView.findViewById(R.id.iv_no_data);

		 appraisal=(ImageView) contextView.findViewById(R.id.appraisal);

		findData();

		appraisal.setOnTouchListener(new MyOnTouchListener(appraisal));
		
		return contextView;
	}

	private void findData() {
		loadData("onPullDownToRefresh");
		mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
		mLoadMoreListView.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);
		mRefreshAndLoadMoreView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 在这里实现刷新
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
				// 在这里实现加载更多更多
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						loadData("onPullupToRefresh");
						mRefreshAndLoadMoreView.setRefreshing(false);
						mLoadMoreListView.onLoadComplete();
					}
				}, 100);
			}
		});
		mLoadMoreListView.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public void onResume() {
		super.onResume();

		if (MRWApplication.isLogin()) {
			// A new popup instance is built on every resume while logged in, with itemsOnClickCar
			// as its button handler.
			showCheckPrompwindow = new ShowCheckPrompwindow(getActivity(), itemsOnClickCar);
			appraisal.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		 
		default:
			break;
		}
	}

	/**
	 * 加载客车路线列表
	 */
	private void loadData(final String action) {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
		client.setURLEncodingEnabled(false);
		// Refresh empties the list and notifies the adapter so stale rows vanish while waiting,
		// then restarts at page 1. Load-more advances only when rows exist: page 2 with 12 rows
		// requests page 3, but with an empty list the same page is requested again.
		if ("onPullDownToRefresh".equals(action)) {
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			page = 1;
		} else {
			if (page < 1) {
				page = 1;
			} else if (!list.isEmpty()) {
				page++;
			}
		}
		RequestParams params = new RequestParams();
		// This Date is the app's request model; it is serialized to JSON and sent as the single
		// form field "y".
		Date data = new Date();
		data.setPageNo(String.valueOf(page));
		// Page size 10 matches the list.size() < 10 check in the callback.
		data.setPageSize("10");
		if (MRWApplication.isLogin()) {
			data.setUserId(MRWApplication.member.getUserId());
		}

		data.setLatitude(String.valueOf(MRWApplication.location.getLatitude()));
		data.setLongitude(String.valueOf(MRWApplication.location.getLongitude()));
		data.setDistance("10000");

		String y = JSON.toJSON(data).toString();

		params.put("y", y);
		client.post(getActivity(),
				"https://api.coachline.example/crblines/recommend", params,
				new WithLoadingAsyncHttpResponseHandler(getActivity(), page) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						// An empty body returns without touching the list, the page counter or the
						// empty image.
						if (TextUtils.isEmpty(content)) {
							return;
						}
						Log.d("content", "ProductsPage1Fragment数据：" + content);
						Result result = JSON.parseObject(content, Result.class);
						if (result.getCode() == 0) {

							Map<String, Object> map = new HashMap<String, Object>();
							// The body is parsed again to pull out "data", which Gson converts
							// into an ApiMessage holding recommended and other route lists.
							map = JSON.parseObject(content);
							Object jsonObject = map.get("data");
							String productsJson = JSON.toJSONString(jsonObject);
							ApiMessage<List<Lines>> apiMessage = GsonUtil
									.fromJson(
											productsJson,
											new TypeToken<ApiMessage<List<Lines>>>() {
											});
							if (page == 1) {
								list.clear();
							}
							List<Lines> list1 = apiMessage.getRecommends();
							List<Lines> list2 = apiMessage.getOthers();
							// Recommended routes are used only on page 1, behind a title-1 header
							// row; recommendations that come with later pages are dropped.
							if (list1.size() > 0 && page == 1) {
								Lines lines01 = new Lines();
								lines01.setTitle(1);
								list1.add(0, lines01);
								list.addAll(list1);

							}
							// Other routes are appended on every page, with a title-2 header only
							// on page 1. For example, page 1 with 3 recommended and 5 other routes
							// gives 10 rows: header, 3, header, 5.
							if (list2.size() > 0) {
								Lines lines02 = new Lines();
								lines02.setTitle(2);
								if (page == 1) {
									list2.add(0, lines02);
								}
								list.addAll(list2);
							}
							if (list != null && !list.isEmpty()) {
								// The first result creates the adapter, and a page-1 reload
								// installs a new one; later pages only notify the existing
								// adapter.
								if (adapter == null) {
									mRefreshAndLoadMoreView
											.setVisibility(View.VISIBLE);
									iv_no_data.setVisibility(View.GONE);
									mLoadMoreListView.setHaveMoreData(true);
									adapter = new BusLinesAdapter<Lines>(
											getActivity(), list);
									mLoadMoreListView.setAdapter(adapter);
								} else {
									if (page == 1) {
										mRefreshAndLoadMoreView
												.setVisibility(View.VISIBLE);
										iv_no_data.setVisibility(View.GONE);

										adapter = new BusLinesAdapter<Lines>(
												getActivity(), list);
										mLoadMoreListView.setAdapter(adapter);
										mLoadMoreListView
												.setHaveMoreData(true);
									} else {
										adapter.notifyDataSetChanged();
									}
								}
								// Header rows count toward this check: page 1 with 2 recommended
								// and 4 other routes yields 8 rows, so paging stops.
								if (list.size() < 10 && page == 1) {
									mLoadMoreListView.setHaveMoreData(false);
								}
								// An empty "others" list stops paging even when recommended routes
								// arrived.
								if (list2 == null || list2.isEmpty()) {
									mLoadMoreListView.setHaveMoreData(false);
								}

							} else { 
								// Stepping back lets the next load-more request the same page
								// again.
								if (action.equals("onPullupToRefresh")) {
									if (page != 1) {
										page--;
									}
								}
							}
						} else { 
							if (action.equals("onPullupToRefresh")) {
								// This decrement is unconditional, so page 1 becomes 0. The next
								// load-more then hits the page < 1 branch and requests page 1.
								page--;
							}
						}

						// With no rows at all, the list is hidden and the no-data image is shown
						// instead.
						if (list == null || list.isEmpty()) {
							mLoadMoreListView.setHaveMoreData(false);
							mRefreshAndLoadMoreView.setVisibility(View.GONE);
							iv_no_data.setVisibility(View.VISIBLE);
						}

					}

				});

	}

	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Position indexes the list directly, header rows included; only route rows (title 0)
			// open the detail page, passing the route id.
			Lines lines = list.get(position);
			if (lines.getTitle() == 0) {
				// 路线详情
				Intent intent = new Intent(getActivity(), PageActivity.class);
				intent.putExtra("FragmentName", "BusLineDetails");
				intent.putExtra("FragmentTitle", "路线详情");
				intent.putExtra("FragmentDataId", lines.getId());
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.activity_right_in, R.anim.activity_right_out);
			}
		}

	}

	/**
	 * Stores the name, then reloads from page 1.
	 */
	public void getName(String name) {
		linesName = name;
		loadData("onPullDownToRefresh");
	}

	
	/**
	 * Lets the floating image be dragged within the screen and treats a short press-release as a
	 * tap.
	 */
	class MyOnTouchListener implements View.OnTouchListener {

		/**
		 * startX/startY hold the raw position of the last applied move, while oldX/oldY keep the
		 * press point for the tap test.
		 */
		int startX, startY, oldX, oldY;
		ImageView appraisal;
		
		MyOnTouchListener(ImageView appraisal) {
			this.appraisal=appraisal;
		}
	 
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			 
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				oldX = (int) event.getRawX();
				oldY = (int) event.getRawY();
				startX = (int) event.getRawX();
				startY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				int newX = (int) event.getRawX();
				int newY = (int) event.getRawY();
				// Offset since the last applied move, not since the press.
				int dx = newX - startX;
				int dy = newY - startY;
			 
				int l = appraisal.getLeft();// 左边结点
				int r = appraisal.getRight(); // 右边结点
				int t = appraisal.getTop();// 上边结点
				int b = appraisal.getBottom();// 下边结点

				int newt = t + dy;
				int newb = b + dy;
				int newl = l + dx;
				int newr = r + dx;
				
			 
				 // A move is applied only if the whole view stays on screen. Otherwise
				 // startX/startY stay unchanged, so the next offset is measured from the last
				 // accepted point.
				 if (newl >= 0 && newt >= 0  && newr <= MRWApplication.getScreenWidth(getActivity())
						 &&newb <= MRWApplication.getScreenHeight(getActivity())) {
					 appraisal.layout(newl, newt, newr, newb);
					 // Re-anchoring after each applied move keeps the following offsets
					 // incremental.
					 startX = (int) event.getRawX();
					 startY = (int) event.getRawY();
				 }
				break;
				
				case MotionEvent.ACTION_UP:
					int newX1 = (int) event.getRawX();
					int newY1 = (int) event.getRawY();
					// A tap is a release less than 8 pixels from the press point in each direction.
					if (Math.abs(newX1-oldX)<8&&Math.abs(newY1-oldY)<8) {	 	 
						if (MRWApplication.isLogin()) {
							// The popup exists here because onResume builds it whenever isLogin()
							// is true. With no orders, a toast is shown instead.
							if (showCheckPrompwindow.getOrder().size()>0) {
								showCheckPrompwindow.showAtLocation(v, Gravity.CENTER, 10, 10);  
								showCheckPrompwindow.showAsDropDown(v);   
							} else {
								ToastUtils.show(getActivity(), "未找到近期行程");
							}  
							
						}else {
							// 登录
							Intent intent = new Intent(getActivity(), PageActivity.class);
							intent.putExtra("FragmentName", "Memberlogain");
							intent.putExtra("FragmentTitle", "会员登录");
							// The login page is opened for a result, identified by
							// Constants.LOGIN_CODE.
							startActivityForResult(intent, Constants.LOGIN_CODE);
							getActivity().overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
						} 
						 
					}
					break;
				 
			}
			// Returning true consumes every touch, so the view gets no normal click events; taps
			// are detected by the ACTION_UP branch.
			return true;
		}

	}
	
	// 查询代评价点击跳转
		private View.OnClickListener itemsOnClickCar = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Handles the popup's buttons: close dismisses it, and find_more dismisses it and
				// opens the order list with a bottom slide animation.
				switch (v.getId()) { 
				case R.id.close_window:
					showCheckPrompwindow.dismiss();
					break;
				case R.id.find_more:
					showCheckPrompwindow.dismiss();
					Intent intent5 = new Intent(getActivity(), PageActivity.class);
					intent5.putExtra("FragmentName", "OrderFragment");
					intent5.putExtra("FragmentTitle", "我的订单");	
					startActivity(intent5); 
					getActivity().overridePendingTransition( R.anim.activity_bottom_in,R.anim.activity_bottom_out);
					break;

				default:
					break;
				} 
			}
		};

}
