/*
 * Sends the short-video requests (category tabs, posting, listing, searching, picks, forward and
 * like counts) to the stub server, with user 1001 signed in by AppTest. The list helper queues a
 * request and waits for a JSON array body, and ids reduces an array to its "id" values so that a
 * whole page can be compared as one string. In the publishing test, the video posted first is then
 * read back through a listing request.
 */
package net.ellazo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldania.priritor.utils.PayCacheUtils;

import org.junit.Test;

import http.HttpRequest;
import http.RequestManager;
import testsupport.Answer;
import testsupport.AppTest;

import static org.junit.Assert.assertEquals;

/** The short-video requests against the stub server. */
public class VideoRequestsTest extends AppTest {

    /**
     * Blocks like the other helpers in answer.body(), running the main looper until the callback
     * arrives. It throws if the request failed or the body is not an array.
     */
    private static JsonArray list(HttpRequest request, Answer answer) throws Exception {
        RequestManager.getInstance().addRequest(request);
        return answer.body().getAsJsonArray();
    }

    /**
     * Joins each item's "id" with a space and trims the trailing one. For example, ids 0, 1, 2 and
     * 3 give "0 1 2 3", and an empty array gives "".
     */
    private static String ids(JsonArray items) {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            ids.append(items.get(i).getAsJsonObject().get("id").getAsString()).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void categoryTabsOfTheOrg() throws Exception {
        Answer a = new Answer();
        VideoCategoriesRequest request = new VideoCategoriesRequest(100001, a);
        request.setOrgAlias("com.shangmai");
        // setOrgAlias lists every tab of the org, while setAddCategory below, on the same request
        // class, gives only "1 2".
        assertEquals("0 1 2 3", ids(list(request, a)));
    }

    @Test
    public void categoriesForPublishingAreThePublishableOnes() throws Exception {
        Answer a = new Answer();
        VideoCategoriesRequest request = new VideoCategoriesRequest(100001, a);
        request.setAddCategory("com.shangmai");
        assertEquals("1 2", ids(list(request, a)));
    }

    @Test
    public void publishedVideoLeadsItsCategory() throws Exception {
        // Province and city are cached before the post is built, and they come back as the
        // "location" array of the listed video.
        PayCacheUtils.putString("KEY_PROVINCE", "浙江");
        PayCacheUtils.putString("KEY_CITY", "杭州");
        Answer posted = new Answer(), listed = new Answer();
        ShortVideoPostRequest post = new ShortVideoPostRequest(100007, posted);
        post.setVideoPostParams("http://img/cover.jpg", "vid-9", "Canal walk", "tester", "token-1001", "1001",
                "2", "com.shangmai", "[]", "walk,canal", "1", 15);
        RequestManager.getInstance().addRequest(post);
        String id = posted.body().getAsJsonObject().get("id").getAsString();
        VideosByCidRequest request = new VideosByCidRequest(100002, listed);
        // Lists page 1 of category 2, the same category the post above used ("2"), so the new
        // video must come first.
        request.setCidPage("2", 1);
        JsonObject first = list(request, listed).get(0).getAsJsonObject();
        assertEquals(id, first.get("id").getAsString());
        assertEquals("[\"walk\",\"canal\"]", first.get("tags").toString());
        assertEquals("[\"浙江\",\"杭州\"]", first.get("location").toString());
        assertEquals("priritor", first.get("app_name").getAsString());
        // The duration is posted as the int 15 but is read back with getAsString, so "15" is what
        // the listing must hold.
        assertEquals("15", first.get("duration").getAsString());
    }

    @Test
    public void videosOfACategoryComeTenAPage() throws Exception {
        Answer a = new Answer();
        VideosByCidRequest request = new VideosByCidRequest(100002, a);
        request.setCidPage("1", 2);
        assertEquals("11", ids(list(request, a)));
        // The userid sent with the listing is the signed-in user's, not an argument of setCidPage.
        assertEquals("1001", server.last("/video/Interface/getVideosByCid").param("userid"));
    }

    @Test
    public void searchFindsTheOrgsVideosByKeyword() throws Exception {
        Answer a = new Answer();
        VideosByCidRequest request = new VideosByCidRequest(100002, a);
        request.setCidPageKeywordOrg("0", 1, "西湖", "com.shangmai");
        // The order of the ids matters: the joined string must match exactly.
        assertEquals("1 11 12", ids(list(request, a)));
    }

    @Test
    public void chosenVideoJoinsTheOrgsPicks() throws Exception {
        Answer a = new Answer();
        ShortVideoChooseRequest request = new ShortVideoChooseRequest(0, a);
        // The client alias here differs from the org alias used elsewhere in these tests, and the
        // pick must carry back the "home" source.
        request.setChoiceParams("com.example.client", "home", "13");
        JsonObject pick = list(request, a).get(0).getAsJsonObject();
        assertEquals("西湖晨跑", pick.get("title").getAsString());
        assertEquals("home", pick.get("source").getAsString());
    }

    @Test
    public void forwardCountGoesUpByOne() throws Exception {
        Answer first = new Answer(), second = new Answer();
        VideoForwardCountRequest request = new VideoForwardCountRequest(0, first);
        request.setVideoId("12");
        RequestManager.getInstance().addRequest(request);
        int before = first.body().getAsJsonObject().get("forward_num").getAsInt();
        VideoForwardCountRequest again = new VideoForwardCountRequest(0, second);
        again.setVideoId("12");
        RequestManager.getInstance().addRequest(again);
        // Only the difference between the two calls is checked, so the test does not depend on the
        // seeded forward count.
        assertEquals(before + 1, second.body().getAsJsonObject().get("forward_num").getAsInt());
    }

    @Test
    public void likeAndCommentCountsForTheSignedInUser() throws Exception {
        Answer a = new Answer();
        VideoLikeCountRequest request = new VideoLikeCountRequest(0, a);
        request.setVideoId("2");
        RequestManager.getInstance().addRequest(request);
        JsonObject body = a.body().getAsJsonObject();
        assertEquals(1, body.get("like_num").getAsInt());
        assertEquals(0, body.get("comment_num").getAsInt());
        // is_like reflects the signed-in user, 1001, for this video.
        assertEquals(1, body.get("is_like").getAsInt());
    }
}
