/*
 * Lets a signed-in rider pick travel dates for a bus line on a calendar, either day by day or as a
 * whole month, and pay for them with WeChat Pay or Alipay. The line's bookable dates are loaded
 * into mDatas when the view is created, and each selection change rewrites dates and the displayed
 * total. Paying first creates an order on the server and keeps it in order, then hands off to the
 * chosen payment SDK. Once payment is reported successful, either through the broadcast receiver
 * or the Alipay handler, updateStruts marks that order paid and opens the result page.
 */
package com.mobile.ym.fragments.index;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.commons.CustomControls.CalendarView;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.dialogs.SettingDialog;
import com.mobile.ym.models.Date;
import com.mobile.ym.models.Order;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.AsyncHttpClientUtil;
import com.mobile.ym.utils.GsonUtil;
import com.mobile.ym.wxapi.GetPrepayIdResult;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/**
 * Handles every click in the layout through one switch in onClick, and also takes WeChat request
 * and response callbacks.
 */
public class PaySettlment extends NetworkTipFragment implements
		View.OnClickListener, IWXAPIEventHandler {
	private TextView mTextSelectMonth;
	private CalendarView mCalendarView;
	/**
	 * Per-day fare, read from the "prical" extra and multiplied by the number of selected dates.
	 */
	private float priceSal;
	private RadioButton oneTimes, allTimes, weixin_pay, zhifubao_pay;
	private TextView need_paymoney;
	private float sumMoney = 0;
	/**
	 * The currently selected dates as yyyyMMdd strings; stays null until the first calendar tap or
	 * a whole-month selection, and the pay button checks for that.
	 */
	private List<String> dates;
	/*
	 * 微信 api
	 */
	private IWXAPI api;
	private String startId;
	private String lineId;
	private String endId;
	private Order order;
	private String lastSiteDate;

	/**
	 * Bookable dates returned by the server, in the same yyyyMMdd form; getNowDate reads
	 * characters 4 to 6 of each entry as the month.
	 */
	private List<String> mDatas;// 时间集
	private String pricePerPassengerMonth;

	// 广播接收状态
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String type = intent.getStringExtra("type");
			if ("true".equals(type))
				updateStruts();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_settlement, null);
		Intent intent = getActivity().getIntent();
		pricePerPassengerMonth = intent.getStringExtra("pricePerPassengerMonth");
		String getPrice = intent.getStringExtra("prical");
		endId = intent.getStringExtra("endId");
		startId = intent.getStringExtra("startId");
		lineId = intent.getStringExtra("lineId");
		lastSiteDate = intent.getStringExtra("lastSiteDate");
		// The "prical" extra must be present and numeric, otherwise parseFloat throws and the page
		// never appears.
		priceSal = Float.parseFloat(getPrice);
		mTextSelectMonth = (TextView) view.findViewById(R.id.txt_select_month);
		mCalendarView = (CalendarView) view.findViewById(R.id.calendarView);
		zhifubao_pay = (RadioButton) view.findViewById(R.id.zhifubao_pay);
		weixin_pay = (RadioButton) view.findViewById(R.id.weixin_pay);
		need_paymoney = (TextView) view.findViewById(R.id.need_paymoney);
		ImageView mLastMonthView = (ImageView) view
				.findViewById(R.id.img_select_last_month);
		ImageView mNextMonthView = (ImageView) view
				.findViewById(R.id.img_select_next_month);
		RelativeLayout paytypa1 = (RelativeLayout) view
				.findViewById(R.id.paytypa1);
		RelativeLayout paytype2 = (RelativeLayout) view
				.findViewById(R.id.paytype2);
		RelativeLayout rightaway_pay = (RelativeLayout) view
				.findViewById(R.id.rightaway_pay);
		LinearLayout sunmit_help = (LinearLayout) view
				.findViewById(R.id.sunmit_help);
		oneTimes = (RadioButton) view.findViewById(R.id.oneTimes);
		allTimes = (RadioButton) view.findViewById(R.id.allTimes);
		// Whole-month booking needs a monthly price that Checks can parse, so that option is
		// hidden when none was passed.
		if (pricePerPassengerMonth == null)
			allTimes.setVisibility(View.GONE);
		// Assigned through the class, so it applies to every CalendarView and not just this one.
		CalendarView.checkMore = true;
		rightaway_pay.setOnClickListener(this);
		mLastMonthView.setOnClickListener(this);
		mNextMonthView.setOnClickListener(this);
		sunmit_help.setOnClickListener(this);
		oneTimes.setOnClickListener(this);
		allTimes.setOnClickListener(this);
		initData();
		mCalendarView
				.setOnClickDate(new com.mobile.components.commons.CustomControls.CalendarView.OnClickListener() {

					@Override
					public void onClickDateListener(int year, int month, int day) {
						List<String> dateclick = mCalendarView
								.getSelectedDates();
						if (dateclick.size() > 0)
							sumMoney = priceSal * dateclick.size();
						else
							sumMoney = 0f;
						// The BigDecimal is built from the float's exact binary value and then
						// rounded half-up to two decimals for display.
						float money = new BigDecimal(sumMoney).setScale(2,
								BigDecimal.ROUND_HALF_UP).floatValue();
						need_paymoney.setText(String.valueOf(money) + "元");
						dates = new ArrayList<String>();
						for (String date : dateclick) {
							Log.e("test", "date: " + date);
							dates.add(date);
						}
					}
				});
		weixin_pay.setOnClickListener(this);
		zhifubao_pay.setOnClickListener(this);
		paytypa1.setOnClickListener(this);
		paytype2.setOnClickListener(this);
		return view;
	}

	/**
	 * Sends the line id and lastSiteDate as one JSON string in the "y" parameter and stores the
	 * returned date list as the calendar's optional dates.
	 */
	private void initData() {
		AsyncHttpClient httpClient = AsyncHttpClientUtil
				.createAsyncHttpClient();
		httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		Date data = new Date();
		data.setId(lineId);
		data.setLastSiteDate(lastSiteDate);
		String str = JSON.toJSON(data).toString();
		params.put("y", str);
		httpClient.post(getActivity(), "https://bus.example/crbus/lineDate", params,
				new AutoDialogAsyncHttpResponseHandler(getActivity(),
						"数据加载中..") {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						// The body is parsed twice: fastjson reads only the result code, then Gson
						// reads the typed date list.
						Result result = JSON.parseObject(content, Result.class);
						if (result.getCode() == 0) {
							ApiMessage<List<String>> entity = GsonUtil
									.fromJson(
											content,
											new TypeToken<ApiMessage<List<String>>>() {
											});
							final List<String> data = entity.getData();
							mDatas = new ArrayList<String>();
							mDatas.addAll(data);
							mCalendarView.setOptionalDate(mDatas);
							// The month label is set only after the dates arrive, so it matches
							// the month the calendar settles on.
							mTextSelectMonth.setText(mCalendarView.getDate());
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_select_last_month:
			mCalendarView.setLastMonth();
			mTextSelectMonth.setText(mCalendarView.getDate());
			// While whole-month booking is on, flipping the month selects the bookable days of the
			// newly shown month.
			if (allTimes.isChecked())
				Checks();
			break;
		case R.id.img_select_next_month:
			mCalendarView.setNextMonth();
			mTextSelectMonth.setText(mCalendarView.getDate());
			if (allTimes.isChecked())
				Checks();
			break;
		case R.id.oneTimes:
			Checks();
			break;
		case R.id.allTimes:
			Checks();
			break;
		case R.id.sunmit_help:
			Intent helpIntent = new Intent(getActivity(), PageActivity.class);
			helpIntent.putExtra("FragmentName",
					WebSiteContent.class.getSimpleName());
			helpIntent.putExtra("FragmentTitle", "帮助中心");
			helpIntent.putExtra("type", "1");
			startActivity(helpIntent);
			getActivity().overridePendingTransition(
					R.anim.activity_bottom_in, R.anim.activity_bottom_out);
			break;
		case R.id.paytypa1:
		// The two payment radio buttons sit in separate rows, so exclusive checking is done by
		// hand, and tapping a row works the same as tapping its button.
		case R.id.weixin_pay:
			weixin_pay.setChecked(true);
			zhifubao_pay.setChecked(false);
			break;
		case R.id.paytype2:
		case R.id.zhifubao_pay:
			weixin_pay.setChecked(false);
			zhifubao_pay.setChecked(true);
			break;
		case R.id.rightaway_pay:
			// Logged-out users are sent to the login page; dates are checked only after login.
			if (MRWApplication.isLogin()) {
				if (dates == null || dates.size() == 0)
					ToastUtils.show(getActivity(), "请选择乘车日期");
				else {
					subMiteOrder();
				}
			} else {
				Intent intent = new Intent(getActivity(), PageActivity.class);
				intent.putExtra("FragmentName", "Memberlogain");
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 获取日历当前显示月份中可按月预订的日期
	 */
	private List<String> getNowDate() {
		// Returns null when the shown month is earlier than the current one, otherwise a list that
		// may be empty. Whenever it refuses, it re-checks oneTimes, and some of those paths also
		// show a toast. time.month is zero-based in android.text.format.Time.
		int month = mCalendarView.getMonth();
		Time time = new Time();
		time.setToNow();
		// 按与今年相差的月数比较，今年12月时明年1月为13
		month += (Integer.parseInt(mCalendarView.getDate().substring(0, 4)) - time.year) * 12;
		List<String> date = new ArrayList<String>();
		int nextMonth = time.month + 1;
		if (month < time.month) {
			oneTimes.setChecked(true);
			return null;
		}
		// Example: with time.month 2 and monthDay 5, a shown month of 3 takes this branch and,
		// since 5 < 9, collects every mDatas entry for month 3; from day 9 onward it is refused.
		if (month == time.month + 1) {
			if (time.monthDay < 9) {
				for (int i = 0; mDatas != null && i < mDatas.size(); i++) {
					String oneDay = mDatas.get(i).substring(4, 6);
					if (Integer.parseInt(oneDay) == month)
						date.add(mDatas.get(i));
				}
			} else {
				oneTimes.setChecked(true);
				ToastUtils.show(getActivity(), "对不起,已超过预定时间");
			}
		} else if (month == time.month + 2) {
			// A shown month of time.month + 2 can only be booked after day 25. The raw calendar
			// month is compared here because the year-adjusted value can exceed 12.
			if (time.monthDay > 25) {
				for (int i = 0; mDatas != null && i < mDatas.size(); i++) {
					String oneDay = mDatas.get(i).substring(4, 6);
					if (Integer.parseInt(oneDay) == mCalendarView.getMonth())
						date.add(mDatas.get(i));
				}
			} else {
				oneTimes.setChecked(true);
				ToastUtils.show(getActivity(), "对不起,预定时间还未开始");
			}
		} else {
			oneTimes.setChecked(true);
			ToastUtils.show(getActivity(), "对不起,预定时间还未开始");
		}
		return date;
	}

	@Override
	public void onDestroy() {
		// unregisterReceiver throws IllegalArgumentException when the receiver was never
		// registered, which is the case unless a WeChat prepay request succeeded.
		try {
			getActivity().unregisterReceiver(broadcastReceiver);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	/**
	 * Creates the order on the server from the selected dates, then starts payment with whichever
	 * method is checked. A code of 915 opens a prompt to complete member details, and any other
	 * non-zero code shows the server message.
	 */
	private void subMiteOrder() {
		JSONArray array = new JSONArray();
		for (int i = 0; i < dates.size(); i++) {
			String date = dates.get(i);
			String y = date.substring(0, 4);
			String m = date.substring(4, 6);
			String d = date.substring(6, 8);
			// Turns each yyyyMMdd string into yyyy-MM-dd for the order request.
			String ds = y + "-" + m + "-" + d;
			array.add(ds);
		}
		AsyncHttpClient httpClient = AsyncHttpClientUtil
				.createAsyncHttpClient();
		httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		Date data = new Date();
		data.setId(lineId);
		data.setUserId(MRWApplication.member.getUserId());
		data.setLineId(lineId);
		data.setEndId(endId);
		data.setStartId(startId);
		data.setDates(array);
		// isMonth is "1" for a whole-month booking and "0" for a booking by single days.
		if (allTimes.isChecked())
			data.setIsMonth("1");
		else
			data.setIsMonth("0");
		String str = JSON.toJSON(data).toString();
		params.put("y", str);
		httpClient.post(getActivity(), "https://bus.example/crbus/corder", params,
				new AutoDialogAsyncHttpResponseHandler(getActivity(),
						"订单提交中..") {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						Result result = JSON.parseObject(content, Result.class);
						if (result.getCode() == 0) {
							ApiMessage<Order> entity = GsonUtil.fromJson(
									content,
									new TypeToken<ApiMessage<Order>>() {
									});
							// Kept in a field because updateStruts needs the order id after the
							// payment round trip.
							order = entity.getData();
							if (weixin_pay.isChecked()) {
								api = WXAPIFactory
										.createWXAPI(getActivity(),
												"YOUR_WX_APP_ID");
								int wxSdkVersion = api.getWXAppSupportAPI();
								// When the installed WeChat cannot handle payment, no prepay
								// request is sent and nothing further happens.
								boolean ifwx = wxSdkVersion >= Build.PAY_SUPPORTED_SDK_INT;
								if (ifwx) {
									// 将该app注册到微信
									api.registerApp("YOUR_WX_APP_ID");
									AsyncHttpClient httpClient = new AsyncHttpClient();
									httpClient.setURLEncodingEnabled(false);
									RequestParams params = new RequestParams();
									params.put("out_trade_no", order.getOrderNo());
									params.put("subject", order.getSubject());
									params.put("total_fee", order.getTotalFee());
									params.put("business_type", "5");
									httpClient.post(
											"https://bus.example/_pay/tenpay/prepayinfo.jsp",
											params,
											new BaseAsyncHttpResponseHandler() {

												@Override
												public void onSuccess(
														int statusCode,
														Header[] headers,
														String content) {
													// Copies the prepay response field by field into a
													// PayReq, then hands it to WeChat. The receiver is
													// registered only after that, so the result
													// broadcast can reach it.
													final GetPrepayIdResult getPrepayId = new GetPrepayIdResult();
													getPrepayId
															.parseStrFrom(content);
													PayReq request = new PayReq();
													request.appId = getPrepayId.appid;
													request.nonceStr = getPrepayId.noncestr;
													request.partnerId = getPrepayId.partnerid;
													request.prepayId = getPrepayId.prepayId;
													request.timeStamp = getPrepayId.timestamp;
													request.packageValue = getPrepayId.packageValue;
													request.sign = getPrepayId.sign;
													api.sendReq(request);
													IntentFilter intentFilter = new IntentFilter(
															"com.mobile.ym.wxapi.action");
													getActivity()
															.registerReceiver(
																	broadcastReceiver,
																	intentFilter);
												}
											});
								}
							} else if (zhifubao_pay.isChecked()) {
								AsyncHttpClient httpClient = new AsyncHttpClient();
								httpClient.setURLEncodingEnabled(false);
								RequestParams params = new RequestParams();
								params.put("out_trade_no", order.getOrderNo());
								params.put("subject", order.getSubject());
								params.put("total_fee", order.getTotalFee());
								params.put("business_type", "5");
								httpClient
										.get("https://bus.example/_pay/alipay/wssecure/sign.jsp",
												params,
												new BaseAsyncHttpResponseHandler() {

													@Override
													public void onSuccess(
															int statusCode,
															Header[] headers,
															String responseBody) {
														Log.d("responseBody",
																responseBody);
														// The response body is the signed order string
														// passed unchanged to the Alipay SDK.
														final String orderInfo = responseBody;
														Runnable payRunnable = new Runnable() {

															@Override
															public void run() {
																// 构造PayTask
																// 对象
																PayTask alipay = new PayTask(
																		getActivity());
																// 调用支付接口，获取支付结果
																String result = alipay
																		.pay(orderInfo,
																				true);
																Log.i("msp",
																		result.toString());
																// The result is posted back through mHandler so that
																// the status check and UI work run on the main
																// thread.
																Message msg = new Message();
																msg.what = 1;
																msg.obj = result;
																mHandler.sendMessage(msg);
															}
														};
														// 必须异步调用
														Thread payThread = new Thread(
																payRunnable);
														payThread.start();
													}
												});
							}
						} else if (result.getCode() == 915) {
							final SettingDialog dialog = new SettingDialog(
									getActivity(), "会员信息不全,立即完善会员信息", "返回",
									"确定");
							dialog.setCallback(new SettingDialog.Callback() {

								@Override
								public void confirm() {
									/*
									 * 这里跳转页面
									 */
									Intent helpIntent = new Intent(
											getActivity(), PageActivity.class);
									helpIntent
											.putExtra(
													"FragmentName",
													"MmeberInfoEdit");
									helpIntent.putExtra("FragmentTitle",
											"完善信息");
									helpIntent.putExtra("type", "1");
									startActivity(helpIntent);
									dialog.dismiss();
								}

								@Override
								public void cancel() {
									dialog.dismiss();
								}
							});
							dialog.show();
						} else {
							ToastUtils.show(getActivity(), result.getMsg());
						}
					}
				});
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String result = (String) msg.obj;
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = result;// 同步返回需要验证的信息
				String resultStatus = "resultStatus={";
				int imemoStart = resultInfo.indexOf("resultStatus=");
				imemoStart += resultStatus.length();
				int imemoEnd = resultInfo.indexOf("};memo=");
				// Both markers must be present, otherwise substring throws on the resulting
				// indexes.
				resultStatus = resultInfo.substring(imemoStart, imemoEnd);
				if (TextUtils.equals(resultStatus, "9000"))
					updateStruts();
				else
					Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT)
							.show();
				break;
			}
		}
	};

	/**
	 * Holds the resultStatus, result and memo entries of a raw result map, ignoring other keys. A
	 * null map leaves all three null.
	 */
	class PayResult {
		private String resultStatus;
		private String result;
		private String memo;

		public PayResult(Map<String, String> rawResult) {
			if (rawResult != null) {
				for (String key : rawResult.keySet()) {
					if (TextUtils.equals(key, "resultStatus")) {
						resultStatus = rawResult.get(key);
					} else if (TextUtils.equals(key, "result")) {
						result = rawResult.get(key);
					} else if (TextUtils.equals(key, "memo")) {
						memo = rawResult.get(key);
					}
				}
			}
		}

		@Override
		public String toString() {
			// Produces the same "resultStatus={...};memo={...}" layout that mHandler parses.
			return "resultStatus={" + resultStatus + "};memo={" + memo
					+ "};result={" + result + "}";
		}

		public String getResultStatus() {
			return resultStatus;
		}

		public String getMemo() {
			return memo;
		}

		public String getResult() {
			return result;
		}
	}

	/**
	 * Requires order to have been set by subMiteOrder. On code 0 it opens the purchase result page
	 * with the order attached and finishes this activity, so going back does not return to the
	 * payment page.
	 */
	private void updateStruts() {
		AsyncHttpClient httpClient = AsyncHttpClientUtil
				.createAsyncHttpClient();
		httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		Date data = new Date();
		data.setOrderId(order.getId());
		data.setUserId(MRWApplication.member.getUserId());
		String str = JSON.toJSON(data).toString();
		params.put("y", str);
		httpClient.post(getActivity(),
				"https://bus.example/crbus/updateOrderStatus", params,
				new BaseAsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String content) {
						Result result = JSON.parseObject(content, Result.class);
						if (result.getCode() == 0) {
							Intent intent = new Intent(getActivity(),
									PageActivity.class);
							intent.putExtra("FragmentName",
									"PayResultActivity");
							intent.putExtra("FragmentTitle",
									"购票成功");
							Bundle bundle = new Bundle();
							bundle.putSerializable("order", order);
							intent.putExtras(bundle);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.activity_right_in,
									R.anim.activity_right_out);
							getActivity().finish();
						}
					}
				});
	}

	@Override
	public void onReq(BaseReq baseReq) {
		Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onResp(BaseResp resp) {
		updateStruts();
	}

	/**
	 * The one-at-a-time path clears any earlier selection and the total only when getNowDate
	 * allows the shown month. The whole-month path replaces the selection with every bookable day
	 * of that month.
	 */
	private void Checks() {
		if (oneTimes.isChecked() && dates != null) {
			if (getNowDate() != null) {
				mCalendarView.removeAll(dates);
				dates.clear();
				sumMoney = 0f;
				need_paymoney.setText(String.valueOf(sumMoney) + "元");
			}
		}
		if (allTimes.isChecked() && getNowDate() != null) {
			if (dates != null) {
				mCalendarView.removeAll(dates);
				dates.clear();
			}
			dates = getNowDate();
			mCalendarView.selectAll(dates);
			// For example, a monthly price of "12.5" with 20 bookable days gives 250.0.
			float money = new BigDecimal(Float.parseFloat(pricePerPassengerMonth) * dates
					.size()).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
			sumMoney = money;
			need_paymoney.setText(String.valueOf(sumMoney) + "元");
		}
	}
}
