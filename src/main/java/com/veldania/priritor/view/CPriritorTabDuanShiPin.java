/*
 * Shows one short-video channel as a pull-to-refresh grid and opens the video recorder from a
 * publish button. initView must run first, because it wires the loading view, the no-data layout,
 * the grid, the adapter and the refresh listeners. setData then reads the channel id from a
 * HomeBallBean and requests page 1. Each request sends cid and page through RequestManager.
 * onHttpResponse parses the body into DougouSubListInfo items, replaces or extends dataList,
 * updates hasMore and page, and passes the list to the adapter. Pulling down resets page to 1, and
 * pulling up loads the next page only while hasMore is true.
 */
package com.veldania.priritor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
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
import com.priritor.special.models.DougouSubListInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.pulltorefresh.HeaderGridView;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshHeaderViewGridView;
import com.veldania.priritor.MainApplication;
import com.priritor.special.fragment.LiveValueListItemFragment;
import com.veldania.priritor.utils.FilterListProvider;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.fragment.MixedModuleFragment;

import net.ellazo.VideosByCidRequest;

import app.adapter.DougouSubListAdapter;

import http.ServerUrls;

import java.util.ArrayList;
import java.util.List;

import http.RequestManager;
import http.HttpRequest;
import http.HttpResponseListener;

