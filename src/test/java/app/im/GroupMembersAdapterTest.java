/*
 * Seeds group 7 in the SDK database with owner 1001 ("Tester") and member 2, then shows its
 * members through GroupMembersAdapter inside a SwipeListView hosted by IMGroupMebersActivity. Each
 * test then acts on laid-out rows. Tapping a row opens the member's profile. A confirmed long
 * press deletes the member from IMService and from the adapter, and retitles the activity. The
 * swipe delete button on member 1001's own row is refused with a toast.
 */
package app.im;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tuita.sdk.TuitaSdk;
import com.tuita.sdk.im.db.dao.DaoSession;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.ac.IMGroupMebersActivity;
import com.veldania.priritor.im.ac.IMMemberInfoActivity;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.view.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class GroupMembersAdapterTest extends AppTest {
    private IMGroupMebersActivity activity;
    private SwipeListView list;
    private GroupMembersAdapter adapter;

    @Before
    public void showMembers() {
        DaoSession db = TuitaSdk.getDaoSession(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        db.insert(gson.fromJson("{group_id:7,owner_id:1001,group_nick_name:'同学群'}", Group.class));
        db.insert(gson.fromJson("{group_id:7,member_id:1001,nick_name:'Tester'}", GroupMembers.class));
        // Member 2 has both a nick and a group name, and row 1 shows "Bobby", so the group name
        // wins over the nick.
        db.insert(gson.fromJson("{group_id:7,member_id:2,nick_name:'Bo',member_name:'Bobby'}", GroupMembers.class));
        activity = Robolectric.setupActivity(IMGroupMebersActivity.class);
        list = new SwipeListView(activity, null);
        activity.setContentView(list);
        // The adapter gets its own copy of the service list, so the tests can check the service
        // count and the adapter count separately.
        adapter = new GroupMembersAdapter(new ArrayList<>(IMService.getInstance().getGroupMembers(7)), activity,
                list.getRightViewWidth(), list, 7);
        list.setAdapter(adapter);
        // Running the main looper lets the list lay out its child rows before row() reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible position.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void tappingAMemberOpensTheirProfile() {
        assertEquals("Tester", ((TextView) row(0).findViewById(R.id.row_tv_title)).getText().toString());
        assertEquals("Bobby", ((TextView) row(1).findViewById(R.id.row_tv_title)).getText().toString());
        // Position 1 is member 2, so the started profile intent carries user_id 2.
        list.performItemClick(row(1), 1, 1);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(IMMemberInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(2L, profile.getLongExtra("user_id", 0));
    }

    @Test
    public void confirmingALongPressRemovesTheMemberButNobodyRemovesThemselves() {
        // Deletion must be enabled before the long press, or no confirm dialog is expected.
        adapter.setDeleteEnabled(true);
        ListView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
        longPress.onItemLongClick(list, row(1), 1, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.im_group_del_user_ok).performClick();
        assertEquals(1, IMService.getInstance().getGroupMembers(7).size());
        assertEquals(1, adapter.getCount());
        // The title count drops from 2 to 1 with the removal.
        assertEquals("群成员(1)", activity.getTitle().toString());

        // After the removal the list is laid out again, so row 0 is the remaining member, 1001,
        // whose delete button shows the toast and changes nothing.
        shadowOf(Looper.getMainLooper()).idle();
        row(0).findViewById(R.id.row_btn_delete).performClick();
        assertEquals("不允许移除自己", ShadowToast.getTextOfLatestToast());
        assertEquals(1, IMService.getInstance().getGroupMembers(7).size());
        assertEquals(1, adapter.getCount());
    }
}
