package payrequest;

import http.HttpResponseListener;

/** Has the server check Alipay's result against the order it issued; fails unless paid. */
public class VerifyPayRequest extends PayRequest {
    public VerifyPayRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "verify");
    }

    public void setParams(String alipayResult) {
        put("result", alipayResult);
    }
}
