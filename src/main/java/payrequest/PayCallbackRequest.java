/*
 * Posts the order's out_trade_no to pay/Pay/callback, next to the user_id and token that
 * PayRequest adds.
 */
package payrequest;

import http.HttpResponseListener;

/** Whether the order is paid: {code: boolean}. */
public class PayCallbackRequest extends PayRequest {
    public PayCallbackRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "callback");
    }

    public void setParams(String outTradeNo) {
        put("out_trade_no", outTradeNo);
    }
}
