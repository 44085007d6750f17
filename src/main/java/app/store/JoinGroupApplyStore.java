/*
 * Keeps join-group applications in the local database through one shared store, whose DAO and
 * database handle are bound on the first getInstance call. Records are matched by the pair of
 * group id and request id. save looks that pair up and either inserts the record or overwrites the
 * existing row under its id, and updateDeal uses the same lookup to flag one application. Reads
 * return a group's applications sorted by id, and deleteByGroupId removes every row of a group
 * with one SQL statement.
 */
package app.store;

import android.content.Context;

import com.tuita.sdk.im.db.dao.JoinGroupApplyDao;
import com.tuita.sdk.im.db.module.JoinGroupApply;

import java.util.List;

/**
 * @description: 进群申请本地存储
 */
public final class JoinGroupApplyStore extends BaseDaoStore<JoinGroupApply> {

    public JoinGroupApplyDao dao;
    private static JoinGroupApplyStore instance = null;

    /**
     * The first call binds the DAO and database from that call's context, and later calls ignore
     * the context they pass. Synchronization ensures only one store is built.
     */
    public static synchronized JoinGroupApplyStore getInstance(Context context) {
        if (instance == null) {
            instance = new JoinGroupApplyStore();
            instance.dao = getDaoSession(context).getJoinGroupApplyDao();
            instance.database = instance.dao.getDatabase();
        }
        return instance;
    }

    /**
     * @description: 存储或者更新到本地
     */
    public final void save(JoinGroupApply groupApply) {
        log(dao.getTablename(), "save(" + "groupApply:" + groupApply + ")");

        JoinGroupApply tmp = null;
        // If the lookup throws, the error is printed and tmp stays null, so the record is
        // inserted.
        try {
            tmp = findByGroupAndReq(groupApply.getGroup_id(), groupApply.getReqId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (tmp == null) {
            log(dao.getTablename(), "insert(" + "groupApply:" + groupApply + ")");
            dao.insert(groupApply);
        } else {
            // Copying the stored id onto the incoming object makes update target the existing row.
            // For example, an application for group 7, request 3 saved twice leaves one row
            // holding the second version.
            groupApply.setId(tmp.getId());
            log(dao.getTablename(), "update(" + "groupApply:" + groupApply + ")");
            dao.update(groupApply);
        }
    }

    /**
     * @description: 根据群id找到
     */
    public final List<JoinGroupApply> findByGroupId(final long groupId) {
        // Sorting by Id keeps the order the same across calls.
        final List<JoinGroupApply> list = dao.queryBuilder()
                .where(JoinGroupApplyDao.Properties.GROUP_ID.eq(groupId))
                .orderAsc(JoinGroupApplyDao.Properties.Id)
                .list();
        log(dao.getTablename(), "findAll(" + "GROUP__ID:" + groupId + ")", list);
        return list;
    }

    /**
     * @description: 根据群id、reqId找到
     */
    private JoinGroupApply findByGroupAndReq(final long groupId, final long reqId) {
        log(dao.getTablename(), "find(group_id:" + groupId + "req_id:" + reqId + ")");

        // Both ids are bound to the placeholders as strings. If several rows share the pair, the
        // first one returned is used.
        List<JoinGroupApply> list = dao.queryRaw("WHERE GROUP__ID=? AND REQ__ID=? ", "" + groupId, "" + reqId);
        if (list != null && list.size() > 0)
            return list.get(0);
        return null;
    }

    /**
     * @param groupId 根据群id 删除
     */
    public final void deleteByGroupId(final long groupId) {
        log(dao.getTablename(), "deleteAll(" + "group_id:" + groupId + ")");
        // Removes all of the group's rows in one statement without loading them, and does nothing
        // when none match.
        database.execSQL("DELETE FROM " + dao.getTablename() + " WHERE GROUP__ID=" + groupId);

    }

    /**
     * @description: 将对应的申请标记为已处理（isDeal 参数未被使用）
     */
    public final void updateDeal(final long groupId, long reqId, boolean isDeal) {
        log(dao.getTablename(), "updateDeal(" + "group_id:" + groupId + "req_id:" + reqId + "isDeal:true)");
        final JoinGroupApply apply = findByGroupAndReq(groupId, reqId);
        // Nothing is written when no application matches, and the flag is stored as the string
        // "true".
        if (apply != null) {
            apply.setIsDeal("true");
            dao.update(apply);
        }
    }
}
