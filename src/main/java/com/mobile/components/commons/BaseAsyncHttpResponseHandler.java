/*
 * Base handler for async HTTP calls that turns raw byte bodies into strings and routes them to
 * string-based onSuccess and onFailure hooks for subclasses to override. Successes with a code
 * other than 200, and all failures, are announced with toasts on the application instance when it
 * exists; otherwise they are only logged.
 */
package com.mobile.components.commons;

import android.annotation.SuppressLint;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.mobile.ym.MRWApplication;

import org.apache.http.Header;

public class BaseAsyncHttpResponseHandler extends AsyncHttpResponseHandler{
	private final static String TAG = "BaseAsyncHttpResponseHandler";

	@Override
	public void onSuccess(int statusCode, Header[] headers,
			byte[] responseBody) {
		// Only status 200 reaches the string hook; any other success code, such as 204, is shown
		// as a toast with that code instead.
		if(statusCode==200){
			String content = "";
			if(responseBody != null && responseBody.length != 0){
				// The bytes are decoded with the platform default charset.
				content = new String(responseBody,0,responseBody.length);
			}
			// An empty or missing body is dropped silently, and the string onSuccess is not called
			// at all.
			if(!"".equals(content)) {
                onSuccess(statusCode,headers,content);
            }
		}else {
            if(MRWApplication.getInstance()!=null) {
                Toast.makeText(MRWApplication.getInstance(),"返回码："+statusCode,Toast.LENGTH_SHORT).show();
            }
        }
	}


	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Failures always reach the string hook, with an empty string for a missing body, so
		// overrides never receive null content.
		String content = "";
		if(responseBody != null && responseBody.length != 0){
			content = new String(responseBody,0,responseBody.length);
		}
		onFailure(statusCode,headers,content);
	}

	@SuppressLint("LongLogTag")
	public void onSuccess(int statusCode, Header[] headers, String content) {
				// By default a success only logs the body; subclasses override this hook to use
				// it.
				Log.d(TAG,content);
	}

	public void onFailure(int statusCode, Header[] headers, String content) {

        // Codes 404 and 500 get their own texts, and every other code is shown as a timeout.
        if(MRWApplication.getInstance()!=null){
           if(statusCode==404){
               Toast.makeText(MRWApplication.getInstance(),"没有请求资源-404",Toast.LENGTH_SHORT).show();
           }else if(statusCode==500){
               Toast.makeText(MRWApplication.getInstance(),"服务器错误",Toast.LENGTH_SHORT).show();
           }else {
               Toast.makeText(MRWApplication.getInstance(),"请求超时",Toast.LENGTH_SHORT).show();
           }
        }
        else {
			Log.d(TAG,content);
		}
	}
}
