/*
 * Builds a GET request, id 38006, to Redpacket/redPacketDetail on the cloud HTTPS host.
 * setRedPacketParams attaches app name, open id and user name before the caller submits it.
 */
package net.ellazo;

import com.veldania.priritor.net.UrlConfig;

/**
 * 我获取的红包详情
 */
public final class RedPacketDetailRequest extends http.ServerUrls {

    public String url = UrlConfig.getCloudingHost_HTTPS() + "Redpacket/redPacketDetail";

    public RedPacketDetailRequest(int requestId, http.HttpResponseListener listener) {
        super(38006, listener);
    }

    public void setRedPacketParams(String pfAppName ,String openID,String userName) {
        addParams("pfAppName", pfAppName);
        addParams("openID", openID);
        addParams("userName", userName);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return GET;
    }
}
