/*
 * Hosts a tab strip over a pager of video category pages, with entry points for search, code
 * scanning and, when no title bar is configured, video recording. onCreateView styles the strip
 * from AppConfig, attaches a pager adapter that is kept across view recreation, and calls
 * loadCategories to queue a category request with this fragment as listener. onHttpResponse parses
 * the reply into title bars and builds one DougouSubFragment per category, passing its id as
 * argument, then notifies the strip and the adapter. The inherited loadingView runs from each
 * request until its response or error, and its refresh button, like refresh(), repeats the
 * request.
 */
package com.priritor.special.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aliyun.apsaravideo.recorder.AliyunVideoRecorder;
import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;
import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.activity.BaseAppCompat.StatusBarHelper;
import com.priritor.special.fragment.DougouSubFragment;
import com.priritor.special.fragment.LiveValueListItemFragment;
import com.priritor.special.models.DougouSubTitleBar;
import com.veldania.priritor.R;
import com.veldania.priritor.circle.view.PagerSlidingTabStrip;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.ViewPagerWithTips;
import com.veldania.priritor.utils.FilterListProvider;
import com.veldania.priritor.utils.UserManager;

import ui.city.DougouSubPagerAdapter;

import net.ellazo.VideoCategoriesRequest;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import http.HttpResponseListener;
import http.HttpRequest;
import http.RequestManager;

