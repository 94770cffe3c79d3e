/*
 * Collects a feedback text and an optional contact number and submits them with the device id.
 * onClick validates the form, then subDate wraps the three values in a JSON object and posts it;
 * on success the activity closes after a short delay.
 */
package com.mobile.ym.fragments.member;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.utils.ToastUtils;
import com.mobile.components.utils.ValidateUtils;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.AsyncHttpClientUtil;

import org.apache.http.Header;

public class MemberFeeback extends NetworkTipFragment implements
		View.OnClickListener {

	private EditText commented_remark;
	private EditText call_phone;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_feedback, null);
		commented_remark = (EditText) contentView
				.findViewById(R.id.commented_remark);
		LinearLayout sure_submite = (LinearLayout) contentView
				.findViewById(R.id.sure_submite);
		call_phone = (EditText) contentView.findViewById(R.id.call_phone);
		// Logged-in members get their stored phone prefilled; they may still edit or clear it.
		if(MRWApplication.isLogin()){
			call_phone.setText(MRWApplication.member.getPhoneNo());
		}
		sure_submite.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_submite:
			// The remark is required; the phone is optional but, if not blank after trimming, must
			// pass the mobile-number check.
			if(TextUtils.isEmpty(commented_remark.getText().toString().trim())) {
				Toast.makeText(getActivity(), R.string.check_text_not_null, Toast.LENGTH_SHORT).show();
				return;
			}else {
				if(!TextUtils.isEmpty(call_phone.getText().toString().trim())) {
					if(!ValidateUtils.isMobile(call_phone.getText().toString().trim())) {
						Toast.makeText(getActivity(), R.string.check_msg_phone_format, Toast.LENGTH_SHORT).show();
						return;
					}
				}
				subDate();
			}
			break;
		}
	}

	private void subDate() {
		TelephonyManager telephonyManager = ((TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE));
		// The device id is sent alongside the feedback as devId.
		String diviId = telephonyManager.getDeviceId();
		AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		com.mobile.ym.models.Date data = new com.mobile.ym.models.Date();
		data.setDevId(diviId);
		data.setContent(commented_remark.getText().toString().trim());
		data.setContact(call_phone.getText().toString().trim());
		// The model is serialised to a JSON string and sent as field y, with x naming the action
		// as suggest.
		String y = JSON.toJSON(data).toString();
		params.put("y", y);
		params.put("x", "suggest");
		client.post(getActivity(), "https://api.example/c", params,new AutoDialogAsyncHttpResponseHandler(getActivity(),"数据提交中..") {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				Result result = JSON.parseObject(content, Result.class);
				// Code 0 is success; any other code shows the server message and keeps the form
				// open for another try.
				if (result.getCode() == 0) {
					ToastUtils.show(getActivity(), "提交成功，感谢您的建议");
					// 延迟关闭
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								getActivity().finish();
							}
						}
					}, 2000);
				} else {
					ToastUtils.show(getActivity(), result.getMsg());
				}

			}
		});
	}
}
