package request;

import http.HttpResponseListener;
import http.ServerUrls;

/**
 * A group owner's or manager's answer to a join request or an invitation: the request id, the
 * applicant (or the inviter) and the status ("1" approves).
 */
public class JoinGroupApplyRequest extends ServerUrls {

    public JoinGroupApplyRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener);
    }

    public void setParams(String reqId, String uid, String status) {
        addParams("req_id", reqId);
        addParams("uid", uid);
        addParams("status", status);
    }

    @Override
    public int getMethod() {
        return POST;
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "im/joinGroupApply";
    }
}
