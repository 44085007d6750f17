package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the pay service (pay/Pay/..., StbApi/...). Its state is the "pay" part of
 * seed.json: channels, merchants' pay settings, users' coin balances (lmb and the merchant's own
 * "benbi"), organisations, and the orders it is told of. An order is created by the first call
 * that names it; coins held on it are charged when it is paid: by a verified Alipay result, by
 * WeChat Pay's notice of a prepay order it issued, by the one-coin confirm page, by coins that
 * cover the price at the merchant's rates, or by settle (the web payment platform's notice, which
 * only a test gives).
 */
public final class PayApi {
    private static final Pattern PAY_ORDER = Pattern.compile("out_trade_no=\"(P\\d+)\"");
    private static final Gson GSON = new Gson();
    private static PayApi current;
    private final JsonObject db, orders = new JsonObject(), payOrders = new JsonObject(), streams = new JsonObject();
    private int next = 1;

    private PayApi(StubServer server) {
        db = server.seed.getAsJsonObject("pay").deepCopy();
    }

    static void register(StubServer server) {
        PayApi api = current = new PayApi(server);
        server.route("/pay/Pay/channelStatus", c -> {
            JsonObject json = json("code", "1");
            json.add("data", api.db.get("channels"));
            return json;
        });
        server.route("/pay/Pay/orderInfo", api::orderInfo);
        server.route("/pay/Pay/callback", c -> json("code", isPaid(c.param("out_trade_no"))));
        server.route("/pay/Pay/setting", api::setting);
        server.route("/pay/Pay/checkCoin", c -> {
            JsonObject b = api.balance(c.param("user_id"));
            return json("code", num(b, "lmb") > 0 || num(b, "benbi") > 0);
        });
        server.route("/pay/Pay/payWay", api::payWay);
        server.route("/pay/Pay/h5pay", api::h5pay);
        server.route("/pay/Pay/h5page", c -> html("<p>Web payment stand-in: it takes no payment.</p>"));
        server.route("/pay/Pay/postPayStatus", api::postPayStatus);
        server.route("/pay/Pay/createOrder", api::createOrder);
        server.route("/pay/Pay/verify", api::verify);
        server.route("/pay/Pay/wxnotify", api::wxNotify);
        server.route("/pay/Pay/orderDetail", c -> server.ok(api.orderDetail(c.param("out_trade_no"))));
        server.route("/StbApi/payconf", c -> html("<a href=\"payconfirm?stream_id=" + c.param("stream_id") + "\">"
                + api.streams.getAsJsonObject(c.param("stream_id")).get("coins") + " OK</a>"));
        server.route("/StbApi/payconfirm", c -> {
            api.settle(api.streams.getAsJsonObject(c.param("stream_id")).get("order").getAsString());
            return html("<script>app.finishWithResult(\"1\")</script>");
        });
    }

    /** Marks the order paid and charges the coins held on it. */
    public static void settle(String outTradeNo) {
        current.paid(outTradeNo);
    }

    public static boolean isPaid(String outTradeNo) {
        JsonObject o = current.orders.getAsJsonObject(outTradeNo);
        return o != null && o.get("paid").getAsBoolean();
    }

    private synchronized void paid(String outTradeNo) {
        JsonObject o = orders.getAsJsonObject(outTradeNo);
        if (!o.get("paid").getAsBoolean()) {
            JsonObject b = balance(o.get("user_id").getAsString());
            b.addProperty("lmb", num(b, "lmb") - num(o, "lmb_count"));
            b.addProperty("benbi", num(b, "benbi") - num(o, "benbi_count"));
            o.addProperty("paid", true);
        }
    }

    private static JsonObject json(String key, Object value) {
        JsonObject json = new JsonObject();
        json.add(key, GSON.toJsonTree(value));
        return json;
    }

    private static byte[] html(String body) {
        return ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static float num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() ? 0 : e.getAsFloat();
    }

    private static float num(StubServer.Call c, String key) {
        String v = c.param(key);
        return v == null || v.isEmpty() ? 0 : Float.parseFloat(v);
    }

