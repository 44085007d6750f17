package stubserver;

import com.google.gson.JsonObject;

/**
 * Stands in for the backend's IM path: a group owner's or manager's answer to a join request or
 * an invitation. It keeps each answer by request id, and a request is answered once.
 */
final class ImApi {
    private final StubServer server;
    private final JsonObject answers = new JsonObject();

    private ImApi(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        server.route("/org/im/joinGroupApply", new ImApi(server)::joinGroupApply);
    }

    private synchronized JsonObject joinGroupApply(StubServer.Call call) {
        String reqId = call.param("req_id");
        JsonObject json = new JsonObject();
        if (reqId == null || call.param("uid") == null || answers.has(reqId)) {
            json.addProperty("code", 400);
            json.addProperty("msg", reqId != null && answers.has(reqId) ? "该申请已处理" : "缺少参数");
            return json;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", call.param("uid"));
        answer.addProperty("status", call.param("status"));
        answers.add(reqId, answer);
        return server.ok(answer);
    }
}
