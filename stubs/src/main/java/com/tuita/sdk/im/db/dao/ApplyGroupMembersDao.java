package com.tuita.sdk.im.db.dao;

import com.tuita.sdk.im.db.module.ApplyGroupMembers;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/** Stands in for the IM SDK's greenDAO DAO of ApplyGroupMembers. */
public class ApplyGroupMembersDao extends EntityDao<ApplyGroupMembers> {
    public static final String TABLENAME = "APPLY_GROUP_MEMBERS";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property REQ_ID = new Property(1, long.class, "reqId", false, "REQ__ID");
        public static final Property Uid = new Property(2, long.class, "uid", false, "UID");
        public static final Property Nick_name = new Property(3, String.class, "nick_name", false, "NICK__NAME");
        public static final Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
    }

    public ApplyGroupMembersDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }
}
