/*
 * Asks the Redpacket/checkRedPacketStatus endpoint, as a GET with id 38005, about a red packet for
 * one open id and the current user. Callers use the static checkRedPacketStatus, because the
 * constructor is private. It gathers the remaining parameters itself and queues the request with
 * RequestManager.
 */
package net.ellazo;

import android.content.Context;

import com.veldania.priritor.R;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.utils.UserManager;

/**
 * 检查是否已领取红包
 */
public final class RedPacketStatusRequest extends http.ServerUrls {

    public String url = UrlConfig.getCloudingHost_HTTPS() + "Redpacket/checkRedPacketStatus";

    private RedPacketStatusRequest(int requestId, http.HttpResponseListener listener) {
        super(38005, listener);
    }

    public static void checkRedPacketStatus(Context context, http.HttpResponseListener listener, String openid) {
        RedPacketStatusRequest request = new RedPacketStatusRequest(38005, listener);
        // The app name comes from the app_en_name string resource, which is why a Context is
        // required.
        String pfAppName = context.getResources().getString(R.string.app_en_name);
        // Receiver name and id are taken from UserManager at call time, not passed by the caller,
        // so they reflect whoever is the current user then.
        String receiveName = UserManager.getInstance().getUserName();
        String receiveId = UserManager.getInstance().getUserId();
        request.addParams("pfAppName", pfAppName);
        request.addParams("openID", openid);
        request.addParams("receivename", receiveName);
        request.addParams("receiveid", receiveId);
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
