package com.veldania.priritor.im.services;

import android.content.Context;

import com.tuita.sdk.ImServer;
import com.tuita.sdk.TuitaSdk;
import com.tuita.sdk.im.db.dao.ApplyGroupMembersDao;
import com.tuita.sdk.im.db.dao.ContactDao;
import com.tuita.sdk.im.db.dao.DaoSession;
import com.tuita.sdk.im.db.dao.GroupDao;
import com.tuita.sdk.im.db.dao.GroupMembersDao;
import com.tuita.sdk.im.db.dao.JoinGroupApplyDao;
import com.tuita.sdk.im.db.dao.NewFriendDao;
import com.tuita.sdk.im.db.module.ApplyGroupMembers;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.tuita.sdk.im.db.module.JoinGroupApply;
import com.tuita.sdk.im.db.module.NewFriend;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.utils.UserManager;

import java.util.Collections;
import java.util.List;

import app.store.JoinGroupApplyStore;

/**
 * The app's side of the IM SDK: groups, members, friends and join requests read from the SDK's
 * database, and group and friend operations sent through the SDK as the signed-in user.
 */
public final class IMService {
    private static final IMService INSTANCE = new IMService();

    public static IMService getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return MainApplication.getInstance();
    }

    private static DaoSession db() {
        return TuitaSdk.getDaoSession(context());
    }

    private static long me() {
        return Long.parseLong(UserManager.getInstance().getUserId());
    }

    /** The group, or null when the SDK does not know it. */
    public Group getGroup(long groupId) {
        return db().queryBuilder(Group.class).where(GroupDao.Properties.GROUP_ID.eq(groupId)).limit(1).unique();
    }

    public List<GroupMembers> getGroupMembers(long groupId) {
        return db().queryBuilder(GroupMembers.class).where(GroupMembersDao.Properties.GROUP_ID.eq(groupId))
                .orderAsc(GroupMembersDao.Properties.Id).list();
    }

    /** The member, or null when memberId is not in the group. */
    public GroupMembers getGroupMember(long groupId, long memberId) {
        return db().queryBuilder(GroupMembers.class).where(GroupMembersDao.Properties.GROUP_ID.eq(groupId),
                GroupMembersDao.Properties.MEMBER_ID.eq(memberId)).limit(1).unique();
    }

    /** The friend, or null. */
    public Contact getContact(long userId) {
        return db().queryBuilder(Contact.class).where(ContactDao.Properties.CHAT_ID.eq(userId)).limit(1).unique();
    }

    public List<Contact> getContacts() {
        return db().loadAll(Contact.class);
    }

    /** The applicant, or the invitees, of a join request. */
    public List<ApplyGroupMembers> getApplyGroupMembers(long reqId) {
        return db().queryBuilder(ApplyGroupMembers.class).where(ApplyGroupMembersDao.Properties.REQ_ID.eq(reqId))
                .orderAsc(ApplyGroupMembersDao.Properties.Id).list();
    }

    /** The latest join request row naming userId, or null. */
    public ApplyGroupMembers getApplyGroupMember(long userId) {
        return db().queryBuilder(ApplyGroupMembers.class).where(ApplyGroupMembersDao.Properties.Uid.eq(userId))
                .orderDesc(ApplyGroupMembersDao.Properties.Id).limit(1).unique();
    }

    public int getInviteeCount(long reqId) {
        return (int) db().queryBuilder(ApplyGroupMembers.class)
                .where(ApplyGroupMembersDao.Properties.REQ_ID.eq(reqId)).count();
    }

    public List<JoinGroupApply> getJoinGroupApplies(long groupId) {
        return JoinGroupApplyStore.getInstance(context()).findByGroupId(groupId);
    }

    public void deleteGroupApplies(long groupId) {
        JoinGroupApplyStore.getInstance(context()).deleteByGroupId(groupId);
    }

    /** The IM server's notice that join request reqId was approved: it is marked handled and its people join. */
    public void applyApproved(long reqId) {
        JoinGroupApply apply = db().queryBuilder(JoinGroupApply.class)
                .where(JoinGroupApplyDao.Properties.ReqId.eq(reqId)).limit(1).unique();
        if (apply != null) {
            JoinGroupApplyStore.getInstance(context()).updateDeal(apply.getGroup_id(), reqId, true);
            ImServer.approved(context(), apply);
        }
    }

    /** Deletes the people a join request names. */
    public void deleteApply(Long reqId) {
        db().queryBuilder(ApplyGroupMembers.class).where(ApplyGroupMembersDao.Properties.REQ_ID.eq(reqId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** Deletes the friend requests exchanged with chatId. */
    public void deleteChat(long chatId) {
        db().queryBuilder(NewFriend.class).where(NewFriendDao.Properties.CHAT_ID.eq(chatId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /** A member operation on one member; op 9 is sent before the member's profile opens. */
    public void sendGroupMemberRequest(int op, long groupId, long memberId) {
        ImServer.groupOperation(context(), op, me(), groupId, Collections.singletonList(memberId));
    }

    /** Op 16 hands the group to memberId. True when the server applied it. */
    public boolean requestGroupOperation(int op, String groupId, String memberId) {
        return ImServer.groupOperation(context(), op, me(), Long.parseLong(groupId),
                Collections.singletonList(Long.valueOf(memberId)));
    }

    /** Op 3 removes the members. True when the server applied it. */
    public boolean groupMembersOperation(int op, String groupId, List<Long> memberIds) {
        return ImServer.groupOperation(context(), op, me(), Long.parseLong(groupId), memberIds);
    }

    /** Makes the members managers. */
    public boolean updateGroupManagers(int type, long groupId, List<Long> memberIds) {
        return ImServer.groupOperation(context(), ImServer.OP_ADD_MANAGERS, me(), groupId, memberIds);
    }

    /** Takes the managers' rights away. */
    public boolean changeGroupManagers(int type, long groupId, List<Long> memberIds) {
        return ImServer.groupOperation(context(), ImServer.OP_REMOVE_MANAGERS, me(), groupId, memberIds);
    }

    public void setMembersSilenced(long groupId, List<Long> memberIds, boolean silenced) {
        ImServer.groupOperation(context(), silenced ? ImServer.OP_SILENCE : ImServer.OP_UNSILENCE, me(), groupId,
                memberIds);
    }

    /** The join/invite mask (1 join free, 2 join by application, 4 invite free, 8 invite by application) and the whole-group silence. */
    public void updateGroupSettings(long groupId, int auditconf, boolean isSilenced) {
        ImServer.updateGroup(context(), me(), groupId, auditconf, isSilenced, null);
    }

    public void updateGroupNotice(long groupId, String notice) {
        ImServer.updateGroup(context(), me(), groupId, null, null, notice);
    }

    /** Answered with IMBroadcastActions.GROUP_INFO_ACTION. */
    public void requestGroupInfo(int reqCode, String groupId) {
        ImServer.groupInfo(context(), Long.parseLong(groupId));
    }

    /** Joins the group (uids is the user alone) or invites uids; answered with the join broadcasts. */
    public void joinGroup(int reqCode, String groupId, String ownerId, int orgType, List<Long> uids, String orgName,
                          String extra) {
        UserManager user = UserManager.getInstance();
        ImServer.join(context(), me(), user.getNickname(), user.getAvatarUrl(), Long.parseLong(groupId), uids, extra);
    }

    /** 1 sends a friend request with text, 2 accepts one, 4 removes the friend. */
    public boolean handleFriendRequest(int type, long chatId, String nick, String avatar, String text) {
        return ImServer.friendOperation(context(), type, chatId, nick, avatar, text);
    }
}
