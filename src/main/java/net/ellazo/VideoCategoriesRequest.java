/*
 * Fetches video categories, as a GET with id 100001, from Interface/getVideoCates on the video
 * host. There are two setters: one sends just the org alias, and the other also sends type=add.
 * parse returns the reply wrapped in an HttpResponse.
 */
package net.ellazo;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;

public final class VideoCategoriesRequest extends http.ServerUrls {

    public VideoCategoriesRequest(int requestId, http.HttpResponseListener listener) {
        super(100001, listener);
    }

    /**
     * Although written after the constructor, this initializer still runs before the constructor
     * body, right after super returns.
     */
    public String url = getVideoHost() + "Interface/getVideoCates";

    public void setOrgAlias(String org_alias) {
        addParams("org_alias", org_alias);
    }

    /**
     * Differs from setOrgAlias only by the extra type=add parameter.
     */
    public void setAddCategory(String org_alias) {
        addParams("org_alias", org_alias);
        addParams("type", "add");
    }

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Object parse(http.HttpRequest request, String s) throws Exception {
        super.parse(request, s);
        return new HttpResponse((JsonObject) new JsonParser().parse(s));
    }
}
