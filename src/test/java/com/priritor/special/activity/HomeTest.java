/*
 * Runs the launcher activity with the stub server and checks the short-video home, which is the
 * first fragment in the support manager. Before each test the static click time is zeroed, and
 * setup waits until the grid has items. drag and tap feed synthetic touch streams, so pulls and
 * clicks go through normal touch dispatch. calls counts requests per path, so a reload is shown by
 * its count rising by exactly one.
 */
package com.priritor.special.activity;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.google.gson.JsonElement;
import com.priritor.special.fragment.LiveValueListItemFragment;
import com.priritor.special.models.DougouSubListInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.module.User;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshHeaderViewGridView;
import com.veldania.priritor.utils.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The short-video home as the launcher shows it: category tabs, a category's video grid, the
 * player, search, scan and the record buttons.
 */
public class HomeTest extends AppTest {
    private MainAppCompatActivity home;
    private View homeView;

    @Before
    public void startHome() throws Exception {
        // Zeroes the same static field that the join tests clear, so clicks in one test do not
        // affect another.
        ReflectionHelpers.setStaticField(LiveValueListItemFragment.class, "lastClickTime", 0L);
        home = Robolectric.buildActivity(MainAppCompatActivity.class).setup().get();
        // The first fragment is taken as the home, and all view lookups go through its view, not
        // the activity's.
        homeView = home.getSupportFragmentManager().getFragments().get(0).getView();
        // Setup ends only once the grid exists and has items, so every test starts from a loaded
        // first category.
        await(() -> grid() != null && grid().getRefreshableView().getCount() > 0);
    }

    private PullToRefreshHeaderViewGridView grid() {
        return (PullToRefreshHeaderViewGridView) homeView.findViewById(R.id.recyclerview);
    }

    /**
     * Counts every request to path received so far, iterating while holding the collection's
     * monitor.
     */
    private int calls(String path) {
        int n = 0;
        synchronized (server.received) {
            for (stubserver.StubServer.Call call : server.received) {
                n += call.path.equals(path) ? 1 : 0;
            }
        }
        return n;
    }

