/*
 * Shows a paged list of crowdfunding lines fetched from a remote endpoint, with pull-down refresh,
 * pull-up load-more, an empty-state image and a button that starts a new crowdfunding entry.
 * onCreateView only binds views. onResume calls findData, which requests page 1 and attaches the
 * refresh, load-more and item-click listeners. loadData adjusts the shared page counter and list
 * and posts the request; its response handler appends rows, swaps or refreshes the adapter, sets
 * the has-more flag and steps the page back when a load-more fails or brings nothing. Tapping a
 * row opens a detail screen that carries the clicked CrowdLine.
 */
package com.mobile.ym.fragments.index;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.LoadMoreListView;
import com.handmark.pulltorefresh.library.RefreshAndLoadMoreView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.WithLoadingAsyncHttpResponseHandler;
import com.mobile.ym.Constants;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.CrowdLine;
import com.mobile.ym.models.Date;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.AsyncHttpClientUtil;
import com.mobile.ym.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/*
 * 众筹列表
 */
public class CrowdFundingFrament extends NetworkTipFragment implements View.OnClickListener {

	private LoadMoreListView mLoadMoreListView;
	private RefreshAndLoadMoreView mRefreshAndLoadMoreView;
	/**
	 * Built by the first non-empty response and rebuilt on every non-empty page-1 response; it
	 * always wraps the same list object as the field below.
	 */
	private MyItemAdapter<CrowdLine> adapter;
	/**
	 * Backing list shared by the adapter, the response handler and item clicks. A pull-down clears
	 * it before the request is sent, so the screen stays empty until the reply arrives.
	 */
	private List<CrowdLine> list;
	private ImageView iv_no_data = null;
	/**
	 * Page number sent as pageNo. It is advanced before a load-more request and stepped back when
	 * that request fails or returns nothing.
	 */
	private int page = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The adapter wraps this same instance, so loadData changes it in place rather than
		// replacing it.
		list = new ArrayList<CrowdLine>();
		View contentView = inflater.inflate(
				R.layout.layout_crowdfunding_list, null);
		mLoadMoreListView = (LoadMoreListView) contentView
				.findViewById(R.id.load_more_list);
		mRefreshAndLoadMoreView = (RefreshAndLoadMoreView) contentView
				.findViewById(R.id.refresh_and_load_more);
		iv_no_data = (ImageView) contentView.findViewById(R.id.iv_no_data);
		RelativeLayout startroad = (RelativeLayout) contentView
				.findViewById(R.id.startroad);
		startroad.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// findData runs on every resume, so coming back to this screen always reloads from page 1
		// and registers the listeners again.
		findData();
	}

	/**
	 * 初始化数据
	 */
	private void findData() {

		loadData("onPullDownToRefresh");
		mRefreshAndLoadMoreView.setLoadMoreListView(mLoadMoreListView);
		mLoadMoreListView
				.setRefreshAndLoadMoreView(mRefreshAndLoadMoreView);

		mRefreshAndLoadMoreView
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// 下拉刷新
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The refresh indicator is turned off right after the request
								// starts, not when the reply arrives, because loadData returns
								// before the response does.
								loadData("onPullDownToRefresh");
								mRefreshAndLoadMoreView
										.setRefreshing(false);
								mLoadMoreListView.onLoadComplete();
							}
						}, 100);
					}
				});

		mLoadMoreListView
				.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// 上拉加载
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								loadData("onPullupToRefresh");
								mRefreshAndLoadMoreView
										.setRefreshing(false);
								mLoadMoreListView.onLoadComplete();
							}
						}, 100);
					}

				});

		mLoadMoreListView.setOnItemClickListener(new ItemClickListener());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.startroad:
			Intent intent = new Intent(getActivity(), PageActivity.class);
			// Guests go to the login screen through startActivityForResult, so the outcome comes
			// back under LOGIN_CODE; logged-in users go straight to the screen that starts a new
			// crowdfunding entry.
			if (!MRWApplication.isLogin()) {
				intent.putExtra("FragmentName", "Memberlogain");
				intent.putExtra("FragmentTitle", "会员登录");
				startActivityForResult(intent, Constants.LOGIN_CODE);
				getActivity().overridePendingTransition(
						R.anim.activity_bottom_in,
						R.anim.activity_bottom_out);
			} else {
				intent.putExtra("FragmentName", "AddCrowdFunding");
				intent.putExtra("FragmentTitle", "发起众筹");
				startActivity(intent);
				getActivity().overridePendingTransition(
						R.anim.activity_bottom_in,
						R.anim.activity_bottom_out);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param action 刷新方式（下拉刷新或上拉加载）
	 */
	private void loadData(final String action) {
		AsyncHttpClient httpClient = AsyncHttpClientUtil
				.createAsyncHttpClient();
		httpClient.setURLEncodingEnabled(false);

		// Any action string other than this one is treated as load-more.
		if ("onPullDownToRefresh".equals(action)) {
			list.clear();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			page = 1;
		} else {
			if (page < 1) {
				page = 1;
			} else {
				// Load-more advances the page only when rows are already shown; with an empty list
				// it asks for the current page again. Example: page 1 holds 10 rows, so the next
				// load-more asks for page 2.
				if (!list.isEmpty()) {
					page = page + 1;
				}
			}
		}

		RequestParams params = new RequestParams();

		// The body is this paging object, serialized to JSON by fastjson and sent as a single form
		// parameter named y; userId is set only for a logged-in member.
		Date data = new Date();
		data.setPageNo(String.valueOf(page));
		data.setPageSize("10");
		if (MRWApplication.isLogin()) {
			data.setUserId(MRWApplication.member.getUserId());
		}
		String y = com.alibaba.fastjson.JSON.toJSON(data).toString();
		params.put("y", y);

		httpClient.post(getActivity(),
				"https://api.carpool.example/crbus/recruit/list", params,
				new WithLoadingAsyncHttpResponseHandler(getActivity(),
						page) {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						if (!TextUtils.isEmpty(content)) {
							Log.d("content", "ProductsPage1Fragment数据："
									+ content);
							// The reply is parsed twice: first with fastjson into Result only to
							// read the code, where 0 means success, then with Gson into a typed
							// ApiMessage to get the rows.
							Result result = com.alibaba.fastjson.JSON
									.parseObject(content, Result.class);
							if (result.getCode() == 0) {

								ApiMessage<List<CrowdLine>> baseMsg = GsonUtil
										.<List<CrowdLine>> fromJson(
												content,
												new TypeToken<ApiMessage<List<CrowdLine>>>() {
												});
								// A page-1 reply replaces every row instead of appending.
								if (page == 1) {
									list.clear();
								}
								List<CrowdLine> products = baseMsg.getData();
								if (products != null && !products.isEmpty()) {
									list.addAll(products);
									if (adapter == null) {
										mRefreshAndLoadMoreView
												.setVisibility(View.VISIBLE);
										iv_no_data.setVisibility(View.GONE);
										mLoadMoreListView.setHaveMoreData(true);
										adapter = new MyItemAdapter<CrowdLine>(
												list);
										mLoadMoreListView.setAdapter(adapter);
									} else {
										// On page 1 the adapter is recreated and has-more is reset
										// to true; later pages only notify, because their rows
										// were appended to the wrapped list.
										if (page == 1) {
											mRefreshAndLoadMoreView
													.setVisibility(View.VISIBLE);
											iv_no_data.setVisibility(View.GONE);
											adapter = new MyItemAdapter<CrowdLine>(
													list);
											mLoadMoreListView.setAdapter(adapter);
											mLoadMoreListView.setHaveMoreData(true);
										} else {
											adapter.notifyDataSetChanged();
										}
									}

									if (list.size() < 10 && page == 1) {
										mLoadMoreListView.setHaveMoreData(false);
									}

									// A page shorter than the requested size of 10 ends paging.
									// Example: page 2 returns 4 rows, 4 < 10, so load-more stops.
									if (products.size() < 10) {
										mLoadMoreListView.setHaveMoreData(false);
									}
								} else {
									// An empty load-more reply undoes the increment: if page 3
									// comes back empty, page returns to 2 and the next load-more
									// asks for page 3 again.
									if ("onPullupToRefresh".equals(action)
											&& page != 1)
										page = page - 1;
								}
							} else {
								// A non-zero code on load-more also steps the page back.
								if (action.equals("onPullupToRefresh")) {
									page = page - 1;
								}
							}
							// Runs for every non-empty reply: when no rows remain, the list is
							// hidden and the no-data image is shown instead.
							if (list == null || list.isEmpty()) {
								mLoadMoreListView.setHaveMoreData(false);
								mRefreshAndLoadMoreView.setVisibility(View.GONE);
								iv_no_data.setVisibility(View.VISIBLE);
							}
						}
					}
				});
	}

	/**
	 * The adapter keeps the list it is given without copying it, so changes to that list show up
	 * after notifyDataSetChanged.
	 */
	private class MyItemAdapter<T> extends BaseAdapter {

		private List<T> data;

		public MyItemAdapter(List<T> data) {
			super();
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

			ViewHolder holder;
			// Rows are recycled: a row is inflated and its TextViews are cached in a ViewHolder
			// tag only when convertView is null.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_crowdfunding_item, null);

				holder.start_time = (TextView) convertView
						.findViewById(R.id.start_time);
				holder.start_place = (TextView) convertView
						.findViewById(R.id.start_place);
				holder.end_time = (TextView) convertView.findViewById(R.id.end_time);
				holder.num = (TextView) convertView.findViewById(R.id.num);
				holder.end_place = (TextView) convertView.findViewById(R.id.end_place);
				holder.struts = (TextView) convertView.findViewById(R.id.struts);

				convertView.setTag(holder); // 设置标签，tag保存对象holder
			} else {
				holder = (ViewHolder) convertView.getTag();// 获取该控件设置的标签
			}

			CrowdLine line = (CrowdLine) getItem(position);
			holder.start_time.setText(line.getDepartTime());
			holder.start_place.setText(line.getStartPosition());
			holder.end_time.setText(line.getArrivalTime());
			holder.end_place.setText(line.getEndPosition());
			holder.num.setText(line.getSignUpCount());

			// Status 1 means signup is open; any other value shows "ended" in the row's plain text
			// color.
			if (line.getStatus() == 1) {
				// Inside an open line, isSignup 1 shows the user as already signed up, in the
				// tab_name color; any other value shows the line as open for sign-up, in the theme
				// color.
				if (line.getIsSignup() == 1) {
					holder.struts.setText("已报名");
					holder.struts.setTextColor(getActivity().getResources()
							.getColor(R.color.tab_name));
				} else {
					holder.struts.setText("报名中");
					holder.struts.setTextColor(getActivity().getResources()
							.getColor(R.color.app_theme_color));
				}
			} else {
				holder.struts.setText("已结束");
				holder.struts.setTextColor(holder.start_time.getTextColors());
			}
			return convertView;
		}

		class ViewHolder {
			public TextView start_time;
			public TextView start_place;
			public TextView end_time;
			public TextView end_place;
			public TextView num;
			public TextView struts;
		}
	}

	public class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The click position indexes the fragment's list directly, which lines up with the
			// rows because the adapter wraps that same list.
			CrowdLine crowdLine = list.get(position);

			Intent intent = new Intent(getActivity(), PageActivity.class);
			intent.putExtra("FragmentName", "CrowdFundDetails");
			intent.putExtra("FragmentTitle", "详细");
			Bundle bundle = new Bundle();
			bundle.putSerializable("crowdLine", crowdLine);
			intent.putExtras(bundle);
			startActivity(intent);

			getActivity().overridePendingTransition(R.anim.activity_right_in,
					R.anim.activity_right_out);

		}
	}
}
