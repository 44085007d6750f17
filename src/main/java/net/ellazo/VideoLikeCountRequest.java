/*
 * Queries Interface/getVideoLCNum on the video host, as a GET with id 100013, for one video id
 * plus the current user id. The reply is returned as an HttpResponse.
 */
package net.ellazo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;

public final class VideoLikeCountRequest extends http.ServerUrls {

    public VideoLikeCountRequest(int requestId, http.HttpResponseListener listener) {
        super(100013, listener);
    }

    public String url = getVideoHost() + "Interface/getVideoLCNum";

    public void setVideoId(String id) {
        addParams("id", id);
        // The user id is read from UserManager whenever setVideoId runs, so the request uses
        // whoever is current at that moment.
        addParams("userid", com.veldania.priritor.utils.UserManager.getInstance().getUserId());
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
        return new HttpResponse((JsonObject) new JsonParser().parse(s));
    }
}
