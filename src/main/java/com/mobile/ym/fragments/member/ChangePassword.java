/*
 * Handles both password reset by phone (type 1) and password change for the logged-in member (type
 * 2), chosen by the updatePassword intent extra. Tapping send_ver validates the phone number and
 * requests an SMS code; on success an SmsCounter blocks further requests and shows the seconds
 * left. While the view exists, a broadcast receiver scans incoming SMS for a four-digit code and
 * fills the code field through the Handler. Tapping sure_find validates the form and posts it to
 * the reset or change endpoint, closing the activity on success.
 */
package com.mobile.ym.fragments.member;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.commons.CustomControls.CircleImageView;
import com.mobile.components.commons.CustomControls.CleanableEditText;
import com.mobile.components.utils.ToastUtils;
import com.mobile.components.utils.ValidateUtils;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.ImageLoaderUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

public class ChangePassword extends NetworkTipFragment implements
		View.OnClickListener {

	private CleanableEditText phone;

	private CleanableEditText pass;

	private CleanableEditText pass_again;

	private EditText ver_code;

	/**
	 * Number captured when the code was last requested; updatePass sends this value, not whatever
	 * the phone field holds at submit time.
	 */
	private String s_phone1;

	private TextView sms_time;

	/**
	 * 1 for reset with a typed phone, 2 for change with the old password and the member's stored
	 * phone.
	 */
	private int type;

	private Handler handler;

	private IntentFilter filter2;
	private BroadcastReceiver smsReceiver;
	/**
	 * Matches exactly four digits not adjacent to other digits: in "code 4821, valid" it finds
	 * 4821, while "123456" yields nothing.
	 */
	private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";
	private String strContent;

	private String re_send_msg;

	private String time_re_send_msg;

	private SmsCounter sc;

	/**
	 * True from a successful code request until the counter finishes or the view is destroyed;
	 * send_ver taps are ignored meanwhile.
	 */
	private boolean isSendSms = false;

	private static final int SMS_COUNT = 120 * 1000;

	private CleanableEditText oldpass;

	private CircleImageView head_icon;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		re_send_msg = getString(R.string.re_send_msg);
		time_re_send_msg = getString(R.string.time_re_send_msg);
		// The extra must be a numeric string; a missing or non-numeric value makes parseInt throw
		// before the view is built.
		type = Integer.parseInt(getActivity().getIntent().getStringExtra(
				"updatePassword"));
		View contentView = inflater.inflate(R.layout.layout_change_password,
				null);
		LinearLayout phone_text = (LinearLayout) contentView
				.findViewById(R.id.phone_text);
		// Change mode hides the phone entry and shows the old-password field plus the member's
		// name and photo, falling back to a default head image when no photo is set.
		if (type == 2) {
			phone_text.setVisibility(View.GONE);
			LinearLayout oldpass_text = (LinearLayout) contentView
					.findViewById(R.id.oldpass_text);
			oldpass_text.setVisibility(View.VISIBLE);
			oldpass = (CleanableEditText) contentView.findViewById(R.id.oldpass);
			LinearLayout user_photo = (LinearLayout) contentView.findViewById(R.id.user_photo);
			user_photo.setVisibility(View.VISIBLE);
			TextView member_name = (TextView) contentView.findViewById(R.id.member_name);
			member_name.setText("员工:"+MRWApplication.member.getName());
			head_icon = (CircleImageView)contentView.findViewById(R.id.head_icon);
			if(MRWApplication.member.getPhoto() != null) {
				ImageLoaderUtil.loadNoBaseUrl(getActivity(), MRWApplication.member.getPhoto(), head_icon);
			}else {
				head_icon.setImageResource(R.drawable.ic_member_head);
			}
		}
		phone = (CleanableEditText) contentView.findViewById(R.id.phone);
		pass = (CleanableEditText) contentView.findViewById(R.id.pass);
		pass_again = (CleanableEditText) contentView
				.findViewById(R.id.pass_again);
		ver_code = (EditText) contentView.findViewById(R.id.ver_code);
		sms_time = (TextView) contentView.findViewById(R.id.sms_time);
		LinearLayout send_ver = (LinearLayout) contentView
				.findViewById(R.id.send_ver);
		LinearLayout sure_find = (LinearLayout) contentView
				.findViewById(R.id.sure_find);

		// Created on the main thread, so handleMessage writes the extracted code into the field
		// there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				ver_code.setText(strContent);
			}
		};

		filter2 = new IntentFilter();
		// The receiver is registered below and unregistered in onDestroyView, so codes are only
		// picked up while this view exists.
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each PDU is decoded on its own and every message with a non-empty sender is
				// scanned; a later match overwrites strContent.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信内容
					String message = sms.getMessageBody();
					// 短信号码
					String from = sms.getOriginatingAddress();
					Log.d("logo", "from     " + from);
					if (!TextUtils.isEmpty(from)) {
						String code = patternCode(message);
						if (!TextUtils.isEmpty(code)) {
							strContent = code;
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		};

		getActivity().registerReceiver(smsReceiver, filter2);
		sure_find.setOnClickListener(this);
		send_ver.setOnClickListener(this);

		return contentView;
	}

	@Override
	public void onDestroyView() {
		// Pairs with registerReceiver in onCreateView; cancelling the counter also clears
		// isSendSms so a recreated view can request again.
		getActivity().unregisterReceiver(smsReceiver);
		if (sc != null) {
			sc.cancel();
			sc = null;
			isSendSms = false;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_ver:
			if (!isSendSms) {
				// A leftover counter is cancelled before a new request so the old timer stops
				// updating sms_time.
				if (sc != null) {
					sc.cancel();
					sc = null;
				}
				// Reset mode takes the typed number; change mode uses the member's stored phone,
				// which gets the same checks.
				if (type == 1) {
					s_phone1 = phone.getText().toString();
				} else {
					s_phone1 = MRWApplication.member.getPhoneNo();
				}
				if (TextUtils.isEmpty(s_phone1)) {
					Toast.makeText(getActivity(),
							R.string.check_msg_phone_not_null, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				if (!ValidateUtils.isMobile(s_phone1)) {
					Toast.makeText(getActivity(),
							R.string.check_msg_phone_format, Toast.LENGTH_SHORT)
							.show();
					return;
				}
				sendSms(s_phone1);
			}
			break;
		case R.id.sure_find:
			if(type == 1) {
				if(TextUtils.isEmpty(phone.getText().toString())) {
					Toast.makeText(getActivity(),
							R.string.check_msg_phone_not_null, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}else {
				if(TextUtils.isEmpty(oldpass.getText().toString())) {
					Toast.makeText(getActivity(),
							R.string.check_msg_old_pass_not_null, Toast.LENGTH_SHORT)
							.show();
					return;
				}
			}
			String password = pass.getText().toString().trim();
			String passwordAgain = pass_again.getText().toString().trim();
			// Compared after trimming, and the same trimmed value is what updatePass sends.
			if (!password.equals(passwordAgain)) {
				Toast.makeText(getActivity(),
						R.string.check_msg_pass2_not_eq_pass, Toast.LENGTH_SHORT)
						.show();
				return;
			}
			if (TextUtils.isEmpty(ver_code.getText().toString().trim())) {
				Toast.makeText(getActivity(), R.string.check_msg_ver_not_null,
						Toast.LENGTH_SHORT).show();
				return;
			}
			updatePass();
			break;
		}
	}

	/**
	 * Sends phone, code and new password, adding the old password and switching endpoint only in
	 * change mode.
	 */
	private void updatePass() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("phone", s_phone1);
		params.put("smsCode", ver_code.getText().toString().trim());
		params.put("password", pass.getText().toString().trim());
		String url = null;
		if (type == 1) {
			url = "https://api.example/user/forgetPassword";
		} else {
			params.put("oldpassword", oldpass.getText().toString().trim());
			url = "https://api.example/user/changePassword";
		}
		client.post(url, params, new AutoDialogAsyncHttpResponseHandler(getActivity(),"数据提交中") {
							@Override
							public void onSuccess(int statusCode, Header[] headers,
									String content) {
								Result result = JSON.parseObject(content,
										Result.class);
								// Code 0 means success; getActivity is checked before finishing
								// because the reply can arrive after the fragment has been
								// detached.
								if (result.getCode() == 0) {
									ToastUtils.show(getActivity(), "密码修改成功");
									if (getActivity() != null) {
										getActivity().finish();
									}
								} else {
									ToastUtils.show(getActivity(),
											result.getMsg());
								}
							}

						});
	}

	/**
	 * The counter and isSendSms are set only when the server answers with code 0, so a failed
	 * request can be retried at once.
	 */
	private void sendSms(String phone) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("phoneNo", phone);
		client.post("https://api.example/user/getFindPdCode", params, new BaseAsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				Log.d("content", content);
				Result result = JSON.parseObject(content, Result.class);
				if (result.getCode() == 0) {
					isSendSms = true;
					sc = new SmsCounter(SMS_COUNT, 1000);
					sc.start();
				} else {
					ToastUtils.show(getActivity(), result.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String content) {
				super.onFailure(statusCode, headers, content);
			}
		});
	}

	private String patternCode(String patternContent) {
		String s = null;
		if (!TextUtils.isEmpty(patternContent)) {
			// Returns null for empty input or when no four-digit group is found; only the first
			// match is used.
			Pattern p = Pattern.compile(patternCoder);
			Matcher matcher = p.matcher(patternContent);
			if (matcher.find()) {
				s = matcher.group();
			}
		}
		return s;
	}

	/**
	 * Runs for SMS_COUNT, 120000 ms, in one-second ticks; onTick shows whole seconds, so 119500 ms
	 * remaining shows as 119.
	 */
	class SmsCounter extends CountDownTimer {
		public SmsCounter(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the resend label and lets send_ver request a new code.
			sms_time.setText(re_send_msg);
			isSendSms = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sms_time.setText(String.format(time_re_send_msg,
					millisUntilFinished / 1000));
		}
	}
}
