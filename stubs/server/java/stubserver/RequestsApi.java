package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

/**
 * Stands in for the backend's paths that the requests in net/ellazo call (pay password and red
 * packets, organisations, rewards, users, logistics, short videos). Its state is the "requests"
 * part of seed.json, kept in memory and changed by what is posted.
 */
final class RequestsApi {
    private static final int PAGE_SIZE = 10;
    private final StubServer server;
    private final JsonObject db;
    private int nextVideoId = 1000;

    private RequestsApi(StubServer server) {
        this.server = server;
        db = server.seed.getAsJsonObject("requests").deepCopy();
        for (JsonElement v : db.getAsJsonArray("videos")) {
            JsonObject video = v.getAsJsonObject();
            if (!video.has("likes")) {
                video.add("likes", new JsonArray());
            }
            video.addProperty("forward_num", 0);
            video.addProperty("comment_num", video.has("comment_num") ? video.get("comment_num").getAsInt() : 0);
        }
    }

    static void register(StubServer server) {
        RequestsApi api = new RequestsApi(server);
        server.route("/clouding/Redpacket/checkPayPass", api::checkPayPass);
        server.route("/clouding/Redpacket/redPacketDetail", api::redPacketDetail);
        server.route("/clouding/Redpacket/checkRedPacketStatus", api::redPacketStatus);
        server.route("/reward/api/rewardAnimation", api::rewardAnimation);
        server.route("/org/ZsorgCli/laxinInvite", api::orgInvite);
        server.route("/org/interface/getUserOrgs", api::userOrgs);
        server.route("/org/interface/ChoSVideo", api::chooseVideo);
        server.route("/groovy/pc/user/super.link.user.info.groovy", api::superLinkUser);
        server.route("/api/getUserType", api::userType);
        server.route("/logistics/userapi/userAuth", api::userAuth);
        server.route("/logistics/userapi/doUserCarAdd", api::addCar);
        server.route("/logistics/userapi/getUserInfo", api::logisticsUser);
        server.route("/logistics/waybillapi/detail", api::waybill);
        server.route("/video/Interface/getVideoCates", api::categories);
        server.route("/video/Interface/ShortVideoPost", api::postVideo);
        server.route("/video/Interface/getVideosByCid", api::videosByCid);
        server.route("/video/Interface/setVideoForwardNum", api::forward);
        server.route("/video/Interface/getVideoLCNum", api::likeCommentCount);
    }

    private static JsonObject find(JsonArray items, String key, String value) {
        for (JsonElement e : items) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject user(String key, String value) {
        return find(db.getAsJsonArray("users"), key, value);
    }

    private JsonObject video(String id) {
        return find(db.getAsJsonArray("videos"), "id", id);
    }

    private JsonArray listOf(String table, String key) {
        JsonObject t = db.getAsJsonObject(table);
        if (!t.has(key)) {
            t.add(key, new JsonArray());
        }
        return t.getAsJsonArray(key);
    }

    private static JsonObject fields(StubServer.Call call, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            o.addProperty(k, call.param(k));
        }
        return o;
    }

    private Object checkPayPass(StubServer.Call call) {
        JsonElement stored = db.getAsJsonObject("payPasswords").get(call.param("openID"));
        return stored != null && stored.getAsString().equals(call.param("password"))
                ? server.ok(new JsonObject()) : StubServer.fail(400, "wrong pay password");
    }

    private Object redPacketDetail(StubServer.Call call) {
        JsonElement packet = db.getAsJsonObject("redPackets").get(call.param("openID"));
        if (packet == null) {
            return StubServer.fail(404, "no such red packet");
        }
        JsonObject body = packet.getAsJsonObject().deepCopy();
        JsonObject mine = find(body.getAsJsonArray("receivers"), "name", call.param("userName"));
        body.addProperty("mine", mine == null ? "" : mine.get("amount").getAsString());
        return server.ok(body);
    }

    private Object redPacketStatus(StubServer.Call call) {
        JsonElement packet = db.getAsJsonObject("redPackets").get(call.param("openID"));
        if (packet == null) {
            return StubServer.fail(404, "no such red packet");
        }
        JsonArray receivers = packet.getAsJsonObject().getAsJsonArray("receivers");
        int status = find(receivers, "id", call.param("receiveid")) != null ? 1
                : receivers.size() >= packet.getAsJsonObject().get("count").getAsInt() ? 2 : 0;
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        return server.ok(body);
    }

