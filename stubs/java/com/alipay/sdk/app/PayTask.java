// Stand-in for com.alipay.sdk.app.PayTask of the Alipay SDK (payment, not served). A billing
// stand-in: every payment answers unpaid, in Alipay's result form
// resultStatus={4000};memo={...};result={} (4000: the order was not paid).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String UNPAID_STATUS = "4000";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public String pay(String orderInfo) {
        // orderInfo is ignored and the answer is always unpaid, unlike Alipay's PayTask, which
        // runs the payment.
        return "resultStatus={" + UNPAID_STATUS + "};memo={payment service not available};result={}";
    }
}
