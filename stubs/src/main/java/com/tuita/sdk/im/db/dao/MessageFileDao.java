/*
 * Declares the MESSAGE_FILE table and the greenDAO properties of MessageFile; Id is the only key.
 */
package com.tuita.sdk.im.db.dao;

import com.tuita.sdk.im.db.module.MessageFile;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

/** Stands in for the IM SDK's greenDAO DAO of MessageFile. */
public class MessageFileDao extends EntityDao<MessageFile> {
    public static final String TABLENAME = "MESSAGE_FILE";

    public static class Properties {
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property State = new Property(1, Integer.class, "state", false, "STATE");
        public static final Property UpdateTime = new Property(2, Long.class, "updateTime", false, "UPDATE_TIME");
    }

    public MessageFileDao(DaoConfig config, DaoSession session) {
        super(config, session);
    }
}
