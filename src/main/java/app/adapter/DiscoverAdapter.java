/*
 * Backs a discover-page list with two row kinds: entry rows, which show an icon, a title and an
 * update badge, and group rows, which are inflated from a separate layout and never bound.
 * getItemViewType picks the kind from the item's category. getView, isEnabled and the two-type
 * view count all follow that one choice, so only entry rows can be clicked. The setters copy items
 * into the adapter's own list and do not notify the list view themselves.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.im.util.PhotoUtils;
import com.veldania.priritor.module.HomePageItem;
import com.veldania.priritor.utils.StringUtil2;

import java.util.ArrayList;

public final class DiscoverAdapter extends BaseAdapter {

	static final class DiscoverHolder {
		TextView titleView;
		ImageView iconView;
		ImageView newIconView;// 有更新的icon
	}

	private final LayoutInflater inflater;
	private ArrayList<HomePageItem> items = new ArrayList<HomePageItem>();

	private Context context;

	public DiscoverAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * A null list is ignored and the current items stay. Otherwise the contents are copied in, but
	 * notifyDataSetChanged is not called here.
	 */
	public final void setItems(ArrayList<HomePageItem> list) {
		if (list != null) {
			items.clear();
			items.addAll(list);
		}
	}

	/**
	 * Copies the list and then appends its first item again, so three items give a count of four
	 * with the last row equal to the first. The list must hold at least one item, or get(0)
	 * throws.
	 */
	public final void setItemsAndRepeatFirst(ArrayList<HomePageItem> list) {
		if (list != null) {
			items.clear();
			items.addAll(list);
			items.add(items.get(0));
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return itemAt(position);
	}

	public final HomePageItem itemAt(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	/**
	 * Type 0 only when category is non-null and passes StringUtil2.isNotEmpty; every other item is a
	 * group row.
	 */
	@Override
	public final int getItemViewType(int position) {
		HomePageItem bean = items.get(position);
		if (bean.category() != null) {
			if(StringUtil2.isNotEmpty(bean.category())){
				return 0;
			}
		}
		return 1;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		DiscoverHolder h = null;
		final HomePageItem item = items.get(position);
		if (view == null) {
			// Group rows get a holder whose views all stay null. The tag is still set so that a
			// recycled view of either kind reads a holder in the else branch.
			h = new DiscoverHolder();		
			if (getItemViewType(position) == 0) {
				view = inflater.inflate(R.layout.discover_item, parent, false);
				h.titleView = (TextView) view.findViewById(R.id.tv_title);
				h.iconView = (ImageView) view.findViewById(R.id.iv_icon);
				h.newIconView = (ImageView) view.findViewById(R.id.tv_new_icon);
			} else {
				view = inflater.inflate(R.layout.discover_group_item, parent,
						false);
			}
			view.setTag(h);
		} else {
			h = (DiscoverHolder) view.getTag();
		}
		// Only entry rows are bound. Their views are set on every call because a recycled view
		// still shows the previous item.
		if (item != null && getItemViewType(position) == 0) {
			
			String imgUrl = item.getImage();
			// The image value "local" selects the bundled richscan drawable instead of an HTTP
			// load.
			if (imgUrl != null && "local".equals(imgUrl)) {
				h.iconView
						.setImageResource(R.drawable.richscan);
			} else {
				PhotoUtils.displayImage(PhotoUtils.UriType.HTTP, item.getImage(), h.iconView);
			}
			h.titleView.setText(item.title());
			// Visibility is set in both branches so that a recycled row never keeps another item's
			// badge.
			if(item.isHasNew()){
				h.newIconView.setVisibility(View.VISIBLE);
			} else {
				h.newIconView.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public final boolean isEnabled(int position) {
		return getItemViewType(position) == 0;
	}
}
