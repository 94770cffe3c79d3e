/*
 * FragmentActivity that adds nothing to BaseFragmentActivity; onCreate only calls the superclass.
 */
package com.mobile.ym.support;

import android.os.Bundle;

import com.mobile.components.BaseFragmentActivity;

public class NetworkTipFragmentActivity extends BaseFragmentActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
