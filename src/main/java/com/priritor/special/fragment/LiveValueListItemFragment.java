/*
 * Shows a category's live-stream items in a pull-to-refresh list with a rolling image banner as
 * header and a loading footer. LiveValueListRequest is sent with id 1008 for the first load or a
 * refresh, 1009 to replace the list, and 10010 for the next page, which is keyed by the sort info
 * of the last item shown. canLoad is cleared when a request starts and set again when its response
 * or error is handled, so scroll and last-item triggers do not stack requests. Responses for
 * another category are dropped, and DumpDataInfo entries are removed before items reach the
 * adapter.
 */
package com.priritor.special.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.veldania.priritor.R;
import com.veldania.priritor.fragment.BaseFragment;
import com.veldania.priritor.live.model.BaseDelegatedMod;
import com.veldania.priritor.live.model.DumpDataInfo;
import com.veldania.priritor.live.model.ForecastInfo;
import com.veldania.priritor.live.model.LiveDoubleInfo;
import com.veldania.priritor.live.model.LiveListInfo;
import com.veldania.priritor.live.model.LiveSeries;
import com.veldania.priritor.live.model.LiveStatInfo;
import com.veldania.priritor.live.model.LiveValueBean;
import com.veldania.priritor.live.model.RollImgList;
import com.veldania.priritor.live.net.BaseRequest;
import com.veldania.priritor.live.net.HttpCallback;
import com.veldania.priritor.live.net.req.LiveValueListRequest;
import com.veldania.priritor.live.utils.LiveJumpUtils;
import com.veldania.priritor.live.utils.SharedPrefsUtils;
import com.veldania.priritor.live.views.LiveCustomLoading;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.pulltorefresh.CFootView;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;
import com.veldania.priritor.utils.DisplayUtils;

import liveadapter.LiveValueListAdapter;

import http.RequestManager;

import liveview.RollImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播价值列表
 */
