/*
 * Wraps a parsed JSON response object and reads its code and body fields only when asked, so each
 * getter fails if the field it reads is missing or has another JSON type.
 */
package com.veldania.priritor.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The server's JSON answer: {"code": ..., "msg": ..., "body": ...}.
 */
public class HttpResponse {
    public JsonObject json;

    public HttpResponse(JsonObject json) {
        this.json = json;
    }

    public int getStatusCode() {
        return json.get("code").getAsInt();
    }

    public JsonElement getBody() {
        return json.get("body");
    }

    public JsonObject getBodyJsonObject() {
        return getBody().getAsJsonObject();
    }

    public String getBodyString() {
        JsonElement body = getBody();
        // A string body comes back without quotes, while an object or array comes back as its JSON
        // text, e.g. {"a":1}.
        return body.isJsonPrimitive() ? body.getAsString() : body.toString();
    }
}
