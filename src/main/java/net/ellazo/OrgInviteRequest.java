/*
 * Builds a GET invite request to ZsorgCli/laxinInvite on the org host, registered with id 51002.
 * The caller supplies org alias, user id and friend id through setInviteParams; this class does
 * not send the request itself.
 */
package net.ellazo;

public final class OrgInviteRequest extends http.ServerUrls {
    public String url = getOrgHost() + "ZsorgCli/laxinInvite";

    public OrgInviteRequest(int requestId, http.HttpResponseListener listener) {
        super(51002, listener);
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setInviteParams(String org_alias, String userid,String friendid) {
        addParams("org_alias", org_alias);
        addParams("userid", userid);
        addParams("friendid", friendid);
        // The username is read from UserManager when this method runs, and recharge_os is always
        // sent as the constant "1".
        addParams("username", com.veldania.priritor.utils.UserManager.getInstance().getUserName());
        addParams("recharge_os", "1");
    }


    @Override
    public int getMethod() {
        return GET;
    }

}
