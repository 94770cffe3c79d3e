/*
 * Builds a registration form that asks the server for an SMS verification code, fills the code
 * field from incoming texts, and posts phone, password and code to the register endpoint. Clicking
 * the SMS label calls sendSms. Only when the server returns code 0 does that call set isSendSms
 * and start SmsCounter; while the flag is true, further send clicks are ignored, and the timer's
 * finish or onDestroyView clears it. A receiver registered in onCreateView and unregistered in
 * onDestroyView pulls a four-digit code into strContent and posts to handler, which writes it into
 * the code field on the main thread. Register clicks validate the form before MemberRegister posts
 * it and closes the activity on success.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.components.commons.BaseAsyncHttpResponseHandler;
import com.mobile.components.commons.CustomControls.CleanableEditText;
import com.mobile.components.utils.ToastUtils;
import com.mobile.components.utils.ValidateUtils;
import com.mobile.ym.R;
import com.mobile.ym.activities.PageActivity;
import com.mobile.ym.models.Result;
import com.mobile.ym.support.NetworkTipFragment;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 用户注册
 */
public class MemberRegister extends NetworkTipFragment implements View.OnClickListener {
    /**
     * Read both by the register validation and when building the isReaded request parameter.
     */
    private CheckBox have_ready; //是否阅读协议
    private TextView send_ver;//发送短信验证码倒计时
    /**
     * Read once from resources; re_send_msg replaces the countdown text when SmsCounter finishes,
     * and time_re_send_msg is the format fed the remaining seconds on each tick.
     */
    private String re_send_msg;//重新发送
    private String time_re_send_msg;//倒计时
    /**
     * The running countdown, or null when none is running; it is cancelled and cleared before a
     * new send and in onDestroyView.
     */
    private SmsCounter sc;
    private EditText code;//验证码
    /**
     * True from a successful send request until the countdown finishes or the view is destroyed;
     * while it is true, sms_time clicks do nothing.
     */
    private boolean isSendSms = false;//是否发送短信
    private CleanableEditText user_phone, user_pass;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.layout_member_regist, null);

        user_phone = (CleanableEditText) contentView.findViewById(R.id.user_phone);
        user_pass = (CleanableEditText) contentView.findViewById(R.id.user_pass);



        send_ver = (TextView) contentView.findViewById(R.id.sms_time);
        code = (EditText) contentView.findViewById(R.id.code);
        have_ready = (CheckBox) contentView.findViewById(R.id.have_ready);//是否阅读协议
        LinearLayout register = (LinearLayout) contentView.findViewById(R.id.register);
        TextView agreement = (TextView) contentView.findViewById(R.id.agreement);
        re_send_msg = getString(R.string.re_send_msg);
        time_re_send_msg = getString(R.string.time_re_send_msg);
        // The handler is created on the main thread, so handleMessage runs there. It ignores the
        // message contents and copies whatever strContent holds at that moment, so if several
        // codes arrive before it runs, each message shows the last one.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                code.setText(strContent);
            }
        };




        filter2 = new IntentFilter();
        // Listens for the platform's incoming SMS broadcast; the maximum priority asks to be
        // ordered as early as the system allows among receivers of that broadcast.
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter2.setPriority(Integer.MAX_VALUE);
        smsReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Each element of the pdus extra is one raw PDU; a long text can arrive split over
                // several, and each part is searched on its own.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    String message = sms.getMessageBody();
                    String from = sms.getOriginatingAddress();
                    Log.d("logo", "from     " + from);
                    // Messages with an empty sender address are skipped, and a later matching part
                    // overwrites strContent from an earlier one.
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
        // Registered against the activity, so it must be unregistered in onDestroyView; each run
        // of onCreateView registers a fresh receiver.
        this.getActivity().registerReceiver(smsReceiver, filter2);
        register.setOnClickListener(this);
        send_ver.setOnClickListener(this);
        have_ready.setOnClickListener(this);
        agreement.setOnClickListener(this);

        return contentView;

    }

    @Override
    public void onDestroyView() {
        // Pairs with the registerReceiver call made in onCreateView.
        getActivity().unregisterReceiver(smsReceiver);
        // Cancelling stops onTick from writing into send_ver after the view is gone, and clearing
        // isSendSms lets a recreated view send again.
        if (sc != null) {//停止倒计时
            sc.cancel();
            sc = null;
            isSendSms = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sms_time://发送短信
                // Ignored while the countdown from a successful send is still active.
                if (!isSendSms) {
                    // Any leftover counter is dropped before a new request; a new one is created
                    // only when the server accepts the send.
                    if (sc != null) {
                        sc.cancel();
                        sc = null;
                    }
                    String s_phone1 = user_phone.getText().toString();
                    if (TextUtils.isEmpty(s_phone1)) {
                        Toast.makeText(getActivity(), R.string.check_msg_phone_not_null, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The number must be present and pass ValidateUtils.isMobile before any
                    // request is made.
                    if (!ValidateUtils.isMobile(s_phone1)) {
                        Toast.makeText(getActivity(), R.string.check_msg_phone_format, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    sendSms(s_phone1);
                }
                break;

            case R.id.register://注册
                // Inputs are trimmed, so a password of only spaces counts as empty. Checks run in
                // order: agreement, phone, password, length, code. The first failure shows its
                // toast and stops.
                String phone = user_phone.getText().toString().trim();
                String pass = user_pass.getText().toString().trim();
                if (!have_ready.isChecked()) {
                    Toast.makeText(getActivity(), R.string.agree_agrement, Toast.LENGTH_SHORT).show();
                    break;
                }



                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getActivity(), R.string.check_msg_phone_not_null, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(getActivity(), R.string.check_msg_pass_not_null, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Needs at least six characters after trimming: "abc12" (5) is rejected and
                // "abc123" passes.
                if (pass.length() < 6) {
                    Toast.makeText(getActivity(), R.string.check_msg_tran_password_not_null, Toast.LENGTH_SHORT).show();
                    break;
                }

                if (TextUtils.isEmpty(code.getText().toString().trim())) {
                    Toast.makeText(getActivity(), R.string.check_msg_ver_not_null, Toast.LENGTH_SHORT).show();
                    break;
                }

                MemberRegister();
                break;
            case R.id.agreement://查看注册协议
                // Opens PageActivity with FragmentName, title and type extras, then plays the
                // bottom slide animation.
                Intent intent = new Intent(getActivity(), PageActivity.class);
                intent.putExtra("FragmentName", "WebSiteContent");
                intent.putExtra("FragmentTitle", "注册协议");
                intent.putExtra("type", "4");
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_bottom_in, R.anim.activity_bottom_out);
                break;

        }

    }


    private IntentFilter filter2;
    private String strContent;
    private Handler handler;
    private BroadcastReceiver smsReceiver;




    /**
     * Reads the form fields again instead of reusing the values checked in onClick, trimming them
     * the same way.
     */
    private void MemberRegister() {
        AsyncHttpClient client = new AsyncHttpClient();
        // Turns off the client's URL encoding of parameters; every request in these screens uses
        // the same setting.
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("phoneNo", user_phone.getText().toString().trim());
        params.put("password", user_pass.getText().toString().trim());
        params.put("smsCode", code.getText().toString().trim());//验证码
        if (have_ready.isChecked()) {
            params.put("isReaded", "1");
        } else {
            params.put("isReaded", "0");
        }//协议

        client.post("https://api.example/user/register", params, new AutoDialogAsyncHttpResponseHandler(getActivity(), "加载中...") {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                // The reply is parsed as a Result. Code 0 means success; any other code shows the
                // server's msg and leaves the form open.
                Result result = JSON.parseObject(content, Result.class);
                if (result.getCode() == 0) {
                    ToastUtils.show(getActivity(), "注册成功");
                    // Guarded because the reply may arrive after the activity is gone.
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                } else {
                    ToastUtils.show(getActivity(), result.getMsg());
                }
            }


        });
    }

    /**
     * Starts the countdown only when the server's Result code is 0, so a rejected or failed
     * request leaves sms_time clickable for another try.
     */
    private void sendSms(String phone) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setURLEncodingEnabled(false);
        RequestParams params = new RequestParams();
        params.put("phoneNo", phone);
        client.get("https://api.example/user/getRegCode", params, new BaseAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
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
            public void onFailure(int statusCode, Header[] headers, String content) {
                // Failure handling is left to BaseAsyncHttpResponseHandler.
                super.onFailure(statusCode, headers, content);
            }
        });
    }

    /**
     * 匹配短信中间的验证码
     *
     * @param patternContent 短信内容
     * @return 验证码
     */
    private String patternCode(String patternContent) {
        // An empty or null body returns null, which the receiver treats as no code.
        if (TextUtils.isEmpty(patternContent)) {
            return null;
        }
        Pattern p = Pattern.compile(patternCoder);
        Matcher matcher = p.matcher(patternContent);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    /**
     * Matches a run of exactly four digits not touching another digit. "Your code is 4821." gives
     * "4821", while "123456" gives nothing; patternCode returns only the first such run.
     */
    private String patternCoder = "(?<!\\d)\\d{4}(?!\\d)";

    //时间倒计数
    private static final int SMS_COUNT = 120000;

    /**
     * Ticks every 1000 ms for SMS_COUNT (120000 ms, two minutes) showing whole seconds left, then
     * restores the resend label and clears isSendSms.
     */
    class SmsCounter extends CountDownTimer {

        public SmsCounter(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            send_ver.setText(re_send_msg);
            isSendSms = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 45300 ms left shows 45.
            send_ver.setText(String.format(time_re_send_msg, (millisUntilFinished / 1000)));
        }

    }


}
