package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The live server's list of a live category, a page at a time: the rows after the row whose
 * sortInfo is sent (the first page when none is), with the banners. Its state is the "home" part
 * of seed.json.
 */
final class HomeApi {
    private static final int PAGE_SIZE = 10;
    private final StubServer server;
    private final JsonObject db;

    private HomeApi(StubServer server) {
        this.server = server;
        db = server.seed.getAsJsonObject("home").deepCopy();
    }

    static void register(StubServer server) {
        server.route("/live/Interface/getValueList", new HomeApi(server)::liveList);
    }

    private Object liveList(StubServer.Call call) {
        String cursor = call.param("sortInfo");
        int after = cursor == null ? -1 : JsonParser.parseString(cursor).getAsJsonObject().get("sort").getAsInt();
        JsonArray rows = new JsonArray();
        boolean more = false;
        JsonArray all = db.getAsJsonArray("live");
        for (int i = after + 1; i < all.size(); i++) {
            JsonObject row = all.get(i).getAsJsonObject();
            if (!row.get("categoryId").getAsString().equals(call.param("categoryId"))) {
                continue;
            }
            if (rows.size() == PAGE_SIZE) {
                more = true;
                break;
            }
            row = row.deepCopy();
            JsonObject sort = new JsonObject();
            sort.addProperty("sort", i);
            row.add("sortInfo", sort);
            rows.add(row);
        }
        JsonObject page = new JsonObject();
        page.addProperty("hasMore", more);
        page.add("liveList", rows);
        page.add("rollImgList", db.get("banners"));
        return server.ok(page);
    }
}
