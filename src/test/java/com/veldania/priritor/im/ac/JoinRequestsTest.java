/*
 * Checks the join-request screens of group 7: the request list, the applicant and invitation
 * detail screens, and approving or clearing requests. Before each test the group settings are
 * changed and Fay (21) is added through a friend request. Eve then applies while signed in, and
 * the owner is signed back in; boInvites adds Bo's invitation of 21 and 22 the same way. Requests
 * arrive asynchronously, so tests wait with await before reading applies or rows. They read the
 * stub server's calls to check what an approval sent.
 */
package com.veldania.priritor.im.ac;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.tuita.sdk.im.db.module.JoinGroupApply;
import com.veldania.priritor.R;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Requests to join group 7, which asks for approval: Eve (20) applies, Bo (2) invites Fay (21) and 22. */
public class JoinRequestsTest extends ImGroupTest {
    /**
     * Eve's application, the first stored request.
     */
    private JoinGroupApply application;

    @Before
    public void eveApplies() throws Exception {
        // Sets group 7's settings with the values 10 and false before Eve applies.
        service.updateGroupSettings(7, 10, false);
        // Gives 21 the stored name Fay; 22 gets none, which is why its invitee row further down
        // reads empty.
        service.handleFriendRequest(2, 21, "Fay", "", "");
        login("20", "Eve");
        // Sent while Eve is signed in; the owner is signed in again before the stored request is
        // read.
        service.joinGroup(2, "7", "1001", 4, Arrays.asList(20L), "org", "let me in");
        login("1001", "Tester");
        await(() -> !service.getJoinGroupApplies(7).isEmpty());
        application = service.getJoinGroupApplies(7).get(0);
    }

    /**
     * Bo's invitation is stored second, so it is read from index 1.
     */
    private JoinGroupApply boInvites() throws Exception {
        login("2", "Bo");
        service.joinGroup(2, "7", "1001", 4, Arrays.asList(21L, 22L), "org", "friends of mine");
        login("1001", "Tester");
        await(() -> service.getJoinGroupApplies(7).size() == 2);
        return service.getJoinGroupApplies(7).get(1);
    }

    @Test
    public void theRequestListFollowsNewRequestsAndOpensEachKindsDetails() throws Exception {
        IMApplyIntoGroupActivity.invoke(host, 7);
        IMApplyIntoGroupActivity screen = started(host, IMApplyIntoGroupActivity.class);
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.im_apply_group);
        // The list shows only Eve until Bo invites.
        assertEquals(Arrays.asList("Eve"), texts(list, R.id.item_tv_apply_name));
        assertEquals("申请加入群聊", text(row(list, 0), R.id.item_tv_apply_desc));
        assertEquals("去审核", text(row(list, 0), R.id.item_tv_apply_checked));

