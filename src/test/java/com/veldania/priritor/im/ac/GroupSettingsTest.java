/*
 * Checks group 7's settings screens: the whole-group silence switch, the join and invite switches,
 * the owner-only entries, handing over ownership and the group notice. Each test opens a screen
 * with its invoke helper, clicks its views and then reads the group back from IMService to see
 * what the click stored. The app's own dialogs are answered through the shared confirm helper.
 * Where a screen shows a platform AlertDialog, ShadowAlertDialog is used instead.
 */
package com.veldania.priritor.im.ac;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tuita.sdk.TuitaSdk;
import com.tuita.sdk.im.db.module.Group;
import com.veldania.priritor.R;
import com.veldania.priritor.im.util.GroupMemberHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.im.MemberListAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The group's silence, join and invite settings, its owner and its notice. */
public class GroupSettingsTest extends ImGroupTest {

    /**
     * Enters group 7 through GroupMemberHelper and consumes the chat screen's intent, so the next
     * started call on host finds the settings screen opened after it.
     */
    private void openChat() {
        GroupMemberHelper.enterGroup(host, service.getGroup(7), 0);
        started(host, IMChatActivity.class);
    }

    @Test
    public void theWholeGroupSilenceSwitchShowsAndChangesTheGroup() {
        openChat();
        IMGroupEstoppelActivity.invoke(host, 7);
        IMGroupEstoppelActivity screen = started(host, IMGroupEstoppelActivity.class);
        View switchView = screen.findViewById(R.id.iv_switch_all_estoppel);
        // The seeded group has isSilenced "false", so the switch starts closed.
        assertEquals(R.drawable.im_group_switch_close, icon(switchView.getRootView(), R.id.iv_switch_all_estoppel));
        switchView.performClick();
        assertEquals(R.drawable.im_group_switch_open, icon(switchView.getRootView(), R.id.iv_switch_all_estoppel));
        // One click flips the icon and stores "true", while auditconf keeps its seeded "1".
        assertEquals("true", service.getGroup(7).getIsSilenced());
        assertEquals("1", service.getGroup(7).getAuditconf());
        screen.findViewById(R.id.ll_group_estoppel).performClick();
        // The row below the switch opens the list of silenced members.
        started(screen, IMGroupEstoppelListActivity.class);
    }

    @Test
    public void joinAndInviteSwitchesSendTheirMaskAndAFreeSwitchTakesItsApplySwitchAlong() {
        openChat();
        IMGroupManagerActivity.invoke(host, 7);
        IMGroupManagerActivity screen = started(host, IMGroupManagerActivity.class);
        View root = screen.getWindow().getDecorView();
        // With the seeded auditconf "1" the free-join switch is on and the invitation-apply row is
        // collapsed to zero height.
        assertEquals(R.drawable.im_group_switch_open, icon(root, R.id.iv_switch_join_free));
        assertEquals(0, screen.findViewById(R.id.ll_switch_invitation_apply).getLayoutParams().height);
        // The stored auditconf is read after clicks. The join-apply switch turns "1" into "3", the
        // free-join switch then gives "0" and turns join-apply off, and the two invitation
        // switches together end at "12".
        screen.findViewById(R.id.iv_switch_join_apply).performClick();
        assertEquals("3", service.getGroup(7).getAuditconf());
        screen.findViewById(R.id.iv_switch_join_free).performClick();
        assertEquals("0", service.getGroup(7).getAuditconf());
        assertEquals(R.drawable.im_group_switch_close, icon(root, R.id.iv_switch_join_apply));
        screen.findViewById(R.id.iv_switch_invitation_free).performClick();
        screen.findViewById(R.id.iv_switch_invitation_apply).performClick();
        assertEquals("12", service.getGroup(7).getAuditconf());
    }

