/*
 * Only gives the address of the offline checkout's pay-callback page, built from the cloud host.
 */
package com.priritor.special.activity;

import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.payment.activity.MixPayNewActivity;

/**
 * The "ant share" build's offline checkout: its pay-callback page.
 */
public class AntShareOfflinePayActivity extends BaseActivity {
    public static String getPayCallBackUrl(String rechargeType) {
        // The host plus "AntShare/payCallback" is passed with the recharge type to
        // MixPayNewActivity.urlAddParam.
        return MixPayNewActivity.urlAddParam(UrlConfig.getCloudingHost() + "AntShare/payCallback", rechargeType);
    }
}
