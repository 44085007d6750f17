package com.veldania.priritor.live.net;

/**
 * Told on the main thread how a live request ended.
 */
public interface HttpCallback {
    void onHttpResponse(BaseRequest request);

    void onHttpError(BaseRequest request);
}
