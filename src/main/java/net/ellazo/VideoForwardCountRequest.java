/*
 * Sends a video id to Interface/setVideoForwardNum on the video host as a GET, id 100012. The
 * reply is rewrapped as an HttpResponse for the listener.
 */
package net.ellazo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;

public final class VideoForwardCountRequest extends http.ServerUrls {

    public VideoForwardCountRequest(int requestId, http.HttpResponseListener listener) {
        super(100012, listener);
    }

    public String url = getVideoHost() + "Interface/setVideoForwardNum";

    public void setVideoId(String id) {
        addParams("id", id);
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public Object parse(http.HttpRequest request, String s) throws Exception {
        super.parse(request, s);
        // The superclass parse is called for its own handling, but its result is dropped in favour
        // of a new HttpResponse. The cast fails if the JSON is not an object.
        return new HttpResponse((JsonObject) new JsonParser().parse(s));
    }
}