    /** The rewards a user got since the last call: each animation is played once. */
    private Object rewardAnimation(StubServer.Call call) {
        JsonArray pending = listOf("rewards", call.param("user_id"));
        db.getAsJsonObject("rewards").add(call.param("user_id"), new JsonArray());
        return server.ok(pending);
    }

    private Object orgInvite(StubServer.Call call) {
        String org = call.param("org_alias");
        JsonObject friend = user("userId", call.param("friendid"));
        JsonArray invites = listOf("invites", org);
        if (friend == null || find(friend.getAsJsonArray("orgs"), "org_alias", org) != null
                || find(invites, "friendid", call.param("friendid")) != null) {
            return StubServer.fail(400, "cannot invite");
        }
        invites.add(fields(call, "userid", "friendid", "username"));
        int invited = 0;
        for (JsonElement e : invites) {
            invited += e.getAsJsonObject().get("userid").getAsString().equals(call.param("userid")) ? 1 : 0;
        }
        JsonObject body = new JsonObject();
        body.addProperty("invited", invited);
        return server.ok(body);
    }

    private Object userOrgs(StubServer.Call call) {
        JsonObject user = user("userId", call.param("user_id"));
        return server.ok(user == null ? new JsonArray() : user.getAsJsonArray("orgs"));
    }

    /** An organisation picks a video (relation_id) from a source; answers the org's picks. */
    private Object chooseVideo(StubServer.Call call) {
        JsonObject video = video(call.param("relation_id"));
        if (video == null) {
            return StubServer.fail(404, "no such video");
        }
        JsonArray chosen = listOf("chosen", call.param("org_alias"));
        JsonObject pick = fields(call, "source");
        pick.addProperty("id", call.param("relation_id"));
        pick.add("title", video.get("title"));
        chosen.add(pick);
        return server.ok(chosen);
    }

    private Object superLinkUser(StubServer.Call call) {
        JsonObject user = user("name", call.param("name"));
        if (user == null) {
            return StubServer.fail(404, "no such user");
        }
        JsonObject body = user.deepCopy();
        body.remove("orgs");
        return server.ok(body);
    }

    private Object userType(StubServer.Call call) {
        JsonObject user = user("userId", call.param("userId"));
        if (user == null) {
            return StubServer.fail(404, "no such user");
        }
        JsonObject body = fields(call, "userId");
        body.add("userType", user.get("userType"));
        return server.ok(body);
    }

    private JsonObject logistics(StubServer.Call call) {
        JsonObject all = db.getAsJsonObject("logistics");
        String id = call.param("user_id");
        if (!all.has(id)) {
            JsonObject record = new JsonObject();
            record.addProperty("auth_status", 0);
            record.add("cars", new JsonArray());
            all.add(id, record);
        }
        JsonObject record = all.getAsJsonObject(id);
        record.addProperty("user_id", id);
        if (call.param("user_name") != null) {
            record.addProperty("user_name", call.param("user_name"));
        }
        return record;
    }

    private static final String[] CAR = {"drving_license", "car_number", "car_type", "car_long", "car_load", "car_brand"};

    private boolean addCar(JsonObject record, StubServer.Call call) {
        String number = call.param("car_number");
        if (number == null || number.isEmpty() || find(record.getAsJsonArray("cars"), "car_number", number) != null) {
            return false;
        }
        record.getAsJsonArray("cars").add(fields(call, CAR));
        return true;
    }

    /** Identity certification: stored and pending review (auth_status 1). */
    private Object userAuth(StubServer.Call call) {
        JsonObject record = logistics(call);
        for (String k : new String[]{"user_role", "user_type", "card_photo", "realname", "card_number",
                "bussiness_image", "company_name", "company_address"}) {
            record.addProperty(k, call.param(k));
        }
        record.addProperty("auth_status", 1);
        addCar(record, call);
        return server.ok(record);
    }

    private Object addCar(StubServer.Call call) {
        JsonObject record = logistics(call);
        return addCar(record, call) ? server.ok(record) : StubServer.fail(400, "car already added");
    }

