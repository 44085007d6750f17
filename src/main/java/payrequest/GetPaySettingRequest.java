package payrequest;

import http.HttpResponseListener;

/** The merchant's coin rates, channel and pay type, and the user's balances (module.PaySettingInfo). */
public class GetPaySettingRequest extends PayRequest {
    public GetPaySettingRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "setting");
    }

    public void setParams(String pfAppName, String vipCode) {
        put("pf_appname,vip_code", pfAppName, vipCode);
    }
}
