package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask (a billing service, not rebuilt). Its pay sheet answers
 * that the user cancelled ("6001"); only a test's own call to setPaid(true) makes the next
 * payment answer paid ("9000", with the order string and success="true" as its result).
 */
public class PayTask {
    private static volatile boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean nextPaid) {
        paid = nextPaid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        boolean answer = paid;
        paid = false;
        return answer ? "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}"
                : "resultStatus={6001};memo={cancelled};result={}";
    }
}