    /** The user's record, with the distance in km from the given position when both are known. */
    private Object logisticsUser(StubServer.Call call) {
        JsonElement record = db.getAsJsonObject("logistics").get(call.param("user_id"));
        if (record == null) {
            return StubServer.fail(404, "no such user");
        }
        JsonObject body = record.getAsJsonObject().deepCopy();
        String lat = call.param("lat"), lng = call.param("lng");
        if (body.has("lat") && !lat.isEmpty() && !lng.isEmpty()) {
            double dLat = Math.toRadians(Double.parseDouble(lat) - body.get("lat").getAsDouble());
            double dLng = Math.toRadians(Double.parseDouble(lng) - body.get("lng").getAsDouble())
                    * Math.cos(Math.toRadians(body.get("lat").getAsDouble()));
            body.addProperty("distance", Math.round(6371 * Math.sqrt(dLat * dLat + dLng * dLng)));
        }
        return server.ok(body);
    }

    private Object waybill(StubServer.Call call) {
        String id = call.param("waybillid");
        JsonElement waybill = db.getAsJsonObject("waybills").get(id);
        if (waybill == null) {
            return StubServer.fail(404, "no such waybill");
        }
        JsonObject body = waybill.getAsJsonObject().deepCopy();
        body.getAsJsonObject("orderInfo").addProperty("waybillid", id);
        body.addProperty("jumpUrl", "http://127.0.0.1:" + StubServer.PORT + "/logistics/waybill/track?waybillid=" + id);
        return server.ok(body);
    }

    /** An organisation's categories; with type=add only those a video may be published in. */
    private Object categories(StubServer.Call call) {
        JsonArray out = new JsonArray();
        for (JsonElement e : listOf("categories", call.param("org_alias"))) {
            JsonObject c = e.getAsJsonObject();
            if (!"add".equals(call.param("type")) || c.has("publish")) {
                JsonObject item = new JsonObject();
                item.add("id", c.get("id"));
                item.add("name", c.get("name"));
                out.add(item);
            }
        }
        return server.ok(out);
    }

    private Object postVideo(StubServer.Call call) {
        JsonObject video = new JsonObject();
        for (String k : call.params.keySet()) {
            video.addProperty(k, call.param(k));
        }
        for (String k : new String[]{"tags", "location"}) {
            if (call.param(k) != null) {
                video.add(k, JsonParser.parseString(call.param(k)));
            }
        }
        video.addProperty("id", String.valueOf(++nextVideoId));
        video.add("nickName", video.get("creator_uid"));
        video.add("likes", new JsonArray());
        video.addProperty("forward_num", 0);
        video.addProperty("comment_num", 0);
        JsonArray videos = db.getAsJsonArray("videos");
        JsonArray newest = new JsonArray();
        newest.add(video);
        newest.addAll(videos);
        db.add("videos", newest);
        return server.ok(video);
    }

    /** Newest first, ten a page; cid "0" is every category; keyword and org_alias narrow it. */
    private Object videosByCid(StubServer.Call call) {
        String cid = call.param("cid"), keyword = call.param("keyword"), org = call.param("org_alias");
        int skip = (Integer.parseInt(call.param("page")) - 1) * PAGE_SIZE;
        JsonArray page = new JsonArray();
        for (JsonElement e : db.getAsJsonArray("videos")) {
            JsonObject v = e.getAsJsonObject();
            if (("0".equals(cid) || cid.equals(v.get("category_id").getAsString()))
                    && (keyword == null || v.get("title").getAsString().contains(keyword))
                    && (org == null || org.equals(v.get("org_alias_c").getAsString()))
                    && skip-- <= 0 && page.size() < PAGE_SIZE) {
                page.add(v);
            }
        }
        return server.ok(page);
    }

    private Object forward(StubServer.Call call) {
        JsonObject video = video(call.param("id"));
        if (video == null) {
            return StubServer.fail(404, "no such video");
        }
        video.addProperty("forward_num", video.get("forward_num").getAsInt() + 1);
        JsonObject body = fields(call, "id");
        body.add("forward_num", video.get("forward_num"));
        return server.ok(body);
    }

    private Object likeCommentCount(StubServer.Call call) {
        JsonObject video = video(call.param("id"));
        if (video == null) {
            return StubServer.fail(404, "no such video");
        }
        JsonArray likes = video.getAsJsonArray("likes");
        JsonObject body = new JsonObject();
        body.addProperty("like_num", likes.size());
        body.add("comment_num", video.get("comment_num"));
        body.addProperty("is_like", likes.contains(new JsonPrimitive(call.param("userid"))) ? 1 : 0);
        return server.ok(body);
    }
}
