/*
 * Shows one crowdfunded route passed in the host activity's intent and lets the member sign up for
 * it or cancel. onCreateView fills the labels and sets the status text from the route's status and
 * sign-up flag. Sign-ups that already exist or routes that have ended also disable the remark
 * field. A tap on sure_next either opens the login page, if no one is logged in, or posts the
 * member and route ids. The sign-up flag picks the signup or the cancelSignup endpoint, and the
 * activity finishes on a success code.
 */
package com.mobile.ym.fragments.index;

import android.content.Intent;
import android.os.Bundle;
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
import com.mobile.ym.Constants;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.CrowdLine;
import com.mobile.ym.models.Date;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.AsyncHttpClientUtil;

import org.apache.http.Header;

/**
 *众筹线路详情
 *
 */
public class CrowdFundDetails extends NetworkTipFragment implements View.OnClickListener{

	/**
	 * Read from the "crowdLine" extra in onCreateView; onClick reads its id and sign-up flag.
	 */
	private CrowdLine crowdLine;
    private  EditText remark;
	private TextView sure_text;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_crowdfunddetails,
				null);
		crowdLine = (CrowdLine) getActivity().getIntent().getSerializableExtra("crowdLine");
		TextView start_time = (TextView) view.findViewById(R.id.start_time);
		TextView start_place = (TextView) view.findViewById(R.id.start_place);
		TextView end_time = (TextView) view.findViewById(R.id.end_time);
		TextView num = (TextView) view.findViewById(R.id.num);
		TextView end_place = (TextView) view.findViewById(R.id.end_place);
		TextView struts = (TextView) view.findViewById(R.id.struts);
		remark = (EditText) view.findViewById(R.id.remark);
		sure_text = (TextView) view.findViewById(R.id.sure_text);
		LinearLayout sure_next = (LinearLayout) view.findViewById(R.id.sure_next);
		// With no extra, the labels stay as laid out and no status is set.
		if(crowdLine!=null){
			start_time.setText(crowdLine.getDepartTime());
			start_place.setText(crowdLine.getStartPosition());
			end_time.setText(crowdLine.getArrivalTime());
			end_place.setText(crowdLine.getEndPosition());
			num.setText(crowdLine.getSignUpCount());
			// Status 1 means sign-up is open. There, a sign-up flag of 1 turns the button into a
			// cancel action and locks the remark. Any other status marks the route ended.
			if(crowdLine.getStatus()==1){
				if(crowdLine.getIsSignup()==1){
					struts.setText("已报名");
					struts.setTextColor(getActivity().getResources().getColor(R.color.tab_name));
					sure_text.setText("取消报名");
					remark.setEnabled(false);
				}else{
					struts.setText("报名中");
				}
			}else{
				remark.setEnabled(false);
				struts.setText("已结束");
			}
		}
		sure_next.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure_next:
			//先判断是否登陆
			if(!MRWApplication.isLogin()){
				Intent intent = new Intent(getActivity(), PageActivity.class);
				intent.putExtra("FragmentName", "Memberlogain");
				intent.putExtra("FragmentTitle", "会员登录");
				startActivityForResult(intent, Constants.LOGIN_CODE);
				getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
				return;
			}
			AsyncHttpClient client = AsyncHttpClientUtil.createAsyncHttpClient();
			client.setURLEncodingEnabled(false);
			RequestParams params = new RequestParams();
			// The request body carries the member id as cid and the route id as rid, serialized to
			// JSON in the single field "y".
			Date date=new Date();
			date.setCid(MRWApplication.member.getUserId());
			date.setRid(crowdLine.getId());
			String y=JSON.toJSON(date).toString();
			params.put("y", y);
			String url="";
			// The same flag that set the button text picks the endpoint, so a flag of 1 cancels
			// the sign-up and any other value signs up.
			if(crowdLine.getIsSignup()==1){
				url="https://cbus.ride.example/crbus/recruit/cancelSignup";
			}else{
				url="https://cbus.ride.example/crbus/recruit/signup";
			}
			client.post(getActivity(), url, params,
					new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据加载中..") {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String content) {
							Result result = JSON.parseObject(content, Result.class);
							// Code 0 closes the host activity; other codes show the server's
							// message.
							if(result.getCode()==0){
								Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
								getActivity().finish();
							}else{
								Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
							}
						}
					});
			break;

		default:
			break;
		}
	}

}
