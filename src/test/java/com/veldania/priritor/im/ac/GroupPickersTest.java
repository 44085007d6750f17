/*
 * Checks the five member-picker screens of group 7 against the data ImGroupTest seeds before each
 * test: adding and removing managers, silencing and unsilencing, and removing members. Each test
 * opens a picker from host and reads its rows through the shared row and texts helpers. It then
 * ticks one row, presses save and answers the confirm dialog, and reads the group or member back
 * from IMService. Because started consumes the next launched intent, a test that opens two screens
 * from the same activity must call started once per invoke, in the same order.
 */
package com.veldania.priritor.im.ac;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tuita.sdk.TuitaSdk;
import com.tuita.sdk.im.db.module.Contact;
import com.veldania.priritor.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The member pickers of group 7: each lists its candidates, takes ticks and confirms one operation. */
public class GroupPickersTest extends ImGroupTest {

    /**
     * Every picker here puts its candidates under the same view id, so one lookup serves all of
     * them.
     */
    private static RecyclerView list(IMBaseActivity screen) {
        return (RecyclerView) screen.findViewById(R.id.rv_no_talk);
    }

    /**
     * The tick comes before save; with nothing ticked the save button stays disabled, as the first
     * test checks.
     */
    private static void tickAndSave(IMBaseActivity screen, int position) {
        row(list(screen), position).performClick();
        screen.findViewById(R.id.title_group_save).performClick();
    }

