package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import http.ServerUrls;

/**
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, a billing service, not rebuilt). It plays
 * an installed WeChat app and WeChat Pay: sendReq answers as WeChat does, by starting the app's
 * <package>.wxapi.WXPayEntryActivity, whose handleIntent hands the answer on; an Intent that
 * carries no answer to a request sent here is not WeChat's and is ignored. The answer is
 * "cancelled" (errCode -2); only a test's own call to setPaid(true) makes the next one paid (0),
 * after WeChat Pay's notice of the paid prepay order has reached the pay service (pay/Pay/wxnotify).
 */
public final class WXAPIFactory {
    private static final String ANSWER = "_wxapi_answer_id";
    private static final Map<String, Integer> ANSWERS = new ConcurrentHashMap<>();
    private static volatile boolean paid;

    public static void setPaid(boolean nextPaid) {
        paid = nextPaid;
    }

    /** WeChat Pay's notice to the merchant's pay service; true once the service has taken it. */
    private static boolean notice(PayReq req) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrls.getPayHost() + "Pay/wxnotify").openConnection();
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.getOutputStream().write(("prepayid=" + URLEncoder.encode(req.prepayId, "UTF-8") + "&sign="
                    + URLEncoder.encode(req.sign, "UTF-8")).getBytes("UTF-8"));
            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean sendReq(final BaseReq req) {
                final boolean pay = paid;
                paid = false;
                new Thread(() -> {
                    final String id = UUID.randomUUID().toString();
                    ANSWERS.put(id, pay && notice((PayReq) req) ? 0 : -2);
                    new Handler(Looper.getMainLooper()).post(() -> context.startActivity(new Intent()
                            .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                            .putExtra(ANSWER, id).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
                }).start();
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Integer errCode = ANSWERS.remove(String.valueOf(intent.getStringExtra(ANSWER)));
                if (errCode == null) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = errCode;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
