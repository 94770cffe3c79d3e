/*
 * Base Activity that finishes through the default back handling and then applies a left slide
 * transition.
 */
package com.mobile.components;

import android.app.Activity;

import com.mobile.ym.R;

/**
 * 返回时使用切换动画的Activity基类
 */
public class BaseActivity extends Activity {

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// 切换动画
		overridePendingTransition(R.anim.activity_left_in, R.anim.activity_left_out);
	}
}
