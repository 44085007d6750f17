/*
 * Tests the reply screen for one comment. The screen is built from an intent holding the comment
 * (parsed from JSON), the video and interest ids, an operation type, a srp id and a push flag.
 * open waits until the list's loading footer is gone, and row reads a reply's name and text from
 * the adapter's view. Further tests send replies with emoji from the face panel and anonymously,
 * and check what leaving returns or opens depending on the push flag.
 */
package com.priritor.special.activity;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.GalleryCommentActivity;
import com.veldania.priritor.circle.model.CommentsForCircleAndNews;
import com.veldania.priritor.circle.model.Reply;
import com.veldania.priritor.module.User;
import com.veldania.priritor.utils.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A comment's replies: reading them, replying (also anonymously) and leaving. */
public class CommentReplyTest extends AppTest {
    /**
     * The screen under test. Each open replaces it, so a test can reopen with other arguments or
     * as another user.
     */
    private DougouCommentReplyActivity screen;

    /** Comment 7 has three replies in the seed; the other comments none. */
    private void open(int commentId, boolean fromPush) throws Exception {
        // The comment text holds a bracketed emoji code, so the header can be checked for an image
        // span.
        CommentsForCircleAndNews post = new Gson().fromJson("{\"comment_id\":" + commentId + ",\"user_id\":1002,\"nickname\":\"Bob\","
                + "\"content\":\"好视频[微笑]\",\"create_time\":\"1700000000\"}", CommentsForCircleAndNews.class);
        Intent intent = new Intent().putExtra("post", post).putExtra("videoId", "2").putExtra("interest_id", 55L)
                .putExtra("operType", 1).putExtra("srpid", "s9").putExtra("is_from_push", fromPush);
        screen = Robolectric.buildActivity(DougouCommentReplyActivity.class, intent).setup().get();
        // No footer views means loading has ended, and reply rows are read only after that.
        await(() -> list().getFooterViewsCount() == 0);
    }

    private ListView list() {
        return (ListView) screen.findViewById(R.id.lv_circle_comment_list);
    }

    /**
     * Builds a fresh row view from the adapter instead of reading visible children, so rows can be
     * checked without layout. The result is the name, a colon, then the text.
     */
    private String row(int i) {
        View view = list().getAdapter().getView(i, null, list());
        return ((TextView) view.findViewById(R.id.tv_reply_name)).getText() + ":"
                + ((TextView) view.findViewById(R.id.tv_reply_content)).getText();
    }

