/*
 * Wraps the message-file DAO in a lazily created shared instance, and the private constructor
 * forces every caller through getInstance. Callers insert a file and get back its row id, then
 * load, update or delete the file by that id. findPendingFiles and updateState let a caller list
 * files in one state and change a file's state without loading it.
 */
package app.store;

import android.content.Context;

import com.tuita.sdk.im.db.dao.MessageFileDao;
import com.tuita.sdk.im.db.module.MessageFile;

import java.util.List;

public final class MessageFileStore extends BaseDaoStore<MessageFile> {

    private MessageFileDao dao;
    private static MessageFileStore instance;

    public static synchronized MessageFileStore getInstance(
            final Context context) {
        if (instance == null) {
            instance = new MessageFileStore();
            instance.dao = getDaoSession(context).getMessageFileDao();
            instance.database = instance.dao.getDatabase();
        }
        return instance;
    }

    private MessageFileStore() {
    }

    /**
     * 根据id删除
     */
    public final void deleteById(final long id) {
        dao.deleteByKey(id);
    }

    public final long insert(MessageFile messageFile) {
        // Returns the row id assigned on insert, which is the key that findById and deleteById
        // take.
        return dao.insert(messageFile);
    }

    /**
     * 根据id查找
     */
    public final MessageFile findById(final long id) {
        return dao.load(id);
    }

    /**
     * @description: 查找状态为 5 的文件，按更新时间升序
     */
    public final List<MessageFile> findPendingFiles() {
        return dao.queryBuilder()
                .where(MessageFileDao.Properties.State.eq(5)).orderAsc(MessageFileDao.Properties.UpdateTime).list();
    }

    /**
     * 更新
     */
    public final void update(final MessageFile t) {
        dao.update(t);
    }

    /**
     * @description: 更新消息文件状态
     */
    public final void updateState(final Long messageId, final Integer state) {
        // Changes only the row whose _id equals messageId, through raw SQL and without loading the
        // entity. Nothing changes if no row has that id.
        dao.getDatabase().execSQL("UPDATE " + dao.getTablename()
                + " SET STATE = '" + state + "' WHERE _id = '"
                + messageId + "';");
    }

}