@SuppressLint("NewApi")
public class CPriritorTabDuanShiPin extends AFragmentBaseView implements AbsListView.OnScrollListener,
        LoadingView.LoadingListener, HttpResponseListener {
    protected LoadingView loadingView;

    // for layout的view对象
    private PullToRefreshHeaderViewGridView pullToRefreshGrid;
    private HeaderGridView gridView;
    private ImageView publishButton;
    LinearLayout noDataLayout;
    // bean
    private HomeBallBean ballBean;
    // cid
    private String cid;
    
    // data
    int page = 1;// 页数(默认为1)
    /**
     * Holds all loaded pages; it is emptied only when a page-1 response arrives.
     */
    ArrayList<DougouSubListInfo> dataList = new ArrayList<DougouSubListInfo>();
    /**
     * Bound to the main looper so that delayed Runnables change views on the UI thread.
     */
    Handler handler;
    DougouSubListAdapter adapter;
    /**
     * True only when the last response held at least 10 items; any error sets it to false.
     */
    private boolean hasMore;

	@Override
    public void setData(Object data, BaseTabFragment fragment) {
        // initView must already have run, because loadingView and the grid are used here and in
        // the responses.
        ballBean = (HomeBallBean) data;
        loadingView.startLoading();
        cid = ballBean.getCid();
        requestData();
    }

    @Override
    public void clickRefresh() {
    }

    @Override
    public void setMixedData(Object data, MixedModuleFragment fragment) {

    }

    /** 打开短视频录制 */
    private void startRecord() {
        // Durations are in milliseconds, so a recording lasts 1 to 60 seconds; it uses the front
        // camera at 25 fps with beauty level 80.
        AliyunSnapVideoParam param = new AliyunSnapVideoParam.Builder().setResolutionMode(3).setRatioMode(2)
                .setRecordMode(2).setFilterList(FilterListProvider.getFilterList(getContext())).setBeautyLevel(80)
                .setBeautyStatus(true).setCameraType(CameraType.FRONT).setFlashType(FlashType.ON).setNeedClip(true)
                .setMaxDuration(60000).setMinDuration(1000).setVideoQuality(VideoQuality.HD).setGop(5)
                .setVideoCodec(VideoCodecs.H264_SOFT_OPENH264).setFrameRate(25).setCropMode(VideoDisplayMode.FILL)
                .setSortMode(0).build();
        // The recorder opens only when isRapidClick returns false, and it receives the user token
        // and the base server URL.
        if (!LiveValueListItemFragment.isRapidClick()) {
            AliyunVideoRecorder.startRecord(getContext(), param, UserManager.getInstance().getToken(),
                    ServerUrls.getBaseUrl());
        }
    }

    public CPriritorTabDuanShiPin(Context context) {
        super(context);
    }

    public CPriritorTabDuanShiPin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CPriritorTabDuanShiPin(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** 请求当前频道的数据 */
    void requestData() {
        // page is read here when the request is built, so the fetched page is whatever value page
        // holds at the time of the call.
        VideosByCidRequest request = new VideosByCidRequest(12001, this);
        request.setCidPage(cid, page);
        RequestManager.getInstance().addRequest(request);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onHttpResponse(HttpRequest req) {

        // Both indicators are stopped first, so they close even when the response holds no items.
        loadingView.stopLoading();
        pullToRefreshGrid.onRefreshComplete();
        HttpResponse response = (HttpResponse) req.getResponse();

        Gson gson = new Gson();
        // The body is read as a JSON array of DougouSubListInfo.
        List<DougouSubListInfo> beans = gson.fromJson(response.getBody(),
                new TypeToken<List<DougouSubListInfo>>() {
                }.getType());

        // 如果是小于10条的 代表没有数据了 隐藏掉加载更多

        if (page == 1) {
            // Page 1 means a first load or a pull-down, so old items are removed before the new
            // ones are appended.
            dataList.clear();
        }

        // Ten items count as a full page. For example, if page 2 returns 10 items, hasMore becomes
        // true and page moves to 3; if it returns 7, further pull-ups stop and page stays at 2.
        if (beans.size() < 10) {
            hasMore = false;
        } else {
            hasMore = true;
            page++;
        }
        
        dataList.addAll(beans);

        // An empty list after merging shows both the loading view's empty state and the no-data
        // layout.
        if (dataList.size() == 0) {
            loadingView.showEmpty();
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            loadingView.stopLoading();
            noDataLayout.setVisibility(View.GONE);
        }

        // The adapter always receives the whole accumulated list, not only the new page.
        adapter.setItems(dataList);
    }

    @Override
    public void onHttpError(HttpRequest req) {
        loadingView.stopLoading();
        pullToRefreshGrid.onRefreshComplete();
        // After a failure, pull-up sends no request and only closes the indicator until a
        // successful full page sets hasMore again.
        hasMore = false;
        // The no-data layout appears only if nothing has loaded yet, so items already shown stay
        // visible when a later page fails.
        if (dataList.size() == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHttpStart(HttpRequest req) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    public void initView() {
        currentView = this;
        // The loading view's retry calls requestData for the current page.
        loadingView = new LoadingView(MainApplication.getInstance(), this.findViewById(R.id.ll_data_loading));
        loadingView.setLoadingListener(new LoadingView.LoadingListener() {
            @Override
            public void clickRefresh() {
                requestData();
            }
        });

        publishButton = (ImageView) findViewById(R.id.duanshipin_pub);

        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecord();
            }
        });

        // Tapping the empty-state layout starts the grid's refreshing state.
        noDataLayout = (LinearLayout) findViewById(R.id.ll_no_data);
        noDataLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pullToRefreshGrid.setRefreshing();
            }
        });
        handler = new Handler(Looper.getMainLooper());
        pullToRefreshGrid = ((PullToRefreshHeaderViewGridView) findViewById(R.id.recyclerview));
        gridView = pullToRefreshGrid.getRefreshableView();
        // BOTH turns on pull-down refresh and pull-up paging.
        pullToRefreshGrid.setMode(PullToRefreshBase.Mode.BOTH);
        adapter = new DougouSubListAdapter(getContext());
        pullToRefreshGrid.setAdapter(adapter);

        pullToRefreshGrid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // Resetting page makes the response clear dataList before adding the fresh items.
                page = 1;
                requestData();
                // Closes the indicator after one second even if no response has arrived yet;
                // onHttpResponse and onHttpError also close it.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        pullToRefreshGrid.onRefreshComplete();
                    }
                }, 1000);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // With no further pages, no request is sent and the indicator is closed after one
                // second so the gesture ends.
                if (!hasMore) {
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            pullToRefreshGrid.onRefreshComplete();
                        }
                    }, 1000);
                    return;
                }
                // Requests the page that the last full response already advanced to.
                requestData();
            }
        });
        pullToRefreshGrid.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
        
    }

    @Override
    public void loadData() {
    }

    @Override
    public void refresh(boolean force) {
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy(boolean destory) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
