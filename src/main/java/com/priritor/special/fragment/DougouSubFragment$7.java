package com.priritor.special.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.priritor.special.activity.DougouPlayerActivity;

/**
 * Opens the player at the tapped item.
 */
final class DougouSubFragment$7 implements AdapterView.OnItemClickListener
{
	final DougouSubFragment	this$0;
	DougouSubFragment$7(DougouSubFragment this$0)
	{
		this.this$0 = this$0;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		Intent in = new Intent(this$0.activity, DougouPlayerActivity.class);
		// The player gets the whole loaded list with cid and the next page index; hasMore is
		// passed as true whatever this fragment's hasMore is.
		in.putExtra("cid", this$0.cid);
		in.putExtra("dougouinfo", this$0.listInfos);
		in.putExtra("page_index", this$0.pageIndex);
		in.putExtra("hasMore", true);
		in.putExtra("play_position", position);
		this$0.activity.startActivity(in);
	}
}
