// Stand-in for the Alipay SDK's PayTask, written from the app's callers: no payment is made; pay answers "cancelled" (unpaid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	private static final String UNPAID = "resultStatus={6001};memo={操作已经取消。};result={}";

	public PayTask(Activity activity) {
	}

	/** Blocking in the SDK; here it answers at once. */
	public String pay(String payInfo) {
		return UNPAID;
	}
}
