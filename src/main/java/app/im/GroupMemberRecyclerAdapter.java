/*
 * Shows group members as avatar-and-name cells in a RecyclerView, loading every picture through
 * the shared Universal Image Loader instance with rounded corners and disk and memory caching.
 * Members with id 0 or 1 get a fixed bundled drawable and a blank name. Every other member gets
 * their avatar URL and a display name. A cell tap is passed to the listener given through
 * setItemListener, together with the cell's current layout position.
 */
package app.im;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.util.GroupMemberUtils;
import com.veldania.priritor.im.util.OnItemClickListener;
import com.veldania.priritor.utils.UserManager;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public final class GroupMemberRecyclerAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<GroupMembers> members;
	private DisplayImageOptions imageOptions;
	private ImageLoader imageLoader;

	/**
	 * Holds one cell's avatar and name views, looked up once per inflated row so that rebinding
	 * skips findViewById.
	 */
	final class MemberViewHolder extends RecyclerView.ViewHolder {
		public MemberViewHolder(View itemView) {
			super(itemView);
			avatar = (ImageView) itemView
					.findViewById(R.id.head_photo_imageview1);
			name = (TextView) itemView.findViewById(R.id.username_tv1);
			// The click calls itemListener with no null check, so setItemListener must be called
			// before any cell can be tapped.
			itemView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemListener.itemOnClick(v, getLayoutPosition());
				}
			});
		}
		// layout id groupdetail_list_two_item
		ImageView avatar;
		TextView name;
	}

	public GroupMemberRecyclerAdapter(Context context, List<GroupMembers> data) {
		this.context = context;
		this.members = data;
		imageLoader = ImageLoader.getInstance();
		// The default head drawable covers loading, empty URIs and failures, so a cell never keeps
		// a previous member's picture while a new one loads.
		imageOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
				.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(10))
				.showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).build();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		MemberViewHolder holder = (MemberViewHolder) viewHolder;
		final GroupMembers member = members.get(position);
		// Ids 0 and 1 are placeholder entries, not users: they show a fixed drawable and clear the
		// name, which a recycled cell would otherwise still show.
		if (member.getMember_id() == 0L) {
			imageLoader.displayImage("drawable://2130839753",
					holder.avatar, imageOptions);
			holder.name.setText("");
		} else if (member.getMember_id() == 1L) {
			imageLoader.displayImage("drawable://2130840189",
					holder.avatar, imageOptions);
			holder.name.setText("");
		} else {
			String displayName = GroupMemberUtils.getDisplayName(member);
			imageLoader.displayImage(member.getMember_avatar(), holder.avatar,
					imageOptions);
			holder.name.setText(displayName);
			// The user id is a string, so the member id is turned into text before comparing; on a
			// match a second request for the same view loads the signed-in user's local profile
			// image over the member's URL.
			if (UserManager.getInstance().getUserId().equals(member.getMember_id() + "")) {
				imageLoader.displayImage(UserManager.getInstance().getUser().image(), holder.avatar,
						imageOptions);
			}
		}

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(context).inflate(
				R.layout.groupdetail_list_two_item, null);
		return new MemberViewHolder(v);
	}

	@Override
	public int getItemCount() {
		return members.size();
	}

	/**
	 * The adapter keeps the given list reference rather than a copy, then redraws every cell.
	 */
	public void setMembers(List<GroupMembers> data) {
		members = data;
		notifyDataSetChanged();
	}

	public void setItemListener(OnItemClickListener l) {
		itemListener = l;
	}

	private OnItemClickListener itemListener;

}
