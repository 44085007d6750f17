/*
 * Read-only answer to joining a community: the logo, one reward coin's name and count, and the
 * full coin list as CoinInfo entries.
 */
package com.priritor.business.models;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer to joining a community: its logo and the coins the new member is given.
 */
public class BusinessVipJoinBean {
    private String org_logo;
    private String reward_coin_name;
    private int reward_coin_num;
    private ArrayList<CoinInfo> coin_info;

    public String getOrg_logo() {
        return org_logo;
    }

    public String getReward_coin_name() {
        return reward_coin_name;
    }

    public int getReward_coin_num() {
        return reward_coin_num;
    }

    public ArrayList<CoinInfo> getCoin_info() {
        return coin_info;
    }

    /**
     * Serializable so the list can travel as an Intent extra, as BusinessCommunityActivity.invoke
     * passes it.
     */
    public static class CoinInfo implements Serializable {
        private String coin_name;
        private int coin_num;

        public String getCoin_name() {
            return coin_name;
        }

        public int getCoin_num() {
            return coin_num;
        }
    }
}
