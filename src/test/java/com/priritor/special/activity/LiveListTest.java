/*
 * Robolectric checks of the live list on the home screen's second tab. Setup clicks the tab and
 * waits for rows, and each test then works on the shared list field. The tests check the request
 * behind the first page, the request behind each further page, and the VIEW intents started by a
 * row or the banner. Adapter counts include header views, so each row count subtracts them.
 */
package com.priritor.special.activity;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import liveview.RollImageView;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The live list, the launcher's second tab: its rows a page at a time, a row's page, a banner.
 */
public class LiveListTest extends AppTest {
    /**
     * The refreshable ListView inside the pull-to-refresh wrapper; its adapter positions count the
     * header views.
     */
    private ListView list;

    @Before
    public void openLiveTab() throws Exception {
        MainAppCompatActivity home = Robolectric.buildActivity(MainAppCompatActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.main_tabs)).getChildAt(1).performClick();
        list = ((PullToRefreshListView) home.findViewById(R.id.live_listview)).getRefreshableView();
        // The test needs an adapter with at least three entries, so no test reads rows before the
        // first page is bound.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
    }

    @Test
    public void firstPageShowsTheCategorysRowsButTheUnknownKind() {
        assertEquals("0", server.last("/live/Interface/getValueList").param("categoryId"));
        assertNull(server.last("/live/Interface/getValueList").param("sortInfo"));
        // Header views are subtracted, so this is the number of data rows on the first page.
        assertEquals(9, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Child 0 is the banner header (see the banner test), so child 1 is the first data row.
        assertEquals("直播 1", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void reachingTheEndLoadsTheRowsAfterTheLastOne() throws Exception {
        // Selecting the last adapter position scrolls to the end, which should request the next
        // page.
        list.setSelection(list.getAdapter().getCount() - 1);
        // Both conditions are needed: a request carrying sortInfo, and 12 data rows, which is the
        // 9 from the first page plus 3.
        await(() -> server.last("/live/Interface/getValueList").param("sortInfo") != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() == 12);
        assertEquals("{\"sort\":9}", server.last("/live/Interface/getValueList").param("sortInfo"));
    }

    @Test
    public void reachingTheEndAgainWhileThePageLoadsAddsItOnce() throws Exception {
        // Scrolls 10000 px down, then up, then down again, in 20 steps of 500 px each, so the end
        // is reached a second time while the next page may still be loading.
        for (int dy : new int[] {10000, -10000, 10000}) {
            for (int i = 0; i < 20; i++) {
                list.scrollListBy(dy / 20);
            }
        }
        waitFor(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() >= 12);
        // Exactly 12 shows the page was added once; a double append would give 9 + 3 + 3 = 15.
        assertEquals(12, list.getAdapter().getCount() - list.getHeaderViewsCount());
    }

    @Test
    public void tappingARowOpensItsPage() {
        // Position 2 skips the banner header at 0, and the test expects it to open room 2.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent intent = HomeTest.nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://127.0.0.1:8280/live/room/2", intent.getDataString());
    }

    @Test
    public void tappingTheBannerOpensItsPage() {
        // The banner is the list's first child, its header view.
        RollImageView banner = (RollImageView) list.getChildAt(0);
        assertTrue(banner.isShown());
        banner.performClick();
        assertEquals("http://127.0.0.1:8280/live/event/1", HomeTest.nextStarted().getDataString());
    }
}
