package stats;

import android.content.Context;

import com.veldania.priritor.utils.LogUtils;

/**
 * Usage statistics: each event is written to the app's log.
 */
public final class StatsUtil {

    public static void record(Context context, String type, String label, String value) {
        LogUtils.log("stats", type + " " + label + " " + value);
    }
}
