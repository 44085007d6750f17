package com.tuita.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tuita.sdk.im.db.dao.ApplyGroupMembersDao;
import com.tuita.sdk.im.db.dao.ContactDao;
import com.tuita.sdk.im.db.dao.DaoSession;
import com.tuita.sdk.im.db.dao.GroupDao;
import com.tuita.sdk.im.db.dao.GroupMembersDao;
import com.tuita.sdk.im.db.dao.NewFriendDao;
import com.tuita.sdk.im.db.module.ApplyGroupMembers;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.tuita.sdk.im.db.module.JoinGroupApply;
import com.tuita.sdk.im.db.module.NewFriend;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stands in for the IM server, which can't be had: an operation sent through the SDK is checked
 * against the sender's role, applied to the SDK's local database, and answered with the
 * broadcast of IMBroadcastActions that the screens listen for.
 */
public final class ImServer {
    public static final int OP_REMOVE_MEMBERS = 3, OP_MEMBER_INFO = 9, OP_TRANSFER_OWNER = 16, OP_ADD_MANAGERS = 20,
            OP_REMOVE_MANAGERS = 21, OP_SILENCE = 22, OP_UNSILENCE = 23;
    public static final int FRIEND_REQUEST = 1, FRIEND_ACCEPT = 2, FRIEND_DELETE = 4;
    private static final Gson GSON = new Gson();
    private static long lastReqId;

    /** Applies a member operation sent by actor; false when the group, the members or the right is missing. */
    public static boolean groupOperation(Context context, int op, long actor, long groupId, List<Long> ids) {
        DaoSession s = TuitaSdk.getDaoSession(context);
        Group g = group(s, groupId);
        if (g == null || member(s, groupId, actor) == null || ids.isEmpty()) {
            return false;
        }
        boolean owner = g.getOwner_id() == actor;
        Set<Long> managers = managers(g);
        List<GroupMembers> targets = new ArrayList<>();
        for (long id : ids) {
            GroupMembers m = member(s, groupId, id);
            boolean protectedMember = id == g.getOwner_id() || (!owner && managers.contains(id));
            if (m == null || protectedMember && op != OP_MEMBER_INFO) {
                return false;
            }
            targets.add(m);
        }
        if (op == OP_MEMBER_INFO) {
            return true;
        }
        if (!owner && (op != OP_REMOVE_MEMBERS && op != OP_SILENCE && op != OP_UNSILENCE || !managers.contains(actor))) {
            return false;
        }
        for (GroupMembers m : targets) {
            if (op == OP_REMOVE_MEMBERS) {
                s.delete(m);
                managers.remove(m.getMember_id());
            } else if (op == OP_SILENCE || op == OP_UNSILENCE) {
                m.setIsSilenced(String.valueOf(op == OP_SILENCE));
                s.update(m);
            } else if (op == OP_ADD_MANAGERS) {
                managers.add(m.getMember_id());
            } else if (op == OP_REMOVE_MANAGERS) {
                managers.remove(m.getMember_id());
            } else if (op == OP_TRANSFER_OWNER && targets.size() == 1) {
                GroupMembers old = member(s, groupId, actor);
                old.setIs_owner(0);
                m.setIs_owner(1);
                s.update(old);
                s.update(m);
                g.setOwner_id(m.getMember_id());
                managers.remove(m.getMember_id());
            } else {
                return false;
            }
        }
        g.setManager_ids(TextUtils.join(",", managers));
        s.update(g);
        changed(context, op, groupId, ids);
        return true;
    }

    /** Sets the join/invite mask, the whole-group silence or the notice (null leaves a value); owner or managers only. */
    public static boolean updateGroup(Context context, long actor, long groupId, Integer auditconf, Boolean silenced,
                                      String notice) {
        DaoSession s = TuitaSdk.getDaoSession(context);
        Group g = group(s, groupId);
        if (g == null || g.getOwner_id() != actor && !managers(g).contains(actor)) {
            return false;
        }
        if (auditconf != null) {
            g.setAuditconf(String.valueOf(auditconf));
            g.setIsSilenced(String.valueOf(silenced));
        }
        if (notice != null) {
            g.setGroup_notice(notice);
            g.setGroup_temp(actor + "," + System.currentTimeMillis());
        }
        s.update(g);
        changed(context, 0, groupId, new ArrayList<Long>());
        return true;
    }

