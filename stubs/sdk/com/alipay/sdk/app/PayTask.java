// Stand-in for the Alipay client (billing, not available here): answers unpaid unless a test asks for a paid answer.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static volatile boolean answerPaid = false;

	public PayTask(Activity activity) {
	}

	/** For tests only: whether pay() answers paid (9000) instead of cancelled by the user (6001). */
	public static void answerPaidForTest(boolean paid) {
		answerPaid = paid;
	}

	/**
	 * Ignores showLoading, and no Alipay screen is ever shown.
	 */
	public String pay(String orderInfo, boolean showLoading) {
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
