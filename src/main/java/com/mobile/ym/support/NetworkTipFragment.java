package com.mobile.ym.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.mobile.components.BaseFragment;
import com.mobile.components.utils.ToastUtils;

/**
 * 页面显示时检查网络，不可用时提示
 */
public class NetworkTipFragment extends BaseFragment {

	@Override
	public void onResume() {
		super.onResume();
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			ToastUtils.show(getActivity(), "网络不可用，请检查网络设置");
		}
	}
}