    @Test
    public void onlyTheOwnerSeesTheOwnerAndManagerEntries() {
        IMGroupManagerActivity.invoke(host, 7);
        IMGroupManagerActivity screen = started(host, IMGroupManagerActivity.class);
        // As the owner both entries are present; the manager list opens as a plain start.
        screen.findViewById(R.id.ll_all_manager).performClick();
        started(screen, IMGroupManagerListActivity.class);
        screen.findViewById(R.id.ll_change_group_manager).performClick();
        // The change-owner screen is started for a result, so its request code is read from the
        // pending result before started consumes the intent.
        ShadowActivity.IntentForResult change = shadowOf(screen).peekNextStartedActivityForResult();
        assertEquals(IMChangeGroupOwnerActivity.CHANGE_REQUESTCODE, change.requestCode);
        started(screen, IMChangeGroupOwnerActivity.class);
        // Feeding RESULT_OK back for that request finishes the settings screen.
        shadowOf(screen).receiveResult(change.intent, Activity.RESULT_OK, null);
        assertTrue(screen.isFinishing());

        // For the manager Cy both rows are hidden.
        login("3", "Cy");
        IMGroupManagerActivity.invoke(host, 7);
        IMGroupManagerActivity other = started(host, IMGroupManagerActivity.class);
        assertEquals(View.GONE, other.findViewById(R.id.ll_change_group_manager).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.ll_all_manager).getVisibility());
    }

    @Test
    public void theOwnerHandsTheGroupToAMemberPickedFromTheLetterSections() throws Exception {
        IMChangeGroupOwnerActivity.invoke(host, 7);
        IMChangeGroupOwnerActivity screen = started(host, IMChangeGroupOwnerActivity.class);
        ListView list = (ListView) screen.findViewById(R.id.change_owner_lv_list);
        MemberListAdapter adapter = (MemberListAdapter) list.getAdapter();
        // The adapter fills asynchronously, so the test waits until it holds six entries.
        await(() -> adapter.getCount() == 6);
        // Entry 2 carries "C" and is where section 'C' starts; entry 3 is the one the dialog below
        // names as Cy.
        assertEquals("C", adapter.getMember(2).getConmmentName());
        assertEquals(2, adapter.getPositionForSection('C'));
        list.performItemClick(adapter.getView(3, null, list), 3, 3);
        // Picking a row enables save.
        assertTrue(screen.findViewById(R.id.title_group_save).isEnabled());
        screen.findViewById(R.id.title_group_save).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定选择 Cy 为新群主，你将自动放弃群主身份？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work queued by the positive button before the stored
        // owner is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Owner 1001 is replaced by 3, and the screen sets RESULT_OK, the result the settings
        // screen reacts to above.
        assertEquals(3, service.getGroup(7).getOwner_id());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aMemberReadsTheNoticeWithItsPublisher() throws Exception {
        Group group = service.getGroup(7);
        group.setGroup_notice("Hi all");
        // The temp field holds comma-separated publisher id, publish time in milliseconds and
        // avatar address, as the assertions read it back: id 2 shows as Bo, and the time is shown
        // in the pattern the assertion formats it with.
        group.setGroup_temp("2,1700000000000,http://127.0.0.1:8280/im/bo.png");
        TuitaSdk.getDaoSession(RuntimeEnvironment.getApplication()).update(group);
        // Di, an ordinary member, reads the notice.
        login("4", "Di");
        IMGroupNoticeActivity.invoke(host, 7);
        IMGroupNoticeActivity screen = started(host, IMGroupNoticeActivity.class);
        View root = screen.getWindow().getDecorView();
        assertEquals("Hi all", text(root, R.id.tv_notice_content));
        assertEquals("Bo", text(root, R.id.tv_notice_username));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1700000000000L)), text(root, R.id.tv_notice_date));
        // A non-owner gets no edit button.
        assertEquals(View.GONE, screen.findViewById(R.id.title_group_save).getVisibility());
        // The avatar is fetched from the stub server; the test waits until that request arrives.
        await(() -> server.last("/im/bo.png") != null);
    }

    @Test
    public void theOwnerEditsAndPublishesTheNotice() {
        // A notice is stored first, so the owner's screen opens in read mode with the edit label.
        service.updateGroupNotice(7, "Hi all");
        IMGroupNoticeActivity.invoke(host, 7);
        IMGroupNoticeActivity screen = started(host, IMGroupNoticeActivity.class);
        TextView save = (TextView) screen.findViewById(R.id.title_group_save);
        EditText content = (EditText) screen.findViewById(R.id.tv_notice_content);
        assertEquals("编辑", save.getText().toString());
        assertFalse(content.isEnabled());
        save.performClick();
        // Clicking edit unlocks the text and disables the button; after the text changes, the
        // second click below publishes.
        assertTrue(content.isEnabled());
        assertFalse(save.isEnabled());
        content.setText("Meet at nine");
        // Going back during an edit asks first; cancelling keeps the screen open with the typed
        // text.
        screen.findViewById(R.id.btn_group_back).performClick();
        Dialog leave = ShadowDialog.getLatestDialog();
        assertEquals("退出本次编辑？", text(leave.findViewById(R.id.im_dialog_title).getRootView(), R.id.im_dialog_title));
        leave.findViewById(R.id.im_dialog_cancel).performClick();
        assertFalse(screen.isFinishing());
        save.performClick();
        // Publishing is confirmed, then the edited text is stored and the screen finishes.
        assertEquals("是否发布该公告？", confirm());
        assertEquals("Meet at nine", service.getGroup(7).getGroup_notice());
        assertTrue(screen.isFinishing());
    }
}
