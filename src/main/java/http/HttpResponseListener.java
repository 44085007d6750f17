package http;

/**
 * Receives the stages of a request. RequestManager calls every method on the main thread.
 */
public interface HttpResponseListener {
    void onHttpStart(HttpRequest request);

    void onHttpResponse(HttpRequest request);

    void onHttpError(HttpRequest request);
}
