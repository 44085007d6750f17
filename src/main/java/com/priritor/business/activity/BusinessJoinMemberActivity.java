package com.priritor.business.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.ui.LoadingView;
import com.priritor.special.fragment.LiveValueListItemFragment;

import callback.PayCallback;

import presenter.PayPresenter;

import helper.MemberHelper;

import http.HttpRequest;

public class BusinessJoinMemberActivity extends BaseActivity implements View.OnClickListener, PayCallback {

	private String orgAlias;
	
	private TextView normalPriceText;
	private TextView vipNameText;
	private TextView vipDescText;
	private String communityName;
	private LinearLayout normalJoinLayout;
	private LinearLayout vipJoinLayout;
	private TextView addText;
	private PayPresenter payPresenter;
	PaySuccessReceiver payReceiver;
	private View vipRootView;
	
	public static void startBusinessJoinMemberActivity(Activity activity,String org_alias,String state,String community_name){
		activity.startActivity(new Intent(activity, BusinessJoinMemberActivity.class).putExtra("ORG_ALIAS", org_alias).putExtra("state", state).putExtra("community_name", community_name));
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.bussiness_join_member_layout);
		((TextView)findViewById(R.id.activity_bar_title)).setText("");
		loadingView = new LoadingView(this, findViewById(R.id.ll_data_loading));
		loadingView.startLoading();
		orgAlias = getIntent().getStringExtra("ORG_ALIAS");
		communityName = getIntent().getStringExtra("community_name");
		normalPriceText = (TextView) findViewById(R.id.normalText);
		vipNameText = (TextView) findViewById(R.id.vipText);
		vipDescText = (TextView) findViewById(R.id.vipTextDesc);
		normalJoinLayout = (LinearLayout) findViewById(R.id.normal_join_layout);
		normalJoinLayout.setOnClickListener(this);
		vipJoinLayout = (LinearLayout) findViewById(R.id.vip_join_layout);
		vipJoinLayout.setOnClickListener(this);
		addText = (TextView) findViewById(R.id.add_text);
		String state = getIntent().getStringExtra("state");
		if ("1".equals(state)) {
			addText.setText("");
			addText.setTextColor(Color.parseColor(""));
		}
		payPresenter = new PayPresenter(this, this, communityName, orgAlias);
		payPresenter.init();
		vipRootView = findViewById(R.id.rl_vip_root);
		// 注册支付成功广播
		IntentFilter payFilter = new IntentFilter();
		payFilter.addAction("com.paysuccess");
		payReceiver = new PaySuccessReceiver();
		registerReceiver(payReceiver, payFilter);
		
		//vip使能开关
		if(!MemberHelper.isVipEnabled()){
			findViewById(R.id.rl_vip_root).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if (!LiveValueListItemFragment.isRapidClick()) {
			switch (v.getId()) {
			case R.id.normal_join_layout:
				payPresenter.joinNormal("1", "0");
				break;
	
			case R.id.vip_join_layout:
				payPresenter.joinVip(false);
				break;
			}
		}
	}
	
	private final class PaySuccessReceiver extends BroadcastReceiver { // 支付成功

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null && intent.getAction().equals("com.paysuccess")) {
				String out_trade_no = intent.getStringExtra("out_trade_no");
				payPresenter.confirmPay(out_trade_no);
			}
		}
	}

	@Override
	public void getPayDataSuccess(int request_id, HttpRequest request) {
		HttpResponse response = (HttpResponse) request.getResponse();
		loadingView.stopLoading();
		JsonObject json = response.json;
		normalPriceText.setText(json.get("ordinary").getAsString());
		vipNameText.setText(json.get("vipName").getAsString());
		vipDescText.setText(getString(R.string.tip_join_vip,json.get("vipPrice").getAsString()));
	}

	@Override
	public void getPayDataFail(int request_id) {
		loadingView.stopLoading();
		finish();
		DialogUtil.showMessage(this, "");
	}

	@Override
	public void refreshData() {
		
	}
	@Override
	protected void onDestroy() {
		unregisterReceiver(payReceiver);
		super.onDestroy();
	}
}
