/*
 * Inflates the payment result layout as the fragment's view and adds no behavior of its own.
 */
package com.mobile.ym.fragments.index;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.ym.R;
import com.mobile.ym.support.NetworkTipFragment;

public class PayResultActivity extends NetworkTipFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_pay_result, null);
		return contentView;
	}
}
