package payrequest;

import http.HttpResponseListener;

/** Which whole-price coin modes the app offers (module.GetPayWayStatus). */
public class GetPayWayRequest extends PayRequest {
    public GetPayWayRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "payWay");
    }
}
