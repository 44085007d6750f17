/*
 * Robolectric checks of the short-video tab, opened by clicking the home screen's third tab. The
 * tab view is taken as the last child of main_content, and setup waits for a first page of 10
 * videos. One test pages by pulling up at the end of the grid, and the other checks what the
 * record button passes to the recorder.
 */
package com.priritor.special.activity;

import android.view.View;
import android.view.ViewGroup;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.priritor.special.fragment.LiveValueListItemFragment;
import com.veldania.priritor.R;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshHeaderViewGridView;
import com.veldania.priritor.view.CPriritorTabDuanShiPin;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;

/**
 * The short-video tab, the launcher's third tab: the videos of all categories a page at a time,
 * and its record button.
 */
public class ShortVideoTabTest extends AppTest {
    private CPriritorTabDuanShiPin tab;
    private PullToRefreshHeaderViewGridView grid;

    @Before
    public void openTab() throws Exception {
        MainAppCompatActivity home = Robolectric.buildActivity(MainAppCompatActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.main_tabs)).getChildAt(2).performClick();
        ViewGroup parts = (ViewGroup) home.findViewById(R.id.main_content);
        // Assumes the tab's view is the last child of main_content after the click.
        tab = (CPriritorTabDuanShiPin) parts.getChildAt(parts.getChildCount() - 1);
        grid = (PullToRefreshHeaderViewGridView) tab.findViewById(R.id.recyclerview);
        // Exactly 10 items means the first page has been bound.
        await(() -> grid.getRefreshableView().getCount() == 10);
    }

    @Test
    public void showsTheFirstPageAndPullingUpAtTheEndTheNext() throws Exception {
        // The first request asks for cid "0", page "1".
        assertEquals("0", server.last("/video/Interface/getVideosByCid").param("cid"));
        assertEquals("1", server.last("/video/Interface/getVideosByCid").param("page"));
        // The pull-up is only tried once the last item is actually visible, so the drag starts
        // from the end of the grid.
        grid.getRefreshableView().setSelection(9);
        await(() -> grid.getRefreshableView().getLastVisiblePosition() == 9);
        HomeTest.drag(grid, 400, 50);
        // Paging succeeded when the latest request asks for page "2" and the grid holds more than
        // 10 items.
        await(() -> "2".equals(server.last("/video/Interface/getVideosByCid").param("page"))
                && grid.getRefreshableView().getCount() > 10);
    }

    @Test
    public void recordButtonOpensTheRecorderWithTheUsersToken() {
        // Resets the static lastClickTime to 0 before the click, so a value left by an earlier
        // test does not carry over.
        ReflectionHelpers.setStaticField(LiveValueListItemFragment.class, "lastClickTime", 0L);
        // Reads the size first, so the entry at index `before` is the one this click recorded,
        // whatever earlier tests added.
        int before = AliyunVideoRecorder.STARTS.size();
        View record = tab.findViewById(R.id.duanshipin_pub);
        record.performClick();
        // The recorder's start arguments carry the user's token at index 1 and the server base URL
        // at index 2.
        assertEquals("token-1001", AliyunVideoRecorder.STARTS.get(before)[1]);
        assertEquals("http://127.0.0.1:8280/", AliyunVideoRecorder.STARTS.get(before)[2]);
    }
}