    /**
     * Answers with GROUP_INFO_ACTION carrying the group, or null. A group it does not hold is
     * taken from the backend's group info (server_host), with its owner as member.
     */
    public static void groupInfo(final Context context, final long groupId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DaoSession s = TuitaSdk.getDaoSession(context);
                Group g = group(s, groupId);
                try {
                    if (g == null) {
                        URL url = new URL(context.getString(R.string.server_host) + "org/business/groupInfo?group_id=" + groupId);
                        JsonObject info = JsonParser.parseReader(new InputStreamReader(url.openStream(), "UTF-8"))
                                .getAsJsonObject().getAsJsonObject("groupinfo");
                        info.addProperty("group_id", groupId);
                        info.add("group_nick_name", info.get("name"));
                        info.add("auditconf", info.get("auditConf"));
                        g = GSON.fromJson(info, Group.class);
                        s.insert(g);
                        GroupMembers owner = addMember(s, groupId, new ApplyGroupMembers(0, g.getOwner_id(), null, null));
                        owner.setIs_owner(1);
                        s.update(owner);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                send(context, IMBroadcastActions.GROUP_INFO_ACTION, GSON.toJson(g));
            }
        }).start();
    }

    /** The backend approved the join request: its applicant or invitees join (ACTION_GROUP_APPLY, ACTION_GROUP_UPDATE). */
    public static void approved(Context context, JoinGroupApply a) {
        DaoSession s = TuitaSdk.getDaoSession(context);
        List<Long> added = new ArrayList<>();
        for (ApplyGroupMembers p : s.queryBuilder(ApplyGroupMembers.class)
                .where(ApplyGroupMembersDao.Properties.REQ_ID.eq(a.getReqId())).list()) {
            if (member(s, a.getGroup_id(), p.getUid()) == null) {
                added.add(addMember(s, a.getGroup_id(), p).getMember_id());
            }
        }
        send(context, IMBroadcastActions.ACTION_GROUP_APPLY, GSON.toJson(a));
        changed(context, 0, a.getGroup_id(), added);
    }

    /**
     * The actor joins (uids is the actor alone) or invites uids. Free joins and invitations by the
     * owner, a manager or when the mask allows add the members at once (GROUP_JOIN_ACTION); where
     * the mask asks for approval a JoinGroupApply is stored for the owner (ACTION_GROUP_APPLY);
     * anything else is answered with GROUP_JOIN_DATA_ACTION and a message.
     */
    public static void join(Context context, long actor, String nick, String avatar, long groupId, List<Long> uids,
                            String text) {
        DaoSession s = TuitaSdk.getDaoSession(context);
        Group g = group(s, groupId);
        if (g == null) {
            refuse(context, 404, "该群不存在");
            return;
        }
        int mask = TextUtils.isEmpty(g.getAuditconf()) ? 0 : Integer.parseInt(g.getAuditconf());
        boolean self = uids.size() == 1 && uids.get(0) == actor;
        boolean inGroup = member(s, groupId, actor) != null;
        boolean free = self ? (mask & 1) != 0
                : inGroup && (g.getOwner_id() == actor || managers(g).contains(actor) || (mask & 4) != 0);
        boolean apply = self ? (mask & 2) != 0 : inGroup && (mask & 8) != 0;
        List<ApplyGroupMembers> people = new ArrayList<>();
        long reqId = nextReqId();
        for (long uid : uids) {
            Contact c = s.queryBuilder(Contact.class).where(ContactDao.Properties.CHAT_ID.eq(uid)).limit(1).unique();
            if (member(s, groupId, uid) == null) {
                people.add(uid == actor ? new ApplyGroupMembers(reqId, uid, nick, avatar)
                        : new ApplyGroupMembers(reqId, uid, c == null ? "" : c.getNick_name(), c == null ? "" : c.getAvatar()));
            }
        }
        long count = s.queryBuilder(GroupMembers.class).where(GroupMembersDao.Properties.GROUP_ID.eq(groupId)).count();
        if (people.isEmpty()) {
            refuse(context, 403, "已在群中");
        } else if (free && g.getMax_numbers() > 0 && count + people.size() > g.getMax_numbers()) {
            refuse(context, 403, "群成员已满");
        } else if (free) {
            List<Long> added = new ArrayList<>();
            for (ApplyGroupMembers p : people) {
                added.add(addMember(s, groupId, p).getMember_id());
            }
            send(context, IMBroadcastActions.GROUP_JOIN_ACTION, GSON.toJson(g));
            changed(context, 0, groupId, added);
        } else if (apply) {
            JoinGroupApply a = new JoinGroupApply(groupId, reqId, self ? 0 : 1,
                    self ? null : actor + "," + nick + "," + avatar, text);
            s.insert(a);
            for (ApplyGroupMembers p : people) {
                s.insert(p);
            }
            send(context, IMBroadcastActions.ACTION_GROUP_APPLY, GSON.toJson(a));
            refuse(context, 202, "已提交申请，等待审核");
        } else {
            refuse(context, 403, "该群不允许加入");
        }
    }

    /** Friend requests (1 send, 2 accept) and removal (4) between the actor and chatId. */
    public static boolean friendOperation(Context context, int op, long chatId, String nick, String avatar, String text) {
        DaoSession s = TuitaSdk.getDaoSession(context);
        if (op == FRIEND_DELETE) {
            s.getDatabase().execSQL("DELETE FROM " + ContactDao.TABLENAME + " WHERE CHAT__ID=?", new Object[]{chatId});
            return true;
        }
        if (op != FRIEND_REQUEST && op != FRIEND_ACCEPT) {
            return false;
        }
        NewFriend f = s.queryBuilder(NewFriend.class).where(NewFriendDao.Properties.CHAT_ID.eq(chatId)).limit(1).unique();
        if (f == null) {
            f = new NewFriend();
            f.setChat_id(chatId);
        }
        f.setNick_name(nick);
        f.setAvatar(avatar);
        if (op == FRIEND_REQUEST) {
            f.setAllow_text(text);
            f.setStatus(1);
        } else {
            f.setStatus(3);
            if (s.queryBuilder(Contact.class).where(ContactDao.Properties.CHAT_ID.eq(chatId)).count() == 0) {
                s.insert(new Contact(chatId, nick, "", avatar));
            }
        }
        s.insertOrReplace(f);
        return true;
    }

    private static GroupMembers addMember(DaoSession s, long groupId, ApplyGroupMembers p) {
        GroupMembers m = new GroupMembers();
        m.setGroup_id(groupId);
        m.setMember_id(p.getUid());
        m.setNick_name(p.getNick_name());
        m.setMember_avatar(p.getAvatar());
        m.setIsSilenced("false");
        s.insert(m);
        return m;
    }

    private static Group group(DaoSession s, long groupId) {
        return s.queryBuilder(Group.class).where(GroupDao.Properties.GROUP_ID.eq(groupId)).limit(1).unique();
    }

    private static GroupMembers member(DaoSession s, long groupId, long memberId) {
        return s.queryBuilder(GroupMembers.class).where(GroupMembersDao.Properties.GROUP_ID.eq(groupId),
                GroupMembersDao.Properties.MEMBER_ID.eq(memberId)).limit(1).unique();
    }

    private static Set<Long> managers(Group g) {
        Set<Long> ids = new LinkedHashSet<>();
        for (String id : TextUtils.isEmpty(g.getManager_ids()) ? new String[0] : g.getManager_ids().split(",")) {
            ids.add(Long.valueOf(id.trim()));
        }
        return ids;
    }

    private static synchronized long nextReqId() {
        lastReqId = Math.max(lastReqId + 1, System.currentTimeMillis());
        return lastReqId;
    }

    private static void changed(Context context, int op, long groupId, List<Long> ids) {
        JsonObject data = new JsonObject();
        data.addProperty("op", op);
        data.addProperty("group_id", groupId);
        data.add("member_ids", GSON.toJsonTree(ids));
        send(context, IMBroadcastActions.ACTION_GROUP_UPDATE, data.toString());
    }

    private static void refuse(Context context, int code, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("msg", msg);
        send(context, IMBroadcastActions.GROUP_JOIN_DATA_ACTION, data.toString());
    }

    private static void send(Context context, String action, String data) {
        context.sendBroadcast(new Intent(action).putExtra("data", data));
    }
}
