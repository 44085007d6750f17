/*
 * Posts the full description of one payment to pay/Pay/h5pay. setParams hands its 32 values to
 * PayRequest.put, which adds them under the matching names next to the user_id and token the
 * constructor took from UserManager.
 */
package payrequest;

import http.HttpResponseListener;

/** Starts the order's payment: the coins to deduct and the RMB part (module.H5PayInfo). */
public class H5PayRequest extends PayRequest {
    public H5PayRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "h5pay");
    }

    public void setParams(String outTradeNo, String subject, String token, String userId,
            String behaviorType, String pfAppName, String totalFee, String payChannel,
            String benbiRate, String lmbRate, String lmbCount, String benbiCount,
            String rmbAmount, String lmbAmount, String benbiAmount, String coinName,
            String payMode, String payType, String source, String mallCallbackUrl,
            String mallType, String liveId, String memberType, String payGoodsId,
            int payGoodsType, String returnUrl, int cashDay, String activityId,
            String activityName, String orgAlias, String shareAppName, String shareUserId) {
        // put pairs names and values by position, so the order of this list must match the order
        // of the arguments. The two int values, pay_goods_type and cash_day, are sent as decimal
        // strings, and a null argument is added as null.
        put("out_trade_no,subject,token,user_id,behavior_type,pf_appname,total_fee,"
                + "pay_channel,benbi_rate,lmb_rate,lmb_count,benbi_count,rmb_amount,"
                + "lmb_amount,benbi_amount,coin_name,pay_mode,pay_type,source,"
                + "mall_callbackurl,mall_type,live_id,member_type,pay_goods_id,"
                + "pay_goods_type,return_url,cash_day,activity_id,activity_name,org_alias,"
                + "share_appname,share_userid",
                outTradeNo, subject, token, userId, behaviorType, pfAppName, totalFee,
                payChannel, benbiRate, lmbRate, lmbCount, benbiCount, rmbAmount, lmbAmount,
                benbiAmount, coinName, payMode, payType, source, mallCallbackUrl, mallType,
                liveId, memberType, payGoodsId, payGoodsType, returnUrl, cashDay, activityId,
                activityName, orgAlias, shareAppName, shareUserId);
    }
}
