package com.veldania.priritor.ydypt.activity;

import com.veldania.priritor.bases.BaseActivity;

/**
 * The checkout screens' shared state: the pay order being paid now ("" when none).
 */
public class CheckPayActivity extends BaseActivity {
    public static String out_trade_no;
}
