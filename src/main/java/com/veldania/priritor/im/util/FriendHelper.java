package com.veldania.priritor.im.util;

import android.content.Context;

import com.tuita.sdk.im.db.module.NewFriend;
import com.veldania.priritor.im.ac.IMMemberInfoActivity;

public final class FriendHelper {

    /** The profile of a user who is not in the group, from which a friend request can be sent. */
    public static void openFriendApply(Context context, NewFriend friend, int mode) {
        IMMemberInfoActivity.invoke(context, friend.getChat_id(), 0, friend.getNick_name());
    }
}
