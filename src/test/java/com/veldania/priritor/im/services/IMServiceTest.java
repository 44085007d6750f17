/*
 * Checks IMService's group, invitation and friend logic against a local database seeded before
 * each test. A receiver captures the group broadcasts the service sends. Tests call the service,
 * then read the stored Group and GroupMembers rows back and inspect the captured intents. Several
 * tests switch the signed-in user partway through, which changes which operations the service
 * allows.
 */
package com.veldania.priritor.im.services;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.tuita.sdk.IMBroadcastActions;
import com.tuita.sdk.TuitaSdk;
import com.tuita.sdk.im.db.dao.DaoSession;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.im.receiver.IMReceiverHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The signed-in user 1001 owns group 7 (managers 3), with members 2, 3 and 4. */
public class IMServiceTest extends AppTest {
    /**
     * Obtained through getInstance rather than constructed, so each test talks to whatever
     * instance that call returns.
     */
    private final IMService service = IMService.getInstance();
    /**
     * JUnit builds a fresh test object per test, so this list starts empty each time. Tests index
     * into it by arrival order (0, 1, 5), so the order in which the service broadcasts matters.
     */
    private final List<Intent> received = new ArrayList<>();

    /**
     * Runs before every test: it stores the group and its four members, then registers the
     * receiver last, so nothing sent while seeding can land in received.
     */
    @Before
    public void seedGroup() {
        Context app = RuntimeEnvironment.getApplication();
        DaoSession db = TuitaSdk.getDaoSession(app);
        Gson gson = new Gson();
        // Gson's fromJson accepts the unquoted keys and single quotes here. With max_numbers 5 and
        // four seeded members, exactly one more member fits, which the invitation test depends on.
        db.insert(gson.fromJson("{group_id:7,owner_id:1001,manager_ids:'3',auditconf:'2',max_numbers:5}", Group.class));
        for (long id : new long[]{1001, 2, 3, 4}) {
            // The owner 1001 is stored as a member too, each with nick_name "m" plus its id, e.g.
            // "m2".
            db.insert(gson.fromJson("{group_id:7,member_id:" + id + ",nick_name:'m" + id + "'}", GroupMembers.class));
        }
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        // These four actions are the only broadcasts the tests can observe; any other action the
        // service sends is not captured.
        IntentFilter filter = new IntentFilter(IMBroadcastActions.ACTION_GROUP_UPDATE);
        filter.addAction(IMBroadcastActions.ACTION_GROUP_APPLY);
        filter.addAction(IMBroadcastActions.GROUP_JOIN_ACTION);
        filter.addAction(IMBroadcastActions.GROUP_JOIN_DATA_ACTION);
        app.registerReceiver(receiver, filter);
    }

    @Test
    public void addingManagersChangesTheGroupAndTellsTheScreens() throws Exception {
        // Adding 2 to the stored manager list "3" appends it after the existing id, giving "3,2".
        assertTrue(service.updateGroupManagers(0, 7, Arrays.asList(2L)));
        assertEquals("3,2", service.getGroup(7).getManager_ids());
        // Delivery is asynchronous, so the test polls until the receiver has run before reading
        // received.
        await(() -> !received.isEmpty());
        assertEquals(IMBroadcastActions.ACTION_GROUP_UPDATE, received.get(0).getAction());
        // The broadcast's data extra is JSON that names only the newly added ids, here [2].
        assertTrue(received.get(0).getStringExtra("data").contains("\"member_ids\":[2]"));
    }

    @Test
    public void ownerAndManagerRightsDecideWhatAnOperationMayTouch() {
        assertTrue(service.changeGroupManagers(0, 7, Arrays.asList(3L)));
        // The signed-in owner 1001 cannot be the target of operation 3, while an ordinary member
        // can; the null lookup afterwards shows that member 2 is gone.
        assertFalse(service.groupMembersOperation(3, "7", Arrays.asList(1001L)));
        assertTrue(service.groupMembersOperation(3, "7", Arrays.asList(2L)));
        assertNull(service.getGroupMember(7, 2));

        // Manager 3 is restored before the transfer because operation 16 hands the group to user
        // 3. Afterwards 3 is the owner and drops out of the manager list, leaving "".
        service.updateGroupManagers(0, 7, Arrays.asList(3L));
        assertTrue(service.requestGroupOperation(16, "7", "3"));
        Group group = service.getGroup(7);
        assertEquals(3, group.getOwner_id());
        assertEquals("", group.getManager_ids());
        // After the transfer, 1001 is no longer the owner, so a second transfer, adding a manager
        // and silencing all fail, and member 4's isSilenced stays null.
        assertFalse(service.requestGroupOperation(16, "7", "4"));
        assertFalse(service.updateGroupManagers(0, 7, Arrays.asList(4L)));
        service.setMembersSilenced(7, Arrays.asList(4L), true);
        assertEquals(null, service.getGroupMember(7, 4).getIsSilenced());
    }

