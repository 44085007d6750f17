/*
 * Robolectric checks of RedPacketRecordActivity, whose ViewPager holds the received records as
 * fragment 0 and the sent records as fragment 1. row() reads one record's text from a page's list
 * once that row exists. One test logs in a different user before starting the screen, to get the
 * empty state.
 */
package com.priritor.special.activity;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My red packets: the received page first, the sent page behind its tab. */
public class RedPacketRecordActivityTest extends AppTest {

    /**
     * The page index is also the fragment's index in the fragment manager. Each row is a TextView,
     * and the wait needs more than `row` children.
     */
    private static String row(RedPacketRecordActivity activity, int page, int row) throws Exception {
        ListView list = activity.getSupportFragmentManager().getFragments().get(page).getView()
                .findViewById(R.id.lv_red_packet_record);
        await(() -> list.getChildCount() > row);
        return ((TextView) list.getChildAt(row)).getText().toString();
    }

    @Test
    public void receivedPacketsShowFirst() throws Exception {
        RedPacketRecordActivity activity = Robolectric.buildActivity(RedPacketRecordActivity.class).setup().get();
        assertEquals("我的红包", ((TextView) activity.findViewById(R.id.activity_bar_title)).getText().toString());
        // Rows start with the other party's name and an amount with two decimals followed by 元.
        assertTrue(row(activity, 0, 0).startsWith("bob 3.50元"));
        assertTrue(row(activity, 0, 1).startsWith("carol 1.20元"));
    }

    @Test
    public void aUserWithoutRedPacketsSeesNoData() throws Exception {
        // The login runs before the activity is built, so the screen loads records for user 1002
        // rather than the default user.
        UserManager.getInstance().login(new User("1002", "newbie", "Newbie", "", "token-1002", "1"));
        RedPacketRecordActivity activity = Robolectric.buildActivity(RedPacketRecordActivity.class).setup().get();
        TextView note = activity.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.tv_loading);
        // Waits for the note to change from the loading text; the change shows the load has
        // finished.
        await(() -> !note.getText().toString().equals(activity.getString(R.string.loading)));
        assertEquals("暂无数据", note.getText().toString());
        assertTrue(note.isShown());
    }

    @Test
    public void sendTabShowsSentPackets() throws Exception {
        RedPacketRecordActivity activity = Robolectric.buildActivity(RedPacketRecordActivity.class).setup().get();
        TextView send = activity.findViewById(R.id.tv_rp_send);
        send.performClick();
        ViewPager pager = activity.findViewById(R.id.red_packet_record_viewpager);
        // Tapping the send tab moves the pager to page 1 and gives the tab the highlight color.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.srp_poptitle_bg), send.getCurrentTextColor());
        assertTrue(row(activity, 1, 0).startsWith("商脉交流群 10.00元"));
    }
}
