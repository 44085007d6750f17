/*
 * Sends a pay-password check to the Redpacket/checkPayPass endpoint on the cloud HTTPS host as a
 * GET. The constructor is private, so callers go through the static checkPayPass. It builds the
 * request, adds the app name, open id and password, and queues it with the RequestManager
 * singleton.
 */
package net.ellazo;

import com.veldania.priritor.net.UrlConfig;

/**
 * 验证支付密码操作
 */
public final class CheckPayPassRequest extends http.ServerUrls {

    public String url = UrlConfig.getCloudingHost_HTTPS() + "Redpacket/checkPayPass";

    private CheckPayPassRequest(int requestId, http.HttpResponseListener listener) {
        super(38002, listener);
    }

    /**
     * Returns nothing: the outcome reaches the caller only through the listener once
     * RequestManager runs the request.
     */
    public static void checkPayPass(http.HttpResponseListener listener, String pfAppName, String openId, String password) {
        CheckPayPassRequest request = new CheckPayPassRequest(38002, listener);
        request.addParams("pfAppName", pfAppName);
        request.addParams("openID", openId);
        request.addParams("password", password);
        http.RequestManager.getInstance().addRequest(request);
    }

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public String getUrl() {
        return url;
    }
}
