/*
 * Fetches an HTML page from the server by the "type" extra and shows it in a WebView. The page
 * loads once, when the view is created, and no click handling is done.
 */
package com.mobile.ym.fragments.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.mobile.components.commons.AutoDialogAsyncHttpResponseHandler;
import com.mobile.ym.R;
import com.mobile.ym.support.NetworkTipFragment;

import org.apache.http.Header;

/*
 * 按类型加载网页内容
 */
public class WebSiteContent extends NetworkTipFragment implements View.OnClickListener{
	private WebView textWebView;
	private String type;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_website_content, null);
		// The caller passes the page kind in "type", and it is sent unchanged as the request
		// parameter.
		type = getActivity().getIntent().getStringExtra("type");
		textWebView = (WebView) view.findViewById(R.id.textWebView);
		getHtml();
		return view;
	}
	
	private void getHtml() {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setURLEncodingEnabled(false);
		RequestParams params = new RequestParams();
		params.put("type", type);
		httpClient.post("https://bus.example/crbus/getHtml",params,new AutoDialogAsyncHttpResponseHandler(getActivity(), "数据获取中") {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String content) {
				// The response is treated as raw HTML in UTF-8 with an empty base URL, so relative
				// links in it have nothing to resolve against.
				textWebView.loadDataWithBaseURL("", content, "text/html", "UTF-8", "");
			}
		});
	}

	@Override
	public void onClick(View v) {
		
	}
}
