/*
 * Requests api/getUserType for another user's id as a GET, id 36001. The host is chosen in the
 * constructor from the priritor_interface_env string resource: env 0 selects the test host, and 1,
 * 2 or any other number selects the other host.
 */
package net.ellazo;

import com.veldania.priritor.R;

import resources.ResourceHelper;

public final class UserTypeRequest extends http.ServerUrls {
    public String url;

    public UserTypeRequest(int requestId, http.HttpResponseListener listener) {
        super(36001, listener);
        // The resource must hold an integer; Integer.parseInt throws NumberFormatException
        // otherwise, which aborts construction.
        StringBuilder builder = new StringBuilder();
        String host;
        // 根据接口环境选择服务器地址
        switch (Integer.parseInt(ResourceHelper.getString(R.string.priritor_interface_env))) {
            case 0:
                host = "http://test.service.example/";
                break;
            case 1:
                host = "http://service.example/";
                break;
            case 2:
                host = "http://service.example/";
                break;
            default:
                host = "http://service.example/";
                break;
        }
        // The chosen host is followed by api/getUserType, so with env "0" the URL is the test host
        // plus "api/getUserType".
        url = builder
                .append(host)
                .append("api/getUserType")
                .toString();
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setOtherUserId(String otherUserid) {
        addParams("userId", otherUserid);
    }

    @Override
    public int getMethod() {
        return GET;
    }
}
