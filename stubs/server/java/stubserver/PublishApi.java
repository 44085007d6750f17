package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The backend's paths for publishing short videos and replying to comments: upload credentials
 * for a video and the video store they open (the VOD service: a video's id is the address it is
 * stored and served at), the user's own products, the recommended-audience page, and the
 * replies to comments. State: the "publish" part of seed.json, kept in memory with what is posted.
 */
final class PublishApi {
    private final StubServer server;
    private final JsonObject db;
    /** Upload token of each video address that may be uploaded to, until it is. */
    private final Map<String, String> uploads = new ConcurrentHashMap<>();
    private final Map<String, byte[]> videos = new ConcurrentHashMap<>();
    private int nextVideo, nextReply = 100;

    private PublishApi(StubServer server) {
        this.server = server;
        db = server.seed.getAsJsonObject("publish").deepCopy();
    }

    static void register(StubServer server) {
        PublishApi api = new PublishApi(server);
        server.route("/video/Interface/getUploadAuth", api::uploadAuth);
        server.route("/vod/*", api::vod);
        server.route("/mall/goods/self", api::selfGoods);
        server.route("/clouding/Interface/videoRecommendSet", api::audiencePage);
        server.route("/circle/comment/replies", api::replies);
        server.route("/circle/comment/reply", api::reply);
    }

    private synchronized Object uploadAuth(StubServer.Call call) {
        if (call.param("title") == null || call.param("file_name") == null) {
            return StubServer.fail(400, "title and file_name needed");
        }
        String path = "/vod/" + (++nextVideo) + ".mp4";
        uploads.put(path, UUID.randomUUID().toString());
        JsonObject body = new JsonObject();
        body.addProperty("VideoId", "http://127.0.0.1:" + StubServer.PORT + path);
        body.addProperty("UploadAddress", "http://127.0.0.1:" + StubServer.PORT + path);
        body.addProperty("UploadAuth", uploads.get(path));
        return server.ok(body);
    }

    /** PUT with the upload's token stores the video once; GET serves it. */
    private Object vod(StubServer.Call call) {
        if ("PUT".equals(call.method)) {
            String token = uploads.get(call.path);
            if (token == null || !token.equals(call.headers.getFirst("Authorization"))) {
                call.status = 403;
                return "not allowed".getBytes(StandardCharsets.UTF_8);
            }
            uploads.remove(call.path);
            videos.put(call.path, call.body);
            return new byte[0];
        }
        byte[] video = videos.get(call.path);
        call.status = video == null ? 404 : 200;
        return video == null ? new byte[0] : video;
    }

    private Object selfGoods(StubServer.Call call) {
        JsonElement goods = db.getAsJsonObject("goods").get(String.valueOf(call.param("user_id")));
        JsonObject body = new JsonObject();
        body.add("good_list", goods == null ? new JsonArray() : goods);
        return server.ok(body);
    }

    /** The audiences to tick (those in recommInfo ticked); the page hands the ticked ones back as JSON. */
    private Object audiencePage(StubServer.Call call) {
        String chosen = String.valueOf(call.param("recommInfo"));
        StringBuilder html = new StringBuilder("<html><body>");
        for (JsonElement a : db.getAsJsonArray("audiences")) {
            html.append("<label><input type=checkbox value='").append(a.getAsString()).append("'")
                    .append(chosen.contains("\"" + a.getAsString() + "\"") ? " checked" : "").append(">")
                    .append(a.getAsString()).append("</label><br>");
        }
        html.append("<button onclick=\"app.finishWithResult(JSON.stringify([].map.call(")
                .append("document.querySelectorAll('input:checked'),function(i){return i.value})))\">确定</button>")
                .append("</body></html>");
        call.replyHeaders.add("Content-Type", "text/html; charset=utf-8");
        return html.toString().getBytes(StandardCharsets.UTF_8);
    }

    private JsonArray repliesOf(String commentId) {
        JsonObject all = db.getAsJsonObject("replies");
        if (!all.has(commentId)) {
            all.add(commentId, new JsonArray());
        }
        return all.getAsJsonArray(commentId);
    }

    /** Newest first, page_size a page: the page after last_reply_id, or else by page number. */
    private synchronized Object replies(StubServer.Call call) {
        long last = Long.parseLong(call.param("last_reply_id"));
        int size = Integer.parseInt(call.param("page_size"));
        int skip = last > 0 ? 0 : (Integer.parseInt(call.param("page")) - 1) * size;
        boolean started = last == 0;
        JsonArray page = new JsonArray();
        for (JsonElement e : repliesOf(call.param("comment_id"))) {
            if (!started) {
                started = e.getAsJsonObject().get("reply_id").getAsLong() == last;
            } else if (skip > 0) {
                skip--;
            } else if (page.size() < size) {
                page.add(e);
            }
        }
        return server.ok(page);
    }

    /** Keeps the reply (its author's name left out when anonymous); answers its reply_id. */
    private synchronized Object reply(StubServer.Call call) {
        JsonObject user = null;
        for (JsonElement u : server.seed.getAsJsonObject("requests").getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("userId").getAsString().equals(call.param("user_id"))) {
                user = u.getAsJsonObject();
            }
        }
        if (user == null || call.param("content") == null) {
            return StubServer.fail(400, "no such user or no content");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("reply_id", ++nextReply);
        reply.addProperty("user_id", Long.parseLong(call.param("user_id")));
        reply.addProperty("nickname", "1".equals(call.param("anonymous")) ? "" : user.get("nickName").getAsString());
        reply.addProperty("content", call.param("content"));
        reply.addProperty("reply_time", String.valueOf(System.currentTimeMillis()));
        JsonArray replies = repliesOf(call.param("comment_id"));
        JsonArray newest = new JsonArray();
        newest.add(reply);
        newest.addAll(replies);
        db.getAsJsonObject("replies").add(call.param("comment_id"), newest);
        JsonObject answer = server.ok(reply);
        answer.addProperty("reply_id", nextReply);
        return answer;
    }
}
