package com.tuita.sdk.im.db.dao;

import com.tuita.sdk.im.db.module.JoinGroupApply;
import com.tuita.sdk.im.db.module.MessageFile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/** Stands in for the IM SDK's generated greenDAO DaoSession: one DAO per entity. */
public class DaoSession extends AbstractDaoSession {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        for (Map.Entry<Class<? extends AbstractDao<?, ?>>, DaoConfig> e : daoConfigMap.entrySet()) {
            DaoConfig config = e.getValue().clone();
            config.initIdentityScope(type);
            try {
                EntityDao dao = (EntityDao) e.getKey().getConstructor(DaoConfig.class, DaoSession.class)
                        .newInstance(config, this);
                registerDao(dao.type, dao);
            } catch (ReflectiveOperationException ex) {
                throw new DaoException(ex);
            }
        }
    }

    public JoinGroupApplyDao getJoinGroupApplyDao() {
        return (JoinGroupApplyDao) getDao(JoinGroupApply.class);
    }

    public MessageFileDao getMessageFileDao() {
        return (MessageFileDao) getDao(MessageFile.class);
    }
}
