/*
 * Runs the Alipay SDK payment for the activity's prepared order string off the main thread, then
 * posts the raw result string to the activity's payHandler as message 1.
 */
package com.veldania.priritor.payment.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

class AlipayPayRunnable implements Runnable {
	private final MixPayNewActivity activity;

	AlipayPayRunnable(MixPayNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
        PayTask alipay = new PayTask(activity);
        String result = alipay.pay(activity.alipayOrderString, true);
        Message m = new Message();
        // 支付宝支付结果
        m.what = 1;
        m.obj = result;
        activity.payHandler.sendMessage(m);
    }
}
