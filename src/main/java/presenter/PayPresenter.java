/*
 * Drives the community join flow over the org host's business/ endpoints. Each public method sends
 * one request through send, tagged with its own request id, and onHttpResponse branches on that
 * id. Prices and their failures go back to the PayCallback. A VIP order opens the payment screen,
 * and a join or a confirmed payment opens the join result screen.
 */
package presenter;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.priritor.business.activity.BusinessJoinMemberStateActivity;
import com.priritor.business.models.BusinessVipJoinBean;
import com.veldania.priritor.R;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.payment.activity.MixPayNewActivity;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.utils.UserManager;

import callback.PayCallback;
import http.HttpRequest;
import http.HttpResponseListener;
import http.RequestManager;
import http.ServerUrls;

/**
 * Joining a community: loads its prices, joins as an ordinary member, or orders the VIP
 * membership, has it paid on the payment screen and confirms the paid order. A join ends on the
 * join result screen.
 */
public class PayPresenter implements HttpResponseListener {
    /**
     * These request ids tag each call, so onHttpResponse and onHttpError can tell which answer
     * arrived.
     */
    private static final int PRICES = 40001, JOIN = 40002, VIP_ORDER = 40003, CONFIRM = 40004;
    private final Activity activity;
    private final PayCallback callback;
    private final String communityName, orgAlias;
    /**
     * Read when the join result screen opens: joinNormal sets it to the chosen type, and
     * confirmPay sets it to "2".
     */
    private String joinType;

    public PayPresenter(Activity activity, PayCallback callback, String communityName, String orgAlias) {
        this.activity = activity;
        this.callback = callback;
        this.communityName = communityName;
        this.orgAlias = orgAlias;
    }

    public void init() {
        send(PRICES, "price");
    }

    public void joinNormal(String joinType, String money) {
        this.joinType = joinType;
        send(JOIN, "join", "join_type", joinType, "money", money);
    }

    public void joinVip(boolean renew) {
        send(VIP_ORDER, "vipOrder", "renew", renew ? "1" : "0");
    }

    public void confirmPay(String outTradeNo) {
        joinType = "2";
        send(CONFIRM, "confirmPay", "out_trade_no", outTradeNo);
    }

    /**
     * params alternate name and value, so an odd count would make params[i + 1] run past the end.
     * org_alias and userid are added to every request.
     */
    private void send(int id, final String path, String... params) {
        ServerUrls request = new ServerUrls(id, this) {
            @Override
            public String getUrl() {
                return getOrgHost() + "business/" + path;
            }
        };
        request.addParams("org_alias", orgAlias);
        request.addParams("userid", UserManager.getInstance().getUserId());
        for (int i = 0; i < params.length; i += 2) {
            request.addParams(params[i], params[i + 1]);
        }
        RequestManager.getInstance().addRequest(request);
    }

    @Override
    public void onHttpStart(HttpRequest request) {
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        HttpResponse response = (HttpResponse) request.getResponse();
        int id = request.getRequestId();
        // A failed price load is reported to the callback; any other failed call shows the msg
        // field of the response JSON in a dialog.
        if (response.getStatusCode() != 200) {
            if (id == PRICES) {
                callback.getPayDataFail(id);
            } else {
                DialogUtil.showMessage(activity, response.json.get("msg").getAsString());
            }
        } else if (id == PRICES) {
            callback.getPayDataSuccess(id, request);
        } else if (id == VIP_ORDER) {
            // The VIP order's number, fee and subject go to the payment screen, together with
            // behaviorType 2, viptype 1 and this community's name and alias.
            JsonObject order = response.getBodyJsonObject();
            activity.startActivity(new Intent(activity, MixPayNewActivity.class)
                    .putExtra("out_trade_no", order.get("out_trade_no").getAsString())
                    .putExtra("total_fee", order.get("total_fee").getAsString())
                    .putExtra("subject", order.get("subject").getAsString())
                    .putExtra("community_name", communityName).putExtra("org_alias", orgAlias)
                    .putExtra("behaviorType", 2).putExtra("viptype", 1));
        } else {
            BusinessVipJoinBean bean = new Gson().fromJson(response.getBody(), BusinessVipJoinBean.class);
            BusinessJoinMemberStateActivity.startBusinessJoinMemberStateActivity(activity, orgAlias, communityName, joinType,
                    bean.getReward_coin_name(), bean.getReward_coin_num(), bean.getOrg_logo(), bean.getCoin_info());
        }
    }

    @Override
    public void onHttpError(HttpRequest request) {
        // Uses the same split as a non-200 answer: prices report to the callback, and other calls
        // show the network-error string.
        if (request.getRequestId() == PRICES) {
            callback.getPayDataFail(PRICES);
        } else {
            DialogUtil.showMessage(activity, R.string.cricle_manage_networkerror);
        }
    }
}
