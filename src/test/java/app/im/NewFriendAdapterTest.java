/*
 * Seeds four friend requests, one of each status 0 to 3, and shows them through NewFriendAdapter
 * in a SwipeListView. Each row shows a name, a message and an action button whose label and
 * enabled state follow the status. The tests delete a row with the swipe button and send a request
 * through a dialog that stores the message and sets status 1. They also accept a request, which
 * makes a contact and sets status 3 only while a network is active and shows a toast otherwise.
 */
package app.im;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tuita.sdk.TuitaSdk;
import com.tuita.sdk.im.db.dao.DaoSession;
import com.tuita.sdk.im.db.module.NewFriend;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.view.SwipeListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NewFriendAdapterTest extends AppTest {
    private Activity activity;
    private SwipeListView list;
    private NewFriendAdapter adapter;
    private DaoSession db;

    @Before
    public void showRequests() {
        db = TuitaSdk.getDaoSession(RuntimeEnvironment.getApplication());
        Gson gson = new Gson();
        // The rows load in this order, so positions 0 to 3 hold statuses 0, 2, 3 and 1, matching
        // the labels Add, Accept, Added and Waiting checked below.
        for (String friend : new String[]{"{chat_id:2,nick_name:'Ann',allow_text:'',origin:'来自群聊',status:0}",
                "{chat_id:3,nick_name:'Bo',comment_name:'表哥',allow_text:'我是Bo',status:2}",
                "{chat_id:4,nick_name:'Cy',allow_text:'hi',status:3}", "{chat_id:5,nick_name:'Di',allow_text:'hey',status:1}"}) {
            db.insert(gson.fromJson(friend, NewFriend.class));
        }
        activity = Robolectric.setupActivity(Activity.class);
        list = new SwipeListView(activity, null);
        activity.setContentView(list);
        adapter = new NewFriendAdapter(activity, list);
        list.setAdapter(adapter);
        // Friends are set after the adapter is attached, and the looper run below lays the rows
        // out.
        adapter.setFriends(new ArrayList<>(db.loadAll(NewFriend.class)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View row(int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private Button action(int position) {
        return (Button) row(position).findViewById(R.id.row_btn_add);
    }

    private NewFriend stored(long chatId) {
        // Scans every stored request and gives null when the chat id is gone.
        for (NewFriend f : db.loadAll(NewFriend.class)) {
            if (f.getChat_id() == chatId) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void requestsShowNameMessageAndTheActionOfTheirStatusAndCanBeDeleted() {
        assertEquals("Ann", text(0, R.id.row_tv_name));
        // With an empty allow_text, the message line shows the origin instead.
        assertEquals("来自群聊", text(0, R.id.row_tv_message));
        // A remark name replaces the nick.
        assertEquals("表哥", text(1, R.id.row_tv_name));
        assertEquals("我是Bo", text(1, R.id.row_tv_message));
        String[] labels = {"添加", "接受", "已添加", "等待验证"};
        boolean[] enabled = {true, true, false, false};
        // Only statuses 0 and 2 leave the button enabled.
        for (int i = 0; i < 4; i++) {
            assertEquals(labels[i], action(i).getText().toString());
            assertEquals(enabled[i], action(i).isEnabled());
        }

        // Deleting row 2 (chat 4) removes it from the database and the adapter; after layout,
        // position 2 holds chat 5, still waiting.
        row(2).findViewById(R.id.row_btn_delete).performClick();
        assertNull(stored(4));
        assertEquals(3, adapter.getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("等待验证", action(2).getText().toString());
    }

    @Test
    public void sendingARequestStoresTheMessageAndLeavesTheRowWaiting() {
        action(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("我是Tester");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The sent message replaces allow_text and the status moves from 0 to 1, so the row turns
        // to a disabled Waiting.
        assertEquals(1, stored(2).getStatus());
        assertEquals("我是Tester", stored(2).getAllow_text());
        assertEquals("我是Tester", text(0, R.id.row_tv_message));
        assertEquals("等待验证", action(0).getText().toString());
        assertFalse(action(0).isEnabled());
    }

    @Test
    public void acceptingMakesAFriendOnlineAndSaysSoOffline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline attempt.
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, Accept only shows the toast and creates no contact for chat 3.
        shadowOf(cm).setActiveNetworkInfo(null);
        action(1).performClick();
        assertEquals("网络不可用，请检查网络", ShadowToast.getTextOfLatestToast());
        assertNull(IMService.getInstance().getContact(3));

        shadowOf(cm).setActiveNetworkInfo(online);
        action(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(IMService.getInstance().getContact(3));
        // Once online, accepting makes chat 3 a contact and stores status 3, Added.
        assertEquals(3, stored(3).getStatus());
        assertEquals("已添加", action(1).getText().toString());
        assertFalse(action(1).isEnabled());
    }
}