    @Test
    public void theOwnerSearchesTicksAndMakesAMemberAManager() {
        IMAddGroupManagerActivity.invoke(host, 7);
        IMAddGroupManagerActivity screen = started(host, IMAddGroupManagerActivity.class);
        RecyclerView list = list(screen);
        assertEquals("添加群管理员", text(screen.getWindow().getDecorView(), R.id.title_group_name));
        // The owner Tester is not offered; Bo, Cy and Di appear in that order.
        assertEquals(Arrays.asList("Bo", "Cy", "Di"), texts(list, R.id.tv_item_add_group_name));
        assertEquals(R.drawable.icon_unchecked, icon(row(list, 0), R.id.iv_item_add_group_checked));
        // Cy, already a manager, gets the grey ticked icon, and clicking that row leaves save
        // disabled.
        assertEquals(R.drawable.im_add_group_check_true_gray, icon(row(list, 1), R.id.iv_item_add_group_checked));
        row(list, 1).performClick();
        assertFalse(screen.findViewById(R.id.title_group_save).isEnabled());

        ((EditText) screen.findViewById(R.id.search_edit)).setText("D");
        // Typing "D" filters the list down to Di, whose row is now position 0.
        assertEquals(Arrays.asList("Di"), texts(list, R.id.tv_item_add_group_name));
        row(list, 0).performClick();
        assertNotEquals(R.drawable.icon_unchecked, icon(row(list, 0), R.id.iv_item_add_group_checked));
        // The save label carries the tick count, and the horizontal strip holds one entry per
        // ticked member.
        assertEquals("完成(1)", ((TextView) screen.findViewById(R.id.title_group_save)).getText().toString());
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.horizon_listview)).getAdapter().getItemCount());
        screen.findViewById(R.id.title_group_save).performClick();
        assertEquals("确定添加管理员吗？", confirm());
        // The new manager is appended to the stored list, so "3" becomes "3,4".
        assertEquals("3,4", service.getGroup(7).getManager_ids());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aManagerCannotAddManagersAndTheScreenStays() {
        // Signed in as the manager Cy rather than the owner.
        login("3", "Cy");
        IMAddGroupManagerActivity.invoke(host, 7);
        IMAddGroupManagerActivity screen = started(host, IMAddGroupManagerActivity.class);
        tickAndSave(screen, 0);
        confirm();
        // The dialog is still answered, but the stored managers stay "3" and the screen does not
        // finish.
        assertEquals("3", service.getGroup(7).getManager_ids());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void membersBesidesTheOwnerAndManagersCanBeSilenced() {
        IMAddNoTalkActivity.invoke(host, 7);
        IMAddNoTalkActivity screen = started(host, IMAddNoTalkActivity.class);
        // Tester (owner) and Cy (manager) are left out; Di, already silenced, shows the grey tick.
        assertEquals(Arrays.asList("Bo", "Di"), texts(list(screen), R.id.tv_item_add_group_name));
        assertEquals(R.drawable.im_add_group_check_true_gray, icon(row(list(screen), 1), R.id.iv_item_add_group_checked));
        tickAndSave(screen, 0);
        assertEquals("确定添加禁言人员吗？", confirm());
        // Row 0 is Bo, member 2, whose flag is stored as the string "true".
        assertEquals("true", service.getGroupMember(7, 2).getIsSilenced());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void onlySilencedMembersAreListedToLiftTheirSilence() {
        IMDeleteNoTalkActivity.invoke(host, 7);
        IMDeleteNoTalkActivity screen = started(host, IMDeleteNoTalkActivity.class);
        // Di is the only member seeded as silenced, so only Di is listed.
        assertEquals(Arrays.asList("Di"), texts(list(screen), R.id.tv_item_add_group_name));
        tickAndSave(screen, 0);
        assertEquals("确定删除禁言人员吗？", confirm());
        assertEquals("false", service.getGroupMember(7, 4).getIsSilenced());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOwnerRemovesAManager() {
        IMDeleteGroupManagerActivity.invoke(host, 7);
        IMDeleteGroupManagerActivity screen = started(host, IMDeleteGroupManagerActivity.class);
        assertEquals(Arrays.asList("Cy"), texts(list(screen), R.id.tv_item_add_group_name));
        tickAndSave(screen, 0);
        assertEquals("确定删除管理员吗？", confirm());
        // Removing Cy, the only manager, leaves an empty string rather than null.
        assertEquals("", service.getGroup(7).getManager_ids());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theOwnerMayRemoveAnyoneAndOthersOnlyOrdinaryMembers() {
        // As the ordinary member Bo the list holds Bo and Di only, without the owner and the
        // manager.
        login("2", "Bo");
        IMDeleteMemberActivity.invoke(host, 7);
        assertEquals(Arrays.asList("Bo", "Di"), texts(list(started(host, IMDeleteMemberActivity.class)), R.id.tv_item_add_group_name));

        // Signing back in as the owner widens the list; the second started call takes the second
        // intent from host.
        login("1001", "Tester");
        IMDeleteMemberActivity.invoke(host, 7);
        IMDeleteMemberActivity screen = started(host, IMDeleteMemberActivity.class);
        assertEquals(Arrays.asList("Bo", "Cy", "Di"), texts(list(screen), R.id.tv_item_add_group_name));
        // Position 1 is Cy, member 3, who is no longer stored in the group afterwards.
        tickAndSave(screen, 1);
        assertEquals("确定删除群成员吗？", confirm());
        assertNull(service.getGroupMember(7, 3));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMemberWithARemarkIsFoundForRemovalByTheirNick() {
        // A stored contact gives Bo a remark; the search still matches the nick "Bo" while the row
        // displays the remark.
        TuitaSdk.getDaoSession(RuntimeEnvironment.getApplication()).insert(
                new Gson().fromJson("{chat_id:2,nick_name:'Bo',comment_name:'老板'}", Contact.class));
        IMDeleteMemberActivity.invoke(host, 7);
        IMDeleteMemberActivity screen = started(host, IMDeleteMemberActivity.class);
        ((EditText) screen.findViewById(R.id.search_edit)).setText("Bo");
        assertEquals(Arrays.asList("老板"), texts(list(screen), R.id.tv_item_add_group_name));
    }

    @Test
    public void thePickerRowsInfoIconOpensTheMembersProfile() {
        IMDeleteMemberActivity.invoke(host, 7);
        IMDeleteMemberActivity screen = started(host, IMDeleteMemberActivity.class);
        row(list(screen), 0).findViewById(R.id.iv_item_add_group_info).performClick();
        // The profile is launched from the picker, so its intent is read from screen, not host.
        IMMemberInfoActivity profile = started(screen, IMMemberInfoActivity.class);
        assertEquals("Bo", text(profile.getWindow().getDecorView(), R.id.tv_member_name));
    }
}