public class LiveValueListItemFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener, HttpCallback, LoadingView.LoadingListener, RollImageView.OnRollImageClickListener
{
	ImageView emptyImage;
	PullToRefreshListView listView;
	LiveValueListAdapter adapter;
	private CFootView footView;
	private RollImageView rollImageView;
	/**
	 * Set to 0 when the footer shows loading and to 1 when it is hidden; nothing in this class
	 * reads it.
	 */
	int footerState;
	private LiveCustomLoading loadingIndicator;
	private LiveValueBean.CreateButtonBean createButton;
	/**
	 * Index just past the last visible row, written by onScroll and compared with the adapter
	 * count when scrolling stops.
	 */
	private int lastVisibleIndex = 0;
	private boolean hasMore;
	/**
	 * Request gate: false from requestData until the matching response or error is handled.
	 */
	private boolean canLoad = true;
	/**
	 * Parsed from the "cid" argument; it stays 0 if the argument is missing or not a number.
	 */
	private int categoryId = 0;
	protected LoadingView loadingView;
	/**
	 * Static, so a single timestamp is shared by every caller of isRapidClick across instances and
	 * screens.
	 */
	private static long lastClickTime;
	/**
	 * Scratch copy used by filterDumpData so entries can be removed from the real list while this
	 * copy is iterated.
	 */
	ArrayList cachedItems = new ArrayList();
	BroadcastReceiver refreshReceiver = new BroadcastReceiver()
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = View.inflate(context, R.layout.fragment_value_item_list, null);
		listView = (PullToRefreshListView) root.findViewById(R.id.live_listview);
		emptyImage = new ImageView(context);
		emptyImage.setImageResource(R.drawable.loading_no_data_tip);
		emptyImage.setPadding(0, DisplayUtils.dp2px(context, 50.0F), 0, 0);
		emptyImage.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Tapping the empty image reloads the first page only if no request is running.
				if (canLoad) requestData(1008, false);
			}
		});
		emptyImage.setVisibility(View.GONE);
		footView = (CFootView) getLayoutInflater().inflate(R.layout.list_refresh_footer, null);
		footView.init();
		loadingView = new LoadingView(context, root.findViewById(R.id.ll_data_loading));
		loadingIndicator = new LiveCustomLoading(getActivity(), com.tuita.sdk.R.color.transparent);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		loadingIndicator.setLayoutParams(params);
		((FrameLayout) root).addView(loadingIndicator);
		loadingIndicator.setVisibility(View.GONE);
		return root;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The adapter position excludes list headers such as the banner, so header and
				// footer taps fall outside the range and are ignored.
				position -= listView.getRefreshableView().getHeaderViewsCount();
				if (adapter.getCount() <= position || position < 0) { return; }
				BaseDelegatedMod obj = (BaseDelegatedMod) adapter.getItem(position);
				if (obj instanceof LiveListInfo)
				{
					// Live, stat and series items need the network before opening; other item
					// types go to the adapter without this check.
					if (!RequestManager.isNetworkAvailable(context))
					{
						DialogUtil.showMessage(context, R.string.live_no_choice_net);
						return;
					}
				}
				if (obj instanceof LiveStatInfo)
				{
					if (!RequestManager.isNetworkAvailable(context))
					{
						DialogUtil.showMessage(context, R.string.live_no_choice_net);
						return;
					}
				}
				if (obj instanceof LiveSeries)
				{
					if (!RequestManager.isNetworkAvailable(context))
					{
						DialogUtil.showMessage(context, R.string.live_no_choice_net);
						return;
					}
				}
				if (adapter != null)
				{
					adapter.handleItemClick(obj, position);
				}
			}
		});
		hideFooter();
		// The footer is attached once and hidden here; responses remove it and showFooterLoading
		// attaches it again.
		listView.getRefreshableView().addFooterView(footView);
		rollImageView = new RollImageView(context);
		rollImageView.setOnRollImageClickListener(this);
		listView.getRefreshableView().addHeaderView(rollImageView);
		listView.setOnScrollListener(this);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>()
		{
			@Override
			public final void onRefresh(PullToRefreshBase<ListView> refreshView)
			{
				if (adapter != null)
				{
					// A manual pull is forced, so requestData adds a random parameter and records
					// the refresh time.
					if (!RequestManager.isNetworkAvailable(context))
					{
						DialogUtil.showMessage(context, R.string.live_loading_error);
						listView.onRefreshComplete();
					}
					else requestData(1008, true);
				}
			}
		});
		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener()
		{
			@Override
			public void onLastItemVisible()
			{
				if (adapter != null)
				{
					if (!RequestManager.isNetworkAvailable(context))
					{
						DialogUtil.showMessage(context, R.string.live_loading_error);
						listView.onRefreshComplete();
					}
					else
					{
						// Load more only when the last response reported more data and no request
						// is still running.
						if (hasMore && canLoad) requestData(10010, false);
					}
				}
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{

			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				return true;
			}
		});
		// 获取传递过来的参数
		Bundle bundle = getArguments();
		if (bundle != null)
		{
			String cid = bundle.getString("cid", "0");
			try
			{
				// A non-numeric cid throws here, is printed, and leaves categoryId at 0.
				categoryId = Integer.parseInt(cid);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		loadingView.startLoading();
		loadingView.setLoadingListener(this);
		adapter = new LiveValueListAdapter(context, new ArrayList<BaseDelegatedMod>());
		listView.setAdapter(adapter);
		if (!RequestManager.isNetworkAvailable(context))
		{
			loadingView.showNetError();
		}
		else
		{
			requestData(1008, false);
			// The receiver is registered only when the network was up at start; onDestroy ignores
			// any failure from unregistering.
			LocalBroadcastManager.getInstance(context).registerReceiver(refreshReceiver, new IntentFilter("ACTION_CHANGE_STATE"));
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (adapter != null)
		{
			adapter.pause();
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		if (adapter != null)
		{
			adapter.resume();
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	void requestData(int _pullType, boolean isForceRequest)
	{
		// Cleared before sending so further triggers are ignored until the reply is handled.
		canLoad = false;
		LiveValueListRequest request = new LiveValueListRequest(_pullType, this);
		request.setCategoryId(categoryId);
		if (isForceRequest)
		{
			// Math.random() * 100 gives a string such as "42.1…", so forced requests differ from
			// one another; the time is stored under "SP_VALUE_TIME_NAME".
			request.setRandom(String.valueOf(Math.random() * 100));
			SharedPrefsUtils.putLong(getActivity(), "SP_VALUE_TIME_NAME", System.currentTimeMillis());
		}
		JsonObject jsonObject = null;
		// Requests 1008 and 1009 send no sort info. Request 10010 sends the sort info of the last
		// adapter item so the server continues after it, and it stays null when the list is empty
		// or the last item is another type. Any other id returns without sending.
		switch (_pullType)
		{
		case 1008:
		case 1009:
			break;
		case 10010:
			showFooterLoading();
			List<BaseDelegatedMod> list = adapter.getList();
			if (list != null && list.size() > 0)
			{
				BaseDelegatedMod baseDelegatedMod = list.get(list.size() - 1);
				if (baseDelegatedMod instanceof LiveListInfo)
				{
					jsonObject = ((LiveListInfo) baseDelegatedMod).getSortInfo();
				}
				else if (baseDelegatedMod instanceof LiveStatInfo)
				{
					jsonObject = ((LiveStatInfo) baseDelegatedMod).getSortInfo();
				}
				else if (baseDelegatedMod instanceof LiveSeries)
				{
					jsonObject = ((LiveSeries) baseDelegatedMod).getSortInfo();
				}
				else if (baseDelegatedMod instanceof ForecastInfo)
				{
					jsonObject = ((ForecastInfo) baseDelegatedMod).getSortInfo();
				}
				else if (baseDelegatedMod instanceof LiveDoubleInfo)
				{
					jsonObject = ((LiveDoubleInfo) baseDelegatedMod).getSortInfo();
				}
			}
			break;
		default:
			return;
		}
		request.setParams(jsonObject, categoryId, "");
		RequestManager.getInstance().addRequest(request);
	}

	private void showNoDataImage()
	{
		emptyImage.setImageResource(R.drawable.loading_no_data_tip);
		emptyImage.setVisibility(View.VISIBLE);
	}

	void showNetErrorImage()
	{
		emptyImage.setImageResource(R.drawable.loading_net_error_tip);
		emptyImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{

		default:
			break;
		}
	}

	// 防快速点击
	public static boolean isRapidClick()
	{
		long time = System.currentTimeMillis();
		// Example: a click accepted at t=0, another at 1500 ms is rejected and does not move the
		// timestamp, and one at 2100 ms is accepted.
		if (time - lastClickTime < 2000)
		{
			return true;
		}
		lastClickTime = time;
		return false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
		int itemsLastIndex;
		if (adapter != null)
		{
			itemsLastIndex = adapter.getCount();
			if (itemsLastIndex < 0)
			{
				return;
			}
			// Next page loads when scrolling stops with the last row visible, the gate is open and
			// the list already has items.
			if ((scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastVisibleIndex >= itemsLastIndex) && canLoad)
			{
				if (adapter.getCount() > 0)
				{
					canLoad = false;
					showFooterLoading();
					requestData(10010, false);
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		lastVisibleIndex = firstVisibleItem + visibleItemCount;
	}

	public final void stopRefreshing(boolean force)
	{
		listView.onRefreshComplete();
	}

	private void showFooterLoading()
	{
		footerState = 0;
		if (listView != null)
		{
			footView.showLoading();
			footView.setVisibility(View.VISIBLE);
			ListView lv = listView.getRefreshableView();
			// Responses and errors remove the footer, so it is attached again before showing
			// loading.
			if (lv.getFooterViewsCount() == 0)
			{
				lv.addFooterView(footView);
			}
		}
	}

	private void hideFooter()
	{
		footerState = 1;
		if (listView != null)
		{
			ListView lv = listView.getRefreshableView();
			// Only hides the footer, and only when one is attached; it stays attached.
			if (lv.getFooterViewsCount() > 0)
			{
				footView.setVisibility(View.GONE);
			}
		}
	}

	private void setData(List list)
	{
		// A null list becomes empty, so the adapter is cleared rather than left stale.
		if (null == list)
		{
			list = new ArrayList();
		}
		filterDumpData(list);
		adapter.setList(list);
	}

	private void filterDumpData(List list)
	{
		cachedItems.clear();
		cachedItems.addAll(list);
		// Iterating the copy avoids a ConcurrentModificationException from removing during
		// iteration. Each remove drops the first equal entry, and list must accept removal.
		for (Object object : cachedItems)
		{
			if (object instanceof DumpDataInfo)
			{
				list.remove(object);
			}
		}
	}

	@Override
	public void clickRefresh()
	{
		if (canLoad) requestData(1008, false);
	}

	@Override
	public void onHttpResponse(BaseRequest requst)
	{
		loadingIndicator.setVisibility(View.GONE);
		// The footer is removed on every response, whatever its request id.
		if (listView.getRefreshableView().getFooterViewsCount() > 0)
		{
			listView.getRefreshableView().removeFooterView(footView);
		}
		listView.onRefreshComplete();
		if (requst instanceof LiveValueListRequest)
		{
			// A reply for a category other than the current categoryId is discarded here, before
			// any list or banner update.
			int cid = ((LiveValueListRequest) requst).getCategoryId();
			if (cid != categoryId)
			{
				// 判断返回结果是不是当前分类  不是则舍弃让其等待刷新
				return;
			}
		}
		switch (requst.getRequestId())
		{
		// With the network up, 1008 falls through into the shared handling below.
		case 1008:
			if (!RequestManager.isNetworkAvailable(context))
			{
				listView.onRefreshComplete();
				loadingView.showNetError();
				return;
			}
		case 1009:
		case 10010:
			LiveValueBean rsp = (LiveValueBean) requst.getResponse();
			createButton = rsp.getCreateButton();
			int type = requst.getRequestId();
			// This local shadows the field and is copied into it a few lines down.
			boolean hasMore = requst.getResponse().isHasMore();
			rsp.getLiveCategroyList();
			List<BaseDelegatedMod> liveList = rsp.getLiveList();
			rsp.getForeshowCount();
			// The banner images are replaced on every handled response, next-page ones included.
			rollImageView.setImages(rsp.getRollImgList());
			rsp.getForeshowViewList();
			this.hasMore = hasMore;
			// Breaking out of this labelled block skips the empty check and the canLoad reset, but
			// the refresh completion and notify after it still run.
			handleResult:
			{
				switch (type)
				{
				case 1008:
					if (!RequestManager.isNetworkAvailable(context))
					{
						loadingView.showNetError();
						listView.onRefreshComplete();
						break handleResult;
					}
					if (!hasMore)
					{
						hideFooter();
					}
					// 1008 and 1009 replace the list; 10010 appends below only when items arrived,
					// after removing DumpDataInfo entries.
					setData(liveList);
					// 判断列表是否为空
					List<BaseDelegatedMod> list = adapter.getList();
					if (list == null || list.size() == 0)
					{
						showNoDataImage();
					}
					else
					{
						loadingView.stopLoading();
						emptyImage.setVisibility(View.GONE);
					}
					break;
				case 1009:
					if (!hasMore)
					{
						hideFooter();
					}
					setData(liveList);
					break;
				case 10010:
					if (!hasMore)
					{
						hideFooter();
					}
					if (liveList.size() > 0)
					{
						filterDumpData(liveList);
						adapter.addList(liveList);
					}
					break;
				default:
					break;
				}
				if (adapter.getCount() == 0)
				{
					showNoDataImage();
				}
				else
				{
					loadingView.stopLoading();
					emptyImage.setVisibility(View.GONE);
				}
				canLoad = true;
			}
			listView.onRefreshComplete();
			loadingView.stopLoading();
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
		// This final empty check runs for every request id, including ones not handled above.
		if (adapter.getCount() == 0)
		{
			showNoDataImage();
		}
		else
		{
			emptyImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onHttpError(BaseRequest requst)
	{
		loadingIndicator.setVisibility(View.GONE);
		if (listView.getRefreshableView().getFooterViewsCount() > 0)
		{
			listView.getRefreshableView().removeFooterView(footView);
		}
		// The gate reopens on any error so the user can retry.
		canLoad = true;
		switch (requst.getRequestId())
		{
		case 1008:
			if (!RequestManager.isNetworkAvailable(context))
			{
				loadingView.showNetError();
				listView.onRefreshComplete();
				return;
			}
			break;
		// A next-page failure with no network hides the footer; with the network up it only
		// completes the refresh.
		case 10010:
			if (!RequestManager.isNetworkAvailable(context))
			{
				listView.onRefreshComplete();
				hideFooter();
				return;
			}
			break;
		default:
			break;
		}
		listView.onRefreshComplete();
		// The empty image is hidden when items exist; otherwise it keeps its current state.
		if (adapter.getCount() != 0)
		{
			emptyImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		try
		{
			LocalBroadcastManager.getInstance(context).unregisterReceiver(refreshReceiver);
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		// The adapter is created in onViewCreated, so this expects the view to have been created.
		adapter.release();
	}

	@Override
	public final void onRollImageClick(RollImgList imgList, int position)
	{
		// 轮播图点击
		if (imgList != null) LiveJumpUtils.jump(context, imgList);
	}
}
