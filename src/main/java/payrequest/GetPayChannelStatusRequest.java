/*
 * Posts to pay/Pay/channelStatus the user_id and token that PayRequest's constructor added, plus
 * the username, total_fee and third values from setParams.
 */
package payrequest;

import http.HttpResponseListener;

/** Which third-party channels are on: {code:"1", data:{ali_status, wx_status}}. */
public class GetPayChannelStatusRequest extends PayRequest {
    public GetPayChannelStatusRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "channelStatus");
    }

    public void setParams(String userName, String totalFee, String third) {
        put("username,total_fee,third", userName, totalFee, third);
    }
}
