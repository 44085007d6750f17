/*
 * Checks the member profile screen from two entry points: a group member opened through
 * GroupMemberHelper and an invitee opened through FriendHelper. Each test launches the profile
 * from a plain host activity, builds it from the intent the host started, then reads the shown
 * name and the add-friend button.
 */
package com.veldania.priritor.im.ac;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tuita.sdk.TuitaSdk;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.tuita.sdk.im.db.module.NewFriend;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.FriendHelper;
import com.veldania.priritor.im.util.GroupMemberHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class IMMemberInfoActivityTest extends AppTest {

    @Test
    public void aMemberOpenedFromAGroupShowsTheirGroupNameAndCanBeAskedToBeAFriend() {
        // The stored member has both a nick and a group name; the profile must show the group name
        // "Bobby".
        TuitaSdk.getDaoSession(RuntimeEnvironment.getApplication()).insert(new Gson().fromJson(
                "{group_id:7,member_id:2,nick_name:'Bo',member_name:'Bobby'}", GroupMembers.class));
        Activity host = Robolectric.setupActivity(Activity.class);
        GroupMemberHelper.openMemberProfile(host, 2, 7, 2);
        IMMemberInfoActivity profile = start(host);
        assertEquals("Bobby", ((TextView) profile.findViewById(R.id.tv_member_name)).getText().toString());

        View addFriend = profile.findViewById(R.id.btn_add_friend);
        addFriend.performClick();
        // After one click the button is disabled and a toast reports the request as sent.
        assertFalse(addFriend.isEnabled());
        assertEquals("好友申请已发送", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInviteeWhoIsAFriendAlreadyHasNoFriendButton() {
        // A friend request for user 5 (Eve) is handled before the profile opens, so the profile
        // hides the add-friend button.
        IMService.getInstance().handleFriendRequest(2, 5, "Eve", "", "");
        Activity host = Robolectric.setupActivity(Activity.class);
        NewFriend invitee = new NewFriend();
        invitee.setChat_id(5);
        invitee.setNick_name("Eve");
        FriendHelper.openFriendApply(host, invitee, 0);
        IMMemberInfoActivity profile = start(host);
        assertEquals("Eve", ((TextView) profile.findViewById(R.id.tv_member_name)).getText().toString());
        assertEquals(View.GONE, profile.findViewById(R.id.btn_add_friend).getVisibility());
    }

    /**
     * Takes the next intent the host started and sets up the profile from it; the intent is
     * consumed, so each launch needs its own call.
     */
    private static IMMemberInfoActivity start(Activity host) {
        Intent started = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(IMMemberInfoActivity.class, started).setup().get();
    }
}