    static Intent nextStarted() {
        // Reads started intents from the application's shadow rather than from an activity's.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A finger drag on view from one height to another. */
    public static void drag(View view, float fromY, float toY) {
        // Sends DOWN at fromY, four MOVEs at even quarter steps 20 ms apart, then UP at 100 ms,
        // all at x 100. For example, 50 to 400 moves through 137.5, 225, 312.5 and 400.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 4, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void tabsAreTheServersCategoriesAndReloadWhenTheHomeTabIsTappedAgain() throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) homeView.findViewById(R.id.index_indicator)).getChildAt(0);
        List<String> names = new ArrayList<>();
        // Expected tab names are read from the stub's seed for the community alias, so the test
        // follows the seed instead of fixed names.
        for (JsonElement category : server.seed.getAsJsonObject("requests").getAsJsonObject("categories").getAsJsonArray("com.shangmai")) {
            names.add(category.getAsJsonObject().get("name").getAsString());
        }
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            shown.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(names, shown);
        assertEquals("com.shangmai", server.last("/video/Interface/getVideoCates").param("org_alias"));
        int before = calls("/video/Interface/getVideoCates");
        ((ViewGroup) home.findViewById(R.id.main_tabs)).getChildAt(0).performClick();
        await(() -> calls("/video/Interface/getVideoCates") == before + 1 && tabs.getChildCount() == names.size());
    }

    @Test
    public void gridShowsTheFirstCategorysVideosAndPullingDownReloadsThem() throws Exception {
        assertEquals(10, grid().getRefreshableView().getCount());
        int before = calls("/video/Interface/getVideosByCid");
        // A short drag is followed by a long one. Right after, the grid's first child (taken as
        // the refresh header) is shown, and it hides once exactly one new getVideosByCid call has
        // been made.
        drag(grid(), 50, 90);
        drag(grid(), 50, 400);
        assertTrue(grid().getChildAt(0).isShown());
        await(() -> calls("/video/Interface/getVideosByCid") == before + 1 && !grid().getChildAt(0).isShown());
        stubserver.StubServer.Call call = server.last("/video/Interface/getVideosByCid");
        // The reload asks again for page 1 of category 0, for user 1001.
        assertEquals("0", call.param("cid"));
        assertEquals("1", call.param("page"));
        assertEquals("1001", call.param("userid"));
    }

    @Test
    public void pullingUpAtTheEndOfTheGridAddsTheNextPage() throws Exception {
        // Selecting the last of the ten items and idling the looper lets the grid settle at its
        // end. The upward drag then loads page 2.
        grid().getRefreshableView().setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();
        drag(grid(), 400, 50);
        await(() -> grid().getRefreshableView().getCount() > 10);
        assertEquals("2", server.last("/video/Interface/getVideosByCid").param("page"));
    }

    @Test
    public void theGridComesBackWhenTheHomeViewIsMadeAgain() throws Exception {
        // Detaching and reattaching the fragment destroys and recreates its view. The old homeView
        // is stale and is fetched again, and the new grid must be shown and fill again.
        Fragment part = home.getSupportFragmentManager().getFragments().get(0);
        home.getSupportFragmentManager().beginTransaction().detach(part).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(part).commitNow();
        homeView = part.getView();
        assertTrue(grid() != null && grid().isShown());
        await(() -> grid().getRefreshableView().getCount() > 0);
    }

    @Test
    public void aCategoryWithoutVideosShowsTheNoDataNote() throws Exception {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) homeView.findViewById(R.id.index_indicator)).getChildAt(0);
        // Tab 3 is the category without videos. The looper is advanced a second so the pager can
        // switch pages.
        tabs.getChildAt(3).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ViewGroup pager = (ViewGroup) homeView.findViewById(R.id.vp_pages);
        // The current page may be any of the pager's children, so each child's no-data view is
        // checked.
        await(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                if (pager.getChildAt(i).findViewById(R.id.ll_no_data).isShown()) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void tappingAVideoPlaysTheLoadedListFromIt() throws Exception {
        // Clicks position 1. The player intent carries that position, page_index 2, and the whole
        // loaded list under dougouinfo.
        grid().getRefreshableView().performItemClick(null, 1, 1);
        Intent intent = nextStarted();
        assertEquals(DougouPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("play_position", -1));
        assertEquals(2, intent.getIntExtra("page_index", -1));
        DougouSubListInfo video = ((ArrayList<DougouSubListInfo>) intent.getSerializableExtra("dougouinfo")).get(1);
        DougouPlayerActivity player = Robolectric.buildActivity(DougouPlayerActivity.class, intent).setup().get();
        assertEquals(video.getTitle(), ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        assertNotNull(video.getVideo_url());
        // The player shows the chosen item's title and hands its video_url to the VideoView.
        assertEquals(video.getVideo_url(), shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath());
    }

    /** A finger tap at the middle of view, given to the window as the screen gives it. */
    private void tap(View view) {
        // Converts the view's window location to its center and dispatches DOWN and UP 50 ms apart
        // to the decor view, so parents' touch handling and hit-testing apply. The main looper is
        // then idled so posted click work runs before the test checks results.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        home.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void searchScanAndTheGridsRecordButtonAreTappedOpen() {
        tap(homeView.findViewById(R.id.input_bg_view));
        Intent search = nextStarted();
        assertEquals(SearchTipsActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(SearchTipsActivity.class, search).setup().get().findViewById(android.R.id.content).isShown());
        tap(homeView.findViewById(R.id.tv_scan_sr_code));
        Intent scan = nextStarted();
        assertEquals(ScaningFullScreenActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(ScaningFullScreenActivity.class, scan).setup().get().findViewById(android.R.id.content).isShown());
        // STARTS records recorder starts, so an unchanged size means nothing was started.
        int before = AliyunVideoRecorder.STARTS.size();
        View record = ((View) grid().getParent()).findViewById(R.id.duanshipin_pub);
        // Clearing the stored user makes the record tap show the login toast and start no
        // recorder.
        home.getSharedPreferences("user", 0).edit().clear().commit();
        tap(record);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AliyunVideoRecorder.STARTS.size());
        // After signing in, the new recorder start entry holds the user id at index 1 and the
        // alias priritor at index 2.
        UserManager.getInstance().login(new User("1001", "tester", "Tester", "", "token-1001", "1"));
        tap(record);
        assertEquals("1001", AliyunVideoRecorder.STARTS.get(before)[1]);
        assertEquals("priritor", AliyunVideoRecorder.STARTS.get(before)[2]);
    }

    @Test
    public void rapidClickGuardRejectsASecondClickWithinTwoSeconds() {
        // Right after the reset, the first call is not rapid and an immediate second call is.
        assertFalse(LiveValueListItemFragment.isRapidClick());
        assertTrue(LiveValueListItemFragment.isRapidClick());
    }
}
