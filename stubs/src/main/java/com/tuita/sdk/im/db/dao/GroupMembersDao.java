/*
 * Declares the IM_GROUP_MEMBERS table name and one greenDAO Property per GroupMembers field, with
 * its ordinal, type, key flag and column; only Id is the key.
 */
package com.tuita.sdk.im.db.dao;

import com.tuita.sdk.im.db.module.GroupMembers;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/** Stands in for the IM SDK's greenDAO DAO of GroupMembers. */
public class GroupMembersDao extends EntityDao<GroupMembers> {
    public static final String TABLENAME = "IM_GROUP_MEMBERS";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property GROUP_ID = new Property(1, long.class, "group_id", false, "GROUP__ID");
        public static final Property MEMBER_ID = new Property(2, long.class, "member_id", false, "MEMBER__ID");
        public static final Property Nick_name = new Property(3, String.class, "nick_name", false, "NICK__NAME");
        public static final Property Member_name = new Property(4, String.class, "member_name", false, "MEMBER__NAME");
        public static final Property Member_avatar = new Property(5, String.class, "member_avatar", false, "MEMBER__AVATAR");
        public static final Property IsSilenced = new Property(6, String.class, "isSilenced", false, "IS_SILENCED");
        public static final Property Is_owner = new Property(7, int.class, "is_owner", false, "IS__OWNER");
        public static final Property By1 = new Property(8, String.class, "by1", false, "BY1");
    }

    public GroupMembersDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }
}
