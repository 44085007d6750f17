/*
 * Backs a swipeable ListView of group members, shown as rows with an avatar, a name and a hidden
 * right-hand delete panel. The constructor makes a row tap send a group-member request with code 9
 * and open that member's profile. Delete can start from a row's delete button, or from a long
 * press with a confirmation dialog once setDeleteEnabled(true) is called. Both routes go to
 * deleteListener, which refuses to remove the signed-in user. Otherwise it sends operation 3 for
 * that one member id, closes open swiped rows, drops the member locally and refreshes. Each
 * refresh also pushes the new member count to the activity's title.
 */
package app.im;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.ac.IMGroupMebersActivity;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.GroupMemberHelper;
import com.veldania.priritor.im.view.SwipeListView;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.utils.UserManager;

import java.util.ArrayList;

public final class GroupMembersAdapter extends BaseAdapter {

	private DisplayImageOptions imageOptions;
	/**
	 * Width in pixels given to each row's right-hand delete panel; it is applied on every bind.
	 */
	private final int rightWidth;
	private final SwipeListView listView;

	private boolean deleteEnabled;

	public GroupMembersAdapter(ArrayList<GroupMembers> mList, IMGroupMebersActivity context, int rightWidth, SwipeListView listView, final long groupId) {
		this.members = mList;
		this.activity = context;
		imageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true).cacheInMemory(true).displayer(new RoundedBitmapDisplayer(10))
				.showImageForEmptyUri(R.drawable.default_head).build();
		this.rightWidth = rightWidth;
		this.listView = listView;
		this.groupId = groupId;
		
		//单击查看资料
		this.listView.setOnItemClickListener((new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The member is read by position at tap time, so the list may change between
				// binding and tapping.
				final GroupMembers member = getMember(position);
				IMService.getInstance().sendGroupMemberRequest(9, groupId, member.getMember_id());
				GroupMemberHelper.openMemberProfile(activity, member.getMember_id(), member.getGroup_id(), 2);
				
			}
		}));

	}

	/**
	 * Only true installs the long-press listener; passing false does not remove one installed
	 * earlier.
	 */
	public void setDeleteEnabled(boolean enableDel) {
		this.deleteEnabled = enableDel;

		if (this.deleteEnabled) {

			//群成员列表选中删除人员操作
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

					// The position is captured when the long press happens and used when OK is
					// pressed, then the dialog is dismissed.
					final Dialog dialog = new Dialog(activity, R.style.dialog_alert_old);
					dialog.setContentView(R.layout.im_group_del_user);

					dialog.findViewById(R.id.im_group_del_user_ok).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							deleteListener.onDelete(position);
							dialog.dismiss();
						}
					});
					dialog.findViewById(R.id.im_group_del_user_cancel).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					dialog.show();
					return true;
				}
			});
		}

	}
	/**
	 * Every refresh, including the one after a delete, updates the activity title with getCount(),
	 * so the title follows the list size.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		activity.resetTitle(getCount());
	}

	/**
	 * Shared by the row delete buttons and the long-press dialog, so both routes apply the same
	 * self-removal check.
	 */
	DeleteSupport.DeleteCallback deleteListener = new DeleteSupport.DeleteCallback() {

		@Override
		public void onDelete(int position) {
			GroupMembers groupMembers = members.get(position);
			// The user id is stored as a string, so the member id is compared through string
			// concatenation.
			if (UserManager.getInstance().getUserId().equals("" + groupMembers.getMember_id())) {
				DialogUtil.makeText(activity, "不允许移除自己", Toast.LENGTH_SHORT);
				DialogUtil.show();
			} else {
				ArrayList<Long> ids = new ArrayList<Long>();
				ids.add(groupMembers.getMember_id());
				IMService.getInstance().groupMembersOperation(3, groupId + "", ids);
				// Open swiped rows are closed before the list shrinks and later rows shift up one
				// position.
				listView.closeOpenedItems();
				members.remove(position);
				// This goes through the override, so the title count drops by one along with the
				// list.
				notifyDataSetChanged();
			}

		}
	};

	ArrayList<GroupMembers> members;
	IMGroupMebersActivity activity;
	private final long groupId;

	public int getCount() {
		// A null list counts as empty, so the ListView can be attached before data arrives.
		return members == null ? 0 : members.size();
	}

	public GroupMembers getMember(int position) {
		return members == null ? null : members.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across deletions.
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		RowHolder holder;
		GroupMembers member = getMember(i);

		// Only a fresh row is inflated and scanned for views; a recycled row reuses the RowHolder
		// kept in its tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(
					R.layout.im_swipe_contacts_list_view_row, viewGroup, false);

			holder = new RowHolder();
			holder.leftLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_left);
			holder.rightLayout = (RelativeLayout) convertView
					.findViewById(R.id.item_right);
			holder.image = (ImageView) convertView
					.findViewById(R.id.row_iv_image);
			holder.title = (TextView) convertView
					.findViewById(R.id.row_tv_title);
			holder.deleteButton = (Button) convertView
					.findViewById(R.id.row_btn_delete);
			convertView.setTag(holder);
		} else {
			holder = (RowHolder) convertView.getTag();
		}
		// The left panel fills the row and the right panel takes rightWidth. These are reset on
		// every bind, recycled rows included.
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		holder.leftLayout.setLayoutParams(lp);

		android.widget.LinearLayout.LayoutParams lps = new android.widget.LinearLayout.LayoutParams(
				rightWidth,
				android.widget.LinearLayout.LayoutParams.MATCH_PARENT);
		holder.rightLayout.setLayoutParams(lps);
		// Rebound on each call because recycled rows move to new positions, so the button always
		// deletes the row it currently shows (index i).
		holder.deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteListener.onDelete(i);
			}
		});
		// An empty avatar sets the default head directly instead of going through the image
		// loader.
		if(TextUtils.isEmpty(member.getMember_avatar())){
			holder.image.setImageResource(R.drawable.default_head);
		}else{
			ImageLoader.getInstance().displayImage(member.getMember_avatar(), holder.image, imageOptions);
		}
		// If the member name is empty, the nickname is used. If both are empty, the title is
		// cleared.
		String displayName = member.getMember_name();
		if (!TextUtils.isEmpty(displayName))
			holder.title.setText(displayName);
		else {
			displayName = member.getNick_name();
			if (!TextUtils.isEmpty(displayName))
				holder.title.setText(displayName);
			else
				holder.title.setText("");
		}
		return convertView;

	}

	/**
	 * Caches one row's views; it is stored as the row view's tag and read back when the row is
	 * recycled.
	 */
	static final class RowHolder {
		RelativeLayout leftLayout;
		RelativeLayout rightLayout;
		ImageView image;
		TextView title;
		Button deleteButton;
	}
}
