package com.tuita.sdk.im.db.dao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/** Stands in for the IM SDK's generated greenDAO DaoMaster: the schema of the IM database. */
public class DaoMaster extends AbstractDaoMaster {
    public static final int SCHEMA_VERSION = 1;

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(GroupDao.class);
        registerDaoClass(GroupMembersDao.class);
        registerDaoClass(ContactDao.class);
        registerDaoClass(NewFriendDao.class);
        registerDaoClass(JoinGroupApplyDao.class);
        registerDaoClass(ApplyGroupMembersDao.class);
        registerDaoClass(MessageFileDao.class);
    }

    public void createAllTables() {
        for (DaoConfig config : daoConfigMap.values()) {
            EntityDao.createTable(db, config);
        }
    }

    @Override
    public DaoSession newSession() {
        return newSession(IdentityScopeType.None);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Opens the database file and creates the tables on first use. */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            new DaoMaster(db).createAllTables();
        }
    }
}
