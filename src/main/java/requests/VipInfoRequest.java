/*
 * Asks business/vipInfo on the org host for the membership, sending the community alias and the
 * token the caller passes.
 */
package requests;

import http.HttpResponseListener;
import http.ServerUrls;

/**
 * The signed-in user's membership of a community, by their token.
 */
public class VipInfoRequest extends ServerUrls {

    public VipInfoRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener);
    }

    public void setParams(String orgAlias, String token) {
        addParams("org_alias", orgAlias);
        addParams("token", token);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "business/vipInfo";
    }
}
