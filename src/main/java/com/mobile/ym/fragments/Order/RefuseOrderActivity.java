/*
 * Lets the user pick a refund reason and submit a refund request for one order. Six reason rows
 * each hold a radio button; onClick checks the tapped one and clears the other five, which keeps
 * the choice exclusive by hand. Submitting posts a JSON string with the order id and the logged-in
 * user's id. On server code 0 a toast appears, and three seconds later this activity and the
 * OrderDetails activity are both finished; other codes show the server's message.
 */
package com.mobile.ym.fragments.Order;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.models.Date;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.AsyncHttpClientUtil;

import org.apache.http.Header;

public class RefuseOrderActivity extends NetworkTipFragment implements View.OnClickListener{
	
	
	/**
	 * Kept as fields so onClick can set each one's checked state whichever row or button is
	 * tapped.
	 */
	private RadioButton reason1_radion,reason2_radion,reason3_radion,
		reason4_radion,reason5_radion,reason6_radion;
	private EditText reason_remark;
	/**
	 * Read from the "orderId" extra that OrderDetails puts on the intent when it opens this
	 * screen.
	 */
	private String orderId;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView=inflater.inflate(R.layout.layout_refuse_order, null);
		RelativeLayout submit_reason=(RelativeLayout)contentView.findViewById(R.id.submit_reason);
		RelativeLayout reason1=(RelativeLayout)contentView.findViewById(R.id.reason1);
		RelativeLayout reason2=(RelativeLayout)contentView.findViewById(R.id.reason2);
		RelativeLayout reason3=(RelativeLayout)contentView.findViewById(R.id.reason3);
		RelativeLayout reason4=(RelativeLayout)contentView.findViewById(R.id.reason4);
		RelativeLayout reason5=(RelativeLayout)contentView.findViewById(R.id.reason5);
		RelativeLayout reason6=(RelativeLayout)contentView.findViewById(R.id.reason6);
		reason_remark=(EditText)contentView.findViewById(R.id.reason_remark);
		reason1_radion=(RadioButton)contentView.findViewById(R.id.reason1_radion);
		reason2_radion=(RadioButton)contentView.findViewById(R.id.reason2_radion);
		reason3_radion=(RadioButton)contentView.findViewById(R.id.reason3_radion);
		reason4_radion=(RadioButton)contentView.findViewById(R.id.reason4_radion);
		reason5_radion=(RadioButton)contentView.findViewById(R.id.reason5_radion);
		reason6_radion=(RadioButton)contentView.findViewById(R.id.reason6_radion);
		orderId=getActivity().getIntent().getStringExtra("orderId");
		
		reason1.setOnClickListener(this);
		reason2.setOnClickListener(this);
		reason3.setOnClickListener(this);
		reason4.setOnClickListener(this);
		reason5.setOnClickListener(this);
		reason6.setOnClickListener(this);
		
		reason1_radion.setOnClickListener(this);
		reason2_radion.setOnClickListener(this);
		reason3_radion.setOnClickListener(this);
		reason4_radion.setOnClickListener(this);
		reason5_radion.setOnClickListener(this);
		reason6_radion.setOnClickListener(this);
		
		submit_reason.setOnClickListener(this);
		return contentView;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each row id shares a case with its radio id, so tapping the row or the button gives the
		// same result.
		case R.id.reason1:
		case R.id.reason1_radion:
			reason1_radion.setChecked(true);
			reason2_radion.setChecked(false);
			reason3_radion.setChecked(false);
			reason4_radion.setChecked(false);
			reason5_radion.setChecked(false);
			reason6_radion.setChecked(false);
			break;
		case R.id.reason2:
		case R.id.reason2_radion:
			reason1_radion.setChecked(false);
			reason2_radion.setChecked(true);
			reason3_radion.setChecked(false);
			reason4_radion.setChecked(false);
			reason5_radion.setChecked(false);
			reason6_radion.setChecked(false);
			break;
		case R.id.reason3:
		case R.id.reason3_radion:
			reason1_radion.setChecked(false);
			reason2_radion.setChecked(false);
			reason3_radion.setChecked(true);
			reason4_radion.setChecked(false);
			reason5_radion.setChecked(false);
			reason6_radion.setChecked(false);
			break;
		case R.id.reason4:
		case R.id.reason4_radion:
			reason1_radion.setChecked(false);
			reason2_radion.setChecked(false);
			reason3_radion.setChecked(false);
			reason4_radion.setChecked(true);
			reason5_radion.setChecked(false);
			reason6_radion.setChecked(false);
			break;
		case R.id.reason5:
		case R.id.reason5_radion:
			reason1_radion.setChecked(false);
			reason2_radion.setChecked(false);
			reason3_radion.setChecked(false);
			reason4_radion.setChecked(false);
			reason5_radion.setChecked(true);
			reason6_radion.setChecked(false);
			break;
		case R.id.reason6:
		case R.id.reason6_radion:
			reason1_radion.setChecked(false);
			reason2_radion.setChecked(false);
			reason3_radion.setChecked(false);
			reason4_radion.setChecked(false);
			reason5_radion.setChecked(false);
			reason6_radion.setChecked(true);
			break;
		// Submit goes straight to the request; nothing here checks whether a reason was picked.
		case R.id.submit_reason:
			subDate();
			break;

		}

		
	}
	 
	 private void subDate(){
		 AsyncHttpClient client=AsyncHttpClientUtil.createAsyncHttpClient();
		 client.setURLEncodingEnabled(false);
		 RequestParams params=new RequestParams();
		 // This Date is the app's model class com.mobile.ym.models.Date, not java.util.Date.
		 // fastjson turns it into the JSON string sent as the single "y" form field.
		 Date data=new Date();
		 data.setOrderId(orderId);
		 // MRWApplication.member must be non-null, meaning a user is logged in, or this line
		 // throws before any request is made.
		 data.setUserId(MRWApplication.member.getUserId());
		 String y=JSON.toJSON(data).toString();
		 params.put("y",y );
		 client.post(getActivity(), "https://bus.example/crbus/refundorder", params,
		 new AutoDialogAsyncHttpResponseHandler(getActivity(),"数据提交中..") {
			 @Override
			 public void onSuccess(int statusCode, Header[] headers,
					 String content) {
				 Result result=JSON.parseObject(content, Result.class);
				 if(result.getCode()==0){
					 ToastUtils.show(getActivity(), "退票申请成功");
					 // The 3000 ms delay gives the success toast time to show before both screens
					 // close.
					 new Handler().postDelayed(new Runnable() {
						 @Override
						 public void run() {
							 //退票成功 
							 if (OrderDetails.instance != null) {
								 OrderDetails.instance.getActivity().finish();//结束掉上一个界面
							 }
							 // Checks getActivity because the fragment may have been detached
							 // during the three-second delay.
							 if (getActivity() != null) {
								 RefuseOrderActivity.this.getActivity().finish();
							 }
						 }
					 }, 3000);
				 }else{
					 ToastUtils.show(getActivity(), result.getMsg());
				 }
			 }
		 } );
	 }
	
}
