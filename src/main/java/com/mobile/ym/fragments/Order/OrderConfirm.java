/*
 * Lets the user pick a new ride date for an order and submit the change. onCreateView reads the
 * order from the intent, fills the labels, wires the month arrows and submit button, and calls
 * initData, which fetches the selectable dates, marks them on the calendar and preselects the
 * order's current date. Tapping a date copies the calendar's selection into dates; submitting
 * calls chanegDate, which needs that list to be non-empty, posts the chosen date and, on success,
 * shows a dialog whose confirm closes the details, change and current screens.
 */
package com.mobile.ym.fragments.Order;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.CustomControls.CalendarView;
import com.mobile.components.fundSet.StrutsValue;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.dialogs.ChangeDateDialog;
import com.mobile.ym.models.Order;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.AsyncHttpClientUtil;
import com.mobile.ym.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderConfirm extends NetworkTipFragment implements View.OnClickListener{

	private Order order; // 订单信息
	
	private TextView txt_select_month;
	private CalendarView calendarView;
	/**
	 * Selectable dates from the server, passed to the calendar.
	 */
	private List<String> mDatas;
	
	/**
	 * Filled only by the date-tap listener, so it is null until the user taps a date.
	 */
	private List<String> dates;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_order_confirm, null);
		
		order = (Order) getActivity().getIntent().getSerializableExtra("order");
		TextView rider_date = (TextView) view.findViewById(R.id.rider_date);
		rider_date.setText("乘车："+order.getByDate());
		
		TextView rider_time = (TextView) view.findViewById(R.id.rider_time);
		rider_time.setText("出发时间："+order.getTime()+":00");
		
		TextView need_paymoney = (TextView) view.findViewById(R.id.need_paymoney);
		need_paymoney.setText("￥"+order.getPrice());
		
		TextView begain_place = (TextView) view.findViewById(R.id.begain_place);
		begain_place.setText(order.getStartName());
		
		TextView end_place = (TextView) view.findViewById(R.id.end_place);
		end_place.setText(order.getEndName());
		
		TextView buy_time = (TextView) view.findViewById(R.id.buy_time);
		buy_time.setText(order.getCreateDate());
		
		txt_select_month = (TextView) view.findViewById(R.id.txt_select_month);
		ImageView img_select_last_month = (ImageView) view.findViewById(R.id.img_select_last_month);
		ImageView img_select_next_month = (ImageView) view.findViewById(R.id.img_select_next_month);
		
		calendarView = (CalendarView) view.findViewById(R.id.calendarView);
		calendarView.checkMore = false;
		
		TextView bizPayStatus = (TextView) view.findViewById(R.id.bizPayStatus);
		bizPayStatus.setText(StrutsValue.getBizPayStatus(order.getBizPayStatus()));
		
		TextView line_type = (TextView) view.findViewById(R.id.line_type);
		if("1".equals(order.getType())){
			line_type.setText("上班车");
		}else{
			line_type.setText("下班车");
		}
		
		View change_ticket = view.findViewById(R.id.change_ticket); // 改签
		
		img_select_last_month.setOnClickListener(this);
		img_select_next_month.setOnClickListener(this);
		change_ticket.setOnClickListener(this);
		
		calendarView.setOnClickDate(new CalendarView.OnClickListener() {
			
			@Override
			public void onClickDateListener(int year, int month, int day) {
				
				// Each tap replaces dates with a fresh copy of the calendar's whole selection.
				List<String> dateclick = calendarView.getSelectedDates();
				dates = new ArrayList<String>();
				for(String date : dateclick){
					Log.e("test", "date: "+date);
					dates.add(date);
				}
			}
		});
		initData();
		return view;
	}
	
		
	private void initData(){
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		com.mobile.ym.models.Date data = new com.mobile.ym.models.Date();
		// The request sends the order's line id, the user, the order id and the last-stop time so
		// the server can return the dates that are open for a change.
		data.setId(order.getLineId());
		data.setUserId(MRWApplication.member.getUserId());
		data.setOrderId(order.getId());
		data.setLastSiteDate(order.getLastSiteTime());
		String jsonObject = JSON.toJSON(data).toString();
		params.put("y", jsonObject);
		client.post(getActivity(),"https://bus-api.example/crbus/lineChangeDate", params,
				new AutoDialogAsyncHttpResponseHandler(getActivity(),
						"数据加载中..") {
					@Override
					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers, String content) {
						Result result = JSON.parseObject(content, Result.class);
						if (result.getCode() == 0) {
							ApiMessage<List<String>> apiResult = GsonUtil
									.fromJson(
											content,
											new TypeToken<ApiMessage<List<String>>>() {
											});
							List<String> result_list = apiResult.getData();
							mDatas = new ArrayList<String>();
							for(int i = 0;i < result_list.size() ;i++){
								mDatas.add(result_list.get(i).toString());
							}
							// Only the server's dates are offered on the calendar.
							calendarView.setOptionalDate(mDatas);
							// This local list is separate from the dates field, so the preselected
							// current date does not count as a choice in chanegDate until the user
							// taps a date.
							List<String> dates = new ArrayList<String>();
							// The order's yyyy-MM-dd date is turned into the yyyyMMdd form the
							// calendar uses by removing the dashes.
							dates.add(order.getByDate().replaceAll("-", ""));
							calendarView.setSelectedDates(dates);
							// The month header is set only after the calendar has its dates.
							txt_select_month.setText(calendarView.getDate());
						}
					}
				});
	}
	
	private void chanegDate(){
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		com.mobile.ym.models.Date data = new com.mobile.ym.models.Date();
		data.setId(order.getId());
		data.setUserId(MRWApplication.member.getUserId());
		
		// With no tapped date, a toast is shown and no request is sent.
		if(this.dates == null || this.dates.size() == 0){
			Toast.makeText(getActivity(), "请选择改签日期", Toast.LENGTH_SHORT).show();
			return;
		}else{
			// Each pass overwrites buyDate, so the last entry in dates is what gets sent.
			for(int i = 0 ; i < this.dates.size();i++){
				String date = this.dates.get(i);
				// Each entry must be at least 8 characters in yyyyMMdd form; it is rebuilt as
				// yyyy-MM-dd followed by the order time and ":00".
				String year = date.substring(0, 4);
				String month = date.substring(4, 6);
				String day = date.substring(6,8);
				String buyDate = year+"-"+month+"-"+day+" "+ order.getTime() +":00";
				data.setBuyDate(buyDate);
			}
		}
		// The departure time keeps the order's current date and time, next to the new date in
		// buyDate.
		data.setDepTime(order.getByDate()+" "+order.getTime()+":00");
		String jsonObject = JSON.toJSON(data).toString();
		params.put("y", jsonObject);
		client.post(getActivity(),"https://bus-api.example/crbus/updateOrderDate", params,
				new AutoDialogAsyncHttpResponseHandler(getActivity(),
						"数据加载中..") {
					@Override
					public void onSuccess(int statusCode,
							org.apache.http.Header[] headers, String content) {
						Result result = JSON.parseObject(content, Result.class);
						if (result.getCode() == 0) {
							ChangeDateDialog dialog = new ChangeDateDialog(OrderConfirm.this.getActivity(),"改签成功");
							dialog.setCallback(new ChangeDateDialog.ChangeDateCallBack() {
								
								@Override
								public void confirm() {
									// The static instances are null when those screens are already
									// gone, so each is checked before its activity is finished.
									if (OrderDetails.instance != null) {
										OrderDetails.instance.getActivity().finish();
									}
									if (OrderChange.instance != null) {
										OrderChange.instance.getActivity().finish();
									}
									OrderConfirm.this.getActivity().finish();
								}
							});
							dialog.show();
						}else {
							// On a non-zero code the server's message is shown and the screen
							// stays open.
							Toast.makeText(OrderConfirm.this.getActivity(), result.getMsg(), Toast.LENGTH_LONG).show();
						}
					}
				});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Month arrows move the calendar and then update the header text to match.
		case R.id.img_select_last_month: {
			calendarView.setLastMonth();
			txt_select_month.setText(calendarView.getDate());
			break;
		}
		case R.id.img_select_next_month: {
			calendarView.setNextMonth();
			txt_select_month.setText(calendarView.getDate());
			break;
		}
		case R.id.change_ticket:{ 
			chanegDate();
			 break;
		}
		default:
			break;
		}
	}
	
	
}