public class RongShengMainFragment extends BaseTabFragment implements View.OnClickListener,
        PagerSlidingTabStrip.TabSelectListener, HttpResponseListener {

    private ViewPagerWithTips viewPager;
    private PagerSlidingTabStrip tabStrip;
    private DougouSubPagerAdapter pagerAdapter;
    /**
     * Updated by TabPageChangeListener on each page selection.
     */
    private int currentPosition;
    /**
     * The same list instance is handed to the adapter on every onCreateView and refilled in place
     * by onHttpResponse, so it outlives the view.
     */
    private ArrayList<DougouSubFragment> subFragments = new ArrayList<DougouSubFragment>();

    // Opens the short video recorder unless the click is a rapid repeat
    private void startVideoRecord() {
        // Recordings use the front camera, with beauty on at level 80. They are limited to between
        // 1000 ms and 60000 ms, that is 1 to 60 seconds, at 25 frames per second, encoded as H.264
        // through the OpenH264 software codec. The other numeric modes are passed to the recorder
        // as they are.
        AliyunSnapVideoParam param = new AliyunSnapVideoParam.Builder().setResolutionMode(3).setRatioMode(2)
                .setRecordMode(2).setFilterList(FilterListProvider.getFilterList(getContext())).setBeautyLevel(80).setBeautyStatus(true)
                .setCameraType(CameraType.FRONT).setFlashType(FlashType.ON).setNeedClip(true).setMaxDuration(60000)
                .setMinDuration(1000).setVideoQuality(VideoQuality.HD).setGop(5)
                .setVideoCodec(VideoCodecs.H264_SOFT_OPENH264).setFrameRate(25).setCropMode(VideoDisplayMode.FILL)
                .setSortMode(0).build();
        if (!LiveValueListItemFragment.isRapidClick()) {
            AliyunVideoRecorder.startRecord(getContext(), param, UserManager.getInstance().getUserId(), AppConfig.getAppName());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rongsheng_main, container, false);
        // Without a title bar, the title row is hidden and a floating publish button becomes the
        // recording entry point.
        if (!AppConfig.hasTitleBar()) {
            view.findViewById(R.id.ll_title_content).setVisibility(View.GONE);
            ImageView publishView = (ImageView) view.findViewById(R.id.duanshipin_pub);
            publishView.setVisibility(View.VISIBLE);
            publishView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startVideoRecord();
                }
            });
        }
        // Only in immersive mode is the placeholder shown and its height set to the measured
        // status bar height. The cast requires its layout params to be LinearLayout params.
        if(AppConfig.getAppType() == AppConfig.APP_TYPE_IMMERSIVE){
            int statusBarHeight = StatusBarHelper.getStatusBarHeight(getActivity());
            View stateView = view.findViewById(R.id.state_bar);
            stateView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) stateView.getLayoutParams();
            layoutParams.height = statusBarHeight;
            stateView.setLayoutParams(layoutParams);
        }

        viewPager = (ViewPagerWithTips) view.findViewById(R.id.vp_pages);
        tabStrip = (PagerSlidingTabStrip) view.findViewById(R.id.index_indicator);
        tabStrip.setTextColorResource(com.tuita.sdk.R.color.gray_99);
        tabStrip.setIndicatorColorResource(R.color.rongsheng_sliding);
        tabStrip.setSelectedTextColor(getResources().getColor(R.color.rongsheng_text));
        tabStrip.setTextSize(getResources().getDimensionPixelSize(R.dimen.space_16));
        tabStrip.setUnderlineHeight(getResources().getDimensionPixelOffset(R.dimen.space_0));
        tabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.space_3));
        tabStrip.setTabsExpand(false);
        tabStrip.setTextBold(true);
        tabStrip.setDividerColorResource(R.color.bar_line_color);
        tabStrip.setOnTabSelectListener(this);
        tabStrip.setIndicatorMode(1);
        tabStrip.setIndicatorWidth(30);

        // Overrides the bold setting made above: bold with extra side padding when a title bar
        // exists, plain text otherwise.
        if(AppConfig.hasTitleBar()){
            tabStrip.setTextBold(true);
            tabStrip.setTabPaddingLeftRight(getResources().getDimensionPixelSize(com.tuita.sdk.R.dimen.space_20));
        }else{
            tabStrip.setTextBold(false);
        }
        // The scroll offset is three times the space_15 dimension, so if that resolves to 30 px
        // the offset is 90 px.
        tabStrip.setScrollOffset(getResources().getDimensionPixelSize(com.tuita.sdk.R.dimen.space_15) * 3);
        tabStrip.setSmoothScroll(true);
        // The pages are this fragment's children. The adapter, holding their titles, is kept when
        // the view is made again, as the pages are.
        if (pagerAdapter == null) {
            pagerAdapter = new DougouSubPagerAdapter(getChildFragmentManager());
        }
        // The adapter gets the list before any data arrives, so on first creation it starts empty
        // until onHttpResponse refills the list.
        pagerAdapter.setFragments(subFragments);
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
        tabStrip.onPageChangeListener = new TabPageChangeListener();

        view.findViewById(R.id.tv_scan_sr_code).setOnClickListener(this);
        view.findViewById(R.id.input_bg_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchTipsActivity.class);
                startActivity(intent);
            }
        });

        // A new LoadingView is made for every created view, and the field then drops the previous
        // one.
        loadingView = new LoadingView(getActivity(), view.findViewById(R.id.ll_data_loading));
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void clickRefresh() {
                loadCategories();
            }

        });

        loadCategories();
        return view;
    }

    /**
     * Called from onCreateView, from the loading view's refresh button and from refresh(), and
     * each call sends a fresh request. Replies come back to this fragment through onHttpResponse
     * or onHttpError.
     */
    final void loadCategories(){
        if (loadingView != null) {
            loadingView.startLoading();
        }
        VideoCategoriesRequest videoCatesReq = new VideoCategoriesRequest(100001, this);
        videoCatesReq.setOrgAlias("com.shangmai");
        RequestManager.getInstance().addRequest(videoCatesReq);
    }

    final class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public final void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public final void onPageSelected(int position) {
            currentPosition = position;
        }
    }

    @Override
    public void onHttpResponse(HttpRequest hr) {
        super.onHttpResponse(hr);

        if (loadingView != null) {
            loadingView.stopLoading();
        }
        // The body is read as a JSON array, and Gson maps each element to a DougouSubTitleBar by
        // field name.
        HttpResponse response = (HttpResponse) hr.getResponse();
        Gson gson = new Gson();
        List<DougouSubTitleBar> beans = gson.fromJson(response.getBody(), new TypeToken<List<DougouSubTitleBar>>(){}.getType());
        pagerAdapter.setTitleBars(beans);
        // Old fragments are dropped and one new fragment is made per category, in title order, so
        // tab i and page i refer to the same category id.
        subFragments.clear();
        for(int i = 0; i < beans.size(); i ++){
            DougouSubFragment fragment = new DougouSubFragment();
            Bundle bundle = new Bundle();
            bundle.putString("cid", beans.get(i).getId());
            fragment.setArguments(bundle);
            subFragments.add(fragment);
        }
        tabStrip.notifyDataSetChanged();
        pagerAdapter.notifyDataSetChanged();

        // Reselects the pager's current index so the strip's highlighted tab matches the page
        // after the rebuild.
        tabStrip.selectTab(viewPager.getCurrentItem());
    }

    @Override
    public void onHttpError(HttpRequest hr) {
        // The base class handles the error first, then the loading state ends. The existing titles
        // and pages stay as they were.
        super.onHttpError(hr);
        if (loadingView != null) {
            loadingView.stopLoading();
        }
    }

	@Override
	public final void refresh() {
		super.refresh();
		loadCategories();
	}
	@Override
	public void textViewOnclick() {
	}

    @Override
    public void onClick(View v) {
        // Only the scan button is registered with this listener. The search box and the publish
        // button use their own anonymous listeners.
        switch (v.getId()){
            case R.id.tv_scan_sr_code:
                startActivity(new Intent(getActivity(), ScaningFullScreenActivity.class));
                break;
        }
    }
}
