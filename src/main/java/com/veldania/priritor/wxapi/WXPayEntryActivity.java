package com.veldania.priritor.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.veldania.priritor.activity.WebSrcViewActivity;
import com.veldania.priritor.payment.activity.MixPayNewActivity;

/**
 * Where WeChat returns after a payment (WeChat starts <package>.wxapi.WXPayEntryActivity). A
 * payment that did not go through is told to the checkout by the WX_PAY_FAIL broadcast; a paid
 * one ends the checkout as a verified Alipay payment does.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        MixPayNewActivity pay = MixPayNewActivity._instance;
        if (resp.errCode != 0 || pay == null) {
            sendBroadcast(new Intent(MixPayNewActivity.ACTION_WX_PAY_FAIL));
            return;
        }
        if (pay.getPayGoodsType() == 0) {
            startActivity(new Intent(this, WebSrcViewActivity.class).putExtra("page_type", "interactWeb")
                    .putExtra("source_url", MixPayNewActivity.getPayCallBackUrl("1")));
        } else {
            pay.setPaySuccess();
        }
        MixPayNewActivity.ifOrderFinish = true;
        pay.finish();
    }
}
