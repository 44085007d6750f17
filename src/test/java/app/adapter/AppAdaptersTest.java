/*
 * Robolectric tests for four list adapters. Each test builds model lists from inline JSON through
 * Gson, binds rows against a started Activity and a ListView parent, and checks the resulting
 * texts, drawables and visibilities. Several tests pass an earlier row back in for reuse, so they
 * also check that a reused row drops what it showed before.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.DougouSubListInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.module.EndTaskBean;
import com.veldania.priritor.module.HomePageItem;
import com.veldania.priritor.module.NewsItem;
import com.veldania.priritor.utils.StringUtil2;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppAdaptersTest extends AppTest {
    private Activity activity;
    private ListView parent;

    /**
     * A fresh activity and ListView for each test give the adapters a real Context and parent for
     * inflating rows.
     */
    @Before
    public void host() {
        activity = Robolectric.setupActivity(Activity.class);
        parent = new ListView(activity);
    }

    /**
     * The TypeToken keeps the generic list type, so Gson builds typed elements rather than maps.
     */
    private static <T> T json(String json, TypeToken<T> type) {
        return new Gson().fromJson(json, type.getType());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Robolectric's shadow records which drawable resource a Drawable was created from, so the
     * test can compare it with an R.drawable id.
     */
    private static int resId(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    @Test
    public void discoverEntriesShowIconTitleAndNewMarkerAndSeparatorsAreDisabled() {
        DiscoverAdapter adapter = new DiscoverAdapter(activity);
        // Three items go in and four come out: setItemsAndRepeatFirst appends the first item
        // again, and assertSame shows it is the same object. The empty object at position 1 is
        // expected to be disabled and to have no title view.
        adapter.setItemsAndRepeatFirst(json("[{category:'tools',image:'local',title:'扫一扫',hasNew:true},{},"
                + "{category:'news',image:'http://127.0.0.1:8280/i.png',title:'资讯'}]", new TypeToken<ArrayList<HomePageItem>>() {}));
        assertEquals(4, adapter.getCount());
        assertSame(adapter.itemAt(0), adapter.itemAt(3));

        View scan = adapter.getView(0, null, parent);
        assertEquals("扫一扫", text(scan, R.id.tv_title));
        assertEquals(R.drawable.richscan, resId(((ImageView) scan.findViewById(R.id.iv_icon)).getDrawable()));
        assertEquals(View.VISIBLE, scan.findViewById(R.id.tv_new_icon).getVisibility());
        // Passing the first row back in as the reused view checks that the new marker is hidden
        // again for an item without hasNew.
        View news = adapter.getView(2, scan, parent);
        assertEquals("资讯", text(news, R.id.tv_title));
        assertEquals(View.GONE, news.findViewById(R.id.tv_new_icon).getVisibility());

        assertFalse(adapter.isEnabled(1));
        assertTrue(adapter.isEnabled(2));
        assertEquals(null, adapter.getView(1, null, parent).findViewById(R.id.tv_title));
    }

    @Test
    public void theStripMarksItsEdgesAndShowsMoreAfterTheLastCard() {
        DougouSubRecyclerAdapter adapter = new DougouSubRecyclerAdapter(activity);
        // The first nickname has surrounding spaces, and the card is expected to show it trimmed.
        adapter.setItems(json("[{title:'猫',nickName:' 小明 '},{title:'狗',nickName:'小红'}]",
                new TypeToken<ArrayList<DougouSubListInfo>>() {}));
        RecyclerView strip = new RecyclerView(activity);
        strip.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        strip.setAdapter(adapter);
        // One holder is bound to position 0 and later rebound to position 1, so the second block
        // checks that the edge markers flip on reuse.
        RecyclerView.ViewHolder first = adapter.createViewHolder(strip, 0);
        adapter.bindViewHolder(first, 0);
        assertEquals("猫", text(first.itemView, R.id.tv_title));
        assertEquals("小明", text(first.itemView, R.id.tv_name));
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.temp_left).getVisibility());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.temp_right).getVisibility());
        assertEquals(View.GONE, first.itemView.findViewById(R.id.duanshipin_more).getVisibility());

        adapter.bindViewHolder(first, 1);
        assertEquals("狗", text(first.itemView, R.id.tv_title));
        assertEquals(View.GONE, first.itemView.findViewById(R.id.temp_left).getVisibility());
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.temp_right).getVisibility());
        assertEquals(View.VISIBLE, first.itemView.findViewById(R.id.duanshipin_more).getVisibility());
    }

    @Test
    public void endedTasksShowTheirEndRelativeToNow() {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        List<EndTaskBean.EndTaskInfo> tasks = json("[{icon_url:'http://127.0.0.1:8280/t.png',detail:'送货',status:6,address:'北京',time:'"
                + now + "'},{icon_url:'',detail:'旧',status:6,time:'2019-05-03 10:00:00'},{icon_url:'',detail:'进行中',status:2,time:'"
                + now + "'},{icon_url:'',detail:'坏',status:6,time:'昨天'}]", new TypeToken<List<EndTaskBean.EndTaskInfo>>() {});
        EndTaskAdapter adapter = new EndTaskAdapter(activity, tasks);

        View row = adapter.getView(0, null, parent);
        assertEquals("送货", text(row, R.id.tv_end_task_detail));
        assertEquals("已结束     刚刚", text(row, R.id.tv_end_task_time));
        assertEquals("北京", text(row, R.id.tv_end_task_address));
        assertTrue(((SimpleDraweeView) row.findViewById(R.id.sdv_endtask_detail_icon)).hasController());
        View old = adapter.getView(1, null, parent);
        assertEquals("已结束     2019/5/3", text(old, R.id.tv_end_task_time));
        // Rows 2 and 3 reuse views that already showed a time, so the empty results prove the text
        // is cleared rather than left over.
        assertEquals("", text(adapter.getView(2, row, parent), R.id.tv_end_task_time));
        assertEquals("", text(adapter.getView(3, old, parent), R.id.tv_end_task_time));
    }

    @Test
    public void aReusedNewsRowShowsTheDateAndSourceOfTheArticleItNowShows() {
        StringBuilder longText = new StringBuilder();
        // Seven copies of ten digits make a 70-character text, longer than either cut below.
        for (int i = 0; i < 7; i++) {
            longText.append("0123456789");
        }
        NewsItemAdapter adapter = new NewsItemAdapter(activity);
        adapter.setItems(json("[{title:'头条',description:'<p>" + longText + "</p>',date:'1700000000',source:'新华社',"
                + "image:['http://127.0.0.1:8280/n.png']},{title:'快讯',description:'" + longText + "',date:'0',source:''}]",
                new TypeToken<List<NewsItem>>() {}));

        View row = adapter.getView(0, null, parent);
        assertEquals("头条", text(row, R.id.tv_item_title));
        // The description wrapped in <p> is expected to be cut to 46 characters plus "...", and
        // the plain one in the second item to 60.
        assertEquals(longText.substring(0, 46) + "...", text(row, R.id.tv_item_description));
        assertEquals(StringUtil2.formatTime("1700000000"), text(row, R.id.item_date));
        assertEquals("新华社", text(row, R.id.item_source));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_item_img).getVisibility());

        // The adapter is expected to rebind the given row itself rather than inflate a new one.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals(longText.substring(0, 60) + "...", text(row, R.id.tv_item_description));
        // A date of "0", an empty source and no image hide the date, source and picture views for
        // the second item.
        assertEquals(View.GONE, row.findViewById(R.id.item_date).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.item_source).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.iv_item_img).getVisibility());

        // Rebinding the first item to the same row must make the date and source visible again.
        adapter.getView(0, row, parent);
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_date).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_source).getVisibility());
    }
}
