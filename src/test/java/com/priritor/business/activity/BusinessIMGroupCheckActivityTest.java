/*
 * Launches BusinessIMGroupCheckActivity through its invoke helper with a page state, a user state,
 * a group id and a failure reason, against the test's stub server. Entry pages load group info
 * asynchronously, so the tests wait for the join button before acting. Open groups join at once
 * and open the group chat. A paid-member group turns an ordinary user away. A userState of "1"
 * leads to an application form that needs a reason. States 3 and 5 show the applied and failed
 * status pages.
 */
package com.priritor.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tuita.sdk.TuitaSdk;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.net.HttpResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import http.RequestManager;
import requests.CreateGroupRequest;
import stubserver.StubServer;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining a community's IM group: straight in, by application, and the application's status pages. */
public class BusinessIMGroupCheckActivityTest extends AppTest {

    private BusinessIMGroupCheckActivity open(int state, String userState, String groupId, String reason) {
        // invoke starts the activity from a host, and the intent the host captured is replayed so
        // the real activity gets exactly the extras invoke set.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BusinessIMGroupCheckActivity.invoke(host, state, userState, "商脉", "http://127.0.0.1:8280/business/logo.png", groupId,
                reason, "com.shangmai");
        return Robolectric.buildActivity(BusinessIMGroupCheckActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Joins the group of its entry page freely and gives the group chat that opens. */
    private Group joinFreely(BusinessIMGroupCheckActivity activity) throws Exception {
        // Both the button and the loaded group are needed before a join can be clicked.
        await(() -> activity.findViewById(R.id.tv_group_join) != null && activity.group != null);
        activity.findViewById(R.id.tv_group_join).performClick();
        // Joining finishes this activity after starting the chat, which is then read from the
        // started intents.
        await(activity::isFinishing);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.veldania.priritor.im.ac.IMChatActivity", chat.getComponent().getClassName());
        // The user 1001 must now be stored as a member of the group.
        assertNotNull(IMService.getInstance().getGroupMember(Long.parseLong(activity.groupId), 1001));
        return (Group) chat.getSerializableExtra("group");
    }

    @Test
    public void seededAndNewGroupsAreJoinedAndTheirChatsOpen() throws Exception {
        BusinessIMGroupCheckActivity activity = open(0, "0", "2001", "");
        await(() -> activity.findViewById(R.id.tv_group_join) != null);
        assertEquals("商脉交流群", text(activity, R.id.tv_group_name_main));
        assertEquals("本群向所有人开放，欢迎您的加入", text(activity, R.id.tv_group_join_conditions));
        // The entry page asks the server for the group it was opened with.
        assertEquals("2001", server.last("/org/business/groupInfo").param("group_id"));
        assertEquals(1002, joinFreely(activity).getOwner_id());
        // Joining also stores the group's owner, 1002, as a member.
        assertNotNull(IMService.getInstance().getGroupMember(2001, 1002));

        CreateGroupRequest create = new CreateGroupRequest(35007, null);
        create.setParams("1003", "com.shangmai", "0", "0", "0", "商脉新人群");
        RequestManager.getInstance().addRequest(create);
        // A new group is created through the request queue and awaited, and its returned id is
        // then joined in the same way, with creator 1003 as owner.
        await(() -> create.getResponse() != null);
        String id = ((HttpResponse) create.getResponse()).getBodyJsonObject().get("group_id").getAsString();
        assertEquals(1003, joinFreely(open(0, "0", id, "")).getOwner_id());
    }

    @Test
    public void joinRefusedByTheImServerShowsItsMessage() throws Exception {
        // Member 1001 is stored in group 2001 before the page opens; clicking join then ends with
        // the toast "已在群中".
        TuitaSdk.getDaoSession(RuntimeEnvironment.getApplication())
                .insert(new Gson().fromJson("{group_id:2001,member_id:1001}", GroupMembers.class));
        BusinessIMGroupCheckActivity activity = open(2, "0", "2001", "");
        await(() -> activity.findViewById(R.id.tv_group_join) != null && activity.group != null);
        activity.findViewById(R.id.tv_group_join).performClick();
        await(activity::isFinishing);
        assertEquals("已在群中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipGroupTurnsAwayOrdinaryUsers() throws Exception {
        BusinessIMGroupCheckActivity activity = open(0, "0", "2003", "");
        await(() -> activity.findViewById(R.id.tv_group_join) != null);
        assertEquals("商脉付费会员开放，欢迎您的加入", text(activity, R.id.tv_group_join_conditions));
        assertEquals("您的身份无法加入该群", text(activity, R.id.tv_group_join_notice));
        // For a user without the needed status, the join button just finishes the activity.
        activity.findViewById(R.id.tv_group_join).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void applicationNeedsAReasonAndIsSent() throws Exception {
        // A userState of "1" turns the join button into an application form showing the user and
        // group names.
        BusinessIMGroupCheckActivity activity = open(0, "1", "2002", "");
        await(() -> activity.findViewById(R.id.tv_group_join) != null);
        activity.findViewById(R.id.tv_group_join).performClick();
        assertEquals("Tester", text(activity, R.id.tv_user_name));
        assertEquals("商脉会员群", text(activity, R.id.tv_group_name));
        activity.findViewById(R.id.tv_upload).performClick();
        // An empty reason gives a toast and sends nothing.
        assertEquals("您还没有填写相关信息", ShadowToast.getTextOfLatestToast());

        ((EditText) activity.findViewById(R.id.et_user_input)).setText("我是商脉会员");
        activity.findViewById(R.id.tv_upload).performClick();
        // After a send, the page moves on to one with a confirm button.
        await(() -> activity.findViewById(R.id.tv_sure) != null);
        StubServer.Call call = server.last("/org/business/groupApply");
        // All five request parameters are joined into one string so a single assertion checks
        // them.
        assertEquals("2002 4 商脉 1001 我是商脉会员", call.param("group_id") + " " + call.param("org_type") + " "
                + call.param("org_name") + " " + call.param("userid") + " " + call.param("reason"));
    }

    @Test
    public void statusPagesShowTheOutcome() throws Exception {
        // State 5 shows the given reason, and its confirm button finishes the activity.
        BusinessIMGroupCheckActivity failed = open(5, "1", "2002", "资料不全");
        assertEquals("资料不全", text(failed, R.id.tv_fail_reason));
        failed.findViewById(R.id.tv_sure).performClick();
        assertTrue(failed.isFinishing());
        BusinessIMGroupCheckActivity applied = open(3, "1", "2002", "");
        // State 3 shows the applied page, whose first child holds the business_applied text.
        ViewGroup page = (ViewGroup) applied.findViewById(R.id.tv_sure).getParent();
        assertEquals(applied.getString(R.string.business_applied), ((TextView) page.getChildAt(0)).getText().toString());
    }
}
