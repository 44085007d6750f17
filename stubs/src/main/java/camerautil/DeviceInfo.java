package camerautil;

import android.os.Build;

/** Stand-in for the camera view library's device helper: the device's make, model and version. */
public final class DeviceInfo {
    public static String getInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }
}
