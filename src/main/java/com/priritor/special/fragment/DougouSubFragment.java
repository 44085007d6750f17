package com.priritor.special.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.special.models.DougouSubListInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.pulltorefresh.HeaderGridView;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshHeaderViewGridView;

import net.ellazo.VideosByCidRequest;

import app.adapter.DougouSubListAdapter;

import java.util.ArrayList;
import java.util.List;

import http.RequestManager;
import http.HttpRequest;

/**
 * Grid of videos for category cid, fetched page by page; pageIndex is the next page to request and
 * starts at 1.
 */
public class DougouSubFragment extends BaseFragment
{
	private HeaderGridView headerGridView;
	private PullToRefreshHeaderViewGridView gridView;
	Handler handler;
	String cid;
	int pageIndex = 1;
	LinearLayout noDataLayout;
	DougouSubListAdapter adapter;
	ArrayList<DougouSubListInfo> listInfos = new ArrayList<DougouSubListInfo>();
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
		headerGridView = (HeaderGridView) gridView.getRefreshableView();
		gridView.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new DougouSubListAdapter(getContext());
		gridView.setAdapter(adapter);
		gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<HeaderGridView>()
		{
			@Override
			public void onRefresh(PullToRefreshBase<HeaderGridView> refreshView)
			{
				// Going back to page 1 makes loadData re-enable hasMore, and the response then
				// replaces the list instead of appending.
				pageIndex = 1;
				loadData();
			}
		});
		((ImageView) rootView.findViewById(R.id.duanshipin_pub)).setOnClickListener(new DougouSubFragment$6(this));
		gridView.setOnItemClickListener(new DougouSubFragment$7(this));
		loadingView.startLoading();
		Bundle args = getArguments();
		// cid stays null without arguments and becomes "0" when the bundle lacks the key.
		if(args != null) cid = args.getString("cid", "0");
		loadData();
		return rootView;
	}

	/**
	 * Page 1 always forces hasMore on. Past the last page no request is sent; only the refresh
	 * indicator is closed.
	 */
	final void loadData()
	{
		if(pageIndex == 1) hasMore = true;
		if(!hasMore)
		{
			gridView.onRefreshComplete();
		}
		else
		{
			// The full-screen loading view is shown only for the first page; later pages rely on
			// the pull indicator.
			if(!loadingView.isLoading && pageIndex == 1) loadingView.startLoading();
			// This fragment receives the result through onHttpResponse or onHttpError.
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
		// The body is parsed as a JSON array of DougouSubListInfo.
		List<DougouSubListInfo> dougouMineList = gson.fromJson(httpResponse.getBody(), new TypeToken<List<DougouSubListInfo>>(){}.getType());
		// Clear only on page 1, so later pages append to what is shown.
		if(pageIndex == 1) listInfos.clear();
		// A page of fewer than 10 items is taken as the last one, and pageIndex advances only
		// after a full page. A full page 1 of 10 items moves pageIndex to 2; a page 2 of 7 items
		// sets hasMore false and leaves pageIndex at 2.
		if(dougouMineList.size() < 10) hasMore = false;
		else
		{
			hasMore = true;
			pageIndex++;
		}
		listInfos.addAll(dougouMineList);
		// Clicking the no-data layout starts loading again.
		if(listInfos.size() == 0) noDataLayout.setVisibility(View.VISIBLE);
		else noDataLayout.setVisibility(View.GONE);
		// The adapter gets this same list instance on every response.
		adapter.setItems(listInfos);
	}

	@Override
	public void onHttpError(HttpRequest httpRequest)
	{
		super.onHttpError(httpRequest);
		loadingView.stopLoading();
		gridView.onRefreshComplete();
		// On error the items already loaded stay; the no-data layout appears only if nothing was
		// loaded.
		if(listInfos.size() == 0) noDataLayout.setVisibility(View.VISIBLE);
		else noDataLayout.setVisibility(View.GONE);
	}
}
