/*
 * Member center that, each time it resumes, posts the stored member's user id to the findMember
 * endpoint and shows the returned phone, number, office, name, centre and photo. A code-0 reply is
 * parsed a second time with Gson into ApiMessage<Member>. Its data replaces MRWApplication.member
 * and the saved "login_member" JSON, and a missing data object logs the user out and closes the
 * screen. The only click target opens ChangePassword, and coming back from it runs onResume and a
 * fresh load.
 */
package com.mobile.ym.fragments.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.ApiMessage;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.CustomControls.CircleImageView;
import com.mobile.components.utils.SharedPreferencesUtil;
import com.mobile.components.utils.ToastUtils;
import com.mobile.ym.MRWApplication;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.Member;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;
import com.mobile.ym.utils.GsonUtil;
import com.mobile.ym.utils.ImageLoaderUtil;

import org.apache.http.Header;

/*用户中心*/
public class MmeberCenter extends NetworkTipFragment implements View.OnClickListener {
    /**
     * Filled only from the server reply in getMemeberInfo, never from the stored member.
     */
    private TextView phoneno, user_card, user_department, user_name, center_gps;
    private CircleImageView head_icon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_member_set, null);
        LinearLayout update_password = (LinearLayout) contentView.findViewById(R.id.update_password);
        phoneno = (TextView) contentView.findViewById(R.id.phoneno);
        user_card = (TextView) contentView.findViewById(R.id.user_card);
        user_department = (TextView) contentView.findViewById(R.id.user_department);
        user_name = (TextView) contentView.findViewById(R.id.user_name);
        center_gps = (TextView) contentView.findViewById(R.id.center_gps);
        head_icon = (CircleImageView) contentView.findViewById(R.id.head_icon);
        update_password.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.update_password:
                Intent intent0 = new Intent(getActivity(), PageActivity.class);
                intent0.putExtra("FragmentName", "ChangePassword");
                intent0.putExtra("FragmentTitle", "修改密码");
                // Sends "2" for updatePassword, while the login screen's forgotten-password link
                // opens the same fragment with "1".
                intent0.putExtra("updatePassword", "2");
                startActivity(intent0);
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                break;

        }
    }

    @Override
    public void onResume() {
        // Reloading here refreshes the fields on first display and whenever the user returns from
        // another screen.
        super.onResume();
        getMemeberInfo();
    }

    private void getMemeberInfo() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        // Requires MRWApplication.member to be set beforehand, as the login screen does; if it is
        // null, this line throws.
        params.put("id", MRWApplication.member.getUserId());
        client.post("https://api.example/user/findMember", params, new AutoDialogAsyncHttpResponseHandler(getActivity(), "加载中...") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // fastjson is used first only to read the code; the Gson pass with a TypeToken
                // recovers the generic Member inside ApiMessage.
                Result result = JSON.parseObject(content, Result.class);
                if (result.getCode() == 0) {
                    ApiMessage<Member> message = GsonUtil.fromJson(content,
                            new TypeToken<ApiMessage<Member>>() {
                            });
                    if (message.getData() != null) {
                        Member member = new Member();
                        member = message.getData();
                        MRWApplication.member = member;
                        // The fetched id is copied into userId because getUserId is what the next
                        // findMember request sends.
                        MRWApplication.member.setUserId(member.getId());
                        // Overwrites the login_member copy saved at login with the server's
                        // current data.
                        SharedPreferencesUtil.store("login_member", JSON.toJSONString(MRWApplication.member));
                        phoneno.setText(MRWApplication.member.getPhoneNo());
                        user_card.setText(MRWApplication.member.getNo());
                        user_department.setText(MRWApplication.member.getOffice());
                        user_name.setText(MRWApplication.member.getName());
                        center_gps.setText(MRWApplication.member.getCentre());
                        // With no photo URL, head_icon keeps whatever the layout shows.
                        if (member.getPhoto() != null) {
                            ImageLoaderUtil.loadNoBaseUrl(getActivity(),member.getPhoto(),head_icon);
                        }
                    } else {
                        // A code-0 reply with no data is treated as a deleted account: the stored
                        // login is cleared, a toast says the account no longer exists, and the
                        // screen closes.
                        SharedPreferencesUtil.logout();
                        ToastUtils.show(getActivity(),"该账户已不存在");
                        getActivity().finish();
                    }
                } else {
                    // A nonzero code only shows the message; the fields keep their previous text.
                    ToastUtils.show(getActivity(),result.getMsg());
                }

            }

        });

    }

}