    /**
     * Returns the first GridView child of the expression pager, or null until the pager has built
     * one; the emoji test's wait relies on this.
     */
    private GridView emojiPage() {
        for (int i = 0; i < screen.expressionPager.getChildCount(); i++) {
            if (screen.expressionPager.getChildAt(i) instanceof GridView) {
                return (GridView) screen.expressionPager.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * True only when the text is a Spanned holding exactly one ImageSpan, so a single emoji code
     * shown as a picture. Plain String text would throw ClassCastException.
     */
    private static boolean hasPicture(CharSequence text) {
        return ((Spanned) text).getSpans(0, text.length(), ImageSpan.class).length == 1;
    }

    /**
     * Types the text, taps send and waits until the first row ends with that text, since a new
     * reply goes to the top. Returns the last reply request the stub received.
     */
    private StubServer.Call send(String text) throws Exception {
        ((EditText) screen.findViewById(R.id.circle_follow_edit_text)).setText(text);
        screen.findViewById(R.id.circle_follow_send).performClick();
        await(() -> list().getAdapter().getCount() > 0 && row(0).endsWith(":" + text));
        return server.last("/circle/comment/reply");
    }

    @Test
    public void showsTheCommentAndItsRepliesNewestFirst() throws Exception {
        open(7, false);
        assertEquals("Bob", ((TextView) screen.findViewById(R.id.tv_sender_name)).getText().toString());
        assertTrue(hasPicture(((TextView) screen.findViewById(R.id.tv_comment_content)).getText()));
        // The three seeded replies appear newest first, and the third one shows its emoji as an
        // image. The all-loaded toast is shown, and the request asked for comment 7 with page_size
        // 20.
        assertEquals("Carol:同意[点赞]", row(0));
        assertEquals("Bob:说得好", row(1));
        assertTrue(hasPicture(((TextView) list().getAdapter().getView(2, null, list()).findViewById(R.id.tv_reply_content)).getText()));
        assertEquals("全部回复已加载", ShadowToast.getTextOfLatestToast());
        StubServer.Call call = server.last("/circle/comment/replies");
        assertEquals("7", call.param("comment_id"));
        assertEquals("20", call.param("page_size"));
    }

    @Test
    public void replyWithEmojiGoesFirstAndClearsTheInput() throws Exception {
        open(8, false);
        // With empty input, send only raises the empty-content toast.
        screen.findViewById(R.id.circle_follow_send).performClick();
        assertEquals("回复内容不能为空", ShadowToast.getTextOfLatestToast());
        EditText input = (EditText) screen.findViewById(R.id.circle_follow_edit_text);
        input.setText("好看");
        // Putting the cursor after the two typed characters makes the emoji go in after them.
        input.setSelection(2);
        screen.findViewById(R.id.circle_follow_add_emoj).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_face).getVisibility());
        await(() -> emojiPage() != null);
        GridView page = emojiPage();
        // Tapping the first two faces appends two codes. The page's last cell then deletes the
        // whole last code, not just its closing bracket.
        page.getAdapter().getView(0, null, page).performClick();
        page.getAdapter().getView(1, null, page).performClick();
        assertEquals("好看[微笑][大笑]", input.getText().toString());
        page.getAdapter().getView(page.getAdapter().getCount() - 1, null, page).performClick();
        assertEquals("好看[微笑]", input.getText().toString());
        StubServer.Call call = send("好看[微笑]");
        assertEquals("Tester:好看[微笑]", row(0));
        // After sending, the input is cleared and the reply is listed under the signed-in user's
        // name with anonymous=0.
        assertEquals("", input.getText().toString());
        assertEquals("8", call.param("comment_id"));
        assertEquals("1001", call.param("user_id"));
        assertEquals("0", call.param("anonymous"));
    }

    @Test
    public void anonymousRepliesHideTheNameAndGuestsCannotHide() throws Exception {
        open(9, false);
        // Toggling anonymous sends anonymous=1, and the new row shows an empty name before the
        // colon.
        screen.findViewById(R.id.circle_follow_anonymous).performClick();
        assertEquals("1", send("匿名说").param("anonymous"));
        assertEquals(":匿名说", row(0));
        // A freshly opened screen still shows the anonymous background on the button, so the
        // choice outlasts the screen instance.
        open(9, false);
        assertEquals(R.drawable.common_comment_anonymous,
                shadowOf(screen.findViewById(R.id.circle_follow_anonymous).getBackground()).getCreatedFromResId());

        // After switching the signed-in user, the same tap is refused with the guest toast.
        UserManager.getInstance().login(new User("1002", "bob", "Bob", "", "token-1002", "0"));
        open(9, false);
        screen.findViewById(R.id.circle_follow_anonymous).performClick();
        assertEquals("游客不能匿名回复", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingReturnsTheFirstRepliesOrOpensThePushedSearchResult() throws Exception {
        open(7, false);
        // Back finishes the screen with result code 400. It returns the comment id and the loaded
        // reply list, three items for comment 7.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        assertEquals(400, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals(7, result.getLongExtra("comment_id", 0));
        assertEquals(3, ((ArrayList<Reply>) result.getSerializableExtra("newReplyList")).size());

        open(7, true);
        // When opened from a push, tapping the main area does not finish the screen. Instead it
        // sets GalleryCommentActivity.needFinish and starts the small plugins screen for a result,
        // passing the srp id from the intent.
        screen.findViewById(R.id.tv_reply_main).performClick();
        assertFalse(screen.isFinishing());
        assertTrue(GalleryCommentActivity.needFinish);
        Intent search = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(SmallPluginsActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("s9", search.getStringExtra(SearchExtras.srp_id));
    }
}
