/*
 * Shows one category's short videos in a pull-to-refresh grid that is filled page by page from the
 * server. Pulling down resets to page 1, and pulling up asks for the next page. Each response body
 * is parsed by Gson into list items and appended to listInfos, and the page index moves forward
 * only when a full page of 10 or more items comes back. Tapping an item opens the player with the
 * whole list and the paging state, and the publish button either sends the user to login or starts
 * the video recorder with fixed settings.
 */
package com.priritor.special.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.priritor.platform.utils.LoginHelper;
import com.priritor.special.activity.DougouPlayerActivity;
import com.priritor.special.models.DougouSubListInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.pulltorefresh.HeaderGridView;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshHeaderViewGridView;
import com.veldania.priritor.utils.FilterListProvider;
import com.veldania.priritor.utils.LoginStatus;
import com.veldania.priritor.utils.UserManager;

import net.ellazo.VideosByCidRequest;

import app.adapter.DougouSubListAdapter;

import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

import http.RequestManager;
import http.HttpRequest;

public class DougouSubFragment extends BaseFragment
{
	private HeaderGridView headerGridView;
	private PullToRefreshHeaderViewGridView gridView;
	Handler handler;
	String cid;
	/**
	 * Page the next request asks for. It starts at 1 and is incremented only after a response with
	 * at least 10 items, so it always names the first page not yet fetched.
	 */
	int pageIndex = 1;
	LinearLayout noDataLayout;
	DougouSubListAdapter adapter;
	/**
	 * Items from every page received so far. It is cleared only when a page-1 response arrives,
	 * and the whole list is handed to the player on item click.
	 */
	ArrayList<DougouSubListInfo> listInfos = new ArrayList<DougouSubListInfo>();
	/**
	 * Set false after a short page; while false and pageIndex is above 1, loadData only ends the
	 * pull animation.
	 */
	private boolean hasMore;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_dougou_sub, container, false);
		loadingView = new LoadingView(getActivity(), rootView.findViewById(R.id.ll_data_loading));
		loadingView.setLoadingListener(new LoadingView.LoadingListener(){@Override public void clickRefresh(){loadData();}});
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
		noDataLayout.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){loadingView.startLoading();loadData();}});
		handler = new Handler(Looper.getMainLooper());
		gridView = (PullToRefreshHeaderViewGridView) rootView.findViewById(R.id.recyclerview);
		loadingView = new LoadingView(getActivity(), rootView.findViewById(R.id.ll_data_loading));
		loadingView.setLoadingListener(new LoadingView.LoadingListener(){@Override public void clickRefresh(){loadData();}});
		noDataLayout = (LinearLayout) rootView.findViewById(R.id.ll_no_data);
		noDataLayout.setOnClickListener(new View.OnClickListener(){@Override public void onClick(View v){loadingView.startLoading();loadData();}});
		handler = new Handler(Looper.getMainLooper());
		gridView = (PullToRefreshHeaderViewGridView) rootView.findViewById(R.id.recyclerview);
		headerGridView = gridView.getRefreshableView();
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new DougouSubListAdapter(getContext());
		gridView.setAdapter(adapter);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>()
		{
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView)
			{
				// Resetting before loadData makes loadData set hasMore true again, and the page-1
				// response then clears the old items.
				pageIndex = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView)
			{
				// The next page, appended to the list.
				loadData();
			}
		});
		/** 发布按钮 */
		((ImageView) rootView.findViewById(R.id.duanshipin_pub)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public final void onClick(View v)
			{
				if (!LoginStatus.isLoggedIn()) LoginHelper.toLogin(getContext(), true);
				else
				{
					AliyunSnapVideoParam param = new AliyunSnapVideoParam.Builder()
							.setResolutionMode(3)										//分辨率
							.setRatioMode(2)											//比例
							.setRecordMode(2)											//录制方式
							.setFilterList(FilterListProvider.getFilterList(getContext()))		//滤镜
							.setBeautyLevel(80)											//美颜级别
							.setBeautyStatus(true)										//美颜开关
							.setCameraType(CameraType.FRONT)							//前后置 前置:CameraType.FRONT 后置:CameraType.BACK
							.setFlashType(FlashType.ON)									//闪光灯 开启：FlashType.ON 关闭：FlashType.OFF 自动：FlashType.AUTO
							.setNeedClip(true)											//true:支持裁剪 false:不支持裁剪
							.setMaxDuration(60 * 1000)									//最大录制时长
							.setMinDuration(1000)										//最小录制时长
							.setVideoQuality(VideoQuality.HD)							//视频质量
							.setGop(5)													//关键帧间隔
							.setVideoCodec(VideoCodecs.H264_SOFT_OPENH264)				//视频编码器
							.setFrameRate(25)											//帧率
							.setCropMode(VideoDisplayMode.FILL)							//裁剪模式
							.setSortMode(0)												//排序方式
							.build();
					// isRapidClick keeps one static timestamp shared with
					// LiveValueListItemFragment, so a second tap within 2000 ms of the last
					// accepted tap starts nothing.
					if (!LiveValueListItemFragment.isRapidClick()) AliyunVideoRecorder.startRecord(getContext(), param, UserManager.getInstance().getUserId(), AppConfig.getRecordParam());
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The player receives the category, all loaded items and the next page index so it
				// can keep paging on its own; hasMore is passed as a literal true.
				Intent in = new Intent(activity, DougouPlayerActivity.class);
				in.putExtra("cid", cid);
				in.putExtra("dougouinfo", listInfos);
				in.putExtra("page_index", pageIndex);
				in.putExtra("hasMore", true);
				in.putExtra("play_position", position);
				activity.startActivity(in);
			}
		});
		loadingView.startLoading();
		Bundle args = getArguments();
		// A missing "cid" key yields "0"; without arguments cid stays as it was.
		if(args != null) cid = args.getString("cid", "0");
		loadData();
		return rootView;
	}

	final void loadData()
	{
		// A page-1 request always goes out even after an earlier short page, because the page-1
		// reset restores hasMore here.
		if(pageIndex == 1) hasMore = true;
		if(!hasMore)
		{
			gridView.onRefreshComplete();
		}
		else
		{
			// The full-screen loading view is used only for the first page; later pages show just
			// the grid's pull indicator.
			if(!loadingView.isLoading && pageIndex == 1) loadingView.startLoading();
			VideosByCidRequest req = new VideosByCidRequest(100002, this);
			req.setCidPage(cid, pageIndex);
			RequestManager.getInstance().addRequest(req);
		}
	}

	@Override
	public void onHttpResponse(HttpRequest httpRequest)
	{
		super.onHttpResponse(httpRequest);
		loadingView.stopLoading();
		gridView.onRefreshComplete();
		HttpResponse httpResponse = (HttpResponse) httpRequest.getResponse();
		Gson gson = new Gson();
		// The body is expected to be a JSON array of DougouSubListInfo objects.
		List<DougouSubListInfo> dougouMineList = gson.fromJson(httpResponse.getBody(), new TypeToken<List<DougouSubListInfo>>(){}.getType());
		if(pageIndex == 1) listInfos.clear();
		// Example: 10 items on page 1 leave hasMore true and move pageIndex to 2; 7 items set
		// hasMore false and keep pageIndex at 1, so the next pull-up stops inside loadData without
		// a request.
		if(dougouMineList.size() < 10) hasMore = false;
		else
		{
			hasMore = true;
			pageIndex++;
		}
		listInfos.addAll(dougouMineList);
		// The no-data layout depends on the accumulated list, not on this page, and tapping it
		// reloads.
		if(listInfos.size() == 0) noDataLayout.setVisibility(View.VISIBLE);
		else noDataLayout.setVisibility(View.GONE);
		adapter.setItems(listInfos);
	}

	@Override
	public void onHttpError(HttpRequest httpRequest)
	{
		super.onHttpError(httpRequest);
		loadingView.stopLoading();
		gridView.onRefreshComplete();
		// After a failure the loaded items stay, and pageIndex and hasMore are unchanged, so a
		// retry asks for the same page again.
		if(listInfos.size() == 0) noDataLayout.setVisibility(View.VISIBLE);
		else noDataLayout.setVisibility(View.GONE);
	}
}
