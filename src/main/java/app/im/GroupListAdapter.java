/*
 * Lists groups as rows with a rounded avatar and group name, using the swipe contact row layout.
 * setGroups swaps in a new list without redrawing, so callers must call notifyDataSetChanged;
 * getCount, getItem and getView all read that list by position.
 */
package app.im;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tuita.sdk.im.db.module.Group;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 可侧滑删除的adapter
 */
public final class GroupListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty so getCount returns 0 before setGroups; setGroups must not be given null, since
	 * getCount calls size on it.
	 */
	private List<Group> groups = new ArrayList<Group>();
	private DisplayImageOptions options;

	public GroupListAdapter(Context context) {
		this.context = context;
		// Images are cached in memory and on disk, drawn with corner radius 10, and replaced by
		// the default head when loading fails.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.showImageOnFail(R.drawable.default_head)
				.build();
	}

	@Override
	public Object getItem(int position) {
		return getGroup(position);
	}

	public void setGroups(List<Group> groups) {
		this.groups = groups;
	}

	@Override
	public int getCount() {
		return groups.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Throws for a position outside the list, unlike the contact adapter's lookup.
	 */
	public Group getGroup(int position) {
		return groups.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			convertView = ((LayoutInflater) MainApplication.getInstance()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.im_swipe_contacts_list_view_row, parent, false);
			holder = new GroupViewHolder();
			holder.leftItem = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.rightItem = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.avatarView = (ImageView) convertView
					.findViewById(R.id.row_iv_image);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.row_tv_title);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.row_btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}
		Group group = getGroup(position);

		// An empty avatar URL sets the default head directly, which also replaces any image left
		// by a recycled row.
		if (TextUtils.isEmpty(group.getGroup_avatar())) {
			holder.avatarView.setImageResource(R.drawable.default_head);
		} else {
			ImageLoader.getInstance().displayImage(group.getGroup_avatar(),
					holder.avatarView, options);
		}
		String title = group.getGroup_nick_name();
		// An empty group name clears the title, so a recycled row drops the previous group's name.
		if (!TextUtils.isEmpty(title)) {
			holder.titleView.setText(title);
		} else {
			holder.titleView.setText("");
		}
		return convertView;
	}

	/**
	 * Kept in the row's tag so recycled rows reuse these view references.
	 */
	final static class GroupViewHolder {
		ImageView avatarView;
		TextView titleView;
		RelativeLayout leftItem, rightItem;
		Button deleteButton;
	}

}
