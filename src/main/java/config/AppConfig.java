package config;

import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;

/**
 * How this build of the app is set up.
 */
public final class AppConfig {
    public static final int APP_TYPE_NORMAL = 0, APP_TYPE_IMMERSIVE = 1;

    public static String getAppName() {
        return MainApplication.getInstance().getString(R.string.app_en_name);
    }

    public static int getAppType() {
        return APP_TYPE_NORMAL;
    }

    public static boolean hasTitleBar() {
        return true;
    }

    /** What the recorder is told about the app that starts it: its name. */
    public static String getRecordParam() {
        return getAppName();
    }

    /** This build has the live-streaming module (the live list and its manager). */
    public static boolean isLiveEnabled() {
        return true;
    }

    /** The shop ("mall") merchant's app: its orders may be paid here through Alipay or WeChat Pay. */
    public static String getMallAppName() {
        return MainApplication.getInstance().getString(R.string.mall_app_name);
    }

    /** Build flavours with their own pay-callback pages; this build is neither. */
    public static boolean isSuperChain() {
        return false;
    }

    public static boolean isAntShare() {
        return false;
    }
}
