/*
 * Robolectric checks of DougouPublishActivity, built around a fake recorded clip whose duration
 * and two frames are registered with ShadowMediaMetadataRetriever before the screen starts.
 * publish() fills the title, picks a category from its dialog, presses publish and waits for the
 * screen to finish, then returns the recorded ShortVideoPost call for the test to inspect.
 * withText, inDialog and tap search view trees and the latest dialog for a given text. answer()
 * hands a child screen's result back to this screen. The tests cover the cover, category, tag,
 * product and audience steps, the image uploader and the two dialogs' listener.
 */
package com.priritor.special.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aliyun.snap.crop.CoverEditActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.priritor.special.fragment.DougouSubFragment;
import com.priritor.special.fragment.TagEditDialog;
import com.priritor.special.fragment.VideoCategoryDialog;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.WebSrcViewActivity;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.net.UrlConfig;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import testsupport.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Publishing a recorded short video: cover, category, tags, products, audience, upload and post. */
public class PublishTest extends AppTest {
    /**
     * The clip written afresh for each test; its bytes are compared with what the server serves
     * back after upload.
     */
    private File video;
    private DougouPublishActivity screen;

    /**
     * A solid 90×160 frame, the same size as the video_width and video_height extras.
     */
    private static Bitmap frame(int color) {
        Bitmap bitmap = Bitmap.createBitmap(90, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    @Before
    public void openWithRecordedVideo() throws Exception {
        video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        // The content includes System.nanoTime(), so each test's clip has different bytes and an
        // upload left by an earlier test cannot pass the byte comparison.
        Files.write(video.toPath(), ("ftypmp42 clip " + System.nanoTime()).getBytes());
        // Duration in milliseconds; the post expects "15", so 15800 ms becomes 15 whole seconds
        // rather than being rounded up to 16.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "15800");
        // Frame times for MediaMetadataRetriever are in microseconds, so the two frames sit at 0 s
        // and 1 s.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 0, frame(Color.RED));
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1000000, frame(Color.BLUE));
        Intent intent = new Intent().putExtra("mediaInfo_file_path", video.getPath())
                .putExtra("video_width", 90).putExtra("video_height", 160);
        screen = Robolectric.buildActivity(DougouPublishActivity.class, intent).setup().get();
    }

    /**
     * Depth-first search that returns the first TextView whose text equals the string exactly, or
     * null; the loop condition ends the search at any view that is not a ViewGroup.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only the most recent dialog is searched, and a dismissed one counts as absent, so callers
     * wait until the dialog is actually showing.
     */
    private static View inDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? null : withText(dialog.getWindow().getDecorView(), text);
    }

