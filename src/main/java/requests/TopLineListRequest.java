package requests;

import http.HttpResponseListener;
import http.ServerUrls;

/**
 * One page of the business headline posts, from the given offset.
 */
public class TopLineListRequest extends ServerUrls {

    public TopLineListRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener);
    }

    public void setPage(String page) {
        addParams("page", page);
    }

    @Override
    public String getUrl() {
        return getOrgHost() + "business/topLine";
    }
}
