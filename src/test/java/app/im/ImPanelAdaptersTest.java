/*
 * Builds each of four panel adapters (chat messages, emoji tabs, feature cells and sticker
 * thumbnails) in a bare Activity and reads the views their getView returns. The tests check chat
 * bubble alignment and emoji tab icons, including one loaded from a pack icon file written to the
 * app's files directory. They also check the grey background that follows the selected tab, each
 * feature cell's icon, label, colour and tag, and the URI the image loader is given for a
 * thumbnail.
 */
package app.im;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.R;
import com.veldania.priritor.im.module.ExpressionTab;
import com.veldania.priritor.im.module.FeaturesBean;
import com.veldania.priritor.im.module.ThumbnailBean;
import com.veldania.priritor.module.ChatMsgEntity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImPanelAdaptersTest extends AppTest {
    private Activity activity;
    private ListView parent;

    @Before
    public void host() {
        activity = Robolectric.setupActivity(Activity.class);
        parent = new ListView(activity);
    }

    @Test
    public void receivedMessagesSitLeftAndSentOnesRight() {
        ChatMsgAdapter adapter = new ChatMsgAdapter(activity, Arrays.asList(
                new ChatMsgEntity("你好", true), new ChatMsgEntity("在吗", false)));
        parent.setAdapter(adapter);
        LinearLayout received = (LinearLayout) adapter.getView(0, null, parent);
        assertEquals("你好", ((TextView) received.findViewById(R.id.tv_chatcontent)).getText().toString());
        // Masking with the relative horizontal bits ignores any vertical gravity and compares only
        // start against end.
        assertEquals(Gravity.START, received.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        LinearLayout sent = (LinearLayout) adapter.getView(1, null, parent);
        assertEquals("在吗", ((TextView) sent.findViewById(R.id.tv_chatcontent)).getText().toString());
        assertEquals(Gravity.END, sent.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
    }

    @Test
    public void emojiTabsShowEmojiPackIconsAndSettingsWithTheSelectedOneGrey() throws Exception {
        // The pack's icon is read from this directory under the pack name "cats", which the tab
        // below is given.
        File pack = new File(activity.getFilesDir() + "/priritor/gif/1001/cats");
        pack.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(pack, "icon.png"))) {
            // A 224 by 168 PNG is stored; the tab shows it at width 112, half the stored width.
            Bitmap.createBitmap(224, 168, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        EmojiTabAdapter adapter = new EmojiTabAdapter(activity, new ArrayList<ExpressionTab>());
        adapter.addTab(new ExpressionTab("cats"));
        // One added pack plus the fixed emoji tab at 0 and the settings tab at 2 gives 3.
        assertEquals(3, adapter.getCount());

        ImageView emoji = icon(adapter, 0);
        assertEquals(R.drawable.bottom_nav_emoji, shadowOf(emoji.getDrawable()).getCreatedFromResId());
        // Before any selection, tab 0 carries the grey selected background.
        assertEquals(Color.parseColor("#B3B3B3"), ((ColorDrawable) emoji.getBackground()).getColor());
        assertEquals(112, ((BitmapDrawable) icon(adapter, 1).getDrawable()).getBitmap().getWidth());
        // Selecting index 2 moves the grey background to the settings tab and turns the emoji tab
        // white.
        adapter.setSelectedIndex(2);
        ImageView settings = icon(adapter, 2);
        assertEquals(R.drawable.tab_setting_icon1, shadowOf(settings.getDrawable()).getCreatedFromResId());
        assertEquals(Color.parseColor("#B3B3B3"), ((ColorDrawable) settings.getBackground()).getColor());
        assertEquals(Color.WHITE, ((ColorDrawable) icon(adapter, 0).getBackground()).getColor());
    }

    private ImageView icon(EmojiTabAdapter adapter, int position) {
        return (ImageView) adapter.getView(position, null, parent).findViewById(R.id.imageview);
    }

    @Test
    public void featureCellsShowTheirIconLabelAndColour() {
        // The zero bean only fills position 0; the test reads the real bean at position 1.
        FeaturesAdapter adapter = new FeaturesAdapter(activity, Arrays.asList(new FeaturesBean(0, 0, 0),
                new FeaturesBean(R.drawable.richscan, R.string.adapters_more, R.color.im_operation_text_color)));
        View cell = adapter.getView(1, null, parent);
        ImageView icon = (ImageView) cell.findViewById(R.id.iv_icon);
        TextView label = (TextView) cell.findViewById(R.id.tv_text);
        assertEquals(R.drawable.richscan, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // The icon's tag holds the cell's position, 1.
        assertEquals(1, icon.getTag());
        assertEquals("更多", label.getText().toString());
        assertEquals(Color.parseColor("#2E7D32"), label.getCurrentTextColor());
    }

    @Test
    public void thumbnailsShowTheirNameAndLoadTheirPicture() {
        List<ThumbnailBean> thumbs = new Gson().fromJson("[{realName:'开心',thumbnailUrl:'127.0.0.1:8280/gif/1.png'}]",
                new TypeToken<List<ThumbnailBean>>() {}.getType());
        View cell = new ThumbnailAdapter(activity, thumbs).getView(0, null, parent);
        assertEquals("开心", ((TextView) cell.findViewById(R.id.name)).getText().toString());
        // Only the prefix is compared because the loader's key for the view adds a suffix after
        // the underscore.
        assertTrue(ImageLoader.getInstance().getLoadingUriForView((ImageView) cell.findViewById(R.id.imageview))
                .startsWith("http://127.0.0.1:8280/gif/1.png_"));
    }
}
