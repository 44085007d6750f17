/*
 * Checkout screen that settles an order with Alipay, WeChat Pay, or the two in-app coins (benbi
 * and lmb), either as the only method or as coin deductions topped up by a third party. onCreate
 * reads the intent and asks for channel status (250006). That reply triggers a pending-order
 * lookup (250017), whose first reply fetches pay settings (250014) and a coin check (250015). The
 * settings decide payType, payChannel, rates and prefilled deductions, after which
 * computeRmbAmount and refreshPayViews recompute and redraw the amounts. Submitting goes through
 * requestMixPay (250012) or submitPayRequest (250011 coin, 250008 third-party order); results
 * return through payHandler, the broadcast receiver, onActivityResult and the delayed callback
 * query (250016). Many fields are static, so total_fee, callback_url, payType and rmbAmount are
 * shared with other classes and outlive an instance.
 */
package com.veldania.priritor.payment.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.priritor.business.activity.PayCallbackActivity;
import com.priritor.special.activity.AntShareOfflinePayActivity;
import com.priritor.special.views.AmountInputDialog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tuita.sdk.TuitaSdk;
import com.veldania.priritor.R;
import com.veldania.priritor.activity.WebSrcViewActivity;
import com.veldania.priritor.bases.RightSwipeActivity;
import com.veldania.priritor.module.GetPayWayStatus;
import com.veldania.priritor.module.H5PayInfo;
import com.veldania.priritor.module.PayOrderInfo;
import com.veldania.priritor.module.PaySettingInfo;
import com.veldania.priritor.module.PostPayStatusInfo;
import com.veldania.priritor.net.UrlConfig;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.utils.PayCacheUtils;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.utils.StringUtil2;
import com.veldania.priritor.utils.TaskExecutor;
import com.veldania.priritor.utils.PayStatusUtils;
import com.priritor.special.fragment.LiveValueListItemFragment;
import com.veldania.priritor.ydypt.activity.CheckPayActivity;
import com.veldania.priritor.ydypt.activity.SuperChainCheckPayActivity;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

import config.AppConfig;

import http.ServerUrls;
import http.RequestManager;
import http.HttpRequest;

import payrequest.GetPayChannelStatusRequest;
import payrequest.GetPayWayRequest;
import payrequest.CreateOrderRequest;
import payrequest.GetPayOrderInfoRequest;
import payrequest.CheckCoinRequest;
import payrequest.GetPaySettingRequest;
import payrequest.PostPayStatusRequest;
import payrequest.H5PayRequest;
import payrequest.VerifyPayRequest;
import payrequest.PayCallbackRequest;

import payresult.PayResult;

import org.json.JSONException;
import org.json.JSONObject;

