package payrequest;

import http.HttpResponseListener;

/** Whether the user holds coins: {code: boolean}. */
public class CheckCoinRequest extends PayRequest {
    public CheckCoinRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "checkCoin");
    }
}
