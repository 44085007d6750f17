/*
 * Shows a community the user has just joined: the title bar gets its name and a line states the
 * coins given. invoke packs every value into the Intent, and onCreate reads back the name and the
 * reward pair.
 */
package com.priritor.business.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.priritor.business.models.BusinessVipJoinBean;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

import java.util.ArrayList;

/**
 * A community's home page as a new member first sees it: its name and the coins they were given.
 */
public class BusinessCommunityActivity extends BaseActivity {

    public static void invoke(Context context, String orgId, String orgLogo, String communityName, String orgAlias,
                              String rewardCoinName, int rewardCoinNum, String joinType,
                              ArrayList<BusinessVipJoinBean.CoinInfo> coinInfos) {
        // Keys must be read exactly as written here, including the upper-case "ORG_ALIAS"; the
        // coin list goes in as a Serializable ArrayList, which CoinInfo being Serializable allows.
        context.startActivity(new Intent(context, BusinessCommunityActivity.class).putExtra("org_id", orgId)
                .putExtra("org_logo", orgLogo).putExtra("community_name", communityName).putExtra("ORG_ALIAS", orgAlias)
                .putExtra("reward_coin_name", rewardCoinName).putExtra("reward_coin_num", rewardCoinNum)
                .putExtra("join_type", joinType).putExtra("coin_info", coinInfos));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the layout is set, the title shows the community name and the reward line formats
        // business_reward with the count first and the coin name second; a missing count reads as
        // 0.
        setContentView(R.layout.activity_business_community);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(getIntent().getStringExtra("community_name"));
        ((TextView) findViewById(R.id.tv_reward)).setText(getString(R.string.business_reward,
                getIntent().getIntExtra("reward_coin_num", 0), getIntent().getStringExtra("reward_coin_name")));
    }
}
