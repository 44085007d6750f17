/*
 * Fetches one waybill from waybillapi/detail on the logistics host as a GET, id 37001. parse turns
 * the reply body into a LogisticsBean. It assumes the superclass parse returns an HttpResponse
 * whose body is a JSON object with transport, orderInfo, degree and jumpUrl entries.
 */
package net.ellazo;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.LogisticsBean;
import com.priritor.special.models.TransportInfo;
import com.veldania.priritor.net.HttpResponse;

import java.util.ArrayList;

public final class WaybillDetailRequest extends http.ServerUrls {

    public String url = getLogisticsHost() + "waybillapi/detail";

    public WaybillDetailRequest(int requestId, http.HttpResponseListener listener) {
        super(37001, listener);
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setWaybillId(String waybillid) {
        addParams("waybillid", waybillid);
    }

    @Override
    public int getMethod() {
        return GET;
    }

    @Override
    public Object parse(http.HttpRequest request, String s) throws Exception {
        // The casts throw if the superclass does not return an HttpResponse or if the body is not
        // a JSON object.
        JsonObject data = ((HttpResponse) super.parse(request, s)).getBody().getAsJsonObject();
        LogisticsBean bean = new LogisticsBean();
        // gson is not declared here, so it comes from the superclass. A missing key makes data.get
        // return null, and Gson then yields null for that field rather than failing.
        ArrayList<TransportInfo> transportInfos = gson.fromJson(data.get("transport"), new TypeToken<ArrayList<TransportInfo>>() {
        }.getType());
        bean.setTransportInfos(transportInfos);

        LogisticsBean.OrderInfo orderInfo = gson.fromJson(data.get("orderInfo"), new TypeToken<LogisticsBean.OrderInfo>() {
        }.getType());
        bean.setOrderInfo(orderInfo);

        ArrayList<String> degree = gson.fromJson(data.get("degree"), new TypeToken<ArrayList<String>>() {
        }.getType());
        bean.setDegree(degree);

        // jumpUrl is the one required key: if it is absent, data.get returns null and getAsString
        // throws NullPointerException, failing the whole parse.
        String jumpUrl = data.get("jumpUrl").getAsString();
        bean.setJumpUrl(jumpUrl);
        return bean;
    }
}
