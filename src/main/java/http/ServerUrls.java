package http;

import com.google.gson.Gson;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;

/**
 * Base of the app's server requests, and the hosts of its services. Every host is the one
 * server setting (R.string.server_host) followed by the service's own path.
 */
public abstract class ServerUrls extends HttpRequest {
    public static String groovyHost = getBaseUrl() + "groovy/";

    protected final Gson gson = new Gson();

    public ServerUrls(int requestId, HttpResponseListener listener) {
        super(requestId, listener);
    }

    public static String getBaseUrl() {
        return MainApplication.getInstance().getString(R.string.server_host);
    }

    public static String getOrgHost() {
        return getBaseUrl() + "org/";
    }

    public static String getVideoHost() {
        return getBaseUrl() + "video/";
    }

    public static String getRewardHost() {
        return getBaseUrl() + "reward/";
    }

    public static String getLogisticsHost() {
        return getBaseUrl() + "logistics/";
    }

    public static String getPayHost() {
        return getBaseUrl() + "pay/";
    }
}
