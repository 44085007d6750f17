/*
 * Lists videos of a category page by page from Interface/getVideosByCid on the video host, as GET
 * requests. Three setters add progressively more filters: cid and page, then keyword, then org
 * alias. Each also adds the current user id and the cached province, city and street as a JSON
 * location array. parse returns the reply as an HttpResponse.
 */
package net.ellazo;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.utils.PayCacheUtils;
import com.veldania.priritor.utils.StringUtil2;

import java.util.ArrayList;

public final class VideosByCidRequest extends http.ServerUrls {

    public String url = getVideoHost() + "Interface/getVideosByCid";

    public VideosByCidRequest(int requestId, http.HttpResponseListener listener) {
        // Unlike the other requests here, the caller's requestId is passed through, so each caller
        // chooses the id its listener sees.
        super(requestId, listener);
    }

    /**
     * The page number is sent as its decimal string; the method does not check its range.
     */
    public void setCidPage(String cid, int page) {
        addParams("cid", cid);
        addParams("page", String.valueOf(page));
        addParams("userid", com.veldania.priritor.utils.UserManager.getInstance().getUserId());
        // Location values come from PayCacheUtils in the order province, city, street, and empty
        // values are dropped. With only city "C" cached, the array is ["C"].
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
        // With nothing cached, the location key is left out rather than sent as an empty array.
        if(lists.size() > 0){
            Gson gson = new Gson();
            String goodsJson = gson.toJson(lists);
            addParams("location", goodsJson);
        }
    }

    //传userId和cid和page和keyword
    public void setCidPageKeyword(String cid, int page, String keyword) {
        addParams("cid", cid);
        addParams("page", String.valueOf(page));
        // Adds keyword and otherwise repeats setCidPage's parameters and location steps unchanged.
        addParams("keyword", keyword);
        addParams("userid", com.veldania.priritor.utils.UserManager.getInstance().getUserId());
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
        if(lists.size() > 0){
            Gson gson = new Gson();
            String goodsJson = gson.toJson(lists);
            addParams("location", goodsJson);
        }
    }

    //传userid,cid,page,keyword,org_alias
    public void setCidPageKeywordOrg(String cid, int page, String keyword, String org_alias) {
        addParams("cid", cid);
        addParams("page", String.valueOf(page));
        addParams("keyword", keyword);
        // Adds org_alias on top of setCidPageKeyword's parameters; the location array is built the
        // same way.
        addParams("org_alias", org_alias);
        addParams("userid", com.veldania.priritor.utils.UserManager.getInstance().getUserId());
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
        if(lists.size() > 0){
            Gson gson = new Gson();
            String goodsJson = gson.toJson(lists);
            addParams("location", goodsJson);
        }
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
        super.parse(request, s);
        // The reply is parsed again from the raw string, and a non-object JSON body makes the cast
        // throw.
        return new HttpResponse((JsonObject) new JsonParser().parse(s));
    }
}
