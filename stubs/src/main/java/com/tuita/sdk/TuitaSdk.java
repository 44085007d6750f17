package com.tuita.sdk;

import android.content.Context;

import com.tuita.sdk.im.db.dao.DaoMaster;
import com.tuita.sdk.im.db.dao.DaoSession;

/**
 * Stands in for the IM SDK's entry point, which can't be had: it opens the SDK's local database
 * and gives the app's org alias and name. ImServer plays the IM server.
 */
public final class TuitaSdk {
    public static String orgAlias;
    private static DaoSession session;

    public static synchronized void init(Context context) {
        orgAlias = context.getString(R.string.app_en_name);
        if (session != null) {
            session.getDatabase().close();
        }
        session = new DaoMaster(new DaoMaster.OpenHelper(context, "tuita_im.db").getWritableDb()).newSession();
    }

    public static synchronized DaoSession getDaoSession(Context context) {
        if (session == null) {
            init(context.getApplicationContext());
        }
        return session;
    }

    public static String getOrgAlias(Context context) {
        return orgAlias;
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.app_en_name);
    }

    /** The replacement holds no VIP membership, so no user has a VIP code. */
    public static String getVipCode(Context context) {
        return "";
    }
}
