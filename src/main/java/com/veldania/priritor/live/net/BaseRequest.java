/*
 * Bridges the ServerUrls listener to HttpCallback. The response and error events pass to the
 * callback with the request cast to BaseRequest, and the start event is dropped.
 */
package com.veldania.priritor.live.net;

import com.veldania.priritor.live.model.LiveValueBean;

import http.HttpRequest;
import http.HttpResponseListener;
import http.ServerUrls;

/**
 * A request to the live server, whose id is its request type; its HttpCallback is told the end.
 */
public abstract class BaseRequest extends ServerUrls {

    public BaseRequest(int requestType, final HttpCallback callback) {
        super(requestType, new HttpResponseListener() {
            @Override
            public void onHttpStart(HttpRequest request) {
            }

            @Override
            public void onHttpResponse(HttpRequest request) {
                callback.onHttpResponse((BaseRequest) request);
            }

            @Override
            public void onHttpError(HttpRequest request) {
                callback.onHttpError((BaseRequest) request);
            }
        });
    }

    public static String getLiveHost() {
        // Live endpoints sit under "live/" of the shared base URL.
        return getBaseUrl() + "live/";
    }

    @Override
    public LiveValueBean getResponse() {
        // Narrows the response type; a response of any other type throws ClassCastException here.
        return (LiveValueBean) super.getResponse();
    }
}
