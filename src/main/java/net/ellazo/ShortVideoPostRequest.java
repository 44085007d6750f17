/*
 * Posts a short video's metadata as a GET, id 100007, to Interface/ShortVideoPost on the video
 * host. setVideoPostParams adds the caller's fields, and the app name comes from AppConfig. Two
 * fields are turned into JSON arrays: the comma-separated tags, and the province, city and street
 * cached in PayCacheUtils. parse re-reads the reply into an HttpResponse.
 */
package net.ellazo;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.PayCacheUtils;
import com.veldania.priritor.utils.StringUtil2;

import java.util.ArrayList;
import java.util.List;

import config.AppConfig;

public final class ShortVideoPostRequest extends http.ServerUrls {

    public String url = getVideoHost() + "Interface/ShortVideoPost";

    public ShortVideoPostRequest(int requestId, http.HttpResponseListener listener) {
        super(100007, listener);
    }

    public void setVideoPostParams(String img_url,
                                   String video_url,
                                   String title,
                                   String creator_uid,
                                   String admin_userid,
                                   String username,
                                   String category_id,
                                   String org_alias_c,
                                   String shop_info,
                                   String tags,
                                   String recom_set,
                                   int duation) {
        addParams("org_alias_c", org_alias_c);
        // app_name is not a caller argument; it always comes from AppConfig.
        addParams("app_name", AppConfig.getAppName());
        addParams("img_url", img_url);
        addParams("video_url", video_url);
        addParams("title", title);
        addParams("creator_uid", creator_uid);
        addParams("admin_userid", admin_userid);
        addParams("username", username);
        addParams("shop_info",shop_info);
        addParams("category_id",category_id);
        String tag = null;
        // The tags parameter is omitted entirely when tags is empty. Otherwise split turns "a,b"
        // into ["a","b"], and trailing empty pieces vanish, so "a,b," gives the same result.
        if (!StringUtil2.isEmpty(tags)) {
            String[] data = tags.split(",");
            List<String> list = new ArrayList<>();
            for (String str : data) {
                list.add(str);
            }
            // Serialised with fastjson, while location below uses Gson; both produce a JSON string
            // array.
            tag = JSONObject.toJSONString(list);
            addParams("tags", tag);
        }
        addParams("recom_set",recom_set);


        // The location array is ordered province, city, street, and any empty entry is skipped.
        // For example, province "P", an empty city and street "S" give ["P","S"].
        ArrayList<String> lists = new ArrayList<>();
        String city = PayCacheUtils.getInstance().getString("KEY_CITY", "");
        String province = PayCacheUtils.getInstance().getString("KEY_PROVINCE", "");
        String street = PayCacheUtils.getInstance().getString("KEY_STREET", "");
        if (!StringUtil2.isEmpty(province)) {
            lists.add(province);
        }
        if (!StringUtil2.isEmpty(city)) {
            lists.add(city);
        }
        if (!StringUtil2.isEmpty(street)) {
            lists.add(street);
        }
        // When all three cached values are empty, no location parameter is sent at all.
        if (lists.size() > 0) {
            Gson gson = new Gson();
            String goodsJson = gson.toJson(lists);
            addParams("location", goodsJson);
        }
        // The int argument is sent as its decimal string under the key "duration".
        addParams("duration",String.valueOf(duation));
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public Object parse(http.HttpRequest request, String s) throws Exception {
        // Runs the superclass parse, then returns a fresh HttpResponse over the reply. A
        // non-object JSON body makes the cast throw.
        super.parse(request, s);
        return new HttpResponse((JsonObject) new JsonParser().parse(s));
    }
}
