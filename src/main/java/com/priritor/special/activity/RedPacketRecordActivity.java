/*
 * Shows two pages of red packet records in a ViewPager, with two text tabs above it that act as a
 * two-part switch. A click on a tab moves the pager. The pager's page selection then restyles the
 * tabs, so the tabs follow swipes as well as clicks.
 */
package com.priritor.special.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.priritor.special.fragment.RedPacketRecordFragment;
import com.priritor.special.views.adapter.FragmentListAdapter;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.fragment.BaseFragment;

import java.util.ArrayList;

import http.HttpRequest;

public class RedPacketRecordActivity extends BaseActivity implements ViewPager.OnPageChangeListener,View.OnClickListener{
    private ViewPager viewPager;
    private TextView titleView;
    private TextView receiveTab;
    private TextView sendTab;
    private ArrayList<BaseFragment> fragments;
    private FragmentListAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_red_packet_record);
        titleView = (TextView) findViewById(R.id.activity_bar_title);
        titleView.setText("我的红包");
        receiveTab = (TextView) findViewById(R.id.tv_rp_receive);
        sendTab = (TextView) findViewById(R.id.tv_rp_send);
        // The receive tab starts with the selected drawable, matching page 0, which the pager
        // shows first.
        receiveTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_left_shape));
        sendTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_right_default_shape));
        viewPager = (ViewPager) findViewById(R.id.red_packet_record_viewpager);
        receiveTab.setOnClickListener(this);
        sendTab.setOnClickListener(this);
        fragments = new ArrayList<BaseFragment>();
        // List order sets page order: index 0 is the receive page and index 1 the send page,
        // matching the positions used in onPageSelected and onClick. The two pages get different
        // arguments to newInstance.
        fragments.add(RedPacketRecordFragment.newInstance(1));
        fragments.add(RedPacketRecordFragment.newInstance(0));
        pagerAdapter = new FragmentListAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // With only two pages, a limit of 2 keeps both fragments alive, so switching tabs does not
        // recreate either page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(this);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Swaps the selected and default drawables and text colors between the two tabs. Any
        // position other than 0 or 1 leaves the tabs unchanged.
        if (position == 0){
            //receiveTab
            receiveTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_left_shape));
            receiveTab.setTextColor(getResources().getColor(R.color.srp_poptitle_bg));
            sendTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_right_default_shape));
            sendTab.setTextColor(getResources().getColor(R.color.detail_remen_color));
        }else if (position == 1){//sendTab
            receiveTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_left_default_shape));
            receiveTab.setTextColor(getResources().getColor(R.color.detail_remen_color));
            sendTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_packet_right_shape));
            sendTab.setTextColor(getResources().getColor(R.color.srp_poptitle_bg));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only moves the pager. The tab styling changes afterwards through onPageSelected, which
        // ViewPager calls when the page actually changes.
        switch (v.getId()){
            case R.id.tv_rp_receive:
                viewPager.setCurrentItem(0);
                break;
            case R.id.tv_rp_send:
                viewPager.setCurrentItem(1);
                break;
        }
    }

    @Override
    public void onHttpResponse(HttpRequest request) {

    }

    @Override
    public void onHttpError(HttpRequest request) {
        super.onHttpError(request);
    }
}
