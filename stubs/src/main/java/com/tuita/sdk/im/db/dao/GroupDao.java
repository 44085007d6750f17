/*
 * Declares the IM_GROUP table name and one greenDAO Property per Group field, giving its ordinal,
 * Java type, key flag and column name; only Id is the key.
 */
package com.tuita.sdk.im.db.dao;

import com.tuita.sdk.im.db.module.Group;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/** Stands in for the IM SDK's greenDAO DAO of Group. */
public class GroupDao extends EntityDao<Group> {
    public static final String TABLENAME = "IM_GROUP";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property GROUP_ID = new Property(1, long.class, "group_id", false, "GROUP__ID");
        public static final Property Group_nick_name = new Property(2, String.class, "group_nick_name", false, "GROUP__NICK__NAME");
        public static final Property Group_avatar = new Property(3, String.class, "group_avatar", false, "GROUP__AVATAR");
        public static final Property Owner_id = new Property(4, long.class, "owner_id", false, "OWNER__ID");
        public static final Property Manager_ids = new Property(5, String.class, "manager_ids", false, "MANAGER__IDS");
        public static final Property Auditconf = new Property(6, String.class, "auditconf", false, "AUDITCONF");
        public static final Property IsSilenced = new Property(7, String.class, "isSilenced", false, "IS_SILENCED");
        public static final Property Group_notice = new Property(8, String.class, "group_notice", false, "GROUP__NOTICE");
        public static final Property Group_temp = new Property(9, String.class, "group_temp", false, "GROUP__TEMP");
        public static final Property Max_numbers = new Property(10, int.class, "max_numbers", false, "MAX__NUMBERS");
    }

    public GroupDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }
}
