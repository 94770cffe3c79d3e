/*
 * Response handler that shows a SettableLoadingDialog, built from the given text and transparency
 * flag, for the life of a request, and reports failures as toasts on the supplied activity.
 * onStart creates the dialog once and shows it, and onFinish dismisses it. The base class turns
 * the byte-level failure callback into the string onFailure overridden here.
 */
package com.mobile.components.commons;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.mobile.ym.dialogs.SettableLoadingDialog;

import org.apache.http.Header;

public class AutoDialogAsyncHttpResponseHandler extends BaseAsyncHttpResponseHandler {
	
	Activity activity;
	String message;
	SettableLoadingDialog dialog;
	boolean transparency;
	/**
	 * This form leaves transparency false.
	 */
	public AutoDialogAsyncHttpResponseHandler(Activity activity,
			String message) {
		this.activity = activity;
		this.message = message;
	}
	public AutoDialogAsyncHttpResponseHandler(Activity activity,
			String message, boolean transparency) {
		this.activity = activity;
		this.message = message;
		this.transparency = transparency;
	}
  
    @Override  
    public void onStart() {  
        super.onStart();  
        // The dialog is created lazily and reused if the same handler starts again.
        if (dialog == null){  
        	dialog = new SettableLoadingDialog(activity,message
        			,transparency);
        }  
        dialog.show();  
    }  
  
    public void onFinish() {  
        super.onFinish();  
        if (dialog != null && dialog.isShowing()){  
        	dialog.dismiss();
        }
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String content) {
		// With no activity there is nowhere to show a toast, so the body is only logged. Codes 404
		// and 500 get their own texts, and every other code gets the timeout text.
		if(activity!=null){
	       if(statusCode==404){
	           Toast.makeText(activity,"没有请求资源-404",Toast.LENGTH_SHORT).show();
	       }else if(statusCode==500){
	           Toast.makeText(activity,"服务器错误",Toast.LENGTH_SHORT).show();
	       }else {
	           Toast.makeText(activity,"请求超时",Toast.LENGTH_SHORT).show();
	         }
	   } else {
		   Log.d("content", content);
	   }
	}


   
}
