/*
 * Exercises the business headline list against the stub: the first page, two pull-to-refresh
 * cycles, and a scroll to the end that loads the remaining items. Requests are counted by path on
 * the stub, so each refresh is shown to send exactly one new topLine call, each asking for page 0
 * again.
 */
package com.priritor.business.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Date;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;

/** The business headline feed: first page, pull to refresh (twice), and the next page at the end. */
public class BusinessTopLineActivityTest extends AppTest {

    /**
     * Counts all topLine requests received so far. Each refresh compares this count before and
     * after.
     */
    private int pageCalls() {
        int n = 0;
        for (Object c : server.received.toArray()) {
            n += ((stubserver.StubServer.Call) c).path.equals("/org/business/topLine") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void feedLoadsRefreshesAndLoadsMore() throws Exception {
        BusinessTopLineActivity activity = Robolectric.buildActivity(BusinessTopLineActivity.class).setup().get();
        PullToRefreshListView refresh = activity.findViewById(R.id.pull_to_refresh_list);
        ListView list = refresh.getRefreshableView();
        await(() -> list.getChildCount() > 1);
        assertEquals(10, activity.adapter.getCount());
        View first = activity.adapter.getView(0, null, list);
        assertEquals("春季商品交易会开幕", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
        // The second line is the source name, two spaces, then the item's epoch millis formatted
        // with the same pattern and default time zone. Building the expectation the same way keeps
        // it valid in any time zone.
        assertEquals("商脉  " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(1718000000000L)),
                ((TextView) first.findViewById(android.R.id.text2)).getText().toString());

        // The refresh view's first child is taken as its header. Its return to GONE marks the
        // refresh as done.
        View header = refresh.getChildAt(0);
        for (int pull = 1; pull <= 2; pull++) {
            int calls = pageCalls();
            refresh.setRefreshing();
            await(() -> pageCalls() == calls + 1 && header.getVisibility() == View.GONE);
            // A refresh asks for page 0 again, not for a following page.
            assertEquals("0", server.last("/org/business/topLine").param("page"));
        }

        // Selecting past the last item brings the footer into view. The idle scroll state is then
        // delivered to the activity by hand, since no real fling happens under Robolectric.
        list.setSelection(activity.adapter.getCount());
        await(() -> list.getLastVisiblePosition() >= activity.adapter.getCount());
        activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Three more items arrive, for 13 in all, requested with page 10. The footer then shows
        // the done text.
        await(() -> activity.adapter.getCount() == 13);
        assertEquals("10", server.last("/org/business/topLine").param("page"));
        TextView foot = list.findViewById(R.id.foot_text);
        assertEquals(activity.getString(R.string.foot_done), foot.getText().toString());
    }
}
