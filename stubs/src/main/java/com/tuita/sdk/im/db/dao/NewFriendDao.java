/*
 * Declares the IM_NEW_FRIEND table name and one greenDAO Property per NewFriend field, with
 * ordinal, type, key flag and column; only Id is the key.
 */
package com.tuita.sdk.im.db.dao;

import com.tuita.sdk.im.db.module.NewFriend;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/** Stands in for the IM SDK's greenDAO DAO of NewFriend. */
public class NewFriendDao extends EntityDao<NewFriend> {
    public static final String TABLENAME = "IM_NEW_FRIEND";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property CHAT_ID = new Property(1, long.class, "chat_id", false, "CHAT__ID");
        public static final Property Nick_name = new Property(2, String.class, "nick_name", false, "NICK__NAME");
        public static final Property Comment_name = new Property(3, String.class, "comment_name", false, "COMMENT__NAME");
        public static final Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public static final Property Allow_text = new Property(5, String.class, "allow_text", false, "ALLOW__TEXT");
        public static final Property Origin = new Property(6, String.class, "origin", false, "ORIGIN");
        public static final Property Status = new Property(7, int.class, "status", false, "STATUS");
    }

    public NewFriendDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }
}
