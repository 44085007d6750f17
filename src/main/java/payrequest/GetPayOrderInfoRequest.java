/*
 * Posts the order's out_trade_no to pay/Pay/orderInfo, along with the user_id and token that
 * PayRequest's constructor added.
 */
package payrequest;

import http.HttpResponseListener;

/** The order's unfinished coin deduction (module.PayOrderInfo). */
public class GetPayOrderInfoRequest extends PayRequest {
    public GetPayOrderInfoRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "orderInfo");
    }

    public void setParams(String outTradeNo) {
        put("out_trade_no", outTradeNo);
    }
}
