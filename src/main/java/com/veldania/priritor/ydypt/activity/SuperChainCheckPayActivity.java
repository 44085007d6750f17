/*
 * Builds the super chain checkout's pay-callback address: the cloud host plus
 * SuperChain/payCallback, with the recharge type added by MixPayNewActivity.urlAddParam.
 */
package com.veldania.priritor.ydypt.activity;

import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.payment.activity.MixPayNewActivity;

/**
 * The "super chain" build's checkout: its pay-callback page.
 */
public class SuperChainCheckPayActivity extends BaseActivity {
    public static String getPayCallBackUrl(String rechargeType) {
        return MixPayNewActivity.urlAddParam(UrlConfig.getCloudingHost() + "SuperChain/payCallback", rechargeType);
    }
}