    private JsonObject merchant(String name) {
        JsonObject all = db.getAsJsonObject("merchants");
        String key = name != null && all.has(name) ? name : db.get("app").getAsString();
        JsonObject m = all.getAsJsonObject(key).deepCopy();
        m.addProperty("pfappname", key);
        return m;
    }

    private synchronized JsonObject balance(String userId) {
        JsonObject all = db.getAsJsonObject("balances");
        if (!all.has(userId)) {
            all.add(userId, new JsonObject());
        }
        return all.getAsJsonObject(userId);
    }

    private synchronized JsonObject order(StubServer.Call c) {
        String no = c.param("out_trade_no");
        if (!orders.has(no)) {
            JsonObject o = json("paid", false);
            o.addProperty("user_id", c.param("user_id"));
            o.addProperty("total_fee", num(c, "total_fee"));
            o.addProperty("org_alias", c.param("org_alias"));
            orders.add(no, o);
        }
        return orders.getAsJsonObject(no);
    }

    private Object orderInfo(StubServer.Call c) {
        JsonObject o = orders.getAsJsonObject(c.param("out_trade_no"));
        JsonObject json = o == null ? new JsonObject() : o.deepCopy();
        json.addProperty("code", o != null && !o.get("paid").getAsBoolean()
                && num(o, "lmb_count") + num(o, "benbi_count") > 0);
        return json;
    }

    private Object setting(StubServer.Call c) {
        JsonObject json = merchant(c.param("pf_appname"));
        JsonObject b = balance(c.param("user_id"));
        json.addProperty("lmb_balance", num(b, "lmb"));
        json.addProperty("ben_balance", num(b, "benbi"));
        return json;
    }

    private Object payWay(StubServer.Call c) {
        JsonObject m = merchant(c.param("app_name"));
        JsonObject json = json("code", 200);
        for (String key : new String[] {"ratestatus", "coinlogo", "stbstatus"}) {
            json.add(key, m.get(key));
        }
        json.add("coinname", m.get("coin_name"));
        return json;
    }

    private synchronized Object h5pay(StubServer.Call c) {
        JsonObject o = order(c);
        JsonObject b = balance(c.param("user_id")), m = merchant(c.param("pf_appname"));
        boolean coinsOnly = "1".equals(c.param("pay_type")) && num(c, "rmb_amount") == 0;
        if (o.get("paid").getAsBoolean()) {
            return StubServer.fail(201, "already paid");
        } else if (num(c, "lmb_count") > num(b, "lmb") || num(c, "benbi_count") > num(b, "benbi")) {
            return StubServer.fail(201, "not enough coins");
        } else if (coinsOnly && (num(o, "total_fee") <= 0
                || num(c, "lmb_count") * num(m, "lmb_ex") + num(c, "benbi_count") * num(m, "ben_b_ex") + 0.005f < num(o, "total_fee"))) {
            return StubServer.fail(201, "coins do not cover the price");
        }
        for (String key : new String[] {"lmb_count", "benbi_count", "lmb_amount", "benbi_amount", "rmb_amount"}) {
            o.addProperty(key, num(c, key));
        }
        JsonObject json = json("code", 200);
        if (coinsOnly) {
            paid(c.param("out_trade_no"));
            json.addProperty("plat_pay_status", 1);
        } else if ("1".equals(c.param("pay_channel")) && num(c, "rmb_amount") > 0) {
            json.addProperty("alipay_type", 1);
            json.addProperty("url", "http://127.0.0.1:" + StubServer.PORT + "/pay/Pay/h5page?out_trade_no=" + c.param("out_trade_no"));
        }
        return json;
    }

    private synchronized Object postPayStatus(StubServer.Call c) {
        JsonObject o = order(c);
        boolean lmb = "2".equals(c.param("coin_type"));
        float coins = num(c, "total_fee") / num(merchant(c.param("app_name")), lmb ? "lmb_ex" : "ben_b_ex");
        if (coins > num(balance(c.param("user_id")), lmb ? "lmb" : "benbi")) {
            return StubServer.fail(201, "not enough coins");
        }
        o.addProperty("lmb_count", lmb ? coins : 0);
        o.addProperty("benbi_count", lmb ? 0 : coins);
        o.addProperty(lmb ? "lmb_amount" : "benbi_amount", num(c, "total_fee"));
        String id = "S" + next++;
        JsonObject stream = json("order", c.param("out_trade_no"));
        stream.addProperty("coins", coins);
        streams.add(id, stream);
        JsonObject json = json("code", 200);
        json.addProperty("stream_id", id);
        return json;
    }

