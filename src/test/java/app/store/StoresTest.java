/*
 * Exercises the JoinGroupApplyStore and MessageFileStore singletons on the application's database:
 * saving, querying, updating and deleting rows.
 */
package app.store;

import com.tuita.sdk.im.db.module.JoinGroupApply;
import com.tuita.sdk.im.db.module.MessageFile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StoresTest extends AppTest {

    @Test
    public void joinGroupAppliesAreSavedOncePerRequestMarkedAndDeleted() {
        JoinGroupApplyStore store = JoinGroupApplyStore.getInstance(RuntimeEnvironment.getApplication());
        store.save(new JoinGroupApply(7, 100, 0, null, "first"));
        store.save(new JoinGroupApply(7, 101, 1, "5,Ann,", "invite"));
        // A second save for group 7 and user 100 replaces the first rather than adding a row, so
        // group 7 holds two applies, with "again" first.
        store.save(new JoinGroupApply(7, 100, 0, null, "again"));
        store.save(new JoinGroupApply(8, 100, 0, null, "other group"));

        List<JoinGroupApply> applies = store.findByGroupId(7);
        // Group 8's apply is not counted, since queries are per group.
        assertEquals(2, applies.size());
        assertEquals("again", applies.get(0).getText());
        store.updateDeal(7, 101, false);
        // The deal flag is stored as a string, "true" or "false".
        assertEquals("true", store.findByGroupId(7).get(1).getIsDeal());
        assertEquals("false", store.findByGroupId(7).get(0).getIsDeal());
        // Deleting group 7 leaves group 8's apply in place.
        store.deleteByGroupId(7);
        assertTrue(store.findByGroupId(7).isEmpty());
        assertEquals(1, store.findByGroupId(8).size());
    }

    @Test
    public void messageFilesArePendingInUpdateOrderWhileTheirStateIsFive() {
        MessageFileStore store = MessageFileStore.getInstance(RuntimeEnvironment.getApplication());
        // Only state 5 counts as pending; sent starts at state 1 and is excluded.
        MessageFile late = file(5, 300), early = file(5, 100), sent = file(1, 50);
        // Insert returns the new id and also sets it on the entity, since early and sent are read
        // back through getId.
        long lateId = store.insert(late);
        store.insert(early);
        store.insert(sent);
        // Pending files come in ascending updateTime: early at 100 before late at 300.
        assertEquals(Arrays.asList(early.getId(), lateId), ids(store.findPendingFiles()));

        late.setState(2);
        // Moving late to state 2 drops it from the pending list.
        store.update(late);
        assertEquals(2, (int) store.findById(lateId).getState());
        // Setting sent to state 5 makes it pending first, since its updateTime is 50.
        store.updateState(sent.getId(), 5);
        assertEquals(Arrays.asList(sent.getId(), early.getId()), ids(store.findPendingFiles()));
        store.deleteById(early.getId());
        assertNull(store.findById(early.getId()));
        assertEquals(Arrays.asList(sent.getId()), ids(store.findPendingFiles()));
    }

    private static MessageFile file(int state, long updateTime) {
        MessageFile f = new MessageFile();
        f.setState(state);
        f.setUpdateTime(updateTime);
        return f;
    }

    private static List<Long> ids(List<MessageFile> files) {
        List<Long> ids = new ArrayList<>();
        for (MessageFile f : files) {
            ids.add(f.getId());
        }
        return ids;
    }
}