        boInvites();
        // The open list picks up the new request without being reopened.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Bo", text(row(list, 1), R.id.item_tv_apply_name));
        assertEquals("想邀请2位朋友加入群聊", text(row(list, 1), R.id.item_tv_apply_desc));
        row(list, 0).performClick();
        started(screen, IMGroupApplyDetailsActivity.class);
        row(list, 1).performClick();
        started(screen, IMGroupInvitationDetailsActivity.class);
    }

    @Test
    public void clearingRemovesEveryRequestAndItsPeople() throws Exception {
        // The req id is kept before clearing so the invitee count can be checked afterwards.
        long invitation = boInvites().getReqId();
        IMApplyIntoGroupActivity.invoke(host, 7);
        IMApplyIntoGroupActivity screen = started(host, IMApplyIntoGroupActivity.class);
        screen.findViewById(R.id.title_group_save).performClick();
        assertEquals("是否清除全部入群申请记录？", confirm());
        assertTrue(service.getJoinGroupApplies(7).isEmpty());
        // Clearing also deletes the invitees stored for each request.
        assertEquals(0, service.getInviteeCount(invitation));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anApprovedApplicationJoinsTheApplicantAndReadsApproved() throws Exception {
        IMNewGroupMembersActivity.invoke(host, 7);
        // The member screen is opened first so that its title can be checked after approval.
        View members = started(host, IMNewGroupMembersActivity.class).getWindow().getDecorView();
        IMApplyIntoGroupActivity.invoke(host, 7);
        IMApplyIntoGroupActivity list = started(host, IMApplyIntoGroupActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.im_apply_group);
        row(rows, 0).performClick();
        IMGroupApplyDetailsActivity screen = started(list, IMGroupApplyDetailsActivity.class);
        View root = screen.getWindow().getDecorView();
        assertEquals("Eve", text(root, R.id.username_tv1));
        assertEquals("let me in", text(root, R.id.tv_im_apply_details_reason));
        screen.findViewById(R.id.tv_im_apply_details_confirm).performClick();
        await(screen::isFinishing);
        StubServer.Call call = server.last("/org/im/joinGroupApply");
        // Approval posts the request id, the applicant's uid 20 and status 1.
        assertEquals(application.getReqId() + " 20 1", call.param("req_id") + " " + call.param("uid") + " " + call.param("status"));
        await(() -> "已通过".equals(text(row(rows, 0), R.id.item_tv_apply_checked)));
        // Four seeded members plus Eve give 5.
        assertEquals("群成员(5)", text(members, R.id.title_group_name));
        assertEquals("Eve", service.getGroupMember(7, 20).getNick_name());
        row(rows, 0).performClick();
        TextView done = (TextView) started(list, IMGroupApplyDetailsActivity.class).findViewById(R.id.tv_im_apply_details_confirm);
        assertEquals("已通过", done.getText().toString());
        assertFalse(done.isEnabled());

        // Reopens details from the application object read before approval and confirms again; the
        // server answers code 400 and the member count stays 5.
        IMGroupApplyDetailsActivity.invoke(host, application, false);
        IMGroupApplyDetailsActivity again = started(host, IMGroupApplyDetailsActivity.class);
        again.findViewById(R.id.tv_im_apply_details_confirm).performClick();
        await(again::isFinishing);
        assertEquals(400, ((JsonObject) server.last("/org/im/joinGroupApply").answer).get("code").getAsInt());
        assertEquals(5, service.getGroupMembers(7).size());
    }

    @Test
    public void anInvitationWhoseInviteesAreNoLongerStoredOpens() throws Exception {
        JoinGroupApply invitation = boInvites();
        // Deleting the apply removes its stored invitees, so the invitation reads 0 friends.
        service.deleteApply(invitation.getReqId());
        IMGroupInvitationDetailsActivity.invoke(host, invitation, false);
        View root = started(host, IMGroupInvitationDetailsActivity.class).getWindow().getDecorView();
        assertEquals("想邀请0位朋友加入群聊", text(root, R.id.tv_im_invitation_info));
    }

    @Test
    public void anApplicantsProfileShowsTheNameTheyAppliedWith() throws Exception {
        boInvites();
        IMGroupApplyDetailsActivity.invoke(host, application, false);
        IMGroupApplyDetailsActivity screen = started(host, IMGroupApplyDetailsActivity.class);
        // The applicant row opens a profile showing the name Eve applied with.
        screen.findViewById(R.id.rl_invited).performClick();
        assertEquals("Eve", text(started(screen, IMMemberInfoActivity.class).getWindow().getDecorView(), R.id.tv_member_name));
    }

    @Test
    public void approvingAnInvitationShowsTheInviteesAndTellsTheServer() throws Exception {
        JoinGroupApply invitation = boInvites();
        IMGroupInvitationDetailsActivity.invoke(host, invitation, false);
        IMGroupInvitationDetailsActivity screen = started(host, IMGroupInvitationDetailsActivity.class);
        View root = screen.getWindow().getDecorView();
        assertEquals("Bo", text(root, R.id.username_tv1));
        assertEquals("想邀请2位朋友加入群聊", text(root, R.id.tv_im_invitation_info));
        // The inviter row falls back to the default head image.
        assertEquals(R.drawable.default_head, icon(root, R.id.head_photo_imageview1));
        RecyclerView invitees = (RecyclerView) screen.findViewById(R.id.rv_invitation);
        List<String> names = texts(invitees, R.id.username_tv1);
        // 22 has no stored name, so its row text is empty.
        assertEquals(Arrays.asList("Fay", ""), names);
        row(invitees, 0).performClick();
        assertEquals("Fay", text(started(screen, IMMemberInfoActivity.class).getWindow().getDecorView(), R.id.tv_member_name));
        screen.findViewById(R.id.tv_im_apply_details_confirm).performClick();
        await(screen::isFinishing);
        StubServer.Call call = server.last("/org/im/joinGroupApply");
        // For an invitation the uid sent is the inviter, Bo (2).
        assertEquals(String.valueOf(invitation.getReqId()), call.param("req_id"));
        assertEquals("2", call.param("uid"));
        // Four seeded members plus 21 and 22 give 6.
        await(() -> service.getGroupMembers(7).size() == 6);
        assertEquals("Fay", service.getGroupMember(7, 21).getNick_name());
        // The invitation, at index 1, is marked dealt with as the string "true".
        assertEquals("true", service.getJoinGroupApplies(7).get(1).getIsDeal());
    }
}
