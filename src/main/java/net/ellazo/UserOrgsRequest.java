/*
 * Requests interface/getUserOrgs from the org host, id 100005, for the current user's id. It does
 * not override getMethod, so the superclass default applies.
 */
package net.ellazo;

public final class UserOrgsRequest extends http.ServerUrls {

    /**
     * Computed once at class load because it is static final; later host changes are not
     * reflected.
     */
    public static final String url = getOrgHost() + "interface/getUserOrgs";

    public UserOrgsRequest(int requestId, http.HttpResponseListener listener) {
        super(100005, listener);
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void putCurrentUserId() {
        addParams("user_id", com.veldania.priritor.utils.UserManager.getInstance().getUserId());
    }

    @Override
    public Object parse(http.HttpRequest request, String s) throws Exception {
        return super.parse(request, s);
    }
}
