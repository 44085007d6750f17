/*
 * Resolves a user's display name and avatar from three sources in turn (the group member row, the
 * friend contact, and last the latest join request naming the user), shows them, and offers a
 * friend request to non-friends. The userId, nickName and avatar settled in onCreate are what
 * onClick sends with the request.
 */
package com.veldania.priritor.im.ac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.ApplyGroupMembers;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.AvatarDisplayConfig;
import com.veldania.priritor.im.util.PhotoUtils;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.utils.UserManager;

/**
 * A user's profile, opened from a group or from an invitation: avatar and name (the remark, else
 * the name in the group, else the nick name, else those of the user's join request), and for
 * someone who is not yet a friend a button that sends a friend request.
 */
public class IMMemberInfoActivity extends BaseActivity implements View.OnClickListener {
    private long userId;
    private String nickName, avatar;

    /**
     * Starts the screen with the three extras that onCreate reads back.
     */
    public static void invoke(Context context, long userId, long groupId, String nickName) {
        context.startActivity(new Intent(context, IMMemberInfoActivity.class).putExtra("user_id", userId)
                .putExtra("group_id", groupId).putExtra("nick_name", nickName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_member_info);
        // A missing id reads as 0, and a missing group id likewise.
        userId = getIntent().getLongExtra("user_id", 0);
        nickName = getIntent().getStringExtra("nick_name");
        IMService service = IMService.getInstance();
        GroupMembers member = service.getGroupMember(getIntent().getLongExtra("group_id", 0), userId);
        Contact contact = service.getContact(userId);
        // The name starts as the nick name passed in; a member row overrides both.
        String name = nickName;
        if (member != null) {
            nickName = member.getNick_name();
            avatar = member.getMember_avatar();
            // The name used in the group wins when it is non-empty, else the member's nick name.
            name = TextUtils.isEmpty(member.getMember_name()) ? nickName : member.getMember_name();
        }
        if (contact != null) {
            // The contact's avatar is used only if the member row gave none, and a non-empty
            // remark beats every other name.
            avatar = avatar == null ? contact.getAvatar() : avatar;
            name = TextUtils.isEmpty(contact.getComment_name()) ? name : contact.getComment_name();
        }
        // The join request is consulted only when no name was found yet, e.g. when the screen was
        // opened with a null nick name for someone neither in the group nor a friend.
        ApplyGroupMembers applicant = name == null ? service.getApplyGroupMember(userId) : null;
        if (applicant != null) {
            // The applicant's nick name becomes both the shown name and the nick name sent with a
            // friend request.
            nickName = name = applicant.getNick_name();
            avatar = avatar == null ? applicant.getAvatar() : avatar;
        }
        ((TextView) findViewById(R.id.tv_member_name)).setText(name);
        PhotoUtils.displayImage(PhotoUtils.UriType.HTTP, avatar, (ImageView) findViewById(R.id.iv_member_avatar),
                AvatarDisplayConfig.avatarOptions);
        View addFriend = findViewById(R.id.btn_add_friend);
        // The ids are compared as strings because UserManager holds the signed-in id as a String;
        // friends and the user themself get no button.
        addFriend.setVisibility(contact == null && !String.valueOf(userId).equals(UserManager.getInstance().getUserId())
                ? View.VISIBLE : View.GONE);
        addFriend.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Type 1 sends a friend request with empty text; on success the button is disabled, and on
        // failure it stays enabled so the user can try again.
        boolean sent = IMService.getInstance().handleFriendRequest(1, userId, nickName, avatar, "");
        DialogUtil.showMessage(this, sent ? R.string.im_friend_request_sent : R.string.im_friend_request_failed);
        v.setEnabled(!sent);
    }
}
