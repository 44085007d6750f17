package com.veldania.priritor.im.ac;

import android.os.Bundle;
import android.text.TextUtils;

import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.im.services.IMService;

import java.util.List;

/**
 * The group chat, opened with the extras "group" (Group) and "mode". It holds the open group's
 * silence and join/invite settings, which the group management screens read and change.
 */
public class IMChatActivity extends IMBaseActivity {
    public static boolean isAllSilenced, isJoinFree, isJoinApply, isInvitationFree, isInvitationApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Group group = (Group) getIntent().getSerializableExtra("group");
        int mask = TextUtils.isEmpty(group.getAuditconf()) ? 0 : Integer.parseInt(group.getAuditconf());
        isJoinFree = (mask & 1) != 0;
        isJoinApply = (mask & 2) != 0;
        isInvitationFree = (mask & 4) != 0;
        isInvitationApply = (mask & 8) != 0;
        isAllSilenced = Boolean.valueOf(group.getIsSilenced());
    }

    /** Gives each member the remark the user gave that contact, so lists show it. */
    public static void setCommentName(List<GroupMembers> members) {
        for (GroupMembers member : members) {
            Contact contact = IMService.getInstance().getContact(member.getMember_id());
            member.setConmmentName(contact == null ? "" : contact.getComment_name());
        }
    }
}
