package com.veldania.priritor.im.util;

import android.content.Context;
import android.content.Intent;

import com.tuita.sdk.im.db.module.Group;
import com.veldania.priritor.im.ac.IMMemberInfoActivity;

/** Opens the screens around a group member. */
public final class GroupMemberHelper {

    /** The member's profile; mode 2 = opened from a group. */
    public static void openMemberProfile(Context context, long memberId, long groupId, int mode) {
        IMMemberInfoActivity.invoke(context, memberId, groupId, null);
    }

    /** The group's chat (IMChatActivity, with the extras "group" and "mode"). */
    public static void enterGroup(Context context, Group group, int mode) {
        context.startActivity(new Intent().setClassName(context, "com.veldania.priritor.im.ac.IMChatActivity")
                .putExtra("group", group).putExtra("mode", mode));
    }
}
