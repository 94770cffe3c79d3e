/*
 * Lets the user pick a centre, then one of its departments, from a single list and returns the
 * choice to the hosting activity. getDate loads centres when given no id and a centre's
 * departments otherwise, and the click listener uses the type flag to either drill into a centre
 * or finish. The names chosen collect in centerDept, which is returned as the
 * centerDeptEntityModel extra with result code SELECT_CENTER_DEPT before the activity finishes.
 */
package com.mobile.ym.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.Constants;
import com.mobile.ym.R;
import com.mobile.ym.models.CenterDeptEntity;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.AsyncHttpClientUtil;
import com.mobile.ym.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CenterDeptActivity extends NetworkTipFragment implements View.OnClickListener {

	private ListView center_list;

	/**
	 * Rows from the latest successful reply; the click listener indexes into it by position.
	 */
	private List<CenterDeptEntity> list;

	private MyItemAdapter<CenterDeptEntity> adapter;
	
	/**
	 * Collects the selection: the centre name on the first tap, the department name on the second.
	 */
	private CenterDeptEntity centerDept;
	
	/**
	 * Never reassigned, so the first getDate call passes null and loads the centres.
	 */
	private String id = null;
	
	/**
	 * 1 while centres are listed; becomes 2 once a non-empty department list arrives.
	 */
	private int type = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_centerdept, null);
		centerDept = new CenterDeptEntity();
		center_list = (ListView) contentView.findViewById(R.id.center_list);
		getDate(id);
		center_list.setOnItemClickListener(new ItemClickListener());

		return contentView;
	}

	/**
	 * The id parameter shadows the field; the branches here and in the callback use the parameter.
	 */
	private void getDate(String id) {
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		String url = null;
		if(id == null) {
			url = "https://api.example/user/findCentre";
		}else{
			url = "https://api.example/user/findDept";
			// Sent as a number, so id must be a decimal long string, as String.valueOf produces in
			// the click listener.
			params.put("centreID", Long.parseLong(id));
		}
		client.post(getActivity(),url, params,
				new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据查询中") {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						if (!TextUtils.isEmpty(content)) {
							Result result = JSON
									.parseObject(content, Result.class);
							// Code 0 is success; otherwise the server message is shown and the
							// list stays as it was.
							if (result.getCode() == 0) {
								list = new ArrayList<CenterDeptEntity>();
								// The body is parsed twice: fastjson for the status above, Gson
								// here for the typed entity list.
								ApiMessage<List<CenterDeptEntity>> message = GsonUtil
										.fromJson(
												content,
												new TypeToken<ApiMessage<List<CenterDeptEntity>>>() {
												});
								List<CenterDeptEntity> centerDeptEntitylist = message
										.getData();
								list.addAll(centerDeptEntitylist);
								if (list.size() > 0) {
									// Only a department reply moves to the second step; a centre
									// reply leaves type at 1.
									if(id != null) {
										type = 2;
									}
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									adapter = new MyItemAdapter<CenterDeptEntity>(
											list);
									center_list.setAdapter(adapter);
								} else {
									// A centre with no departments ends the choice at once,
									// returning centerDept with only the centre name set.
									if(id != null) {
										Intent mIntent = new Intent();
										mIntent.putExtra("centerDeptEntityModel", centerDept);
										getActivity().setResult(Constants.SELECT_CENTER_DEPT, mIntent);
										getActivity().finish();
									}
								}
							} else {
								ToastUtils.show(getActivity(), result.getMsg());
							}
						}
					}
				});
	}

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
			// Inflates only when no recycled row is offered, caching the TextView in a ViewHolder
			// tag for reuse.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.layout_center_item, null);
				viewHolder.center_name = (TextView) convertView
						.findViewById(R.id.center_name);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			CenterDeptEntity centerDeptEntity = (CenterDeptEntity) getItem(position);
			viewHolder.center_name.setText(centerDeptEntity.getName());
			return convertView;
		}

		class ViewHolder {
			public TextView center_name;
		}
	}

	@Override
	public void onClick(View view) {
	}

	public class ItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			CenterDeptEntity centerDeptEntity = list.get(position);
			// First step: request the tapped centre's departments and record its name; the list
			// swaps when the reply arrives.
			if(type == 1) {
				if(centerDeptEntity != null) {
					getDate(String.valueOf(centerDeptEntity.getId()));
					centerDept.setName(centerDeptEntity.getName());
				}
			}else {
				// Second step: add the department name and return the finished selection.
				centerDept.setDeptNmae(centerDeptEntity.getName());
				Intent mIntent = new Intent();
				mIntent.putExtra("centerDeptEntityModel", centerDept);
				getActivity().setResult(Constants.SELECT_CENTER_DEPT, mIntent);
				getActivity().finish();
			}
		}
	}
}
