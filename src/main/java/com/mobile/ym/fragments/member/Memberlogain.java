/*
 * Login form whose click handler validates phone and password before SureLogain posts them. On a
 * server code of 0, the returned Member becomes the app-wide MRWApplication.member, is saved as
 * JSON under "login_member" and is passed to Umeng's sign-in call. The activity then closes with
 * Constants.LOGIN_CODE as its result. The register and forgot-password links instead open
 * PageActivity with the MemberRegister or ChangePassword fragment name.
 */
package com.mobile.ym.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.CustomControls.CleanableEditText;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.components.utils.ToastUtils;
import com.mobile.components.utils.ValidateUtils;
import com.mobile.ym.Constants;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.Member;
import com.mobile.ym.support.NetworkTipFragment;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

/**
 * 用户登录
 */
public class Memberlogain extends NetworkTipFragment implements View.OnClickListener{
	private CleanableEditText user_phone , user_password ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_member_logain,null);
		user_phone = (CleanableEditText ) contentView.findViewById(R.id.user_phone);
		user_password = (CleanableEditText ) contentView.findViewById(R.id.user_password);
		LinearLayout applay_user = (LinearLayout ) contentView.findViewById(R.id.applay_user);
		TextView forget_user = (TextView ) contentView.findViewById(R.id.forget_user);
		LinearLayout login = (LinearLayout ) contentView.findViewById(R.id.login);
		login.setOnClickListener(this);
		applay_user.setOnClickListener(this);
		forget_user.setOnClickListener(this);
		return contentView;
	}

	@Override
	public void onClick(View view) {
		// Both links open PageActivity and choose the screen through the FragmentName extra.
		switch (view.getId()){
			case  R.id.applay_user: //申请用户
				Intent intent = new Intent(getActivity(), PageActivity.class);
				intent.putExtra("FragmentName", "MemberRegister");
				intent.putExtra("FragmentTitle","用户注册");
				startActivity(intent);
				break;

			case  R.id.login: //登陆
				// Checks run in order: phone present, phone format through ValidateUtils.isMobile,
				// password present. The first failure toasts and stops without sending a request.
				if (TextUtils.isEmpty(user_phone.getText().toString().trim())) {//验证手机号码非空
					Toast.makeText(getActivity(), R.string.check_msg_phone_not_null, Toast.LENGTH_SHORT).show();
					break;
				}
				if (!ValidateUtils.isMobile(user_phone.getText().toString().trim())) {//验证手机号码格式是否正确
					Toast.makeText(getActivity(), R.string.check_msg_phone_format, Toast.LENGTH_SHORT).show();
					break;
				}
				if (TextUtils.isEmpty(user_password.getText().toString().trim())) {
					Toast.makeText(getActivity(), R.string.check_msg_pass_not_null, Toast.LENGTH_SHORT).show();
					break;
				}

				SureLogain();
				break;

			case  R.id.forget_user: //忘记密码
				Intent intentPasswd = new Intent(getActivity(), PageActivity.class);
				intentPasswd.putExtra("FragmentName", "ChangePassword");
				// This screen sends "1" for updatePassword, while the member center opens the same
				// ChangePassword fragment with "2".
				intentPasswd.putExtra("updatePassword", "1");
				intentPasswd.putExtra("FragmentTitle","忘记密码");
				startActivity(intentPasswd);
				break;
		}
	}


	/*用户登录*/
	private void SureLogain(){
		// Sends the same trimmed phone and password that onClick validated.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("phoneNo", user_phone.getText().toString().trim());
		params.put("password",user_password.getText().toString().trim());

		client.post("https://api.example/user/login",params, new AutoDialogAsyncHttpResponseHandler(getActivity(), "登录中...") {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String content) {
				Log.d("content",content);
				// The login reply is parsed straight into Member, which carries code and msg along
				// with the user fields.
				Member member = JSON.parseObject(content, Member.class);
				if (member.getCode() == 0) {
					// The member is kept in memory and in preferences before the screen closes;
					// MmeberCenter later reads MRWApplication.member's user id for its request.
					MRWApplication.member=member;
					MobclickAgent.onProfileSignIn(member.getUserId());
					SharedPreferencesUtil.store("login_member", JSON.toJSONString(member));
					Intent mIntent = new Intent();
					// Guarded because the reply may arrive after the activity is gone; the
					// LOGIN_CODE result tells the calling activity that login succeeded.
					if (getActivity() != null) {
						getActivity().setResult(Constants.LOGIN_CODE, mIntent);
						getActivity().finish();
					}
				}else {
					// Any nonzero code shows the server's msg and leaves the form filled in.
					ToastUtils.show(getActivity(),member.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String content) {
				// Network failures are handled by the parent handler.
				super.onFailure(statusCode, headers, content);
			}
		});
	}



}
