package com.veldania.priritor.net;

import http.ServerUrls;

/**
 * Addresses of the "clouding" service and its web pages, under the one server setting.
 */
public final class UrlConfig {
    public static String receiveSet = getCloudingHost() + "Receive/set";
    public static String receiveHistory = getCloudingHost() + "Receive/history";
    public static String orderDetail = getCloudingHost() + "Order/detail";

    public static String getCloudingHost() {
        return ServerUrls.getBaseUrl() + "clouding/";
    }

    /** The same service over HTTPS in production; here it follows the server setting. */
    public static String getCloudingHost_HTTPS() {
        return getCloudingHost();
    }
}
