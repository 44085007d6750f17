package http;

import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the app's server: its id, its listener, its parameters and how its answer is
 * parsed. RequestManager sends it and stores what parse returns as the response.
 */
public abstract class HttpRequest {
    /** getMethod codes: parameters in the query string, or as a form body. */
    public static final int GET = 0, POST = 1;

    private final int requestId;
    private final HttpResponseListener listener;
    private final Map<String, String> params = new LinkedHashMap<>();
    private Object response;

    public HttpRequest(int requestId, HttpResponseListener listener) {
        this.requestId = requestId;
        this.listener = listener;
    }

    public abstract String getUrl();

    public int getMethod() {
        return GET;
    }

    public void addParams(String key, String value) {
        params.put(key, value);
    }

    public Map<String, String> getParams() {
        return params;
    }

    /** Turns the answer's text into the response object; by default the server's JSON envelope. */
    public Object parse(HttpRequest request, String body) throws Exception {
        return new HttpResponse(JsonParser.parseString(body).getAsJsonObject());
    }

    public int getRequestId() {
        return requestId;
    }

    public HttpResponseListener getListener() {
        return listener;
    }

    public Object getResponse() {
        return response;
    }

    void setResponse(Object response) {
        this.response = response;
    }
}
