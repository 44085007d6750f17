package payrequest;

import com.veldania.priritor.utils.UserManager;

import config.AppConfig;
import http.HttpResponseListener;
import http.ServerUrls;

/**
 * A request to the pay service: posts the signed-in user, its token and the given values to
 * pay/Pay/<action>. The answer's JSON is read as it is (default parse).
 */
abstract class PayRequest extends ServerUrls {
    private final String action;

    PayRequest(int requestId, HttpResponseListener listener, String action) {
        super(requestId, listener);
        this.action = action;
        addParams("user_id", UserManager.getInstance().getUserId());
        addParams("token", UserManager.getInstance().getToken());
    }

    @Override
    public String getUrl() {
        return getPayHost() + "Pay/" + action;
    }

    @Override
    public int getMethod() {
        return POST;
    }

    /** Adds values[i] under the i-th of the comma-separated names. */
    void put(String names, Object... values) {
        String[] keys = names.split(",");
        for (int i = 0; i < keys.length; i++) {
            addParams(keys[i], values[i] == null ? null : String.valueOf(values[i]));
        }
    }

    /** Asks about this app's own pay settings. */
    public void setDefaultParams() {
        addParams("app_name", AppConfig.getAppName());
    }
}
