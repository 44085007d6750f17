/*
 * Shows the group-management screen for one group. It reads the group and the current user's
 * membership from IMService. The transfer-ownership and all-managers rows appear only when the
 * current user id matches the group's owner id. The screen drives four on/off switches whose
 * states live in static flags on IMChatActivity, so it reads and writes the same values other code
 * sees. Each "free" switch expands or collapses its matching "apply" row with a height animation,
 * and every switch change packs all four flags into one bit mask that saveSwitchSettings sends
 * through IMService.
 */
package com.veldania.priritor.im.ac;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import java.util.Arrays;
import java.util.HashSet;

/**
 * Description: 群管理功能
 *
 */
public class IMGroupManagerActivity extends IMBaseActivity implements View.OnClickListener {
    /**
     * Intent key for the group id; invoke writes it and onCreate reads it back as a long.
     */
    public static final String EXTRA_GROUPID = "EXTRA_GROUPID";
    private Long groupId;
    private ImageButton backButton;
    private TextView titleView;
    private LinearLayout changeManagerLayout;
    private LinearLayout allManagerLayout;
    LinearLayout joinApplyLayout;
    LinearLayout invitationApplyLayout;
    ImageView joinFreeSwitch;
    private ImageView joinApplySwitch;
    ImageView invitationFreeSwitch;
    private ImageView invitationApplySwitch;
    /**
     * Full height of the join-apply row, measured once after the first layout pass and before any
     * collapse; the join-free animation runs between 0 and this value.
     */
    int joinFreeHeight;
    /**
     * Full height of the invitation-apply row, captured the same way and used by the
     * invitation-free animation.
     */
    int invitationFreeHeight;
    /**
     * Group loaded once in onCreate; saveSwitchSettings later reads its silenced state from this
     * same object.
     */
    private Group group;
    private GroupMembers member;
    public IMService service = IMService.getInstance();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_im_group_manager);
        // A missing extra gives group id 0, which is passed unchanged to every IMService lookup
        // below.
        groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0);
        backButton = (ImageButton) findViewById(R.id.btn_group_back);
        titleView = (TextView) findViewById(R.id.title_group_name);
        titleView.setText("群管理");
        applyTitleBarTheme(R.id.rl_layout);
        ThemeUtils.applyTitleTextStyle(titleView);
        changeManagerLayout = (LinearLayout) findViewById(R.id.ll_change_group_manager);
        allManagerLayout = (LinearLayout) findViewById(R.id.ll_all_manager);
        joinApplyLayout = (LinearLayout) findViewById(R.id.ll_switch_join_apply);
        invitationApplyLayout = (LinearLayout) findViewById(R.id.ll_switch_invitation_apply);
        joinFreeSwitch = (ImageView) findViewById(R.id.iv_switch_join_free);
        joinApplySwitch = (ImageView) findViewById(R.id.iv_switch_join_apply);
        invitationFreeSwitch = (ImageView) findViewById(R.id.iv_switch_invitation_free);
        invitationApplySwitch = (ImageView) findViewById(R.id.iv_switch_invitation_apply);
        group = service.getGroup(groupId);
        member = service.getGroupMember(groupId, Long.valueOf(UserManager.getInstance().getUserId()));
        // A null group or manager list becomes a single empty entry, which never equals the decimal text of
        // a member id, so nobody counts as a manager.
        String[] managerIds = group != null && group.getManager_ids() != null ? group.getManager_ids().split(",") : new String[]{""};
        HashSet<String> ids = new HashSet<>();
        ids.addAll(Arrays.asList(managerIds));
        boolean isAdmin = member==null?false:ids.contains(String.valueOf(member.getMember_id()));
        boolean isOwner = false;

        // Ownership is a string comparison: the owner id is turned into text with + "" and
        // compared to the logged-in user id, so user "42" owns a group whose owner id is 42; a
        // logged-out user or a missing group is never the owner.
        if (UserManager.getInstance().getUserId() == null) {
            isOwner = false;
        } else if (group != null) {
            //判断该操作人是否具有群主权限
            if (UserManager.getInstance().getUserId().equals(group.getOwner_id() + "")) {
                isOwner = true;
            } else {
                isOwner = false;
            }
        } else {
            isOwner = false;
        }

        // Only the owner sees the transfer-ownership and all-managers rows; for anyone else they
        // are GONE and take no space.
        if (isOwner) {
            changeManagerLayout.setVisibility(View.VISIBLE);
            allManagerLayout.setVisibility(View.VISIBLE);
        } else {
            changeManagerLayout.setVisibility(View.GONE);
            allManagerLayout.setVisibility(View.GONE);
        }
        // Posted so it runs after the first layout, when getHeight returns the real height; read
        // earlier it would be 0 and the expand animation would have no height to grow to. The
        // height is stored before the row is collapsed, so collapsing does not lose it.
        joinApplyLayout.post(new Runnable() {
            @Override
            public void run() {
                joinFreeHeight=joinApplyLayout.getHeight();
                if(IMChatActivity.isJoinFree){
                    joinFreeSwitch.setImageResource(R.drawable.im_group_switch_open);
                }else {
                    joinFreeSwitch.setImageResource(R.drawable.im_group_switch_close);
                    // With join-free off, the join-apply row starts collapsed to height 0, so the
                    // apply row is visible only while the free switch is on.
                    joinApplyLayout.getLayoutParams().height = 0;
                    joinApplyLayout.requestLayout();
                }
            }
        });
        // Same measure-then-collapse step for the invitation rows, driven by isInvitationFree.
        invitationApplyLayout.post(new Runnable() {
            @Override
            public void run() {
                invitationFreeHeight=invitationApplyLayout.getHeight();
                if(IMChatActivity.isInvitationFree){
                    invitationFreeSwitch.setImageResource(R.drawable.im_group_switch_open);
                }else {
                    invitationFreeSwitch.setImageResource(R.drawable.im_group_switch_close);
                    invitationApplyLayout.getLayoutParams().height = 0;
                    invitationApplyLayout.requestLayout();
                }
            }
        });
        // The apply switches only need their icon set here; whether their rows are visible is
        // decided by the free switches above.
        if(IMChatActivity.isJoinApply){
            joinApplySwitch.setImageResource(R.drawable.im_group_switch_open);
        }else {
            joinApplySwitch.setImageResource(R.drawable.im_group_switch_close);
        }
        if(IMChatActivity.isInvitationApply){
            invitationApplySwitch.setImageResource(R.drawable.im_group_switch_open);
        }else {
            invitationApplySwitch.setImageResource(R.drawable.im_group_switch_close);
        }
        backButton.setOnClickListener(this);
        changeManagerLayout.setOnClickListener(this);
        allManagerLayout.setOnClickListener(this);
        joinFreeSwitch.setOnClickListener(this);
        joinApplySwitch.setOnClickListener(this);
        invitationFreeSwitch.setOnClickListener(this);
        invitationApplySwitch.setOnClickListener(this);
    }

    /**
     * Starts this screen for the given group, passing the id as EXTRA_GROUPID.
     */
    public static void invoke( Context context, long groupId )
    {
        Intent intent = new Intent(context, IMGroupManagerActivity.class);
        intent.putExtra(EXTRA_GROUPID, groupId);
        context.startActivity(intent);
    }

    @Override
    public void onClick( View v )
    {
        switch (v.getId())
        {
            case R.id.ll_change_group_manager: //转交群主
                IMChangeGroupOwnerActivity.invoke(this,groupId);
               break;
             case R.id.ll_all_manager:    //全部管理员
                 IMGroupManagerListActivity.invoke(this,groupId);
                break;

            case R.id.iv_switch_join_free:
                ValueAnimator joinAnimator;
                // The direction comes from the flag before it is flipped: on means collapse from
                // joinFreeHeight to 0, off means expand from 0 to joinFreeHeight, over 300 ms,
                // resizing the row on every frame.
                if(IMChatActivity.isJoinFree){
                    joinAnimator= ValueAnimator.ofInt(joinFreeHeight, 0);
                }else {
                    joinAnimator= ValueAnimator.ofInt(0, joinFreeHeight);
                }
                if (joinAnimator != null) {
                    joinAnimator.setDuration(300);
                    joinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            joinApplyLayout.getLayoutParams().height = value;
                            joinApplyLayout.requestLayout();
                        }
                    });
                    joinAnimator.start();
                }
                // Turning join-free off also turns join-apply off if it was on, so the hidden row
                // does not stay enabled; for example free on and apply on become both off, saved
                // with neither bit 1 nor bit 2.
                if(IMChatActivity.isJoinFree){
                    if(IMChatActivity.isJoinApply){
                        toggleJoinApply();
                    }
                    joinFreeSwitch.setImageResource(R.drawable.im_group_switch_close);
                    IMChatActivity.isJoinFree=false;
                }else {
                    joinFreeSwitch.setImageResource(R.drawable.im_group_switch_open);
                    IMChatActivity.isJoinFree=true;
                }
                // Saved after the flags are flipped, so the mask carries the new state.
                saveSwitchSettings();
                break;
            case R.id.iv_switch_join_apply:
                toggleJoinApply();
                saveSwitchSettings();
                break;
            case R.id.iv_switch_invitation_free:
                ValueAnimator invitationAnimator;
                // Mirrors the join-free case for the invitation row, its stored height and its two
                // flags.
                if(IMChatActivity.isInvitationFree){
                    invitationAnimator= ValueAnimator.ofInt(invitationFreeHeight, 0);
                }else {
                    invitationAnimator= ValueAnimator.ofInt(0, invitationFreeHeight);
                }
                if (invitationAnimator != null) {
                    invitationAnimator.setDuration(300);
                    invitationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            int value = (int) animation.getAnimatedValue();
                            invitationApplyLayout.getLayoutParams().height = value;
                            invitationApplyLayout.requestLayout();
                        }
                    });
                    invitationAnimator.start();
                }
                if(IMChatActivity.isInvitationFree){
                    if(IMChatActivity.isInvitationApply){
                        toggleInvitationApply();
                    }
                    invitationFreeSwitch.setImageResource(R.drawable.im_group_switch_close);
                    IMChatActivity.isInvitationFree=false;
                }else {
                    invitationFreeSwitch.setImageResource(R.drawable.im_group_switch_open);
                    IMChatActivity.isInvitationFree=true;
                }
                saveSwitchSettings();
                break;
            case R.id.iv_switch_invitation_apply:
                toggleInvitationApply();
                saveSwitchSettings();
                break;
            case R.id.btn_group_back:
                finish();
                break;
            default:
                break;
        }
    }

    //各开关按位合并后保存
    private void saveSwitchSettings() {
        // Packs the four static flags into one int, one bit each: join-free 1, join-apply 2,
        // invitation-free 4, invitation-apply 8. For example, join-free and invitation-apply on
        // with the others off gives 1 | 8 = 9.
        int configValue = 0;
        configValue = configValue | ((IMChatActivity.isJoinFree ? 1 : 0));
        configValue = configValue | ((IMChatActivity.isJoinApply ? 2 : 0));
        configValue = configValue | ((IMChatActivity.isInvitationFree ? 4 : 0));
        configValue = configValue | ((IMChatActivity.isInvitationApply ? 8 : 0));
        // The silenced state comes from the group loaded in onCreate and is sent together with the
        // mask.
        service.updateGroupSettings(groupId,configValue, Boolean.valueOf(group.getIsSilenced()));
    }

    /**
     * Flips the invitation-apply flag and swaps its icon to match; it does not save, so callers
     * call saveSwitchSettings afterwards.
     */
    private void toggleInvitationApply() {
        if(IMChatActivity.isInvitationApply){
            invitationApplySwitch.setImageResource(R.drawable.im_group_switch_close);
            IMChatActivity.isInvitationApply=false;
        }else {
            invitationApplySwitch.setImageResource(R.drawable.im_group_switch_open);
            IMChatActivity.isInvitationApply=true;
        }
    }

    /**
     * Same for join-apply; the join-free case also calls it to clear join-apply when free is
     * switched off.
     */
    private void toggleJoinApply() {
        if(IMChatActivity.isJoinApply){
            joinApplySwitch.setImageResource(R.drawable.im_group_switch_close);
            IMChatActivity.isJoinApply=false;
        }else {
            joinApplySwitch.setImageResource(R.drawable.im_group_switch_open);
            IMChatActivity.isJoinApply=true;
        }
    }
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Closes this screen when the transfer-ownership screen returns RESULT_OK under its
        // request code; any other result is ignored.
        if (resultCode == Activity.RESULT_OK)
        {
            switch (requestCode)
            {
                case IMChangeGroupOwnerActivity.CHANGE_REQUESTCODE:
                    finish();
                    break;
            }
        }
    }
}
