package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stands in for the backend's business paths: communities (prices, ordinary and VIP membership,
 * VIP orders), their IM groups (details, applications, creation), the headline feed and red packet
 * records. Its state is the "business" part of seed.json, kept in memory and changed by what is
 * posted.
 */
final class BusinessApi {
    private static final int PAGE_SIZE = 10;
    private final StubServer server;
    private final JsonObject db;
    private final JsonObject orders = new JsonObject();
    private int nextGroupId = 3000, nextOrder = 1;

    private BusinessApi(StubServer server) {
        this.server = server;
        db = server.seed.getAsJsonObject("business").deepCopy();
    }

    static void register(StubServer server) {
        BusinessApi api = new BusinessApi(server);
        server.route("/business/logo.png", c -> Files.readAllBytes(Paths.get("stubs/server/business_logo.png")));
        server.route("/org/business/groupInfo", api::groupInfo);
        server.route("/org/business/groupApply", api::groupApply);
        server.route("/org/business/createGroup", api::createGroup);
        server.route("/org/business/topLine", api::topLine);
        server.route("/org/business/post", c -> ("<h3>" + api.db.getAsJsonArray("topLine").get(Integer.parseInt(c.param("id")) - 1)
                .getAsJsonObject().get("title").getAsString() + "</h3>").getBytes(StandardCharsets.UTF_8));
        server.route("/org/business/vipInfo", api::vipInfo);
        server.route("/org/business/price", api::price);
        server.route("/org/business/join", api::join);
        server.route("/org/business/vipOrder", api::vipOrder);
        server.route("/org/business/confirmPay", api::confirmPay);
        server.route("/clouding/Redpacket/records", c -> {
            JsonObject records = api.db.getAsJsonObject("redPackets").getAsJsonObject(c.param("userid"));
            return server.ok(records == null ? new JsonArray() : records.get("1".equals(c.param("type")) ? "received" : "sent"));
        });
    }

    private JsonObject group(String id) {
        JsonObject group = db.getAsJsonObject("groups").getAsJsonObject(id);
        if (group == null) {
            throw new IllegalArgumentException("no such group " + id);
        }
        return group;
    }

    private JsonObject community(StubServer.Call call) {
        return db.getAsJsonObject("communities").getAsJsonObject(call.param("org_alias"));
    }

    /** "0" not a member, "1" member, "2" VIP member. */
    private static String memberType(JsonObject community, String userId) {
        JsonElement type = community.getAsJsonObject("members").get(userId);
        return type == null ? "0" : type.getAsString();
    }

    private Object groupInfo(StubServer.Call call) {
        JsonObject json = server.ok(new JsonObject());
        json.add("groupinfo", group(call.param("group_id")));
        return json;
    }

    /** Keeps the application, pending ("status" 0) until the group's managers decide. */
    private Object groupApply(StubServer.Call call) {
        group(call.param("group_id"));
        JsonObject apply = new JsonObject();
        for (String k : new String[] {"group_id", "userid", "org_name", "reason"}) {
            apply.addProperty(k, call.param(k));
        }
        apply.addProperty("status", "0");
        db.getAsJsonArray("applications").add(apply);
        return server.ok(apply);
    }

    private Object createGroup(StubServer.Call call) {
        if (call.param("name").trim().isEmpty()) {
            return StubServer.fail(400, "群名称不能为空");
        }
        JsonObject group = new JsonObject();
        group.addProperty("name", call.param("name"));
        group.addProperty("org_alias", call.param("org_alias"));
        group.addProperty("owner_id", call.param("userid"));
        group.addProperty("auditConf", "0".equals(call.param("join_type")) ? "1" : call.param("join_type"));
        group.addProperty("entry_condtion", "1".equals(call.param("switch1")) ? "1" : "0");
        group.addProperty("invite", call.param("switch2"));
        String id = String.valueOf(nextGroupId++);
        db.getAsJsonObject("groups").add(id, group);
        JsonObject body = new JsonObject();
        body.addProperty("group_id", id);
        return server.ok(body);
    }

    private Object topLine(StubServer.Call call) {
        JsonArray all = db.getAsJsonArray("topLine");
        int from = Integer.parseInt(call.param("page")), to = Math.min(all.size(), from + PAGE_SIZE);
        JsonArray page = new JsonArray();
        for (int i = from; i < to; i++) {
            page.add(all.get(i));
        }
        JsonObject json = server.ok(new JsonObject());
        json.add("blogList", page);
        json.addProperty("blognum", to);
        json.addProperty("isMore", to < all.size() ? 1 : 0);
        return json;
    }

    private Object vipInfo(StubServer.Call call) {
        JsonElement userId = db.getAsJsonObject("tokens").get(call.param("token"));
        JsonObject community = community(call);
        if (userId == null || community == null) {
            return StubServer.fail(401, "invalid token or community");
        }
        JsonObject body = new JsonObject();
        body.addProperty("member_type", memberType(community, userId.getAsString()));
        body.add("vipName", community.get("vipName"));
        return server.ok(body);
    }

    private Object price(StubServer.Call call) {
        JsonObject community = community(call);
        if (community == null) {
            return StubServer.fail(404, "no such community");
        }
        JsonObject json = server.ok(new JsonObject());
        for (String k : new String[] {"ordinary", "vipName", "vipPrice"}) {
            json.add(k, community.get(k));
        }
        return json;
    }

    private JsonObject welcome(JsonObject community, String userId, String type) {
        community.getAsJsonObject("members").addProperty(userId, type);
        JsonObject body = new JsonObject();
        body.add("org_logo", community.get("logo"));
        body.add("reward_coin_name", community.get("reward_coin_name"));
        body.add("reward_coin_num", community.get("reward_coin_num"));
        JsonObject coin = new JsonObject();
        coin.add("coin_name", community.get("reward_coin_name"));
        coin.add("coin_num", community.get("reward_coin_num"));
        JsonArray coins = new JsonArray();
        coins.add(coin);
        body.add("coin_info", coins);
        return server.ok(body);
    }

    private Object join(StubServer.Call call) {
        JsonObject community = community(call);
        if (community == null || !"0".equals(memberType(community, call.param("userid")))) {
            return StubServer.fail(400, "已是该社群会员");
        }
        return welcome(community, call.param("userid"), "1");
    }

    private Object vipOrder(StubServer.Call call) {
        JsonObject community = community(call);
        if (community == null) {
            return StubServer.fail(404, "no such community");
        }
        JsonObject order = new JsonObject();
        order.addProperty("out_trade_no", "V" + nextOrder++);
        order.add("total_fee", community.get("vipPrice"));
        order.add("subject", community.get("vipName"));
        order.addProperty("org_alias", call.param("org_alias"));
        order.addProperty("userid", call.param("userid"));
        orders.add(order.get("out_trade_no").getAsString(), order);
        return server.ok(order);
    }

    /** Makes the buyer of a VIP order a VIP member, once the pay service has it paid. */
    private Object confirmPay(StubServer.Call call) {
        JsonObject order = orders.getAsJsonObject(call.param("out_trade_no"));
        if (order == null || !order.get("userid").getAsString().equals(call.param("userid")) || order.has("confirmed")) {
            return StubServer.fail(400, "no such order");
        }
        if (!PayApi.isPaid(call.param("out_trade_no"))) {
            return StubServer.fail(402, "订单未支付");
        }
        order.addProperty("confirmed", true);
        return welcome(db.getAsJsonObject("communities").getAsJsonObject(order.get("org_alias").getAsString()),
                call.param("userid"), "2");
    }
}
