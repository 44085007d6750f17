/*
 * Shared fixture for the group screen tests. Before each test it stores group 7 and its four
 * members in the SDK database, creates a plain host activity and empties the static selection sets
 * of the picker adapters. Subclasses open screens from host and read them back through the
 * helpers: started takes the next launched intent and builds the screen, row and texts lay out a
 * RecyclerView so its rows exist, and confirm answers the app's own dialog. login switches the
 * signed-in user between steps, so one test can act as owner, manager or member in turn.
 */
package com.veldania.priritor.im.ac;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tuita.sdk.TuitaSdk;
import com.tuita.sdk.im.db.dao.DaoSession;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.im.GroupMemberAdapter;
import app.im.MemberListAdapter;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Group 7 of the signed-in owner Tester (1001), with Bo (2), the manager Cy (3) and Di (4), who is
 * silenced; anyone may join it. Screens are opened from host through their invoke(...); the
 * pickers' static ticks, which a screen clears when it is destroyed, start empty.
 */
public abstract class ImGroupTest extends AppTest {
    /**
     * The same singleton the screens use, so tests read back what the screens stored.
     */
    protected final IMService service = IMService.getInstance();
    protected Activity host;

    @Before
    public void seedGroup() {
        DaoSession db = TuitaSdk.getDaoSession(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // manager_ids and auditconf are strings, which is how the picker and settings tests
        // compare them.
        db.insert(gson.fromJson("{group_id:7,owner_id:1001,manager_ids:'3',auditconf:'1',isSilenced:'false',max_numbers:9}",
                Group.class));
        String[] names = {"Tester", "Bo", "Cy", "Di"};
        long[] ids = {1001, 2, 3, 4};
        // ids and names are parallel arrays; the isSilenced string is built from the comparison,
        // so only member 4 gets "true".
        for (int i = 0; i < ids.length; i++) {
            db.insert(gson.fromJson("{group_id:7,member_id:" + ids[i] + ",nick_name:'" + names[i] + "',isSilenced:'"
                    + (ids[i] == 4) + "'}", GroupMembers.class));
        }
        host = Robolectric.setupActivity(Activity.class);
        // These sets are static and keep their contents across tests unless a screen is destroyed,
        // so each test starts them empty.
        GroupMemberAdapter.checkedMembers.clear();
        GroupMemberAdapter.partialMembers.clear();
        MemberListAdapter.selectedItems.clear();
    }

    protected static void login(String id, String nick) {
        // Replaces the signed-in user; the tests rely only on its id and nick.
        UserManager.getInstance().login(new User(id, "u" + id, nick, "", "t" + id, "0"));
    }

    /** The screen that from started last, which must be a type. */
    protected static <T extends Activity> T started(Activity from, Class<T> type) {
        // Consumes the intent, so consecutive calls return consecutive launches.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails with the launched class name when a different screen opened.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static View row(RecyclerView list, int position) {
        // Runs queued main-thread work, such as adapter updates, before laying out.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 480 by 4000 layout gives room to bind every row the tests use; a position that
        // is not laid out has no view holder, and the lookup fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Reads one row at a time through row, laying the list out again for each.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), textId));
        }
        return texts;
    }

    protected static String text(View parent, int textId) {
        return ((TextView) parent.findViewById(textId)).getText().toString();
    }

    protected static int icon(View parent, int imageId) {
        // Gives the resource id the drawable was created from, so tests compare it with R.drawable
        // constants.
        return shadowOf(((ImageView) parent.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    /** Answers the confirm dialog on screen with its ok button and gives its question. */
    protected static String confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title is read first, then the ok button is pressed.
        String question = text(dialog.findViewById(R.id.im_dialog_title).getRootView(), R.id.im_dialog_title);
        dialog.findViewById(R.id.im_dialog_ok).performClick();
        return question;
    }
}
