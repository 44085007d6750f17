package helper;

import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;

/**
 * Community membership settings of this build.
 */
public final class MemberHelper {

    /** Whether communities offer the paid VIP membership (setting R.bool.vip_enabled). */
    public static boolean isVipEnabled() {
        return MainApplication.getInstance().getResources().getBoolean(R.bool.vip_enabled);
    }
}