    private synchronized Object createOrder(StubServer.Call c) {
        order(c).addProperty("rmb_amount", num(c, "rmb_amount"));
        String id = "P" + next++;
        JsonObject json = json("code", "1");
        json.addProperty("out_trade_no", id);
        json.addProperty("msg", "ok");
        if ("2".equals(c.param("pay_mode"))) {
            JsonObject body = json("appid", "wx-stub");
            body.addProperty("partnerid", "stub");
            // A real WeChat Pay app payment is signed over its fields with the merchant's key.
            // Here the appid and partnerid are fixed, and the sign is only the hex of the JSON's
            // Java hashCode, which wxNotify compares as it stands.
            body.addProperty("prepayid", "wx" + id);
            body.addProperty("noncestr", Long.toHexString(System.nanoTime()));
            body.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            body.addProperty("sign", Integer.toHexString(body.toString().hashCode()));
            json.add("body", body);
        } else {
            // Unlike a real Alipay order string, this one carries only out_trade_no, subject and
            // total_fee, with no partner, seller or sign fields.
            json.addProperty("body", "out_trade_no=\"" + id + "\"&subject=\"" + c.param("subject")
                    + "\"&total_fee=\"" + c.param("total_fee") + "\"");
        }
        JsonObject payOrder = json("order", c.param("out_trade_no"));
        payOrder.add("info", json.get("body"));
        payOrders.add(id, payOrder);
        return json;
    }

    private Object verify(StubServer.Call c) {
        String result = c.param("result");
        Matcher m = PAY_ORDER.matcher(result == null ? "" : result);
        JsonObject payOrder = m.find() ? payOrders.getAsJsonObject(m.group(1)) : null;
        if (payOrder == null || !result.contains(payOrder.get("info").getAsString())
                || !result.contains("success=\"true\"")) {
            throw new IllegalStateException("not paid");
        }
        paid(payOrder.get("order").getAsString());
        return json("code", "1");
    }

    /** WeChat Pay's notice that the prepay order it was given (prepayid and sign) is paid. */
    private synchronized Object wxNotify(StubServer.Call c) {
        String prepayId = String.valueOf(c.param("prepayid"));
        JsonObject payOrder = prepayId.startsWith("wx") ? payOrders.getAsJsonObject(prepayId.substring(2)) : null;
        if (payOrder == null || !payOrder.get("info").isJsonObject()
                || !payOrder.getAsJsonObject("info").get("sign").getAsString().equals(c.param("sign"))) {
            throw new IllegalStateException("not paid");
        }
        paid(payOrder.get("order").getAsString());
        return json("code", "1");
    }

    private JsonObject orderDetail(String outTradeNo) {
        JsonObject o = orders.getAsJsonObject(outTradeNo);
        JsonObject info = json("total", String.valueOf(num(o, "total_fee")));
        info.addProperty("stb_price", String.valueOf(num(o, "lmb_amount")));
        info.addProperty("jfb_price", String.valueOf(num(o, "benbi_amount")));
        info.addProperty("rmb_price", String.valueOf(num(o, "rmb_amount")));
        String alias = o.get("org_alias").isJsonNull() ? "" : o.get("org_alias").getAsString();
        JsonObject orgs = db.getAsJsonObject("orgs");
        JsonObject org = orgs.has(alias) ? orgs.getAsJsonObject(alias).deepCopy()
                : GSON.fromJson("{\"logo\":\"\",\"organization\":\"\",\"orgid\":\"\"}", JsonObject.class);
        org.addProperty("org_alias", alias);
        JsonObject body = new JsonObject();
        body.add("order_info", info);
        body.add("org_info", org);
        return body;
    }
}
