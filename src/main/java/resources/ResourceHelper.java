package resources;

import com.veldania.priritor.MainApplication;

/**
 * Reads the app's resources without a Context at hand.
 */
public final class ResourceHelper {
    public static String getString(int resId) {
        return MainApplication.getInstance().getString(resId);
    }
}
