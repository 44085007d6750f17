/*
 * Posts a whole-coin payment to pay/Pay/postPayStatus. setParams passes its 20 values to
 * PayRequest.put, which adds each one under the name in the same place of the comma-separated
 * list.
 */
package payrequest;

import http.HttpResponseListener;

/** Pays the whole order in one coin (coin_type "2" lmb, "1" benbi): the answer's stream_id opens the confirm page (module.PostPayStatusInfo). */
public class PostPayStatusRequest extends PayRequest {
    public PostPayStatusRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "postPayStatus");
    }

    public void setParams(String outTradeNo, String appName, String subject, String totalFee,
            String coinType, String mallCallbackUrl, String returnUrl, String behaviorType,
            String token, String userId, String mallKey, String mallType, String liveId,
            String memberType, String orderNo, String payGoodsId, String source,
            String orderBuyInfo, String activityId, String activityName) {
        // The 20 names and the 20 arguments are read pairwise by index, so a new field must go at
        // the same place in both lists.
        put("out_trade_no,app_name,subject,total_fee,coin_type,mall_callbackurl,"
                + "return_url,behavior_type,token,user_id,mall_key,mall_type,live_id,"
                + "member_type,order_no,pay_goods_id,source,order_buy_info,activity_id,"
                + "activity_name",
                outTradeNo, appName, subject, totalFee, coinType, mallCallbackUrl, returnUrl,
                behaviorType, token, userId, mallKey, mallType, liveId, memberType, orderNo,
                payGoodsId, source, orderBuyInfo, activityId, activityName);
    }
}
