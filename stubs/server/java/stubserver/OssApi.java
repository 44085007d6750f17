package stubserver;

import com.alibaba.sdk.android.oss.common.utils.CRC64;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The OSS side of the camera uploads: the STS server (/oss/sts) that hands out temporary
 * credentials in the JSON that the OSS SDK's OSSAuthCredentialsProvider reads, and the bucket,
 * which keeps each object PUT with those credentials (the app's objects are under anxun/) and
 * serves it back at its path, whatever host the request was sent to.
 */
final class OssApi {
    static void register(StubServer server) {
        Map<String, String> tokens = new ConcurrentHashMap<>();
        Map<String, byte[]> objects = new ConcurrentHashMap<>();
        server.route("/oss/sts", call -> {
            JsonObject json = new JsonObject();
            String keyId = "STS." + UUID.randomUUID();
            tokens.put(keyId, UUID.randomUUID().toString());
            json.addProperty("StatusCode", 200);
            json.addProperty("AccessKeyId", keyId);
            json.addProperty("AccessKeySecret", UUID.randomUUID().toString());
            json.addProperty("SecurityToken", tokens.get(keyId));
            json.addProperty("Expiration", Instant.now().plus(1, ChronoUnit.HOURS).truncatedTo(ChronoUnit.SECONDS).toString());
            return json;
        });
        server.route("/anxun/*", call -> {
            call.replyHeaders.add("x-oss-request-id", UUID.randomUUID().toString());
            if (!"PUT".equals(call.method)) {
                byte[] object = objects.get(call.path);
                return object != null ? object : error(call, 404, "NoSuchKey");
            }
            // PUT is accepted when the key id between "OSS " and the colon in Authorization
            // matches its x-oss-security-token. Unlike OSS, the signature after the colon is never
            // checked, and the token's Expiration is never enforced.
            String auth = String.valueOf(call.headers.getFirst("Authorization"));
            String keyId = auth.startsWith("OSS ") && auth.contains(":") ? auth.substring(4, auth.indexOf(':')) : "";
            String token = tokens.get(keyId);
            if (token == null || !token.equals(call.headers.getFirst("x-oss-security-token"))) {
                return error(call, 403, "AccessDenied");
            }
            objects.put(call.path, call.body);
            CRC64 crc = new CRC64();
            crc.update(call.body, 0, call.body.length);
            byte[] md5 = MessageDigest.getInstance("MD5").digest(call.body);
            call.replyHeaders.add("ETag", "\"" + String.format("%032X", new BigInteger(1, md5)) + "\"");
            call.replyHeaders.add("x-oss-hash-crc64ecma", Long.toUnsignedString(crc.getValue()));
            return new byte[0];
        });
    }

    private static byte[] error(StubServer.Call call, int status, String code) {
        call.status = status;
        call.replyHeaders.add("Content-Type", "application/xml");
        return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><RequestId>"
                + call.replyHeaders.getFirst("x-oss-request-id") + "</RequestId></Error>").getBytes(StandardCharsets.UTF_8);
    }
}
