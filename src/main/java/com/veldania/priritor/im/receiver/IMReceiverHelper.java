package com.veldania.priritor.im.receiver;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.utils.UserManager;

/** What every group screen does with an IMBroadcastActions.ACTION_GROUP_UPDATE first. */
public final class IMReceiverHelper {

    /** A change that left the signed-in user outside the group closes the screen. */
    public static void handleGroupBroadcast(Context context, Intent intent) {
        long groupId = JsonParser.parseString(intent.getStringExtra("data")).getAsJsonObject().get("group_id").getAsLong();
        String me = UserManager.getInstance().getUserId();
        if (context instanceof Activity
                && (me == null || IMService.getInstance().getGroupMember(groupId, Long.parseLong(me)) == null)) {
            DialogUtil.showMessage(context, R.string.im_not_in_group);
            ((Activity) context).finish();
        }
    }
}
