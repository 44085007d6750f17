/*
 * Builds a request, id 50022, to the super.link.user.info.groovy path on groovyHost, carrying only
 * a name parameter. Parsing is delegated to the superclass, and exceptions from the conditional
 * first call are printed rather than propagated.
 */
package net.ellazo;

/**
 * getMethod returns POST here, unlike the GET used by most requests in this package.
 */
public final class SuperLinkUserInfoRequest extends http.ServerUrls {

    /**
     * groovyHost is not declared in this class, so it is resolved from the superclass or its
     * scope.
     */
    public String url = groovyHost + "pc/user/super.link.user.info.groovy";
    Callback callback;
    public SuperLinkUserInfoRequest(int requestId, http.HttpResponseListener listener) {
        super(50022, listener);
    }

    public interface Callback {

    }

    public void  setName(String name){
        addParams("name", name);
    }
    @Override
    public int getMethod() {
        return POST;
    }
    @Override
    public String getUrl() {
        return url;
    }
    @Override
    public Object parse(http.HttpRequest request, String s) throws Exception {

        try {
            if (callback != null) {

                super.parse(request, s);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The value handed back is always this second superclass parse. Exceptions thrown here are
        // not caught.
        return super.parse(request, s);
    }
}