public class MixPayNewActivity extends RightSwipeActivity implements
		View.OnClickListener {
	/** 支付类型，由支付设置返回 */
	private static String payType = "2";

	/**
	 * Static; set from the out_trade_no of a successful create-order reply (250008) and written by
	 * urlAddParam as the out_trade_no query parameter.
	 */
	public static String order_id;
	public static String source;
	public String order_buy_info;
	public static String callback_url;
	public static String return_url;
	/** 商城自有支付回调路径 */
	public static String mall_callbackurl;
	/**
	 * Reset to false in onCreate and set to true once a verified Alipay payment (250005) or a
	 * fully covered create-order reply completes the order.
	 */
	public static boolean ifOrderFinish;
	/** 微信预支付id */
	public static String recharge_flower_id;
	/**
	 * Order total as a float. It comes from the total_fee extra, is replaced by the PayMoney extra
	 * when that is nonzero and behaviorType isn't 76, and follows the typed amount when
	 * behaviorType is 76. Every deduction bound and submit check compares against it.
	 */
	public static float total_fee;
	public static String total;
	public static String uuid;
	/**
	 * Points at the most recently created instance; set in onCreate.
	 */
	public static MixPayNewActivity _instance = null;
	private ProgressDialog progressDialog;
	private String communityName;
	private String communityLogo;
	private String subject;
	private String body;
	private String image;
	private float payMoneyFromIntent;
	private String outTradeNo;
	private int payGoodsType;
	private String memberType;
	private String payGoodsId;
	private String liveId;
	private String fromAppId; // 外部商户appId
	private String mallKey; // 商城商户key
	private String mallType; // 商户类型
	private String activityId;
	private String activityName;
	private boolean isRechargeCallback;
	private boolean paySuccess;
	/**
	 * From the mall_pay_modle extra. Nonzero turns on mall mode: 1 lets the user edit both coins
	 * up to caps and requires the mall app name, 2 uses fixed coin amounts from the intent, and
	 * other nonzero values use the caps like 1.
	 */
	private static int mallPayMode = 0; // 商城消耗方式 1:两个币都有

	/** 微信支付失败广播 */
	public static final String ACTION_WX_PAY_FAIL = "WX_PAY_FAIL";
	/**
	 * Filled from the 250006 channel-status reply and passed to setWeixinZhifubaoShow.
	 */
	private boolean wxStatus, aliStatus;

	/** 返回页面时是否查询支付回调 */
	private boolean needRefreshOnResume = true;

	/**
	 * Package-private so AlipayPayRunnable can read it; it is set from the create-order body just
	 * before the Alipay thread starts.
	 */
	String alipayOrderString;
	private IWXAPI wxApi;
	/**
	 * Smallest deduction in yuan; validateCoinInput converts it into a coin count to get the
	 * lowest count it accepts.
	 */
	private final float minUnit = 0.01f;

	private LinearLayout rmbPayModule; // 其他支付方式模块布局
	private LinearLayout ecoEditView; // 底部 联萌币 本币 编辑框
	private RelativeLayout wxModeLayout;
	private RelativeLayout zfbModeLayout;

	private RelativeLayout lmbModeLayout;
	private RelativeLayout benbiModeLayout;
	private LinearLayout ecoView;
	private TextView paySubmitView; // 直接购买
	private LinearLayout deductionList;
	private TextView lmbDeductionView;
	private TextView lmbBalanceView;
	private TextView benbiBalanceView;
	private EditText lmbInput;

	private EditText benbiInput;
	private TextView benbiDeductionView;
	private TextView actualCoinAmountView;

	private TextView lmbAmountView;
	private TextView benbiAmountView;
	private TextView orderPriceView;
	private EditText orderPriceEdit;
	private TextView benbiDeductionTip;

	private LinearLayout lmbListLayout; // 联萌币item布局
	private LinearLayout benbiListLayout; // 本币item布局
	private TextView coinAmountView;
	private ImageView wxCheckIcon;

	private ImageView zfbCheckIcon;

	private ImageView lmbCheckIcon;
	private ImageView benbiCheckIcon;
	private ImageView lmbIcon;
	private ImageView benbiIcon;
	private TextView lmbPayBtn; // 支付 -联萌币
	private TextView benbiPayBtn; // 支付-本币

	/**
	 * Selected method as set by onClick: 0 none, 1 Alipay, 2 WeChat, 3 lmb coins, 4 benbi coins.
	 * setWeixinZhifubaoShow and setPayModeEnabled also pick 1 or 2 by default or reset it to 0.
	 */
	private int payMode = 0;
	/**
	 * Channel from the pay settings. "1" sends third-party payment through an H5 page rather than
	 * a native SDK order, and submitPayRequest creates a native order only when it is not "1".
	 */
	private String payChannel = "2";
	private PayOrderInfo payOrderInfo;
	/**
	 * Static share of the total left for Alipay or WeChat after coin deductions; urlAddParam
	 * reports it as total_fee.
	 */
	private static float rmbAmount;
	private String coinName;
	private float benbiCount;
	private float lmbCount;
	/**
	 * Set from the code flag of each 250017 reply; applyOrderInfo draws the server's order only
	 * while this is true.
	 */
	private boolean hasPayOrder;// 是否有正在进行的支付订单
	/**
	 * Lets only the first 250017 reply start the settings and coin-check requests, so later
	 * re-queries of the pending order don't refetch them.
	 */
	private boolean orderInfoRequested;// 是否已经请求过支付详情 用于判断回调 是否重复 获取 币设置
	private boolean noPayChannel; // 没有可用的第三方支付渠道

	/** 用于跟后台交互 */
	private float benbiRate;
	/** 用于跟后台交互 */
	private float lmbRate;
	/**
	 * From the behaviorType extra. 76 makes the amount editable and shows community info; after a
	 * confirmed callback, 1/63/64, 2, 3/4/5, 6 and 76 each choose where the screen goes next.
	 */
	private int behaviorType;
	private int vipType;
	private PayResultDialog resultDialog;
	/** 本币 兑换比例 */
	private float benbiExchangeRate;
	/** 联萌币 兑换比例 */
	private float lmbExchangeRate;
	// 本币
	private TextView benbiCheckBox;
	// 联萌币
	private TextView lmbCheckBox;
	// 本币 抵扣编辑框
	private RelativeLayout benbiEditLayout;
	// 联萌币 抵扣编辑框
	private RelativeLayout lmbEditLayout;
	/**
	 * Yuan values. Each deduction amount equals its coin count times that coin's exchange rate,
	 * cut to two decimals.
	 */
	private float benbiDeductionAmount; // 本币抵扣的金额
	private float lmbDeductionAmount; // 联萌币抵扣的金额
	private float benbiBalance;
	private float lmbBalance;
	private float consumeLmbNum; // 需要消耗联萌币数量
	private float lmbAmount; // 联萌币总额
	private float consumeBenbiNum; // 需要消耗本币数量
	private float benbiAmount; // 本币总额
	/**
	 * Coin caps for mall mode, used by validateCoinInput and to size the editors in the 250014
	 * handler.
	 */
	private float lmbMaxAmount;
	private float benbiMaxAmount;
	private boolean isMallMode;
	private int cashDay;
	private boolean activityPrizeFlag;

	/**
	 * Appends payment query parameters to source_url, joining with "&" when the URL already has a
	 * "?" and with "?" otherwise. For example "a?x=1" becomes "a?x=1&userphone=&total=...". Null
	 * static values are appended as the text "null" by StringBuilder.
	 */
	public static String urlAddParam(String source_url, String recharge_type) {
		StringBuilder builder = new StringBuilder();
		builder.append("userphone=").append("").append("&total=").append(total)
				.append("&total_fee=").append(formatAmount(rmbAmount))
				.append("&recharge_type=").append(recharge_type)
				.append("&recharge_os=").append("1")
				.append("&recharge_flower_id=").append(recharge_flower_id)
				.append("&order_id=").append(CheckPayActivity.out_trade_no)
				.append("&app_jfb_uuid=").append(uuid)
				.append("&out_trade_no=").append(order_id);
		// Clearing callback_url means a later getPayCallBackUrl without a mall callback falls
		// through to the order-detail URL instead of building this URL again.
		callback_url = null;
		return source_url.contains("?") ? (source_url + "&" + builder
				.toString()) : (source_url + "?" + builder.toString());
	}

	private String pf_appname; // 外部商户应用名
	private String org_alias; // 外部商户org
	private String share_appname; // 外部商户协议名
	private String share_userid;

	private boolean finishToMallPage;

	/**
	 * Binds views, registers the WeChat-failure receiver, resets shared and static state to
	 * defaults, then starts the request chain with 250006. Server replies fill in the settings and
	 * amounts later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydy_mix_pay_new);
		ifOrderFinish = false;
		// 监听微信支付失败
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_WX_PAY_FAIL);
		payReceiver = new PayReceiver();
		// Unregistered in onDestroy; the receiver lives for the whole screen lifetime.
		registerReceiver(payReceiver, filter);
		titleBar = findViewById(R.id.checkpay_title);
		TextView titleText = (TextView) findViewById(R.id.activity_bar_title);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		titleText.setText("");
		ThemeUtils.setTitleBarStyle(titleBar);
		ThemeUtils.applyTitleTextStyle(titleText);
		orderPriceView = (TextView) findViewById(R.id.tv_order_price);
		orderPriceEdit = (EditText) findViewById(R.id.et_order_price);
		rmbPayModule = (LinearLayout) findViewById(R.id.ll_rmb_pay_module);
		wxCheckIcon = (ImageView) findViewById(R.id.checkpay_rb_wx);
		zfbCheckIcon = (ImageView) findViewById(R.id.checkpay_rb_zfb);
		wxModeLayout = (RelativeLayout) findViewById(R.id.rl_mode_wx);
		zfbModeLayout = (RelativeLayout) findViewById(R.id.rl_mode_zfb);
		lmbModeLayout = (RelativeLayout) findViewById(R.id.rl_mode_lianmengbi);
		benbiModeLayout = (RelativeLayout) findViewById(R.id.rl_mode_benbi);
		benbiCheckIcon = (ImageView) findViewById(R.id.checkpay_rb_benbi);
		lmbCheckIcon = (ImageView) findViewById(R.id.checkpay_rb_lianmengbi);
		lmbIcon = (ImageView) findViewById(R.id.iv_lianmengbi);
		benbiIcon = (ImageView) findViewById(R.id.iv_benbi);
		lmbPayBtn = (TextView) findViewById(R.id.lianmengbi_pay_btn);
		benbiPayBtn = (TextView) findViewById(R.id.benbi_pay_btn);
		wxModeLayout.setOnClickListener(this);
		zfbModeLayout.setOnClickListener(this);
		lmbModeLayout.setOnClickListener(this);
		benbiModeLayout.setOnClickListener(this);
		ecoEditView = (LinearLayout) findViewById(R.id.ll_eco_edit_view);
		lmbDeductionView = (TextView) ecoEditView
				.findViewById(R.id.tv_edit_lianmb_deduction_amount);
		lmbBalanceView = (TextView) ecoEditView
				.findViewById(R.id.tv_edit_lianmb_balance);
		benbiBalanceView = (TextView) ecoEditView
				.findViewById(R.id.tv_edit_benbi_balance);
		lmbInput = (EditText) ecoEditView
				.findViewById(R.id.et_input_lianmengbi);
		benbiInput = (EditText) ecoEditView
				.findViewById(R.id.et_input_benbi);
		benbiDeductionView = (TextView) ecoEditView
				.findViewById(R.id.tv_edit_benbi_deduction_amount);
		benbiCheckBox = (TextView) ecoEditView
				.findViewById(R.id.tv_cbx_benbi);
		lmbCheckBox = (TextView) ecoEditView
				.findViewById(R.id.tv_cbx_lianmb);
		lmbEditLayout = (RelativeLayout) ecoEditView
				.findViewById(R.id.rl_edit_lianmengbi);
		benbiEditLayout = (RelativeLayout) ecoEditView
				.findViewById(R.id.rl_edit_benbi);

		ecoView = (LinearLayout) findViewById(R.id.ll_eco_view);
		deductionList = (LinearLayout) findViewById(R.id.ll_deduction_list);
		actualCoinAmountView = (TextView) deductionList
				.findViewById(R.id.tv_actual_coin_amount); // 换算 后的rmb
		lmbAmountView = (TextView) deductionList
				.findViewById(R.id.tv_lianmb_amount); // 联萌币-rmb
		benbiAmountView = (TextView) deductionList
				.findViewById(R.id.tv_benbi_amount);// 本币-rmb
		benbiDeductionTip = (TextView) deductionList
				.findViewById(R.id.tv_tip_benbi_deducation);
		lmbListLayout = (LinearLayout) deductionList
				.findViewById(R.id.ll_list_lianmb);
		benbiListLayout = (LinearLayout) deductionList
				.findViewById(R.id.ll_list_benbi);
		coinAmountView = (TextView) findViewById(R.id.tv_coin_amount); // 总共需要支付
		paySubmitView = (TextView) findViewById(R.id.tv_pay_submit); // 支付按钮
		paySubmitView.setOnClickListener(this);

		benbiCheckBox.setOnClickListener(this);
		lmbCheckBox.setOnClickListener(this);
		benbiInput.setOnClickListener(this);
		lmbInput.setOnClickListener(this);

		// Must run after the views are found, because it writes the order price into
		// orderPriceView and may attach amountWatcher to orderPriceEdit.
		getFromIntent();
		// Defaults until the 250014 reply arrives. Resetting the static payType stops a value left
		// by an earlier instance from steering this one.
		payType = "2";
		payChannel = "2";
		rmbAmount = 0;
		noPayChannel = true;
		coinName = "";
		lmbInput.setText("0");
		benbiInput.setText("0");
		refreshPriceViews();
		lmbBalanceView.setText(getString(R.string.tip_lianmengbi_balance, "0"));
		benbiBalanceView.setText(getString(R.string.tip_benbi_balance, "0", ""));
		lmbDeductionView.setText(getString(R.string.tip_deduction_lianmengbi,
				"0"));
		benbiDeductionView.setText(getString(R.string.tip_deduction_benbi, "",
				"0"));
		benbiCheckBox.setSelected(false);
		lmbCheckBox.setSelected(false);
		benbiInput.setEnabled(false);
		lmbInput.setEnabled(false);

		/* 清空缓存的支付数据 */
		PayCacheUtils.getInstance();
		// Clears cached order data so a previous order's amount and mall order number aren't
		// reused.
		PayCacheUtils.putString("PayMoney", "");
		_instance = this;
		CheckPayActivity.out_trade_no = "";
		PayCacheUtils.getInstance();
		PayCacheUtils.putString("YDYPT_MALL_ORDER", "");
		// A type extra equal to the empty string sets coinPay to 1, which later skips the pay-way
		// request (250010); a missing type extra is null and doesn't match.
		if ("".equals(type)) {
			coinPay = 1;
		}
		// A wallet recharge callback makes submit go straight to submitPayRequest and makes the
		// 250017 reply skip fetching pay settings.
		if (callback_url != null
				&& callback_url.contains("Wallet/rechargeCallback")) {
			isRechargeCallback = true;
		}
		// Example: total_fee extra "10" and PayMoney "8" give total_fee 8. For behaviorType 76 the
		// typed amount rules, so PayMoney is ignored.
		if (behaviorType != 76) {
			if (payMoneyFromIntent != 0) {
				total_fee = payMoneyFromIntent;
			}
		}

		String userId = UserManager.getInstance().getUser().userName();
		float totalFee = total_fee;
		// First request of the chain; its reply (handled under 250006) shows the available modes
		// and then queries the pending order.
		GetPayChannelStatusRequest payChannelRequest = new GetPayChannelStatusRequest(
				250006, this);
		payChannelRequest.setParams(userId, String.valueOf(totalFee), "");
		RequestManager.getInstance().addRequest(payChannelRequest);
		// Community header for behaviorType 76, with the default robot image shown while loading,
		// for an empty URI or on failure.
		if (behaviorType == 76) {
			findViewById(R.id.rl_community_info)
					.setVisibility(View.VISIBLE);
			TextView tv = (TextView) findViewById(R.id.tv_community_name);
			tv.setText(communityName);
			ImageView ivOrgLogo = (ImageView) findViewById(R.id.iv_org_logo);
			ImageLoader.getInstance().displayImage(
					communityLogo,
					ivOrgLogo,
					new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.robot_default_img)
							.showImageForEmptyUri(R.drawable.robot_default_img).showImageOnFail(R.drawable.robot_default_img).build());
		}
	}

	/**
	 * Copies the launch extras into fields. Missing amount extras count as "0"; a non-numeric
	 * amount string makes Float.parseFloat throw NumberFormatException.
	 */
	public void getFromIntent() {
		Intent in = getIntent();
		communityName = in.getStringExtra("community_name");
		communityLogo = in.getStringExtra("community_logo");
		subject = in.getStringExtra("subject");
		body = in.getStringExtra("body");
		image = in.getStringExtra("image");
		String tem_ = in.getStringExtra("total_fee");
		total_fee = Float.parseFloat(tem_ == null ? "0" : tem_.trim());
		orderPriceView.setText(getTwoO(total_fee));
		String tempAmount = in.getStringExtra("PayMoney");
		payMoneyFromIntent = Float.parseFloat(tempAmount == null ? "0"
				: tempAmount.trim());
		outTradeNo = in.getStringExtra("out_trade_no");
		payGoodsType = in.getIntExtra("pay_goods_type", 0);
		memberType = in.getStringExtra("member_type");
		payGoodsId = in.getStringExtra("pay_goods_id");
		total = in.getStringExtra("total");
		uuid = in.getStringExtra("uuid");

		callback_url = in.getStringExtra("callback_url");
		mall_callbackurl = in.getStringExtra("mall_callbackurl");
		liveId = in.getStringExtra("liveId");
		fromAppId = in.getStringExtra("fromAppId");
		mallKey = in.getStringExtra("mall_key");
		mallType = in.getStringExtra("mall_type");
		behaviorType = in.getIntExtra("behaviorType", 0);
		// behaviorType 76 swaps the fixed price for a decimal edit box whose changes drive
		// recalculation through amountWatcher.
		if (behaviorType == 76) {
			// 开放支付金额编辑
			orderPriceView.setVisibility(View.GONE);
			orderPriceEdit.setVisibility(View.VISIBLE);
			orderPriceEdit.addTextChangedListener(amountWatcher);
			orderPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER
					| InputType.TYPE_NUMBER_FLAG_DECIMAL);
			orderPriceEdit.setSelection(orderPriceEdit.length());
		}
		coinPay = in.getIntExtra("coin_pay", 0);
		source = in.getStringExtra("source");
		order_buy_info = in.getStringExtra("order_buy_info");
		type = in.getStringExtra("type");
		return_url = in.getStringExtra("return_url");
		vipType = in.getIntExtra("viptype", 0);
		activityId = in.getStringExtra("activityId");
		activityName = in.getStringExtra("activityName");
		pf_appname = in.getStringExtra("pfAppName");
		org_alias = in.getStringExtra("org_alias");
		share_appname = in.getStringExtra("share_app_name");
		share_userid = in.getStringExtra("share_userid");
		// Without an org alias or share app name, the share app name falls back to the SDK's app
		// name.
		if (TextUtils.isEmpty(org_alias) && TextUtils.isEmpty(share_appname)) {
			share_appname = TuitaSdk.getAppName(this);
		}
		// A fromAppId from an outside merchant replaces pf_appname, which is later compared to the
		// mall app name to pick the channel.
		if (!TextUtils.isEmpty(fromAppId)) {
			pf_appname = fromAppId;
		}
		// Mall mode takes coin amounts and caps straight from the intent instead of computing them
		// from server rates.
		mallPayMode = in.getIntExtra("mall_pay_modle", 0);
		if (mallPayMode != 0) {
			isMallMode = true;
			consumeLmbNum = in.getFloatExtra("consume_lmb_num", 0);
			lmbAmount = in.getFloatExtra("lmb_amount", 0);
			consumeBenbiNum = in.getFloatExtra("consume_benbi_num", 0);
			benbiAmount = in.getFloatExtra("benbi_amount", 0);
			lmbMaxAmount = in.getFloatExtra("", 0);
			benbiMaxAmount = in.getFloatExtra("benbi_max", 0);
			cashDay = in.getIntExtra("cash_day", 0);
			// mallPayMode 1 is only allowed from the mall app; otherwise a message is shown and
			// finish() is called, though onCreate still runs to its end afterwards.
			if (mallPayMode == 1 && !AppConfig.getMallAppName().equals(pf_appname)) {
				// 只支持商城应用打开
				DialogUtil.showMessage(this,
						"");
				finish();
			}
		}
	}

	/**
	 * 有未完成的支付订单时，按订单信息展示抵扣明细
	 */
	private boolean applyOrderInfo() {
		// Only applies when the 250017 reply reported an order in progress and settings have set
		// payType to "1". Returning false tells the caller nothing was drawn.
		if (!hasPayOrder || !"1".equals(payType)) {
			return false;
		}
		paySubmitView.setText("");
		ecoEditView.setVisibility(View.GONE);
		ecoView.setVisibility(View.GONE);
		benbiDeductionTip.setText(getString(R.string.tip_benbi_deduction,
				coinName));
		// The server's amounts for the pending order overwrite any local deduction values.
		if (payOrderInfo != null) {
			benbiDeductionAmount = payOrderInfo.getBenbi_amount();
			lmbDeductionAmount = payOrderInfo.getLmb_amount();
			rmbAmount = payOrderInfo.getRmb_amount();
			lmbCount = payOrderInfo.getLmb_count();
			benbiCount = payOrderInfo.getBenbi_count();
		}

		// Each coin's row shows only for a nonzero deduction, and the whole list is hidden when
		// both are zero.
		if (benbiDeductionAmount == 0) {
			benbiListLayout.setVisibility(View.GONE);
		} else {
			deductionList.setVisibility(View.VISIBLE);
			benbiListLayout.setVisibility(View.VISIBLE);
			actualCoinAmountView.setVisibility(View.VISIBLE);
		}

		if (lmbDeductionAmount == 0) {
			lmbListLayout.setVisibility(View.GONE);
		} else {
			deductionList.setVisibility(View.VISIBLE);
			lmbListLayout.setVisibility(View.VISIBLE);
			actualCoinAmountView.setVisibility(View.VISIBLE);
		}

		if (lmbDeductionAmount == 0 && benbiDeductionAmount == 0) {
			deductionList.setVisibility(View.GONE);
		}

		// Redraws with the order's values; refreshPayViews also writes the coin counts into the
		// inputs.
		refreshPriceViews();
		refreshPayViews();
		return true;
	}

	/** 根据余额更新UI */
	private void refreshPayViews() {
		// Writes balances, deduction amounts and coin counts into the views, then the totals.
		// amountToString shows zero as "0" and other values as float text such as "150.0".
		lmbBalanceView.setText(getString(R.string.tip_lianmengbi_balance, ""
				+ lmbBalance));
		benbiBalanceView.setText(getString(R.string.tip_benbi_balance, ""
				+ benbiBalance, coinName));
		lmbDeductionView.setText(getString(
				R.string.tip_deduction_lianmengbi,
				""
						+ amountToString(lmbDeductionAmount)));
		benbiDeductionView.setText(getString(
				R.string.tip_deduction_benbi,
				coinName,
				""
						+ amountToString(benbiDeductionAmount)));
		benbiDeductionTip.setText(getString(R.string.tip_benbi_deduction,
				coinName));
		benbiInput.setText(""
				+ amountToString(benbiCount));
		lmbInput.setText(""
				+ amountToString(lmbCount));
		refreshPriceViews();
	}

	/**
	 * payType "1" shows what remains for the third party plus each coin's yuan value; any other
	 * payType shows the whole total_fee.
	 */
	private void refreshPriceViews() {
		if ("1".equals(payType)) {
			coinAmountView.setText("" + getTwoDotNum(rmbAmount));
			actualCoinAmountView.setText("" + getTwoDotNum(rmbAmount));
			lmbAmountView.setText("" + getTwoDotNum(lmbDeductionAmount));
			benbiAmountView.setText("" + getTwoDotNum(benbiDeductionAmount));
		} else {
			coinAmountView.setText("" + getTwoDotNum(total_fee));
		}
	}

	/** 校验输入的币数量，超出可用上限时按上限重置，type 1 本币 2 联萌币 */
	private boolean validateCoinInput(String coinNumInput, int coinType) {
		// Finds the most coins of this type allowed: in mall mode the smaller of cap and balance,
		// otherwise the smaller of balance and the coins worth total_fee times the deduction
		// percentage. It then lowers that so the two coins' yuan values never pass total_fee.
		// Input above the bound is clamped into the fields with a message and returns false. Input
		// worth less than minUnit warns and returns false, so entering 0 is refused while
		// limitCoin is positive; unchecking the box is the way to stop a deduction.
		float max = 0;

		// Coins worth one cent. Example: benbiExchangeRate 0.1 gives div(0.01, 0.1, 3) = 0.1
		// coins.
		float limitCoin = calcRmbToCoin(coinType, minUnit);

		float lmbBalanceMax = 0;
		float benbiBalanceMax = 0;

		float cashByDeduction = 0;
		if (isMallMode) {
			if (coinType == 1) {
				benbiBalanceMax = benbiMaxAmount < benbiBalance ? benbiMaxAmount
						: benbiBalance;
				max = benbiBalanceMax;
			} else {
				lmbBalanceMax = lmbMaxAmount < lmbBalance ? lmbMaxAmount
						: lmbBalance;
				max = lmbBalanceMax;
			}
		} else {
			// Example: total_fee 100 and a 30 percent benbi rate give calcDeductionRate(1) = 30
			// yuan, which is 300 coins at 0.1 each; a balance of 250 makes max 250.
			cashByDeduction = calcRmbToCoin(coinType,
					calcDeductionRate(coinType));
			if (coinType == 1) {
				benbiBalanceMax = cashByDeduction < benbiBalance ? cashByDeduction
						: benbiBalance;
				max = benbiBalanceMax;
			} else {
				lmbBalanceMax = cashByDeduction < lmbBalance ? cashByDeduction
						: lmbBalance;
				max = lmbBalanceMax;
			}
		}

		float input_ = 0;

		float tempCoin = 0;
		// Float.parseFloat throws NumberFormatException if the dialog value isn't numeric.
		float input = Float.parseFloat(coinNumInput); // 输入值
		if (coinType == 1) {
			// Example: 200 coins at 0.1 is 20 yuan; with 85 yuan already taken by lmb and a total
			// of 100, 105 > 100, so only 15 yuan (150 coins) is left and max becomes min(250, 150)
			// = 150.
			tempCoin = calcByRate(1, coinNumInput);
			// 如果抵扣值 + 另一种币抵扣值 大于 总价
			if (add(tempCoin, lmbDeductionAmount) > total_fee) {
				input_ = subtract(total_fee, lmbDeductionAmount);
				float inputCoin = calcRmbToCoin(1,
						input_);
				max = max < inputCoin ? max : inputCoin;
			}
		} else {
			// 如果抵扣值 + 另一种币抵扣值 大于 总价
			tempCoin = calcByRate(2, coinNumInput);
			// Same remainder bound as for benbi, measured against the benbi deduction already set.
			if (add(tempCoin, benbiDeductionAmount) > total_fee) {
				input_ = subtract(total_fee, benbiDeductionAmount);
				float inputCoin = calcRmbToCoin(2,
						input_);
				max = max < inputCoin ? max : inputCoin;
			}
		}
		// Clamping recomputes both amount and count from max. For 150 coins at 0.1 this gives
		// amount 15 and count 150. Benbi counts keep three decimals and lmb counts two, matching
		// the scales in calcRmbToCoin.
		if (input > max) {
			String tipMsg = "";
			if (coinType == 1) {
				benbiDeductionAmount = calcByRate(1,
						String.valueOf(max));
				benbiCount = multi("" + calcRmbToCoin(1,
						benbiDeductionAmount), "1", 3);
				benbiInput.setText("" + amountToString(benbiCount));
			} else {
				lmbDeductionAmount = calcByRate(2,
						String.valueOf(max));
				lmbCount = multi(String.valueOf(max), "1",2);
				lmbInput.setText("" + amountToString(lmbCount));
			}
			tipMsg = "您最大可以使用"
					+ (coinType == 1 ? benbiCount : lmbCount) + "个币用来抵扣";
			DialogUtil.showMessage(this, tipMsg);
			rmbAmount = computeRmbAmount();
			refreshPayViews();
			return false;
		} else if (input < limitCoin) {
			DialogUtil.showMessage(this,
					"" + limitCoin + "");
			return false;
		}
		return true;
	}

	/** 币数量按兑换比例换算为金额，type 1 本币 2 联萌币 */
	private float calcByRate(int type, String value) {
		// Coin count to yuan, truncated to two decimals by multi: "150" at 0.1 gives 15.00. The
		// rate goes through its float string, so 0.1f is read as "0.1". Any type other than 1 or 2
		// gives 0.
		if (type == 1) {
			return multi(value, "" + benbiExchangeRate);
		} else if (type == 2) {
			return multi(value, "" + lmbExchangeRate);
		}
		return 0;
	}

	/** 金额按兑换比例换算为币数量，type 1 本币 2 联萌币 */
	private float calcRmbToCoin(int type, float value) {
		// Yuan to coin count, truncated: three decimals for benbi and two for lmb. Example: 12.34
		// yuan at 0.1 gives 123.4 benbi.
		if (type == 1) {
			return div(value, benbiExchangeRate, 3);
		} else if (type == 2) {
			return div(value, lmbExchangeRate);
		}
		return 0;
	}

	/** 按抵扣比例计算可抵扣的金额 */
	private float calcDeductionRate(int type) {
		// Yuan that may be deducted by percentage. Type 1 uses lmbRate, which 250014 fills from
		// the setting's ben_b value; type 2 uses benbiRate, filled from its lmb value. Example:
		// total 100 and rate 30 give 100 × div(30, 100) = 100 × 0.30 = 30.
		return multi("" + total_fee, div(type == 1 ? lmbRate : benbiRate, 100)
				+ "");
	}

	/** 计算需要第三方支付的金额 */
	private float computeRmbAmount() {
		// Returns what the third party must pay and may change mode state. payType "1" covered in
		// full by coins disables the third-party rows and returns 0. payType "2" puts the whole
		// total either on Alipay/WeChat, clearing coin fields, or on the chosen coin, and writes
		// rmbAmount itself. Otherwise, when a channel exists, it re-enables the modes and returns
		// total minus deductions (100 - 15 - 0 = 85); with no channel it returns 0.
		float amount = 0;
		// Example: total 100, benbi 15 yuan and lmb 85 yuan add up to 100 ≥ 100, so no third-party
		// payment is offered.
		if ("1".equals(payType)
				&& add(benbiDeductionAmount, lmbDeductionAmount) >= total_fee) {
			// 不使用第三方 ,不显示支付方式，抵扣金额 = 支付金额
			setPayModeEnabled(false);
		} else if ("2".equals(payType)) {
			if (payMode == 3 || payMode == 4) {
				rmbAmount = 0;
			} else {
				rmbAmount = total_fee;
			}
			// The coin branch converts the whole total to a coin count; for example 100 yuan at
			// lmb rate 1 gives 100 coins.
			if (payMode == 1 || payMode == 2) {
				rmbAmount = total_fee;
				lmbCount = 0;
				benbiCount = 0;
				lmbDeductionAmount = 0;
				benbiDeductionAmount = 0;
			} else {
				rmbAmount = 0;
				if (payMode == 3) {
					lmbCount = calcRmbToCoin(2,
							total_fee);
					lmbDeductionAmount = total_fee;
				} else {
					benbiCount = calcRmbToCoin(1, total_fee);
					benbiDeductionAmount = total_fee;
				}
			}
			amount = rmbAmount;
		} else {
			if (!noPayChannel) {
				// 使用第三方 显示支付方式，支付金额 = 总价 - 抵扣金额
				setPayModeEnabled(true);
				amount = subtract(total_fee,
						add(benbiDeductionAmount, lmbDeductionAmount));
			}
		}
		return amount;
	}

	private PayReceiver payReceiver;

	/**
	 * Receives the WX_PAY_FAIL broadcast sent from elsewhere. In payType "1" it re-queries the
	 * pending order so the shown deductions match the server's order again.
	 */
	public class PayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (ACTION_WX_PAY_FAIL.equals(action)) {
				if ("1".equals(payType)) {
					queryPayOrder();
				}
			}
		}
	}

	/**
	 * 获取未完成订单
	 */
	private void queryPayOrder() {
		// Sends 250017 with a progress dialog showing; onHttpResponse and onHttpError dismiss it
		// first thing for every reply.
		showProgress();
		GetPayOrderInfoRequest payOrderInfoRequest = new GetPayOrderInfoRequest(250017, this);
		payOrderInfoRequest.setParams(outTradeNo);
		RequestManager.getInstance().addRequest(payOrderInfoRequest);
	}

	/**
	 * Shows progress right away and sends the callback query (250016) 500 ms later through a
	 * Handler on the calling thread's looper.
	 */
	private void requestPayCallback() {
		showProgress();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				PayCallbackRequest payCallbackRequest = new PayCallbackRequest(
						250016,
						MixPayNewActivity.this);
				payCallbackRequest.setParams(outTradeNo);
				RequestManager.getInstance().addRequest(payCallbackRequest);
			}
		}, 500);

	}

	/**
	 * Stops overlapping callback queries from onResume and onActivityResult; cleared when 250016
	 * replies or fails.
	 */
	private boolean requestingCallback;
	/**
	 * Consumed by the 250009 reply, which then resends the H5 pay request once.
	 */
	boolean payAgainPending;

	/**
	 * 获取支付回调 url
	 *
	 * @param recharge_type
	 */
	public static String getPayCallBackUrl(String recharge_type) {
		// Picks the result page. The super-chain and ant-share builds delegate with "1" whatever
		// recharge_type is. A mall callback in mall mode with payType "1" uses return_url and
		// copies it into callback_url. A caller-supplied callback_url gets the payment parameters
		// and is then cleared. Anything else opens the order detail for the current out_trade_no.
		if (AppConfig.isSuperChain()) { // 超级链接 url
			return SuperChainCheckPayActivity.getPayCallBackUrl("1");
		} else if (AppConfig.isAntShare()) {
			return AntShareOfflinePayActivity.getPayCallBackUrl("1");
		} else {
			if (!StringUtil2.isEmpty(mall_callbackurl)
					&& mallPayMode != 0 && "1".equals(payType)) {
				callback_url = return_url;
				return return_url;
			} else if (!StringUtil2.isEmpty(callback_url)) {
				return urlAddParam(callback_url, recharge_type);
			} else {
				return UrlConfig.orderDetail
						+ "?flag=1&out_trade_no=" + CheckPayActivity.out_trade_no;
			}
		}
	}

	/** 发起H5支付 */
	private void requestMixPay() {
		// Sends the full checkout state to the H5 pay endpoint; the reply is handled under 250012.
		// A null pf_appname is replaced by the app's own name.
		H5PayRequest h5PayRequest = new H5PayRequest(
				250012, MixPayNewActivity.this);
		h5PayRequest.setParams(
				outTradeNo,
				subject,
				UserManager.getInstance().getToken(),
				UserManager.getInstance().getUserId(),
				"" + behaviorType,
				pf_appname == null ? AppConfig.getAppName() : pf_appname,
				"" + total_fee,
				"" + payChannel,
				"" + benbiRate,
				"" + lmbRate,
				"" + lmbCount,
				"" + benbiCount,
				formatAmount(rmbAmount),
				"" + lmbDeductionAmount,
				"" + benbiDeductionAmount,
				coinName, "" + payMode,
				payType,
				source,
				mall_callbackurl,
				mallType,
				liveId,
				memberType,
				payGoodsId,
				payGoodsType,
				return_url,
				cashDay,
				activityId,
				activityName,
				org_alias,
				share_appname,
				share_userid);
		RequestManager.getInstance().addRequest(h5PayRequest);
	}

	/**
	 * Goes through BigDecimal of the float's string to avoid exponent notation; for example 1.0E7
	 * becomes "10000000", while 85.0 stays "85.0".
	 */
	private static String formatAmount(float amount) {
		return new BigDecimal(String.valueOf(amount)).toPlainString();
	}

	private void submitPayRequest() {
		// The requestingPay flag blocks double submits until 250008 or 250011 answers or fails.
		// Coin modes post a coin payment with "2" for lmb and "1" for benbi. A native order
		// (250008) is created only with a mode chosen, a channel other than "1" and a nonzero
		// amount. WeChat gets the amount scaled by 100: 12.5 is sent as "1250.0".
		if (requestingPay) {
			return;
		}
		showProgress();
		if (payMode == 3 || payMode == 4) {
			requestingPay = true;
			PostPayStatusRequest payStatusRequest = new PostPayStatusRequest(
					250011, this);
			payStatusRequest.setParams(outTradeNo, AppConfig.getAppName(), subject,
					"" + total_fee, payMode == 3 ? "2" : "1",
					mall_callbackurl, return_url, "" + behaviorType,
					UserManager.getInstance().getToken(), UserManager.getInstance().getUserId(), mallKey,
					mallType, liveId, memberType, outTradeNo, payGoodsId,
					source, order_buy_info, activityId, activityName);
			RequestManager.getInstance().addRequest(
					payStatusRequest);
		} else if (payMode != 0 && !"1".equals(payChannel) && rmbAmount != 0) {
			requestingPay = true;
			CreateOrderRequest createOrderRequest = new CreateOrderRequest(
					250008, this);
			createOrderRequest.setParams(formatAmount(rmbAmount), ""
					+ payMode, StringUtil2.isEmpty(body) ? "" : body,
					"0", "0", "0", outTradeNo,
					payMode == 1 ? formatAmount(rmbAmount) : formatAmount(multi(
							"" + rmbAmount, "100")), subject, "",
					"123456", image, payGoodsType, payGoodsId,
					memberType,
					liveId,
					order_buy_info);
			RequestManager.getInstance().addRequest(
					createOrderRequest);
		}
	}

	private void showProgress() {
		if (progressDialog != null && !progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Queries the payment callback on every resume while needRefreshOnResume is set, including the
	 * first start. Tapping submit clears the flag; an H5 page opened for result 201 or a
	 * not-yet-paid callback sets it again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (needRefreshOnResume) {
			if (!requestingCallback) {
				requestingCallback = true;
				requestPayCallback();
			}

		}
	}

	/**
	 * 提供（相对）精确的除法运算。当发生除不尽的情况时，精确到小数点后2位，以后的数字截断。
	 *
	 * @param v1
	 *            被除数
	 * @param v2
	 *            除数
	 * @return 两个参数的商
	 */
	public float div(float v1, float v2) {
		return div(v1, v2, 2);
	}

	/**
	 * Each float goes through its string form, so 0.1f is read as 0.1 and not its binary
	 * expansion. A negative scale throws IllegalArgumentException, and dividing by zero makes
	 * BigDecimal throw ArithmeticException.
	 */
	public float div(float v1, float v2, int scale) {
		if (scale < 0) {
			throw new IllegalArgumentException(
					"The scale must be a positive integer or zero");
		}
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		return b1.divide(b2, scale, BigDecimal.ROUND_DOWN).floatValue();
	}

	/**
	 * 提供（相对）精确的乘法运算。
	 * 
	 * @param v1
	 *            被乘数
	 * @param v2
	 *            乘数
	 * @return 两个参数的积
	 */
	public static float multi(String v1, String v2) {
		// Takes strings; a non-numeric one makes the BigDecimal constructor throw
		// NumberFormatException.
		return multi(v1, v2, 2);
	}

	/**
	 * The product is cut toward zero at scale: "123.456" × "1" at scale 2 gives 123.45.
	 */
	public static float multi(String v1, String v2,int scale) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_DOWN)
				.floatValue();
	}


	/**
	 * 提供（相对）精确的加法运算
	 * 
	 * @param v1
	 *            加数
	 * @param v2
	 *            加数
	 * @return 两个参数的相加
	 */
	public float add(float v1, float v2) {
		// Sum cut to two decimals, so 14.999 + 0 gives 14.99; the submit check and the over-total
		// checks rely on this truncated value.
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		return b1.add(b2).setScale(2, BigDecimal.ROUND_DOWN).floatValue();
	}

	/**
	 * 提供（相对）精确的减法运算
	 * 
	 * @param v1
	 *            被减数
	 * @param v2
	 *            减数
	 * @return 两个参数的相减
	 */
	public float subtract(float v1, float v2) {
		// Difference cut to two decimals: 100 - 14.999 gives 85.00.
		BigDecimal b1 = new BigDecimal(String.valueOf(v1));
		BigDecimal b2 = new BigDecimal(String.valueOf(v2));
		return b1.subtract(b2).setScale(2, BigDecimal.ROUND_DOWN)
				.floatValue();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While a request's progress dialog is up, Back is consumed so the screen can't be left
		// before the reply arrives.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& progressDialog != null
				&& progressDialog.isShowing()) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Cuts to cents with an int cast: 1.239 gives 1.23. Float error can drop one more cent.
	 */
	public float getTwoPoint(float f) {
		int cents = (int) (f * 100);
		float result = (float) cents / 100;

		return result;
	}

	/**
	 * Pads a whole value to two decimals, so "5.0" becomes "5.00"; other values such as "5.5" are
	 * returned as they are.
	 */
	public String getTwoO(float fla) {
		String tem = String.valueOf(fla);
		if (tem.endsWith(".0")) {
			return "" + fla + "0";
		} else {
			return String.valueOf(fla);
		}
	}
	/**
	 * Shows zero as "0" and other counts as float text, so 150 shows as "150.0".
	 */
	private static String amountToString(float lmbCount) {
		String amount =  String.valueOf(lmbCount);
		if(amount.equals("0.0") || amount.equals("0.00")){
			return "0";
		}else{
			return String.valueOf(lmbCount);
		}
	}
	/**
	 * Pads one decimal place to two: "85.0" becomes "85.00", while "85.25" and "10000000" pass
	 * through unchanged.
	 */
	public String getTwoDotNum(float fla) {
		String tem = formatAmount(fla);
		if (tem.contains(".")) {
			if (tem.indexOf(".") == tem.length() - 2) {
				tem = tem + "0";
			}
		}
		return tem;
	}

	/**
	 * Watches the editable amount for behaviorType 76; empty text is ignored and total_fee keeps
	 * its last value.
	 */
	private TextWatcher amountWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(StringUtil2.isNotEmpty(s.toString())) {
				try {
					total_fee = Float.valueOf(s.toString().trim());
				} catch (NumberFormatException e) {
					return; // not a number yet (e.g. a lone "."): the amount stays
				}
				// The executor only posts AMOUNT_CHANGED_UI back to payHandler, so the
				// recalculation itself runs on the main thread.
				TaskExecutor.getExecutor().execute(amountRunnable);
			}
		}
	};

	Runnable amountRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			msg.what = AMOUNT_CHANGED_UI;
			payHandler.sendMessage(msg);
		}
	};

	private static final int AMOUNT_CHANGED_UI = 2;
	private boolean requestingPay = false;
	/**
	 * Built on the main thread with the activity, so both the Alipay result (what 1) and amount
	 * changes (what 2) are handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler payHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 支付宝支付结果
				// Parses the SDK's raw result string; the success branch sends the result info to
				// the server for verification (250005) instead of trusting it locally.
				PayResult payResult = new PayResult((String) msg.obj);

				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {

					VerifyPayRequest verifyPayRequest = new VerifyPayRequest(
							250005, MixPayNewActivity.this);
					verifyPayRequest.setParams(resultInfo);
					RequestManager.getInstance().addRequest(
							verifyPayRequest);
				} else {
					// "8000" 代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						DialogUtil.showMessage(MixPayNewActivity.this,
								"");
					} else {
						// In payType "1", failures re-query the pending order so the coin
						// deductions shown match the server's order again.
						if ("1".equals(payType)) {
							queryPayOrder();
						}

					}
				}
				break;
			case AMOUNT_CHANGED_UI:
				// A zero total, for example typed "0" or "0.", is skipped. The case then falls
				// into default and stops there.
				if (total_fee != 0) {
					rmbAmount = computeRmbAmount();
					refreshPayViews();
				}
			default:
				break;
			}
		}
	};
	private int coinPay;

	/**
	 * Mode rows select one icon and call computeRmbAmount without using its return value; in
	 * payType "2" that call sets rmbAmount and the deductions itself.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.rl_mode_zfb:
			hideKeyboard();
			zfbCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_selected_icon);
			wxCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			lmbCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			benbiCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			payMode = 1;
			computeRmbAmount();
			break;
		case R.id.rl_mode_wx:
			hideKeyboard();
			zfbCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			wxCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_selected_icon);
			lmbCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			benbiCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			payMode = 2;
			computeRmbAmount();
			break;
		case R.id.rl_mode_lianmengbi:
			hideKeyboard();
			zfbCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			wxCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			lmbCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_selected_icon);
			benbiCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			payMode = 3;
			computeRmbAmount();
			break;
		case R.id.rl_mode_benbi:
			hideKeyboard();
			zfbCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			wxCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			lmbCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			benbiCheckIcon
					.setBackgroundResource(R.drawable.ydypt_checkpay_selected_icon);
			payMode = 4;
			computeRmbAmount();
			break;
		// Both coin inputs fall through to one dialog, seeded with the current count of the tapped
		// coin.
		case R.id.et_input_lianmengbi:

		case R.id.et_input_benbi:
			String valueCount = "";
			if (view.getId() == R.id.et_input_benbi) {
				valueCount = ""
						+ amountToString(benbiCount);
			} else {
				valueCount = ""
						+ amountToString(lmbCount);
			}
			AmountInputDialog.getInstance().show(this, valueCount,
					new AmountInputDialog.OnAmountConfirmListener() {
						@Override
						public void onClick(String inputValue) {
							// validateCoinInput has already clamped or warned on failure, so
							// returning leaves its values in place. On success the count is
							// derived again from the truncated amount: "123.456" at 0.1 gives
							// 12.34 yuan and a count of 123.4.
							if (view.getId() == R.id.et_input_benbi) {
								if (!validateCoinInput(inputValue,
										1))
									return;
								benbiDeductionAmount = calcByRate(1,
										inputValue);
								benbiCount = multi(""
										+ calcRmbToCoin(1,
										benbiDeductionAmount), "1",3);
								benbiInput.setText(""
										+ amountToString(benbiCount));
							} else if (view.getId() == R.id.et_input_lianmengbi) {
								if (!validateCoinInput(inputValue, 2))
									return;
								lmbDeductionAmount = calcByRate(2,
										inputValue);
								// Lmb keeps the typed count cut to two decimals rather than
								// deriving it from the amount.
								lmbCount = multi(inputValue, "1",2);
								lmbInput.setText(""
										+ amountToString(lmbCount));
							}
							// Without a third-party channel rmbAmount is left as it was.
							if (!noPayChannel)
								rmbAmount = computeRmbAmount();
							refreshPayViews();
						}
					});
			break;
		// Unchecking zeroes this coin's deduction; checking only enables the input, and the amount
		// stays 0 until a value is entered.
		case R.id.tv_cbx_lianmb:
			boolean lmbCheckSelected = lmbCheckBox.isSelected();
			if (lmbCheckSelected) {
				lmbCheckBox.setSelected(false);
				lmbInput.setEnabled(false);
				lmbListLayout.setVisibility(View.GONE);
				lmbDeductionAmount = 0;
				lmbCount = 0;
			} else {
				lmbCheckBox.setSelected(true);
				lmbInput.setEnabled(true);
				lmbListLayout.setVisibility(View.VISIBLE);
			}
			rmbAmount = computeRmbAmount();
			refreshPayViews();
			break;
		case R.id.tv_cbx_benbi:
			boolean benbiCheckSelected = benbiCheckBox.isSelected();
			if (benbiCheckSelected) {
				benbiCheckBox.setSelected(false);
				benbiInput.setEnabled(false);
				benbiListLayout.setVisibility(View.GONE);
				benbiDeductionAmount = 0;
				benbiCount = 0;
			} else {
				benbiCheckBox.setSelected(true);
				benbiInput.setEnabled(true);
				benbiListLayout.setVisibility(View.VISIBLE);
			}
			rmbAmount = computeRmbAmount();
			refreshPayViews();
			break;
		// Clearing needRefreshOnResume stops the return from an SDK or page from starting its own
		// callback query.
		case R.id.tv_pay_submit:
			if (LiveValueListItemFragment.isRapidClick()) {
				return;
			}
			needRefreshOnResume = false;
			boolean canSubmit = false;
			// In payType "1", third-party share plus deductions, added with two-decimal
			// truncation, must equal total_fee exactly; short or over each show a message and
			// block submit.
			if ("1".equals(payType)) {
				float total = add(rmbAmount, add(benbiDeductionAmount, lmbDeductionAmount));
				if (total < total_fee) {
					// 使用第三方需要大于等于总额
					DialogUtil.showMessage(MixPayNewActivity.this,
							"");
				} else if (total != total_fee) {
					DialogUtil.showMessage(MixPayNewActivity.this,
							"");
				} else {
					canSubmit = true;
				}
			} else {
				canSubmit = true;
			}
			if (canSubmit) {
				hideKeyboard();
				// Recharge callbacks submit directly; payType "1" and "2" use the H5 pay request,
				// and any other payType goes to submitPayRequest.
				if (isRechargeCallback) {
					submitPayRequest();
				} else {
					if ("1".equals(payType)) {
						if (benbiDeductionAmount != 0 || lmbDeductionAmount != 0) {
							requestMixPay();
						} else {
							requestMixPay();
						}
					} else if ("2".equals(payType)) {
						requestMixPay();
					} else {
						submitPayRequest();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	public String type;
	/**
	 * On failure the progress dialog closes and the request id picks the follow-up. The server's
	 * "msg" is shown when present. Failed create or coin orders release requestingPay; failed
	 * callback, pending-order or settings requests close the screen; a failed H5 pay re-queries
	 * the pending order.
	 */
	@Override
	public void onHttpError(HttpRequest request) {
		super.onHttpError(request);
		progressDialog.dismiss();
		HttpResponse response = (HttpResponse) request.getResponse();
		if (request.getRequestId() == 250008) {
			requestingPay = false;
		} else if (request.getRequestId() == 250011) {
			requestingPay = false;
			if (response != null && response.json != null) {
				if (response.json.has("msg")) {
					DialogUtil.showMessage(MixPayNewActivity.this,
							response.json.get("msg").getAsString());
				}
			}
		} else if (request.getRequestId() == 250016) {
			// Releases the callback guard before finish() so it can't stay set.
			requestingCallback = false;
			if (response != null && response.json != null) {
				if (response.json.has("msg")) {
					DialogUtil.showMessage(MixPayNewActivity.this,
							response.json.get("msg").getAsString());
				} else {
					DialogUtil.showMessage(MixPayNewActivity.this,
							"");
				}
			} else {
				DialogUtil.showMessage(MixPayNewActivity.this,
						"");
			}
			finish();
		} else if (request.getRequestId() == 250017) {
			if (response != null && response.json != null) {
				if (response.json.has("msg")) {
					DialogUtil.showMessage(MixPayNewActivity.this,
							response.json.get("msg").getAsString());
				} else {
					DialogUtil.showMessage(MixPayNewActivity.this,
							"");
				}
			} else {
				DialogUtil.showMessage(MixPayNewActivity.this,
						"");
			}
			finish();
		}
		else if (request.getRequestId() == 250017) {
			if (response != null && response.json != null) {
				if (response.json.has("msg")) {
					DialogUtil.showMessage(MixPayNewActivity.this,
							response.json.get("msg").getAsString());
				} else {
					DialogUtil.showMessage(MixPayNewActivity.this,
							"");
				}
			} else {
				DialogUtil.showMessage(MixPayNewActivity.this,
						"");
			}
		} else if (request.getRequestId() == 250015) {
			if (response != null && response.json != null) {
				if (response.json.has("msg")) {
					DialogUtil.showMessage(MixPayNewActivity.this,
							response.json.get("msg").getAsString());
				} else {
					DialogUtil.showMessage(MixPayNewActivity.this,
							"");
				}
			} else {
				DialogUtil.showMessage(MixPayNewActivity.this,
						"");
			}

		} else if (request.getRequestId() == 250013) {
			if (response != null && response.json != null) {
				if (response.json.has("msg")) {
					DialogUtil.showMessage(MixPayNewActivity.this,
							response.json.get("msg").getAsString());
				} else {
					DialogUtil.showMessage(MixPayNewActivity.this,
							"");
				}
			} else {
				DialogUtil.showMessage(MixPayNewActivity.this,
						"");
			}
		} else if (request.getRequestId() == 250012) {
			// Reloads the pending order so the deductions drawn match the server's after a failed
			// H5 pay.
			queryPayOrder();
			if (response != null && response.json != null) {
				if (response.json.has("msg")) {
					DialogUtil.showMessage(MixPayNewActivity.this,
							response.json.get("msg").getAsString());
				} else {
					DialogUtil.showMessage(MixPayNewActivity.this,
							"");
				}
			} else {
				DialogUtil.showMessage(MixPayNewActivity.this,
						"");
			}
		} else if (request.getRequestId() == 250014) {
			if (response != null && response.json != null) {
				if (response.json.has("msg")) {
					DialogUtil.showMessage(MixPayNewActivity.this,
							response.json.get("msg").getAsString());
				} else {
					DialogUtil.showMessage(MixPayNewActivity.this,
							"");
				}
			} else {
				DialogUtil.showMessage(MixPayNewActivity.this,
						"");
			}
			finish();
		} else if (request.getRequestId() == 250006) {
			if (response != null && response.json != null) {
				if (response.json.has("msg")) {
					DialogUtil.showMessage(MixPayNewActivity.this,
							response.json.get("msg").getAsString());
				} else {
					DialogUtil.showMessage(MixPayNewActivity.this,
							"");
				}
			} else {
				DialogUtil.showMessage(MixPayNewActivity.this,
						"");
			}
		}

	}

	/**
	 * Hides the soft keyboard through the decor view's window token, which works whichever view
	 * has focus.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
				0);
	}

	/**
	 * Every reply closes the progress dialog first; a null response is ignored, and the request id
	 * selects the handler.
	 */
	@Override
	public void onHttpResponse(HttpRequest request) {
		super.onHttpResponse(request);
		progressDialog.dismiss();
		HttpResponse response = (HttpResponse) request.getResponse();
		if (response == null)
			return;
		JsonObject jsonObject = response.json;
		switch (request.getRequestId()) {
		// Order-detail reply for behaviorType 76. A missing key throws JSONException, which is
		// printed while the screen stays open. Otherwise the totals and org info go to
		// PayCallbackActivity and this screen closes.
		case 100020:
			try {
				String string = response.getBody().toString();
				JSONObject detailObject = new JSONObject(string);
				JSONObject orderInfo = detailObject
						.getJSONObject("order_info");
				String total = (String) orderInfo.get("total");
				String stb_price = (String) orderInfo.get("stb_price");
				String jfb_price = (String) orderInfo.get("jfb_price");
				String rmb_price = (String) orderInfo.get("rmb_price");

				JSONObject orgInfo = detailObject.getJSONObject("org_info");
				String logo = (String) orgInfo.get("logo");
				String orgnaization = (String) orgInfo.get("organization");
				String orgid = (String) orgInfo.get("orgid");
				String org_alias = (String) orgInfo.get("org_alias");
				String[] strings = new String[] { total, stb_price, jfb_price,
						rmb_price, logo, orgnaization, orgid,org_alias };
				Intent intent = new Intent(this, PayCallbackActivity.class);
				intent.putExtra("total", strings[0]);
				intent.putExtra("stb_price", strings[1]);
				intent.putExtra("jfb_price", strings[2]);
				intent.putExtra("rmb_price", strings[3]);
				intent.putExtra("logo", strings[4]);
				intent.putExtra("orgnaization", strings[5]);
				intent.putExtra("orgid", strings[6]);
				intent.putExtra("org_alias", strings[7]);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				finish();

			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		// Reached after Alipay returned success and the server answered verification; the reply
		// body isn't read. Goods type 0 opens the callback page with recharge type "2"; types 1 to
		// 5 broadcast success. finish() only schedules closing, so the status and cache writes
		// after it still run.
		case 250005:
			switch (payGoodsType) {
			case 0:
				Intent intent = new Intent(this, WebSrcViewActivity.class);
				intent.putExtra("source_url", getPayCallBackUrl("2"));
				intent.putExtra("page_type", "interactWeb");
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 5:
				setPaySuccess();
				break;
			}
			ifOrderFinish = true;
			finish();
			PayStatusUtils.getInstance();
			PayStatusUtils.setPayStatus("2");
			// 清空order池
			PayCacheUtils.getInstance();
			PayCacheUtils.putString("YDYPT_MALL_ORDER", "");
			CheckPayActivity.out_trade_no = "";
			break;
		// On code "1" shows the modes from the channel flags and reveals the form, then moves the
		// chain on to the pending-order query. A parse error is logged and the chain stops there.
		case 250006:
			if (jsonObject != null) {
				String code = jsonObject.get("code").getAsString();
				if ("1".equals(code)) {
					try {
						JsonObject data = jsonObject.get("data")
								.getAsJsonObject();
						aliStatus = data.get("ali_status").getAsBoolean();
						wxStatus = data.get("wx_status").getAsBoolean();
						setWeixinZhifubaoShow(wxStatus, aliStatus);
						findViewById(R.id.ydy_scroll)
								.setVisibility(View.VISIBLE);
						queryPayOrder();
					} catch (Exception e) {
						Log.e("PAY_GET", "" + e.getMessage());
					}
				}
			}
			break;
		// Create-order reply. The new order number is stored statically for callback URLs. Mode 0
		// completes at once; WeChat builds a PayReq from "body"; Alipay runs the SDK on a new
		// thread, whose result comes back as handler message 1.
		case 250008:
			requestingPay = false;
			progressDialog.dismiss();
			if (jsonObject != null) {
				String code = jsonObject.get("code").getAsString();
				if ("1".equals(code)) {
					String out_trade_no = jsonObject.get("out_trade_no")
							.getAsString();
					CheckPayActivity.out_trade_no = out_trade_no;
					order_id = out_trade_no;
					if (payMode == 0) {
						if (payGoodsType == 0) {
							Intent intent = new Intent(this,
									WebSrcViewActivity.class);
							intent.putExtra(
									"source_url",
									UrlConfig.orderDetail
											+ "?flag=1&out_trade_no="
											+ CheckPayActivity.out_trade_no);
							intent.putExtra("page_type",
									"interactWeb");
							startActivity(intent);
							PayCacheUtils.getInstance();
							PayCacheUtils.putString(
									"YDYPT_MALL_ORDER", "");
							overridePendingTransition(
									R.anim.left_in,
									R.anim.left_out);
						} else {
							setPaySuccess();
						}
						ifOrderFinish = true;
						finish();
						break;
					}
					payMoneyFromIntent = total_fee;

					if (payMode == 2) {
						if (response.json.get("out_trade_no") == null) {
							DialogUtil.showMessage(MixPayNewActivity.this,
									response.json.get("msg").getAsString());
							break;
						}
						CheckPayActivity.out_trade_no = response.json
								.get("out_trade_no").getAsString();
						JsonObject responseJson = response.json;
						try {
							PayReq req = new PayReq();
							JsonObject bodyJson = responseJson
									.getAsJsonObject("body");
							req.appId = bodyJson.get("appid").getAsString();
							req.nonceStr = bodyJson.get("noncestr")
									.getAsString();
							req.packageValue = "Sign=WXPay";
							req.partnerId = bodyJson.get("partnerid")
									.getAsString();
							// The prepay id is kept in the static recharge_flower_id because
							// urlAddParam later reports it in the callback URL.
							recharge_flower_id = bodyJson.get("prepayid")
									.getAsString();
							req.prepayId = recharge_flower_id;
							req.timeStamp = bodyJson.get("timestamp")
									.getAsString();
							req.sign = bodyJson.get("sign").getAsString();
							wxApi = WXAPIFactory.createWXAPI(
									MixPayNewActivity.this, req.appId);
							wxApi.registerApp(req.appId);
							if (wxApi.isWXAppInstalled()) {
								wxApi.sendReq(req);
							} else {
								// Without WeChat installed the just-created order number and
								// cached mall order are cleared, so no callback URL refers to
								// them.
								CheckPayActivity.out_trade_no = "";
								PayCacheUtils.getInstance();
								PayCacheUtils.putString("YDYPT_MALL_ORDER",
										"");
								DialogUtil
										.showMessage(MixPayNewActivity.this,
												"");
							}

						} catch (Exception e) {
							Log.e("PAY_GET", "" + e.getMessage());
							DialogUtil.showMessage(MixPayNewActivity.this, ""
									+ e.getMessage());
						}
					} else if (payMode == 1) {
						CheckPayActivity.out_trade_no = response.json.get(
								"out_trade_no").getAsString();
						alipayOrderString = response.getBodyString();
						alipayOrderString = alipayOrderString.replace("\u00acify_url",
								"&notify_url");
						// start the pay.
						Runnable payRunnable = new AlipayPayRunnable(this);
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}
				} else {
					String msg = jsonObject.get("msg").getAsString();
					DialogUtil.showMessage(MixPayNewActivity.this, msg);
				}
			}
			break;
		// Clears the stored order; when payAgainPending was set, the H5 pay request is sent once
		// more.
		case 250009:
			PayCacheUtils.getInstance();
			PayCacheUtils.putString("YDYPT_MALL_ORDER", "");
			CheckPayActivity.out_trade_no = "";
			if (payAgainPending) {
				payAgainPending = false;
				requestMixPay();
			}
			break;
		// Code 200 continues to the H5 pay request; any other code shows the server's message or
		// an empty one.
		case 250013:
			if (response.json != null && response.json.has("code")) {
				if (response.json.get("code").getAsInt() == 200) {
					requestMixPay();
				} else {
					DialogUtil
							.showMessage(this,
									response.json.get("msg") == null ? ""
											: response.json.get("msg")
													.getAsString());
					return;
				}
			}

			break;
		// Applies the pay settings: balances (negatives treated as 0), rates, channel and payType.
		// It then chooses the channel, draws any pending order, and for payType "1" opens and
		// prefills the coin editors before recomputing the amounts.
		case 250014:
			if (response.json != null) {
				PaySettingInfo paySettingInfo = new Gson().fromJson(response.json,new TypeToken<PaySettingInfo>() {}.getType());
				if (paySettingInfo != null) {
					coinName = paySettingInfo.getCoin_name();
					benbiBalance = paySettingInfo.getBen_balance();
					lmbBalance = paySettingInfo.getLmb_balance();

					if (benbiBalance < 0) {
						benbiBalance = 0;
					}
					if (lmbBalance < 0) {
						lmbBalance = 0;
					}
					// Crossed on purpose by calcDeductionRate: benbiRate takes the setting's lmb
					// value and lmbRate its ben_b value, and the editors below are keyed the same
					// way.
					benbiRate = paySettingInfo.getLmb();
					lmbRate = paySettingInfo.getBen_b();
					lmbExchangeRate = paySettingInfo.getLmb_ex();
					benbiExchangeRate = paySettingInfo.getBen_b_ex();
					payChannel = paySettingInfo.getMake_channel();
					payType = paySettingInfo.getPaytype();

					// Channel rules: in mall mode, a non-mall app with mallPayMode 2 or 3 closes
					// if it has no app name and otherwise gets channel "1"; the mall app with mode
					// 1 closes when the channel is "1". Outside mall mode, goods type 5 and every
					// app other than the mall app get channel "1".
					if (isMallMode) {
						if (!AppConfig.getMallAppName().equals(pf_appname)) {
							// 非商城应用
							if (mallPayMode == 2 || mallPayMode == 3) {
								if (TextUtils.isEmpty(pf_appname)) {
									finish();
								} else {
									payChannel = "1";
								}
							}
						} else {
							if(mallPayMode == 1){
								if("1".equals(payChannel)){
									finish();
								}
							}
						}
					} else {
						if (!isMallMode && payGoodsType == 5) {
							payChannel = "1";
						} else {
							if (TextUtils.isEmpty(fromAppId)
									&& TextUtils.isEmpty(pf_appname)) {
								pf_appname = paySettingInfo.getPfappname();
							}
							if (!AppConfig.getMallAppName().equals(pf_appname)) {
								payChannel = "1";
							}
						}
					}
					// When a pending order's deductions already cover the total, the third-party
					// rows are disabled.
					if (applyOrderInfo()) {
						if ("1".equals(payType)
								&& add(benbiDeductionAmount, lmbDeductionAmount) >= total_fee) {
							// 不使用第三方,不显示支付方式，抵扣金额 = 支付金额
							setPayModeEnabled(false);
						}
					}
					if (payGoodsType == 5) {
						payChannel = "1";
					}
					// A zero balance disables that coin's checkbox so no deduction can be turned
					// on.
					if (benbiBalance == 0) {
						benbiCheckBox.setEnabled(false);
					}
					if (lmbBalance == 0) {
						lmbCheckBox.setEnabled(false);
					}

					if ("1".equals(payType)) {
						if (isMallMode) {
							if (mallPayMode == 1) {
								// 显示联萌币输入框
								if (lmbMaxAmount != 0) {
									// Reports the cap as a share of the total. Example: a 500-coin
									// cap at 0.1 is 50 yuan, and 50 ÷ 200 gives 0.25.
									benbiRate = div(
											calcByRate(
													2,
													"" + lmbMaxAmount),
											total_fee);
									lmbEditLayout.setVisibility(View.VISIBLE);
									ecoEditView.setVisibility(View.VISIBLE);
									deductionList.setVisibility(View.VISIBLE);
								}
								if (benbiMaxAmount != 0) {
									lmbRate = div(calcByRate(
											1, ""
													+ benbiMaxAmount),
											total_fee);
									benbiEditLayout.setVisibility(View.VISIBLE);
									ecoEditView.setVisibility(View.VISIBLE);
									deductionList.setVisibility(View.VISIBLE);
								}
							} else if (mallPayMode == 2) {
								// 单币支付抵扣
								if (consumeLmbNum != 0) {
									// Mode 2 takes fixed coin counts and yuan amounts from the
									// intent, and reports each amount's share of the total as its
									// rate.
									lmbDeductionAmount = lmbAmount;
									lmbCount = consumeLmbNum;
									benbiRate = div(lmbDeductionAmount,
											total_fee);
									deductionList.setVisibility(View.VISIBLE);
									lmbListLayout.setVisibility(View.VISIBLE);
								}
								if (consumeBenbiNum != 0) {
									benbiDeductionAmount = benbiAmount;
									benbiCount = consumeBenbiNum;
									lmbRate = div(benbiDeductionAmount,
											total_fee);
									deductionList.setVisibility(View.VISIBLE);
									benbiListLayout.setVisibility(View.VISIBLE);
								}
							} else {
								if (lmbMaxAmount != 0) {
									benbiRate = div(calcByRate(
											2, ""
													+ lmbMaxAmount),
											total_fee);
									lmbEditLayout.setVisibility(View.VISIBLE);
									ecoEditView.setVisibility(View.VISIBLE);
									deductionList.setVisibility(View.VISIBLE);
								}
								if (benbiMaxAmount != 0) {
									lmbRate = div(calcByRate(
											1, ""
													+ benbiMaxAmount),
											total_fee);
									benbiEditLayout.setVisibility(View.VISIBLE);
									ecoEditView.setVisibility(View.VISIBLE);
									deductionList.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// benbiRate opens the lmb editor and lmbRate the benbi editor,
							// matching the crossed use in calcDeductionRate.
							if (benbiRate != 0) {
								lmbEditLayout.setVisibility(View.VISIBLE);
								ecoEditView.setVisibility(View.VISIBLE);
								deductionList.setVisibility(View.VISIBLE);
							}
							if (lmbRate != 0) {
								benbiEditLayout.setVisibility(View.VISIBLE);
								ecoEditView.setVisibility(View.VISIBLE);
								deductionList.setVisibility(View.VISIBLE);
							}
							float benMaxCoin = calcRmbToCoin(
									1,
									calcDeductionRate(1));
							float lmbMaxCoin = calcRmbToCoin(
									2,
									calcDeductionRate(2));
							if (!(benMaxCoin < benbiBalance)) {
								benMaxCoin = benbiBalance;
							}
							if (!(lmbMaxCoin < lmbBalance)) {
								lmbMaxCoin = lmbBalance;
							}
							// Benbi is prefilled first at its full allowance. Example: total 100,
							// 30 percent at 0.1 gives 300 coins, capped by a balance of 250, so 25
							// yuan.
							if (lmbRate != 0 && benbiBalance != 0) {
								// 本币支付抵扣
								benbiDeductionAmount = calcByRate(1,
										String.valueOf(benMaxCoin));
								benbiCount = multi(""
										+ calcRmbToCoin(1,
										benbiDeductionAmount), "1",3);
								benbiInput
										.setText(amountToString(benbiCount));
								benbiCheckBox.setSelected(true);
								benbiInput.setEnabled(true);
							}
							// Lmb gets what is left. Example: 100 percent at rate 1 with balance
							// 90 gives 90 yuan; 90 + 25 > 100, so it drops to 75 coins (75 yuan).
							// The deductions then reach 100 and computeRmbAmount disables the
							// third-party modes.
							if (benbiRate != 0 && lmbBalance != 0) {
								// 联萌币支付抵扣
								if (add(calcByRate(2,
										String.valueOf(lmbMaxCoin)),
										benbiDeductionAmount) > total_fee) {
									float lmbCoin = calcRmbToCoin(
											2,
											subtract(total_fee,
													benbiDeductionAmount));
									if (lmbMaxCoin < lmbCoin) {
										lmbCoin = lmbMaxCoin;
									}
									lmbMaxCoin = lmbCoin;
								}
								lmbDeductionAmount = calcByRate(2,
										String.valueOf(lmbMaxCoin));
								lmbCount = multi(String.valueOf(lmbMaxCoin),
										"1",2);
								lmbInput.setText(amountToString(lmbCount));
								lmbCheckBox.setSelected(true);
								lmbInput.setEnabled(true);
							}
						}
					} else if ("2".equals(payType) && coinPay != 1) {
						GetPayWayRequest payWayRequest = new GetPayWayRequest(
								250010, this);
						payWayRequest.setDefaultParams();
						RequestManager.getInstance()
								.addRequest(payWayRequest);
					}
					rmbAmount = computeRmbAmount();
					refreshPayViews();
				}
			}
			break;
		case 250015:
			// The server's boolean code sets activityPrizeFlag.
			if (response.json != null && response.json.has("code")) {
				if (response.json.get("code").getAsBoolean()) {
					activityPrizeFlag = true;
				}
			}
			break;
		// Callback result. When paid, behaviorType picks the exit: 3/4/5 call super.finish(),
		// skipping the overridden finish and any result; 2 with VIP broadcasts success; 1/63/64
		// and unlisted types open return_url; 6 opens the callback page; 76 fetches the order
		// detail. When not paid, the resume refresh is turned back on and the pending order
		// queried again.
		case 250016:
			requestingCallback = false;
			if (response.json != null && response.json.has("code")) {
				if (response.json.get("code").getAsBoolean()) {
					needRefreshOnResume = false;
					if (behaviorType == 3 || behaviorType == 4 || behaviorType == 5) {
						super.finish();
					} else if (behaviorType == 2 && vipType == 1) {
						setPaySuccess();
						finish();
					} else if (behaviorType == 2) {
						paySuccess = true;
						finish();
					} else if (behaviorType == 1 || behaviorType == 63
							|| behaviorType == 64) {
						Intent intent = new Intent(this,
								WebSrcViewActivity.class);
						intent.putExtra("source_url", return_url);
						intent.putExtra("no_share", "1");
						startActivity(intent);
						finishToMallPage = true;
						finish();
					} else if (behaviorType == 6) {
						Intent intent = new Intent(this,
								WebSrcViewActivity.class);
						intent.putExtra("source_url",
								getPayCallBackUrl(payMode == 1 ? "2" : "1"));
						intent.putExtra("no_share", "1");
						startActivity(intent);
						super.finish();
					} else if (behaviorType == 76) {
						setPaySuccess(76);
					} else {
						Intent intent = new Intent(this,
								WebSrcViewActivity.class);
						intent.putExtra("source_url", return_url);
						intent.putExtra("no_share", "1");
						startActivity(intent);
						finishToMallPage = true;
						finish();
					}
				} else {
					needRefreshOnResume = true;
					queryPayOrder();
				}
			}
			break;
		// Saves the pending order. On the first reply payType is still the "2" set in onCreate, so
		// applyOrderInfo draws nothing until the 250014 reply calls it again.
		case 250017:
			if (response.json != null) {
				PayOrderInfo orderInfo = new Gson().fromJson(response.json,
						new TypeToken<PayOrderInfo>() {
						}.getType());
				if (orderInfo != null) {
					payOrderInfo = orderInfo;
					hasPayOrder = orderInfo.isCode();
					if (!isRechargeCallback && !orderInfoRequested) {
						GetPaySettingRequest paySettingRequest = new GetPaySettingRequest(
								250014, this);
						paySettingRequest.setParams(pf_appname,
								vipType == 1 ? TuitaSdk.getVipCode(this) : "");
						RequestManager.getInstance().addRequest(paySettingRequest);
						CheckCoinRequest checkCoinRequest = new CheckCoinRequest(
								250015, this);
						checkCoinRequest.setDefaultParams();
						RequestManager.getInstance().addRequest(checkCoinRequest);
						orderInfoRequested = true;
					}
					applyOrderInfo();
				}
			}
			break;
		// H5 pay reply. Code 201 shows the message. Coin modes in payType "2", and channel "2"
		// with a third-party share, go on to submitPayRequest. Otherwise an Alipay H5 URL is
		// opened, finishing at once when nothing is left to pay or waiting for result 201 on
		// channel "1". A fully coin-paid payType "1" order marked paid closes the screen.
		case 250012:
			if (response.json != null) {
				H5PayInfo h5PayInfo = new Gson().fromJson(response.json,
						new TypeToken<H5PayInfo>() {
						}.getType());
				if (h5PayInfo != null && h5PayInfo.getCode() == 201) {
					DialogUtil.showMessage(this, h5PayInfo.getMsg());
					break;
				}
				if ("2".equals(payType) && (payMode == 3 || payMode == 4)) {
					submitPayRequest();
					break;
				}
				if ("2".equals(payChannel) && rmbAmount > 0) {
					submitPayRequest();
					break;
				}

				if (h5PayInfo != null && h5PayInfo.getCode() != 600) {
					if (h5PayInfo.getAlipay_type() == 1
							&& !TextUtils.isEmpty(h5PayInfo.getUrl())) {

						if (rmbAmount == 0) {
							Intent intent = new Intent(this,
									WebSrcViewActivity.class);
							intent.putExtra("source_url", h5PayInfo.getUrl());
							intent.putExtra("no_share", "1");
							startActivity(intent);
							finishToMallPage = true;
							finish();
							break;
						}
						if ("1".equals(payChannel)) {
							// Turned back on so the return from the H5 page queries the callback.
							needRefreshOnResume = true;
							Intent intent = new Intent(this,
									WebSrcViewActivity.class);
							intent.putExtra("source_url", h5PayInfo.getUrl());
							intent.putExtra("no_share", "1");
							intent.putExtra("h5pay_source",
									behaviorType != 0 ? true : false);
							intent.putExtra("pay_way", payMode);
							startActivityForResult(intent, 201);
							overridePendingTransition(R.anim.left_in,
									R.anim.left_out);
							break;
						}
					}
					if ("1".equals(payType) && rmbAmount == 0
							&& h5PayInfo.getPlat_pay_status() == 1) {
						if (behaviorType == 2
								&& vipType == 1) {
							setPaySuccess();
						}
						finish();
					}
				}
			}
			break;
		// Coin-payment reply; code 200 opens the pay-config page for that stream and waits for
		// result 200, otherwise the server message is shown.
		case 250011:
			requestingPay = false;
			progressDialog.dismiss();
			if (response.json != null) {
				PostPayStatusInfo psInfo = new Gson().fromJson(response.json,
						new TypeToken<PostPayStatusInfo>() {
						}.getType());
				if (psInfo != null) {
					if (psInfo.getCode() == 200) {
						String payConfigUrl = ServerUrls.getBaseUrl()
								+ "StbApi/payconf?stream_id="
								+ psInfo.getStream_id();
						Intent intent = new Intent(this,
								WebSrcViewActivity.class);
						intent.putExtra("source_url", payConfigUrl);
						intent.putExtra("page_type", "interactWeb");
						intent.putExtra("no_share", "1");
						startActivityForResult(intent, 200);
						overridePendingTransition(R.anim.left_in,
								R.anim.left_out);
					} else {
						DialogUtil.showMessage(this, psInfo.getMsg());
					}
				}
			}
			break;
		// Shows the coin modes the server enables; benbi can bring its own logo and name, with the
		// default icon used while loading and on failure.
		case 250010:
			if (response.json != null) {
				GetPayWayStatus payWayStatus = new Gson().fromJson(
						response.json, new TypeToken<GetPayWayStatus>() {
						}.getType());
				if (payWayStatus != null && payWayStatus.getCode() == 200) {
					// 设置币的默认图标和自定义图标
					if ("1".equals(payWayStatus.getRatestatus())) {
						ImageLoader.getInstance().displayImage(
								payWayStatus.getCoinlogo(),
								benbiIcon,
								new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_benbi_default)
										.showImageForEmptyUri(R.drawable.icon_benbi_default).showImageOnFail(R.drawable.icon_benbi_default).build());
						if (!TextUtils.isEmpty(payWayStatus.getCoinname())) {
							benbiPayBtn.setText(payWayStatus.getCoinname());
						}
						benbiModeLayout.setVisibility(View.VISIBLE);
					}
					if ("1".equals(payWayStatus.getStbstatus())) {
						lmbModeLayout.setVisibility(View.VISIBLE);
					}
				}
			}
			break;
		}
	}
	/**
	 * Unregisters the receiver registered in onCreate.
	 */
	@Override
	protected void onDestroy() {
		if(payReceiver!=null){
			unregisterReceiver(payReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Shows each channel's row the server enabled and picks a default only when no mode is chosen
	 * yet. Alipay is checked first, so with both enabled Alipay becomes the default. noPayChannel
	 * follows whether either is on, then the third-party share is recomputed.
	 */
	public void setWeixinZhifubaoShow(boolean wx, boolean ali) {
		rmbPayModule.setVisibility(View.VISIBLE);
		if (ali) {
			zfbModeLayout.setVisibility(View.VISIBLE);
			if (payMode == 0) {
				zfbCheckIcon
						.setBackgroundResource(R.drawable.ydypt_checkpay_selected_icon);
				wxCheckIcon
						.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
				payMode = 1;
			}
		} else {
			zfbModeLayout.setVisibility(View.GONE);
		}
		if (wx) {
			wxModeLayout.setVisibility(View.VISIBLE);
			if (payMode == 0) {
				zfbCheckIcon
						.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
				wxCheckIcon
						.setBackgroundResource(R.drawable.ydypt_checkpay_selected_icon);
				payMode = 2;
			}
		} else {
			wxModeLayout.setVisibility(View.GONE);
		}
		if (!ali && !wx) {
			// 都不支持
			if ("1".equals(payType)) {
				rmbPayModule.setVisibility(View.GONE);
			}
			noPayChannel = true;
			payMode = 0;
		} else {
			noPayChannel = false;
		}
		rmbAmount = computeRmbAmount();
	}

	/**
	 * Disabling clears both icons and sets payMode to 0. Enabling acts only when payMode is 0,
	 * selecting Alipay and re-enabling both rows.
	 */
	private void setPayModeEnabled(boolean enable) {
		if (!enable) {
			wxCheckIcon.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			zfbCheckIcon.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
			wxModeLayout.setEnabled(false);
			zfbModeLayout.setEnabled(false);
			payMode = 0;
		} else {
			if (payMode == 0) {
				zfbCheckIcon
						.setBackgroundResource(R.drawable.ydypt_checkpay_selected_icon);
				wxCheckIcon
						.setBackgroundResource(R.drawable.ydypt_checkpay_normal_icon);
				wxModeLayout.setEnabled(true);
				zfbModeLayout.setEnabled(true);
				payMode = 1;
			}
		}
	}

	public int getPayGoodsType() {
		return payGoodsType;
	}

	/**
	 * True for any channel other than "2", including null.
	 */
	public boolean isPlatePay() {
		return !"2".equals(payChannel);
	}

	/**
	 * 设置支付成功并发送支付成功广播
	 */
	public void setPaySuccess() {
		DialogUtil.showMessage(MixPayNewActivity.this, "");
		paySuccess = true;
		Intent intent = new Intent("com.paysuccess");
		intent.putExtra("out_trade_no", outTradeNo);
		sendBroadcast(intent);
	}
	/**
	 * Sends no broadcast; for 76 it fetches the order detail, and the 100020 reply opens
	 * PayCallbackActivity.
	 */
	public void setPaySuccess(int behaviorType) {
		DialogUtil.showMessage(MixPayNewActivity.this, "");
		paySuccess = true;
		if(behaviorType == 76){
			RequestManager.getInstance().requestOrderDetail(100020, outTradeNo, this);
		}
	}
	/**
	 * Mall behaviour types 1/63/64 in payType "1" that already opened return_url report RESULT_OK
	 * with pay_finish_code 1. Any other close reports RESULT_CODE_PAY with paySuccess when payment
	 * succeeded. Code that must skip this calls super.finish().
	 */
	@Override
	public void finish() {
		if ((behaviorType == 1 || behaviorType == 63
				|| behaviorType == 64) && "1".equals(payType) && finishToMallPage) {
			finishPreMallPage();
		}else{
			if (paySuccess) {
				Intent intent = new Intent();
				intent.putExtra("paySuccess", true);
				setResult(RESULT_CODE_PAY, intent);
			}
			super.finish();
		}
	}

	public static final int RESULT_CODE_PAY = 10001;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 200) {
			// Any returned data counts as done: 3/4/5 close without a result, and other types
			// close reporting success, broadcasting too for VIP.
			if (data != null) {
				if (behaviorType == 3
						|| behaviorType == 4
						|| behaviorType == 5) {
					MixPayNewActivity.super.finish();
				} else {
					paySuccess = true;
					if (vipType == 1) {
						setPaySuccess();
					}
					finish();
				}
			}
		} else if (requestCode == 201) {
			// onActivityResult runs before onResume, so setting requestingCallback here stops
			// onResume from sending a second query.
			if (needRefreshOnResume && !requestingCallback) {
				showProgress();
				requestingCallback = true;
				requestPayCallback();
			}
		}
	}

	/**
	 * Returns pay_finish_code 1 with RESULT_OK and closes through super.finish() so the overridden
	 * finish isn't entered again.
	 */
	public void finishPreMallPage() {
		Intent intent = new Intent();
		intent.putExtra("pay_finish_code",1);
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}
	public static String createOrderNum() {
		Date date = new java.util.Date();
		SimpleDateFormat sdf = new SimpleDateFormat("");
		String dateStr = sdf.format(date);
		String orderNum = "" + dateStr;
		return orderNum;
	}

	public void showLockedDialog() {
		// Creates the dialog on first use and shows the same instance afterwards.
		if (resultDialog == null) {
			resultDialog = new PayResultDialog(this,
					R.layout.pay_result_dialog);
			resultDialog.show();
		} else {
			resultDialog.show();
		}
	}

	/**
	 * Dialog with three actions: close dismisses it, confirm closes the whole activity through its
	 * finish(), and cancel sends the H5 pay request again.
	 */
	public final class PayResultDialog extends Dialog implements
			android.view.View.OnClickListener {
		private View cancelView;
		private View confirmView;
		private View closeView;
		private Context context;
		private int layoutRes;

		public PayResultDialog(Context context, int resLayout) {
			super(context, R.style.common_dialog_style);
			this.context = context;
			layoutRes = R.layout.pay_result_dialog;
		}

		@Override
		protected final void onCreate(Bundle bundle) {
			super.onCreate(bundle);
			setContentView(layoutRes);
			cancelView = findViewById(R.id.dialog_cancel);
			confirmView = findViewById(R.id.dialog_confirm);
			closeView = findViewById(R.id.btn_close);
			confirmView.setOnClickListener(this);
			closeView.setOnClickListener(this);
			cancelView.setOnClickListener(this);
		}

		@Override
		public final void onClick(View view) {
			switch (view.getId()) {
			case R.id.btn_close:
				dismiss();
				break;
			case R.id.dialog_confirm:
				MixPayNewActivity.this.finish();
				break;
			case R.id.dialog_cancel:
				requestMixPay();
				break;
			}
		}
	}
}
