package com.veldania.priritor.module;

/**
 * A merchant's pay setting and the user's balances: deduction percentages (lmb, ben_b),
 * coin-to-RMB rates (*_ex), make_channel ("1" web, "2" app) and paytype ("1" mixed, "2" one
 * mode).
 */
public class PaySettingInfo {
    private String coin_name, make_channel, paytype, pfappname;
    private float ben_balance, lmb_balance, lmb, ben_b, lmb_ex, ben_b_ex;

    public String getCoin_name() {
        return coin_name;
    }

    public float getBen_balance() {
        return ben_balance;
    }

    public float getLmb_balance() {
        return lmb_balance;
    }

    public float getLmb() {
        return lmb;
    }

    public float getBen_b() {
        return ben_b;
    }

    public float getLmb_ex() {
        return lmb_ex;
    }

    public float getBen_b_ex() {
        return ben_b_ex;
    }

    public String getMake_channel() {
        return make_channel;
    }

    public String getPaytype() {
        return paytype;
    }

    public String getPfappname() {
        return pfappname;
    }
}
