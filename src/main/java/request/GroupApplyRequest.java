/*
 * Posts a group join application to business/groupApply on the org host. setParams adds the group,
 * its org type and name, and the reason.
 */
package request;

import com.veldania.priritor.utils.UserManager;

import http.HttpResponseListener;
import http.ServerUrls;

/**
 * The signed-in user's application to join an IM group, with the reason they give.
 */
public class GroupApplyRequest extends ServerUrls {

    public GroupApplyRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener);
    }

    public void setParams(String groupId, String orgType, String orgName, String reason) {
        addParams("group_id", groupId);
        addParams("org_type", orgType);
        addParams("org_name", orgName);
        addParams("reason", reason);
        // The applicant is always the user signed in when setParams runs, read from UserManager
        // rather than passed in.
        addParams("userid", UserManager.getInstance().getUserId());
    }

    @Override
    public int getMethod() {
        return POST;
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "business/groupApply";
    }
}
