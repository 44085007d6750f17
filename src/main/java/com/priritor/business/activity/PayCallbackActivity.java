/*
 * Shows the outcome of a paid order filled only from Intent extras, with nothing fetched here. The
 * logo is loaded with ImageLoader, the organisation name is set directly, and the total and each
 * share are formatted through their own string resource.
 */
package com.priritor.business.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

/**
 * The result of a paid community order: the organisation ("orgnaization", "logo") and how the
 * total was paid ("rmb_price" cash, "stb_price" lmb, "jfb_price" the community's coin).
 */
public class PayCallbackActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_callback);
        // The title themes are applied after setContentView because they are given ids of views in
        // that layout.
        applyTitleBarTheme(R.id.pay_callback_title_bar);
        applyTitleTextTheme(R.id.pay_callback_title);
        Intent in = getIntent();
        // Uses ImageLoader's default options, unlike the avatars elsewhere that pass
        // avatarOptions.
        ImageLoader.getInstance().displayImage(in.getStringExtra("logo"), (ImageView) findViewById(R.id.iv_pay_org_logo));
        ((TextView) findViewById(R.id.tv_pay_org)).setText(in.getStringExtra("orgnaization"));
        ((TextView) findViewById(R.id.tv_pay_total)).setText(getString(R.string.pay_total, in.getStringExtra("total")));
        ((TextView) findViewById(R.id.tv_pay_rmb)).setText(getString(R.string.pay_rmb, in.getStringExtra("rmb_price")));
        ((TextView) findViewById(R.id.tv_pay_stb)).setText(getString(R.string.pay_stb, in.getStringExtra("stb_price")));
        ((TextView) findViewById(R.id.tv_pay_jfb)).setText(getString(R.string.pay_jfb, in.getStringExtra("jfb_price")));
    }
}
