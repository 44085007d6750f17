/*
 * Shows a paged list of business posts, with pull-to-refresh and loading of further pages as the
 * user scrolls. requestPage sends a TopLineListRequest whose page value is the blogNum cursor. Ids
 * 1002 and 1003 first reset that cursor to 0, and 1004 continues from the cursor the last reply
 * returned. onHttpResponse parses the reply into CirclePostInfo, replaces blogList for a
 * first-page reply or appends to it for 1004, and records whether the server reports more pages.
 * onScroll stores how far the list is visible, and onScrollStateChanged uses that together with
 * hasMore to ask for the next page once scrolling stops at the end.
 */
package com.priritor.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priritor.business.models.BusinessDynamicCommunityItemData;
import com.priritor.platform.module.CirclePostInfo;
import com.veldania.priritor.R;
import com.veldania.priritor.adapter.baselistadapter.ListManager;
import com.veldania.priritor.adapter.baselistadapter.TopLineAdapter;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.ui.pulltorefresh.CFootView;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshListView;

import requests.TopLineListRequest;

import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.RequestManager;

/**
 * 商家头条  首页
 */
public class BusinessTopLineActivity extends BaseActivity implements AbsListView.OnScrollListener, LoadingView.LoadingListener {
	/**
	 * Footer row under the list; updateFooter switches it to its done state once the server
	 * reports no further pages.
	 */
	private CFootView footView;
	int footState;
	PullToRefreshListView refreshListView;
	private View backView;
	/**
	 * Mirrors the server's isMore flag from the latest reply and gates scroll loading of the next
	 * page.
	 */
	private boolean hasMore;
	/**
	 * Paging cursor sent as the page parameter: 0 for a first-page request, otherwise the blognum
	 * value from the latest reply.
	 */
	private int blogNum;
	private ListManager listManager;
	TopLineAdapter adapter;
	/**
	 * Set when a first-page load starts and cleared when its reply is applied; pullToRefresh does
	 * nothing while it is set.
	 */
	boolean loading;
	/**
	 * True while a pull-gesture refresh is outstanding and cleared by its reply or by an error, so
	 * a repeated pull in between is ignored.
	 */
	boolean refreshRunning;
	ArrayList<BusinessDynamicCommunityItemData> blogList;
	/**
	 * One past the last visible list position, updated by onScroll and compared with the item
	 * count to tell when the end of the list is on screen.
	 */
	int visibleEnd = 0;
	protected LoadingView loadingView;
	protected int loadState;
	public static final int FOOT_STATE_LOADING = 0;
	public static final int FOOT_STATE_DONE = 1;
	protected boolean refreshing;
	public static final int PAGE_SIZE = 10;
	/**
	 * Outside an Activity context, Android requires FLAG_ACTIVITY_NEW_TASK for startActivity.
	 */
	public static void invoke(Context context) {
		Intent intent = new Intent(context, BusinessTopLineActivity.class);
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_top_line);
		blogList = new ArrayList<BusinessDynamicCommunityItemData>();
		refreshListView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh_list);
		backView = findViewById(R.id.iv_back);
		backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		/********************** 设置 Listener ***********************/
		adapter = new TopLineAdapter(this, blogList);
		refreshListView.setAdapter(adapter);
		listManager = new ListManager(this);
		listManager.init(adapter,refreshListView.getRefreshableView());
		adapter.setListManager(listManager);
		refreshListView.setOnLoadListener(new PullToRefreshBase.OnLoadListener() {
			@Override
			public void onLoadMore() {
			}
		});
		/** 加载更多Footer */
		footView = (CFootView) getLayoutInflater().inflate(R.layout.list_refresh_footer, null);
		footView.reset();
		refreshListView.getRefreshableView().addFooterView(footView);
		
		//加载监听
		refreshListView.setOnScrollListener(this);
		// 下拉刷新监听
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public final void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting visibleEnd keeps the scroll-end check from firing for the old list
				// while the first page reloads.
				if (adapter != null) {
					visibleEnd = 0;
					loading = true;
					// Offline, the pull indicator is closed at once and loading is cleared so that
					// a later refresh can run.
					if(!RequestManager.getInstance().isNetworkAvailable(context)) {
						DialogUtil.showMessage(context, R.string.cricle_manage_networkerror);
						loading = false;
						refreshListView.onRefreshComplete();
					} else {
						if (refreshRunning == false) {
							// Pull-up loading stays disabled for the duration of the refresh.
							refreshListView.setPullLoadEnabled(false);
							refreshRunning = true;
							requestPage(1003);
						}	
					}
				}
			}
		});
		refreshListView.setOnPullDownListener(new PullToRefreshBase.OnPullDownListener() {
			
			@Override
			public void onRefresh() {
			}
			
			@Override
			public void onPullRefresh() {
			}
			
			@Override
			public void onHideHeard() {
			}
		});
		
		// The first page is requested immediately, and the loading view stays up until the reply
		// decides between content and the empty state.
		loadingView = new LoadingView(this, this.findViewById(R.id.ll_data_loading));
		loadingView.setLoadingListener(this);
		loadingView.startLoading();
		loading = true;
		requestPage(1003);
	}
	
	/**刷新*/
	public void pullToRefresh(boolean refresh) {
		// Sets loading before sending a 1002 first-page request, so a second call is ignored until
		// the reply arrives.
		if (loading == false) {
			loading = true;
			requestPage(1002);
		}
	}
	
	// 1002、1003: 从第一页重新请求；1004: 加载更多
	final void requestPage(int messageType) {
		// 1002 and 1003 reset blogNum to 0 and fall through into the 1004 branch, so all three
		// share the request-building code; any other id sends nothing.
		switch (messageType) {
		case 1002:
		case 1003:
			blogNum = 0;
		case 1004:
			TopLineListRequest req = new TopLineListRequest(messageType, BusinessTopLineActivity.this);
			req.setPage(""+blogNum);
			RequestManager.getInstance().addRequest(req);
			break;
		}
	}
	@Override
	public void onHttpStart(HttpRequest request) {
	}

	@Override
	public void onHttpResponse(HttpRequest request) {
		// While refreshing is set, a reply only closes the pull indicator and its data is not
		// applied.
		if (refreshing) {
			refreshListView.onRefreshComplete();
		}else{
			int requsetID = request.getRequestId();
		switch (requsetID) {
		case 1002:
		case 1003:
		case 1004:
			HttpResponse response = (HttpResponse) request.getResponse();
			Gson gson = new Gson();
			CirclePostInfo entity = gson.fromJson(response.json, new TypeToken<CirclePostInfo>(){}.getType());
			// The reply's blognum becomes the cursor for the next 1004 request, so the server
			// decides the next page value.
			blogNum = entity.getBlognum();
			int isLoadmore = entity.getIsMore();
			switch (requsetID) {
			case 1002:
			case 1003:
				refreshListView.onRefreshComplete();//关闭刷新
				refreshRunning = false;
				List<BusinessDynamicCommunityItemData> circlelist1 = entity.getBlogList();
				// A first-page reply replaces the whole list. For example, thirty items gathered
				// over three pages become just the items of this reply.
				blogList.clear();
				blogList.addAll(circlelist1);
				
				// An isMore value of 0 marks the last page: the footer shows done and hasMore
				// stays false, which stops further scroll loading.
				if (isLoadmore == 0) {
					updateFooter();
					hasMore = false;
				} else {
					hasMore = true;
				}
				loading = false;
				// An empty first page switches the loading view to its empty state instead of
				// hiding it.
				if (blogList.size() == 0) {
					loadingView.showEmpty();
				} else {
					loadingView.stopLoading();
				}
				break;
			case 1004:
				List<BusinessDynamicCommunityItemData> circlelist2 = entity.getBlogList();
				// A 1004 reply appends, so 10 items on screen plus 10 returned give 20; loading
				// and refreshRunning are not touched on this path.
				blogList.addAll(circlelist2);
				if (isLoadmore == 0) {
					updateFooter();
					hasMore = false;
				} else {
					hasMore = true;
				}
				break;
			}
			adapter.notifyDataSetChanged();
			break;
		}
		}
	}
	
	private void updateFooter() {
		footState = FOOT_STATE_DONE;
		if (refreshListView != null) {
			// The footer is only changed when it is attached to the list.
			if (refreshListView.getRefreshableView().getFooterViewsCount() > 0) {
				footView.setVisibility(View.VISIBLE);
				footView.showDone();
			}
		}
	}
	@Override
	public void onHttpError(HttpRequest request) {
		switch (request.getRequestId()) {
		case 1002:
		case 1003:
		case 1004:
			// Clearing refreshRunning lets the next pull start a new request; the loading view
			// shows the network error, and clickRefresh handles its retry.
			refreshRunning = false;
			loadingView.showNetError();
			break;
		}
	}

	@Override
	public void clickRefresh() {
		// A retry from the loading view asks for the first page again with id 1003.
		requestPage(1003);
	}

	// 处理加载scroll
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if(adapter != null) {
			int itemsLastIndex = adapter.getCount();
			// adapter.getCount counts data rows only. With 10 rows, and onScroll reporting first 4
			// and 6 visible, visibleEnd is 10, so the next page is requested once scrolling goes
			// idle.
			if (itemsLastIndex >= 0 && scrollState == SCROLL_STATE_IDLE && visibleEnd >= itemsLastIndex){
				if (hasMore == true) {
					// hasMore is cleared before sending so that repeated idle events do not
					// request the same page; the reply sets it again.
					hasMore = false;
					requestPage(1004);
				}
			}	
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		visibleEnd = firstVisibleItem + visibleItemCount;
	}
}