    /**
     * Waits for the text to appear, then climbs to the nearest ancestor with a click listener,
     * because the matching TextView may sit inside a clickable row.
     */
    private static void tap(String text) throws Exception {
        await(() -> inDialog(text) != null);
        View view = inDialog(text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The result of the screen that ran the one this screen started last. */
    private void answer(Activity by) {
        // Uses get rather than peek, so each call consumes one started-for-result intent; `by`
        // must already have set its result code and intent.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent,
                shadowOf(by).getResultCode(), shadowOf(by).getResultIntent());
    }

    /**
     * The steps run in this order: title, then category, then publish. Waiting for isFinishing
     * means the uploads and the post have finished before the call is read.
     */
    private StubServer.Call publish(String title) throws Exception {
        ((EditText) screen.findViewById(R.id.et_title)).setText(title);
        screen.findViewById(R.id.rl_selected_v_type).performClick();
        tap("生活");
        screen.findViewById(R.id.btn_publish).performClick();
        await(screen::isFinishing);
        StubServer.Call post = server.last("/video/Interface/ShortVideoPost");
        assertEquals(title, post.param("title"));
        return post;
    }

    /**
     * Downloads the whole body at a URL so uploaded bytes can be compared with the local files.
     */
    private static byte[] served(String url) throws Exception {
        return new URL(url).openStream().readAllBytes();
    }

    @Test
    public void publishUploadsCoverAndVideoThenPostsItIntoItsCategory() throws Exception {
        StubServer.Call post = publish("西湖骑行");
        assertEquals("短视频发布成功", ShadowToast.getTextOfLatestToast());
        // The "生活" entry is expected to post category id 4; the listener test gets the same "4".
        assertEquals("4", post.param("category_id"));
        assertEquals("15", post.param("duration"));
        assertArrayEquals(Files.readAllBytes(video.toPath()), served(post.param("video_url")));
        assertTrue(post.param("img_url").startsWith("http://media.cdn.example/anxun/image/"));
        assertArrayEquals(Files.readAllBytes(new File(screen.thumbnailPath).toPath()), served(post.param("img_url")));
        // The video upload-auth request carries the cover URL, so the cover must already be
        // uploaded when that request is made.
        assertEquals(post.param("img_url"), server.last("/video/Interface/getUploadAuth").param("cover_url"));

        // Opens a separate category-4 grid in a fresh host and waits for the new title, showing
        // that the posted video is listed under its category.
        BaseActivity host = Robolectric.setupActivity(BaseActivity.class);
        DougouSubFragment grid = new DougouSubFragment();
        Bundle args = new Bundle();
        args.putString("cid", "4");
        grid.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
        await(() -> withText(grid.getView(), "西湖骑行") != null);
    }

    @Test
    public void chosenCoverIsTheOneUploaded() throws Exception {
        screen.findViewById(R.id.ll_cover_content).performClick();
        Intent edit = shadowOf(screen).peekNextStartedActivityForResult().intent;
        // The extra key is spelled "vidseo_path"; the test reads it under that exact name.
        assertEquals(video.getPath(), edit.getStringExtra("vidseo_path"));
        assertEquals(160, edit.getIntExtra("video_height", 0));
        CoverEditActivity editor = Robolectric.buildActivity(CoverEditActivity.class, edit).setup().get();
        // The editor never receives input here, so the result it has set when it starts is what
        // comes back.
        answer(editor);
        String cover = shadowOf(editor).getResultIntent().getStringExtra("thumbnail");
        // The file the editor returned under "thumbnail" must be the exact bytes uploaded as
        // img_url.
        assertArrayEquals(Files.readAllBytes(new File(cover).toPath()), served(publish("封面").param("img_url")));
    }

    @Test
    public void categoryMustBePickedFromThePublishableOnes() throws Exception {
        ((EditText) screen.findViewById(R.id.et_title)).setText("无分类");
        screen.findViewById(R.id.btn_publish).performClick();
        // Publishing without a category only shows a toast, and the screen stays open.
        assertEquals("请选择短视频分类", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.rl_selected_v_type).performClick();
        tap("生活");
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        StubServer.Call cates = server.last("/video/Interface/getVideoCates");
        // The category list is requested with type "add".
        assertEquals("add", cates.param("type"));
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_video_type)).getText().toString());
    }

    /**
     * Looked up afresh on each call: every committed tag adds a child to the grid, and the input
     * field stays in the last child.
     */
    private static EditText tagInput() {
        ViewGroup current = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mGridView);
        return (EditText) current.getChildAt(current.getChildCount() - 1).findViewById(R.id.grid_et_tag);
    }

    @Test
    public void tagsAreAddedRemovedAndLimited() throws Exception {
        screen.findViewById(R.id.rl_selected_tag_type).performClick();
        await(() -> inDialog("设置标签") != null);
        // Eleven tags, each ended by a separator: odd i uses an ASCII comma and even i a
        // full-width one, so both separators commit a tag.
        for (int i = 1; i <= 11; i++) {
            tagInput().setText("t" + i + (i % 2 == 0 ? "，" : ","));
        }
        tagInput().setText("一二三四五六七八九");
        // A nine-character entry is cut to its first eight characters.
        assertEquals("一二三四五六七八", tagInput().getText().toString());
        // The right button commits the pending text as a tag. The grid then holds 10 tags and the
        // input: the newest tag first, then t11 down to t3, with t1 and t2 dropped as the oldest.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_right_btn).performClick();
        ViewGroup current = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.mGridView);
        assertEquals(11, current.getChildCount());
        // Removing t11 leaves 9 tags, and picking t1 from the history grid puts it back at the
        // front. That gives the 10 entries checked below.
        inDialog("t11").performClick();
        View history = ShadowDialog.getLatestDialog().findViewById(R.id.mGridViewBottom);
        withText(history, "t1").performClick();
        tap("确定");
        assertEquals("t1,一二三四五六七八,t10,t9,t8,t7,t6,t5,t4,t3",
                ((TextView) screen.findViewById(R.id.tv_tag_type)).getText().toString());
    }

    @Test
    public void tagsAreMatchedAsWholeEntries() throws Exception {
        screen.findViewById(R.id.rl_selected_tag_type).performClick();
        await(() -> inDialog("设置标签") != null);
        // The two bare commas add no tags, leaving ab, a, abc, cb and b.
        for (String typed : new String[] {"ab,", "a,", ",", ",", "abc,", "cb,", "b,"}) {
            tagInput().setText(typed);
        }
        View current = ShadowDialog.getLatestDialog().findViewById(R.id.mGridView);
        withText(current, "ab").performClick();
        withText(current, "b").performClick();
        tap("确定");
        // Removing "ab" keeps "abc" and "a", and removing "b" keeps "cb", so tags are matched only
        // as whole entries; the list is newest first.
        assertEquals("cb,abc,a", ((TextView) screen.findViewById(R.id.tv_tag_type)).getText().toString());
    }

    @Test
    public void aCoverThatCannotBeUploadedIsReported() throws Exception {
        // delete() returns false until the file exists, so this waits for the generated thumbnail
        // to be written and then removes it.
        await(() -> new File(screen.thumbnailPath).delete());
        ((EditText) screen.findViewById(R.id.et_title)).setText("无封面");
        screen.findViewById(R.id.rl_selected_v_type).performClick();
        tap("生活");
        screen.findViewById(R.id.btn_publish).performClick();
        await(() -> "图片上传失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
        // After the upload fails, the screen stays open so the user can try again.
        assertTrue(!screen.isFinishing());
    }

    /** Attaches the user's products at rows 0 and 2 through the product picker. */
    private void attachProducts() throws Exception {
        screen.findViewById(R.id.rl_selected_product).performClick();
        Intent pick = shadowOf(screen).peekNextStartedActivityForResult().intent;
        DougouSelectProductActivity picker = Robolectric.buildActivity(DougouSelectProductActivity.class, pick).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.lv_goods);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        picker.findViewById(R.id.btn_confirm).performClick();
        answer(picker);
        await(() -> ((RecyclerView) screen.findViewById(R.id.rcv_select_product)).getChildCount() == 2);
    }

    @Test
    public void attachedProductsAreShownAndPosted() throws Exception {
        attachProducts();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.rcv_select_product);
        assertTrue(withText(rows, "龙井茶") != null && withText(rows, "西湖藕粉") != null);
        withText(rows.getChildAt(0), "删除").performClick();
        await(() -> rows.getChildCount() == 1);
        JsonArray goods = JsonParser.parseString(publish("带货").param("shop_info")).getAsJsonArray();
        assertEquals(1, goods.size());
        // Deleting row 0 leaves only the product picked from picker row 2, whose id is "g3".
        assertEquals("g3", goods.get(0).getAsJsonObject().get("id").getAsString());
    }

    @Test
    public void productCoverIsRemovedOrReplacedByACroppedPhoto() throws Exception {
        // Both permissions are granted before the cover sheet opens, so the camera path can start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        attachProducts();
        RecyclerView rows = (RecyclerView) screen.findViewById(R.id.rcv_select_product);
        // Row 0's cover is removed, which makes its posted thumb an empty string.
        rows.getChildAt(0).findViewById(R.id.ll_cover_content).performClick();
        tap("删除封面");
        rows.getChildAt(1).findViewById(R.id.ll_cover_content).performClick();
        tap("更改封面");
        // Item 0 of the sheet that opens after "更改封面" leads to the camera capture checked next.
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sheet).clickOnItem(0);
        Intent capture = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertEquals("content", ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
        // The capture result has no data, since the photo goes to the content Uri given as
        // EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, null);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop output is written to cropImage.jpeg in external storage before the crop result
        // is delivered, so the screen has a file to upload.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "cropImage.jpeg"))) {
            frame(Color.GREEN).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Waits until row 1's thumb has been replaced by an uploaded URL before publishing.
        await(() -> screen.goodsList.get(1).getThumb().startsWith("http://media"));
        JsonArray goods = JsonParser.parseString(publish("换封面").param("shop_info")).getAsJsonArray();
        assertEquals("", goods.get(0).getAsJsonObject().get("thumb").getAsString());
        String thumb = goods.get(1).getAsJsonObject().get("thumb").getAsString();
        assertTrue(thumb, thumb.matches("http://media\\.cdn\\.example/anxun/image/[-\\d]+/1001\\d+\\.jpg"));
        assertTrue(served(thumb).length > 0);
    }

    @Test
    public void recommendedAudienceFromThePageIsPosted() throws Exception {
        screen.findViewById(R.id.rl_selected_social).performClick();
        Intent page = shadowOf(screen).peekNextStartedActivityForResult().intent;
        // The audience page opens with an empty recommInfo value.
        assertEquals(UrlConfig.getCloudingHost() + "Interface/videoRecommendSet?recommInfo=", page.getStringExtra("source_url"));
        assertEquals("推荐受众设置", page.getStringExtra("web_title"));
        WebSrcViewActivity web = Robolectric.buildActivity(WebSrcViewActivity.class, page).setup().get();
        web.finishWithResult("[\"同城\"]");
        await(web::isFinishing);
        answer(web);
        // The JSON returned by the page is posted unchanged as recom_set.
        assertEquals("[\"同城\"]", publish("受众").param("recom_set"));
    }

    @Test
    public void imageUploaderReturnsTheUploadedUrlOrNull() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes());
        String url = DougouPublishActivity.ImageUploader.uploadImage(photo);
        assertArrayEquals("jpeg bytes".getBytes(), served(url));
        // A missing file yields null instead of a URL.
        assertNull(DougouPublishActivity.ImageUploader.uploadImage(new File("/no/such/photo.jpg")));
    }

    @Test
    public void dialogsReportThroughTheirListener() throws Exception {
        List<String> reported = new ArrayList<>();
        // Both dialogs report through one two-argument listener.
        VideoCategoryDialog.TagSelectListener listener = (a, b) -> reported.add(a + "|" + b);
        BaseActivity host = Robolectric.setupActivity(BaseActivity.class);
        VideoCategoryDialog categories = new VideoCategoryDialog();
        categories.setListener(listener);
        categories.show(host.getFragmentManager(), "bottom");
        tap("生活");
        TagEditDialog tags = new TagEditDialog();
        tags.setListener(listener);
        tags.show(host.getFragmentManager(), "tags");
        await(() -> inDialog("设置标签") != null);
        tagInput().setText("夜景,");
        tap("确定");
        // The category dialog reported ("4", "") and the tag dialog reported ("", "夜景"), and they
        // join as "4|" and "|夜景".
        assertEquals("[4|, |夜景]", reported.toString());
    }
}
