/*
 * Response handler for paged requests that shows a LoadingDialog only for the first page and
 * reports failures as toasts on the given activity. onStart shows the dialog and onFinish
 * dismisses it, bracketing the request.
 */
package com.mobile.components.commons;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.mobile.ym.dialogs.LoadingDialog;

import org.apache.http.Header;

public class WithLoadingAsyncHttpResponseHandler extends BaseAsyncHttpResponseHandler {

	LoadingDialog dialog;
	Activity activity;
	private Integer page = 1;
	public WithLoadingAsyncHttpResponseHandler(Activity activity, Integer page){
		this.page = page;
		this.activity = activity;
	}
  
    @Override  
    public void onStart() {  
        super.onStart();
        // Pages 0 and 1 show the dialog, while page 2 and later load without it; page must be
        // non-null because it is unboxed here.
        if(page < 2) {
        	if (dialog == null){
        		dialog = new LoadingDialog(activity);
        	}  
        	dialog.show(); 
        }
    }  
  
    public void onFinish() {  
        super.onFinish();  
        // This is guarded because later pages never create the dialog.
        if (dialog != null && dialog.isShowing()){  
        	dialog.dismiss();
        }
    }
    @Override
    public void onFailure(int statusCode, Header[] headers, String content) {
		// Codes 404 and 500 get their own texts, and everything else reads as a timeout; with no
		// activity the body is only logged.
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
