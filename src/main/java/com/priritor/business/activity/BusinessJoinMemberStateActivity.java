package com.priritor.business.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priritor.business.models.BusinessVipJoinBean;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

import java.util.ArrayList;

import http.HttpRequest;

public class BusinessJoinMemberStateActivity extends BaseActivity implements View.OnClickListener {

	private String orgAlias;
	
	private TextView joinDescText;
	private String communityName;
	private String joinType;
	private TextView sureText;
	private String rewardCoinName;
	private int rewardCoinNum;
	private String orgLogo;
	ArrayList<BusinessVipJoinBean.CoinInfo> coinInfos;
	public static void startBusinessJoinMemberStateActivity(Activity activity,String org_alias ,String community_name ,String join_type,String reward_coin_name,int reward_coin_num,String org_logo,ArrayList<BusinessVipJoinBean.CoinInfo> coinInfos){
		activity.startActivity(new Intent(activity, BusinessJoinMemberStateActivity.class).putExtra("ORG_ALIAS", org_alias).
				putExtra("community_name", community_name).putExtra("join_type", join_type).putExtra("reward_coin_name", reward_coin_name)
				.putExtra("reward_coin_num", reward_coin_num).putExtra("org_logo", org_logo).putExtra("coin_info", coinInfos));
		activity.finish();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.bussiness_join_member_state_layout);
		((TextView)findViewById(R.id.activity_bar_title)).setText("");
		communityName = getIntent().getStringExtra("community_name");
		joinType = getIntent().getStringExtra("join_type");
		orgAlias = getIntent().getStringExtra("ORG_ALIAS");
		rewardCoinName = getIntent().getStringExtra("reward_coin_name");
		rewardCoinNum = getIntent().getIntExtra("reward_coin_num", 0);
		orgLogo = getIntent().getStringExtra("org_logo");
		coinInfos = (ArrayList<BusinessVipJoinBean.CoinInfo>) getIntent().getSerializableExtra("coin_info");
		joinDescText = (TextView) findViewById(R.id.join_desc);
		if (joinType.equals("1")) {
			joinDescText.setText(communityName + "成功，您可以享受社群会员服务啦！");
		} else if (joinType.equals("2")) {
			joinDescText.setText(communityName + "成功，您可以享受社群会员服务啦！");
		} else if (joinType.equals("3")) {
			joinDescText.setText(communityName + "成功，您可以享受社群会员服务啦！");
		}
		sureText = (TextView) findViewById(R.id.tv_sure);
		sureText.setOnClickListener(this);
	}

	@Override
	public void onHttpError(HttpRequest request) {
		super.onHttpError(request);
	}
	
	@Override
	public void onHttpResponse(HttpRequest request) {
		super.onHttpResponse(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sure:
			if (joinType.equals("1")) {
		    		BusinessCommunityActivity.invoke(this, "",orgLogo, communityName, orgAlias, rewardCoinName, rewardCoinNum, joinType,coinInfos);
			}
			finish();
			break;
		}
	}
}
