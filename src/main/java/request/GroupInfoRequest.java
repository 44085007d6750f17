package request;

import http.HttpResponseListener;
import http.ServerUrls;

/**
 * An IM group's details and its entry conditions; the answer carries "groupinfo".
 */
public class GroupInfoRequest extends ServerUrls {

    public GroupInfoRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener);
    }

    public void setParams(String groupId, String orgAlias) {
        addParams("group_id", groupId);
        addParams("org_alias", orgAlias);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "business/groupInfo";
    }
}
