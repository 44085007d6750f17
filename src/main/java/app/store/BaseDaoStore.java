/*
 * Base for typed local stores: subclasses get the IM SDK's DaoSession through getDaoSession and
 * log per table, the three-argument form appending " -> " and the result list's toString.
 */
package app.store;

import android.content.Context;

import com.tuita.sdk.TuitaSdk;
import com.tuita.sdk.im.db.dao.DaoSession;
import com.veldania.priritor.utils.LogUtils;

import org.greenrobot.greendao.database.Database;

import java.util.List;

/** Base of the local stores over the IM SDK's database. */
public abstract class BaseDaoStore<T> {
    /**
     * Not set here; each subclass assigns it.
     */
    protected Database database;

    protected static DaoSession getDaoSession(Context context) {
        return TuitaSdk.getDaoSession(context);
    }

    protected void log(String table, String message) {
        LogUtils.log(table, message);
    }

    protected void log(String table, String message, List<T> result) {
        LogUtils.log(table, message + " -> " + result);
    }
}
