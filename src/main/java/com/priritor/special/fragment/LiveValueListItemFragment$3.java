package com.priritor.special.fragment;

import android.widget.ListView;

import com.veldania.priritor.R;
import com.veldania.priritor.live.utils.NetworkUtils;
import com.veldania.priritor.live.utils.ToastUtils;
import com.veldania.priritor.ui.pulltorefresh.PullToRefreshBase;

/**
 * Pull-down refresh. It sends a forced request without checking canLoad. When offline it only
 * shows a toast and closes the indicator.
 */
final class LiveValueListItemFragment$3 implements PullToRefreshBase.OnRefreshListener<ListView>
{
	final LiveValueListItemFragment	this$0;
	LiveValueListItemFragment$3(LiveValueListItemFragment this$0)
	{
		this.this$0 = this$0;
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ListView> refreshView)
	{
		if (this$0.adapter != null)
		{
			if (!NetworkUtils.isNetworkConnected(this$0.context))
			{
				ToastUtils.showToast(this$0.context, R.string.live_loading_error);
				this$0.listView.onRefreshComplete();
			}
			else this$0.requestData(1008, true);
		}
	}
}
