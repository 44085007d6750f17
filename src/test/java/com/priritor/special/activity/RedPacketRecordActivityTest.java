package com.priritor.special.activity;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.priritor.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My red packets: the received page first, the sent page behind its tab. */
public class RedPacketRecordActivityTest extends AppTest {

    private static String firstRow(RedPacketRecordActivity activity, int page) throws Exception {
        ListView list = activity.getSupportFragmentManager().getFragments().get(page).getView()
                .findViewById(R.id.lv_red_packet_record);
        await(() -> list.getChildCount() > 0);
        return ((TextView) list.getChildAt(0)).getText().toString();
    }

    @Test
    public void receivedPacketsShowFirst() throws Exception {
        RedPacketRecordActivity activity = Robolectric.buildActivity(RedPacketRecordActivity.class).setup().get();
        assertEquals("我的红包", ((TextView) activity.findViewById(R.id.activity_bar_title)).getText().toString());
        assertTrue(firstRow(activity, 0).startsWith("bob 3.50元"));
    }

    @Test
    public void sendTabShowsSentPackets() throws Exception {
        RedPacketRecordActivity activity = Robolectric.buildActivity(RedPacketRecordActivity.class).setup().get();
        TextView send = activity.findViewById(R.id.tv_rp_send);
        send.performClick();
        ViewPager pager = activity.findViewById(R.id.red_packet_record_viewpager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getResources().getColor(R.color.srp_poptitle_bg), send.getCurrentTextColor());
        assertTrue(firstRow(activity, 1).startsWith("商脉交流群 10.00元"));
    }
}
