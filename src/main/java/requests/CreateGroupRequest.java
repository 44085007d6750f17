/*
 * Posts a new community IM group to business/createGroup on the org host. The request carries the
 * creator's user id, the community alias, two switch values, the join type and the group name.
 */
package requests;

import http.HttpResponseListener;
import http.ServerUrls;

/**
 * Creates a community's IM group with its two switches and its join type.
 */
public class CreateGroupRequest extends ServerUrls {

    public CreateGroupRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener);
    }

    /**
     * switchOne and switchTwo are sent under the names switch1 and switch2.
     */
    public void setParams(String userId, String orgAlias, String switchOne, String switchTwo, String joinType, String name) {
        addParams("userid", userId);
        addParams("org_alias", orgAlias);
        addParams("switch1", switchOne);
        addParams("switch2", switchTwo);
        addParams("join_type", joinType);
        addParams("name", name);
    }

    @Override
    public int getMethod() {
        return POST;
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "business/createGroup";
    }
}
