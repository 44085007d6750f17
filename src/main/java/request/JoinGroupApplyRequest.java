package request;

import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.net.HttpResponse;

import http.HttpRequest;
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

    /** An approval the server took reaches the IM side as its push would. */
    @Override
    public Object parse(HttpRequest request, String body) throws Exception {
        HttpResponse response = (HttpResponse) super.parse(request, body);
        if (response.getStatusCode() == 200 && "1".equals(getParams().get("status"))) {
            IMService.getInstance().applyApproved(Long.parseLong(getParams().get("req_id")));
        }
        return response;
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
