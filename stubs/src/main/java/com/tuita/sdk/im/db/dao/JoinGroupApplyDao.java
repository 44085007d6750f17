/*
 * Declares the JOIN_GROUP_APPLY table name and greenDAO properties of JoinGroupApply, with
 * ordinal, type and column; only Id is the key.
 */
package com.tuita.sdk.im.db.dao;

import com.tuita.sdk.im.db.module.JoinGroupApply;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/** Stands in for the IM SDK's greenDAO DAO of JoinGroupApply. */
public class JoinGroupApplyDao extends EntityDao<JoinGroupApply> {
    public static final String TABLENAME = "JOIN_GROUP_APPLY";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property GROUP_ID = new Property(1, long.class, "group_id", false, "GROUP__ID");
        public static final Property ReqId = new Property(2, long.class, "reqId", false, "REQ__ID");
        public static final Property Mode = new Property(3, int.class, "mode", false, "MODE");
        public static final Property InviterInfo = new Property(4, String.class, "inviterInfo", false, "INVITER_INFO");
        public static final Property Text = new Property(5, String.class, "text", false, "TEXT");
        public static final Property IsDeal = new Property(6, String.class, "isDeal", false, "IS_DEAL");
    }

    public JoinGroupApplyDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }
}
