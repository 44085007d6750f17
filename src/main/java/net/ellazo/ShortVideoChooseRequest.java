/*
 * Builds a request, id 100009, to interface/ChoSVideo on the org host, carrying org alias, source
 * and relation id. It does not override getMethod, so the superclass default applies.
 */
package net.ellazo;

public final class ShortVideoChooseRequest extends http.ServerUrls {

    /**
     * Being static final, this is computed once when the class loads; later changes to the org
     * host are not picked up.
     */
    public static final String url = getOrgHost() + "interface/ChoSVideo";

    public ShortVideoChooseRequest(int requestId, http.HttpResponseListener listener) {
        super(100009, listener);
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setChoiceParams(String org_alias, String source, String relation_id) {
        addParams("org_alias", org_alias);
        addParams("source", source);
        addParams("relation_id", relation_id);
    }


    @Override
    public Object parse(http.HttpRequest request, String s) throws Exception {
        return super.parse(request, s);
    }
}