    @Test
    public void groupSettingsAndNoticeAreStoredWithTheirSender() {
        // Settings are stored as strings: auditconf becomes "5" and the silence flag becomes
        // "true".
        service.updateGroupSettings(7, 5, true);
        service.updateGroupNotice(7, "hello");
        Group group = service.getGroup(7);
        assertEquals("5", group.getAuditconf());
        assertEquals("true", group.getIsSilenced());
        assertEquals("hello", group.getGroup_notice());
        // The notice records its sender in group_temp as the signed-in id followed by a comma.
        assertTrue(group.getGroup_temp().startsWith("1001,"));
    }

    @Test
    public void invitationsNeedApprovalUnlessTheMaskAllowsThemAndTheGroupHasRoom() throws Exception {
        // With auditconf 8 and plain member 2 signed in, the invitation of 20 and 21 becomes a
        // pending apply with two invitees instead of adding them. The apply is the second of three
        // broadcasts.
        service.updateGroupSettings(7, 8, false);
        login("2");
        service.joinGroup(2, "7", "1001", 4, Arrays.asList(20L, 21L), "org", "friends");
        await(() -> received.size() == 3);
        assertEquals(IMBroadcastActions.ACTION_GROUP_APPLY, received.get(1).getAction());
        long reqId = service.getJoinGroupApplies(7).get(0).getReqId();
        assertEquals(2, service.getInviteeCount(reqId));
        assertEquals(20L, service.getApplyGroupMembers(reqId).get(0).getUid());
        // Deleting the apply also removes its invitee rows, so the count for the same reqId drops
        // to 0.
        service.deleteApply(reqId);
        assertEquals(0, service.getInviteeCount(reqId));

        // As the owner, 1001's invitation adds 20 directly and brings the group to 5, its
        // max_numbers. Inviting 21 is then refused with the full-group message in the sixth
        // broadcast, and 21 is not stored.
        login("1001");
        service.joinGroup(2, "7", "1001", 4, Arrays.asList(20L), "org", "");
        assertTrue(service.getGroupMember(7, 20) != null);
        service.joinGroup(2, "7", "1001", 4, Arrays.asList(21L), "org", "");
        await(() -> received.size() == 6);
        assertTrue(received.get(5).getStringExtra("data").contains("群成员已满"));
        assertNull(service.getGroupMember(7, 21));
    }

    @Test
    public void friendRequestsBecomeContactsWhenAccepted() {
        // Type 1 only sends a request, so no contact exists yet. Type 2 accepts it and stores
        // contact 9 as "Nine", and type 4 removes that contact again.
        assertTrue(service.handleFriendRequest(1, 9, "Nine", "", "hi"));
        assertNull(service.getContact(9));
        assertTrue(service.handleFriendRequest(2, 9, "Nine", "", ""));
        assertEquals("Nine", service.getContact(9).getNick_name());
        service.handleFriendRequest(4, 9, "Nine", "", null);
        assertNull(service.getContact(9));
    }

    @Test
    public void aGroupScreenClosesOnlyWhenAChangeLeavesTheUserOutsideTheGroup() throws Exception {
        // The same removal broadcast is handled twice. While 1001 is signed in, the screen stays
        // open; once the removed member 2 is the current user, it finishes.
        Activity screen = Robolectric.setupActivity(Activity.class);
        service.groupMembersOperation(3, "7", Arrays.asList(2L));
        await(() -> !received.isEmpty());
        IMReceiverHelper.handleGroupBroadcast(screen, received.get(0));
        assertFalse(screen.isFinishing());
        login("2");
        IMReceiverHelper.handleGroupBroadcast(screen, received.get(0));
        assertTrue(screen.isFinishing());
    }

    /**
     * Signs the given id in through UserManager, which the service and helper consult to decide
     * whose rights apply.
     */
    private static void login(String id) {
        com.veldania.priritor.utils.UserManager.getInstance()
                .login(new com.veldania.priritor.module.User(id, "u" + id, "U" + id, "", "t", "0"));
    }
}
