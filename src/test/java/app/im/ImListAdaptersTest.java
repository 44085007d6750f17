/*
 * Renders rows of ContactListAdapter, GroupMemberListAdapter and GroupListAdapter by calling
 * getView directly against a bare Activity and ListView, with entity lists built by Gson. The
 * tests check the title each row shows and when the secondary line (row_tv_beizhu) appears for a
 * keyword that matches the nick or group name rather than the title. They also check check boxes
 * driven by static id maps, and the default head for a missing avatar. The static maps are written
 * straight from the tests.
 */
package app.im;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.ac.IMChatActivity;
import com.veldania.priritor.im.services.IMService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImListAdaptersTest extends AppTest {
    private Activity activity;
    private ListView parent;

    @Before
    public void host() {
        activity = Robolectric.setupActivity(Activity.class);
        parent = new ListView(activity);
    }

    /**
     * Gson needs the full generic type from the TypeToken to build a list of entities rather than
     * of maps.
     */
    private static <T> List<T> json(String json, TypeToken<List<T>> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void contactsShowSectionsNamesNickMatchesAndTheirCheckState() {
        // Sections map a letter to the adapter position of its header, here 'B' at position 0.
        Map<String, Integer> sections = new HashMap<>();
        sections.put("B", 0);
        ContactListAdapter adapter = new ContactListAdapter(parent, activity, sections, 100);
        // The first entry, with chat_id 0, an empty nick and comment_name 'B', acts as the section
        // header: it is disabled and renders as a bare TextView reading "B".
        adapter.appendContacts(json("[{chat_id:0,nick_name:'',comment_name:'B'},"
                + "{chat_id:2,nick_name:'Bob',comment_name:'老板',avatar:''},{chat_id:3,nick_name:'Bea',comment_name:''}]",
                new TypeToken<List<Contact>>() {}));
        // Both maps are keyed by chat id; selected id 2 and locked id 3 each render with a checked
        // box.
        ContactListAdapter.selectedIds.put(2L, true);
        ContactListAdapter.lockedIds.put(3L, true);

        assertFalse(adapter.isEnabled(0));
        assertEquals("B", ((TextView) adapter.getView(0, null, parent)).getText().toString());
        assertEquals(0, adapter.getPositionForSection('B'));
        // A letter with no entry in the sections map gives -1.
        assertEquals(-1, adapter.getPositionForSection('Z'));

        View boss = adapter.getView(1, null, parent);
        // The remark name is the title, and with no keyword the nick line stays hidden.
        assertEquals("老板", text(boss, R.id.row_tv_title));
        assertEquals(View.GONE, boss.findViewById(R.id.row_tv_beizhu).getVisibility());
        CheckBox selected = (CheckBox) boss.findViewById(R.id.checkBox);
        assertTrue(selected.isChecked());
        // A selected row uses the grey checked background, and the empty avatar falls back to
        // default_head.
        assertEquals(R.drawable.im_add_group_check_true_gray, shadowOf(selected.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.default_head,
                shadowOf(((ImageView) boss.findViewById(R.id.row_iv_image)).getDrawable()).getCreatedFromResId());
        assertTrue(((CheckBox) adapter.getView(2, null, parent).findViewById(R.id.checkBox)).isChecked());

        // "BO" matches the nick Bob but not the title, so rebinding the same view shows the nick
        // line prefixed "昵称：". Passing boss as convertView checks that rebinding updates a reused
        // view.
        adapter.setKeyWord("BO");
        adapter.getView(1, boss, parent);
        assertEquals(View.VISIBLE, boss.findViewById(R.id.row_tv_beizhu).getVisibility());
        assertEquals("昵称：Bob", text(boss, R.id.row_tv_beizhu));

        adapter.clearContacts();
        // With the contacts cleared, refreshEmptyState(true) leaves one placeholder row reading
        // "暂无联系人".
        adapter.refreshEmptyState(true);
        assertEquals(1, adapter.getCount());
        assertEquals("暂无联系人", ((TextView) adapter.getView(0, null, parent)).getText().toString());
    }

    @Test
    public void friendsAndMembersWithoutARemarkAreFoundByTheirNick() {
        // Two friends are created with empty remarks, so their titles fall back to their nicks.
        IMService.getInstance().handleFriendRequest(2, 2, "Bob", "", "");
        IMService.getInstance().handleFriendRequest(2, 3, "Amy", "", "");
        ContactListAdapter contacts = new ContactListAdapter(parent, activity, new HashMap<>(), 100);
        contacts.appendContacts(IMService.getInstance().getContacts());
        contacts.setKeyWord("AM");
        // The keyword does not drop rows: Bob stays at 0 and the matching Amy at 1, both titled by
        // nick.
        assertEquals("Bob", text(contacts.getView(0, null, parent), R.id.row_tv_title));
        assertEquals("Amy", text(contacts.getView(1, null, parent), R.id.row_tv_title));
        // For group members, "CY" matches the nick of member 4, shown as the title of row 1.
        assertEquals("Cy", text(memberRow("[{member_id:3,nick_name:'Amy'},{member_id:4,nick_name:'Cy'}]", "CY"), R.id.row_tv_title));
    }

    @Test
    public void aGroupNicknameIsFoundByItsPinyin() {
        // "XIAOB" matches the pinyin of the group name 小博, which becomes the title of row 1.
        assertEquals("小博", text(memberRow("[{member_id:2,nick_name:'Ann',member_name:'小安'},{member_id:3,nick_name:'Bo',member_name:'小博'}]",
                "XIAOB"), R.id.row_tv_title));
    }

    /** Row 1 of the group members given, their remarks filled as the screens do, searched by keyWord. */
    private View memberRow(String members, String keyWord) {
        List<GroupMembers> list = json(members, new TypeToken<List<GroupMembers>>() {});
        IMChatActivity.setCommentName(list);
        GroupMemberListAdapter adapter = new GroupMemberListAdapter(activity, list);
        adapter.setKeyWord(keyWord);
        // Only row 1 is returned, so each member list puts the member under test second.
        return adapter.getView(1, null, parent);
    }

    @Test
    public void groupsShowTheirNameAndTheDefaultHeadWithoutAvatar() {
        GroupListAdapter adapter = new GroupListAdapter(activity);
        // Group 8 has an empty name and no avatar field at all.
        adapter.setGroups(json("[{group_id:7,group_nick_name:'同学群',group_avatar:''},{group_id:8,group_nick_name:''}]",
                new TypeToken<List<Group>>() {}));
        View row = adapter.getView(0, null, parent);
        assertEquals("同学群", text(row, R.id.row_tv_title));
        assertEquals(R.drawable.default_head,
                shadowOf(((ImageView) row.findViewById(R.id.row_iv_image)).getDrawable()).getCreatedFromResId());
        assertEquals(7, adapter.getGroup(0).getGroup_id());
        // Rebinding row with position 1 checks that the title is reset to empty rather than left
        // as 同学群.
        assertEquals("", text(adapter.getView(1, row, parent), R.id.row_tv_title));
    }

    @Test
    public void groupMembersMatchedByTheirGroupNameShowItUnderTheirDisplayName() {
        List<GroupMembers> members = json("[{member_id:2,nick_name:'Ann',member_name:'Annie'}]",
                new TypeToken<List<GroupMembers>>() {});
        // A remark set by hand outranks both the nick and the group name as the title.
        members.get(0).setConmmentName("同桌");
        // The static map marks member 2 as checked before the adapter is built, and the row reads
        // it.
        GroupMemberListAdapter.checkedMembers.put(2L, true);
        GroupMemberListAdapter adapter = new GroupMemberListAdapter(activity, members);

        View row = adapter.getView(0, null, parent);
        assertEquals("同桌", text(row, R.id.row_tv_title));
        assertEquals(View.GONE, row.findViewById(R.id.row_tv_beizhu).getVisibility());
        assertTrue(((CheckBox) row.findViewById(R.id.checkBox)).isChecked());

        // "ANNIE" matches the group name, not the title, so the line shows it prefixed "群昵称：" and
        // the row_tv_souyuename line stays hidden.
        adapter.setKeyWord("ANNIE");
        adapter.getView(0, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.row_tv_beizhu).getVisibility());
        assertEquals("群昵称：Annie", text(row, R.id.row_tv_beizhu));
        assertEquals(View.GONE, row.findViewById(R.id.row_tv_souyuename).getVisibility());
    }
}
