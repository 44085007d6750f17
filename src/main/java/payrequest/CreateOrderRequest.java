package payrequest;

import http.HttpResponseListener;

/** Creates the Alipay (pay_mode 1, fee in yuan) or WeChat Pay (2, fee in fen) order for the RMB part: {code:"1", out_trade_no, body: Alipay order string or WeChat pay fields}. */
public class CreateOrderRequest extends PayRequest {
    public CreateOrderRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener, "createOrder");
    }

    public void setParams(String rmbAmount, String payMode, String body, String jfbAmount,
            String stbAmount, String couponAmount, String outTradeNo, String totalFee,
            String subject, String userPhone, String payPass, String image, int payGoodsType,
            String payGoodsId, String memberType, String liveId, String orderBuyInfo) {
        put("rmb_amount,pay_mode,body,jfb_amount,stb_amount,coupon_amount,"
                + "out_trade_no,total_fee,subject,userphone,pay_pass,image,pay_goods_type,"
                + "pay_goods_id,member_type,live_id,order_buy_info",
                rmbAmount, payMode, body, jfbAmount, stbAmount, couponAmount, outTradeNo,
                totalFee, subject, userPhone, payPass, image, payGoodsType, payGoodsId,
                memberType, liveId, orderBuyInfo);
    }
}
