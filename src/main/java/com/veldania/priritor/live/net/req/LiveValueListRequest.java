/*
 * Builds a getValueList request from the params set before sending. When the body comes back,
 * parse takes its "body" object and maps it to a LiveValueBean. A deserializer registered for
 * BaseDelegatedMod turns each liveList row into the subclass named by its "type".
 */
package com.veldania.priritor.live.net.req;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.live.model.BaseDelegatedMod;
import com.veldania.priritor.live.model.DumpDataInfo;
import com.veldania.priritor.live.model.ForecastInfo;
import com.veldania.priritor.live.model.LiveDoubleInfo;
import com.veldania.priritor.live.model.LiveListInfo;
import com.veldania.priritor.live.model.LiveSeries;
import com.veldania.priritor.live.model.LiveStatInfo;
import com.veldania.priritor.live.model.LiveValueBean;
import com.veldania.priritor.live.net.BaseRequest;
import com.veldania.priritor.live.net.HttpCallback;

import java.lang.reflect.Type;

import http.HttpRequest;

/**
 * One page of a live category's list: the first page, or the page after a row's sort info. Each
 * row's "type" picks its model; a type the app doesn't show becomes a DumpDataInfo.
 */
public class LiveValueListRequest extends BaseRequest {
    private int categoryId;

    public LiveValueListRequest(int pullType, HttpCallback callback) {
        super(pullType, callback);
    }

    /**
     * This only stores the value for getCategoryId; the categoryId that is sent is the argument of
     * setParams.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setRandom(String random) {
        addParams("random", random);
    }

    public void setParams(JsonObject sortInfo, int categoryId, String keyword) {
        if (sortInfo != null) {
            // A missing sortInfo asks for the first page; a row's sortInfo is sent as JSON text to
            // get the rows after it.
            addParams("sortInfo", sortInfo.toString());
        }
        addParams("categoryId", String.valueOf(categoryId));
        addParams("keyword", keyword);
    }

    @Override
    public String getUrl() {
        return getLiveHost() + "Interface/getValueList";
    }

    @Override
    public Object parse(HttpRequest request, String body) {
        // The adapter applies wherever the declared type is exactly BaseDelegatedMod, as in the
        // liveList elements.
        Gson gson = new GsonBuilder().registerTypeAdapter(BaseDelegatedMod.class, new JsonDeserializer<BaseDelegatedMod>() {
            @Override
            public BaseDelegatedMod deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
                JsonElement rowType = json.getAsJsonObject().get("type");
                // A plain Gson fills the chosen subclass from the row's fields. A row with no
                // "type" maps to "" and so to DumpDataInfo.
                return new Gson().fromJson(json, rowClass(rowType == null ? "" : rowType.getAsString()));
            }
        }).create();
        // The page sits under "body". For example,
        // {"body":{"hasMore":true,"liveList":[{"type":"live"}]}} gives a LiveListInfo row. A
        // missing "body" makes fromJson return null.
        return gson.fromJson(JsonParser.parseString(body).getAsJsonObject().get("body"), LiveValueBean.class);
    }

    private static Class<? extends BaseDelegatedMod> rowClass(String type) {
        // Any other type, such as "ad" or "", falls to the default.
        switch (type) {
        case "live":
            return LiveListInfo.class;
        case "stat":
            return LiveStatInfo.class;
        case "series":
            return LiveSeries.class;
        case "forecast":
            return ForecastInfo.class;
        case "double":
            return LiveDoubleInfo.class;
        default:
            return DumpDataInfo.class;
        }
    }
}
