/*
 * Backs a swipe-to-delete contact list with three row kinds: index headers, which are contacts
 * with an empty nick name; normal contact rows with avatar, highlighted name and selection mark;
 * and one placeholder row when the list is empty. Contacts arrive through appendContacts, and the
 * side bar maps a letter to a row through getPositionForSection. A swipe deletion removes the
 * contact, reports it to IMService and marks the list dirty so the placeholder stays hidden.
 * Selection state lives in two static maps shared by every instance.
 */
package app.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.Contact;
import com.veldania.priritor.MainApplication;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.AvatarDisplayConfig;
import com.veldania.priritor.im.util.GroupMemberUtils;
import com.veldania.priritor.im.util.HighlightUtils;
import com.veldania.priritor.im.util.PhotoUtils;
import com.veldania.priritor.im.view.AlphaSideBar;
import com.veldania.priritor.im.view.SwipeListView;
import com.veldania.priritor.live.utils.TintUtils;
import com.veldania.priritor.ydypt.utils.ThemeUtils;
import app.store.PinyinUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 可侧滑删除的adapter
 *
 */
public final class ContactListAdapter extends BaseAdapter implements AlphaSideBar.SectionIndexListener {

	/**
	 * The contact list stays null until appendContacts runs, so getCount returns 0 at first; data
	 * maps index letters to row positions counted without list headers.
	 */
	public ContactListAdapter(ListView listView, Context context,
			Map<String, Integer> data, int rightWidth) {
		this.listView = listView;
		alphaIndex = data;
		this.rightWidth = rightWidth;
		this.context = context;
	}

	private List<Contact> contacts;
	private ListView listView;
	private Context context;
	private Map<String, Integer> alphaIndex;// 索引与头部字母

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	private String keyWord;
	/**
	 * Static, so checked and locked chat ids are shared by every adapter instance and outlive any
	 * one of them; getView only reads them.
	 */
	public static Map<Long, Boolean> selectedIds = new HashMap<Long, Boolean>();
	public static Map<Long, Boolean> lockedIds = new HashMap<Long, Boolean>();

	/**
	 * Creates the list on first use and appends in order; resetting dirty lets a later
	 * refreshEmptyState show the placeholder again.
	 */
	public void appendContacts(List<Contact> sessions) {
		if (contacts == null) {
			contacts = new ArrayList<Contact>();
		}
		contacts.addAll(sessions);
		dirty = false;
	}

	/**
	 * Clears the caller's index map as well, since it is held by reference; afterwards getCount
	 * reports 0.
	 */
	public void release() {
		listView = null;
		if (contacts != null) {
			contacts.clear();
			contacts = null;
		}
		if (alphaIndex != null) {
			alphaIndex.clear();
			alphaIndex = null;
		}
	}

	private boolean showEmptyView, dirty;

	public void clearContacts() {
		if (contacts != null) {
			contacts.clear();
		}
		dirty = false;
	}

	@Override
	public int getCount() {
		if (contacts != null) {
			// An empty list yields one placeholder row only when showEmptyView is set; after
			// deleting the last contact dirty is true, so a refresh hides the placeholder and the
			// count becomes 0.
			if (contacts.size() == 0 && showEmptyView) {
				return 1;
			} else
				return contacts.size();
		} else
			return 0;

	}

	@Override
	public Object getItem(int position) {
		return getContact(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Returns null for a position past the end instead of throwing; the list must already exist.
	 */
	public Contact getContact(int position) {
		if (contacts.size() > position) {
			return contacts.get(position);
		}
		return null;
	}

	/**
	 * Disables the placeholder row and index headers, so only real contacts respond to clicks.
	 */
	@Override
	public boolean isEnabled(int position) {
		if ((contacts != null && contacts.size() == 0)
				|| (TextUtils.isEmpty(getContact(position).getNick_name()))) {
			return false;
		}
		return true;
	}

	/**
	 * Type 2 is the empty placeholder, 0 an index header (contact with no nick name), 1 a normal
	 * contact; getView branches on these values.
	 */
	@Override
	public int getItemViewType(int position) {
		if (contacts.size() == 0) {
			return 2;
		}
		if (TextUtils.isEmpty(getContact(position).getNick_name())) {
			return 0;
		}
		return 1;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Shows the placeholder only if no swipe deletion happened since the last append or clear;
	 * getCount reads the result.
	 */
	public void refreshEmptyState(boolean isShowNoValue) {
		showEmptyView = !dirty;
	}

	/**
	 * 删除回调
	 */
	private OnItemDeleteListener deleteListener = new OnItemDeleteListener() {
		@Override
		public void onDelete(int position) {
			// Removes by position, so every following row shifts down by one before the list is
			// redrawn.
			Contact contact = contacts.remove(position); // 删除数据
			IMService.getInstance().handleFriendRequest(4, contact.getChat_id(),
					contact.getNick_name(), contact.getAvatar(), null);
			// Marks the change as a deletion so refreshEmptyState keeps the placeholder hidden.
			dirty = true;

			// Only a SwipeListView is closed and redrawn; a header wrapper is unwrapped so the
			// notify reaches the real adapter.
			if (listView instanceof SwipeListView) {
				((SwipeListView) listView).closeOpenedItems();
				ListAdapter adapter = listView.getAdapter();
				if (adapter instanceof HeaderViewListAdapter) {
					adapter = ((HeaderViewListAdapter) adapter)
							.getWrappedAdapter();
				}
				if (adapter instanceof BaseAdapter) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			}
		}
	};

	/**
	 * 右侧边栏宽度
	 */
	private int rightWidth = 0;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Contact contact = getContact(position);
		final ContactViewHolder finalHolder;
		View view;
		int type = getItemViewType(position);
		if (type == 1) {
			if (convertView == null) {
				view = inflateItem(R.layout.im_invite_friend_item, parent);
				finalHolder = new ContactViewHolder();
				finalHolder.leftItem = (RelativeLayout) view
						.findViewById(R.id.item_left);
				finalHolder.rightItem = (RelativeLayout) view
						.findViewById(R.id.item_right);
				finalHolder.avatarView = (ImageView) view
						.findViewById(R.id.row_iv_image);
				finalHolder.checkView = (ImageView) view
						.findViewById(R.id.iv_check);
				finalHolder.titleView = (TextView) view
						.findViewById(R.id.row_tv_title);
				finalHolder.remarkView = (TextView) view
						.findViewById(R.id.row_tv_beizhu);
				finalHolder.deleteButton = (Button) view
						.findViewById(R.id.row_btn_delete);
				finalHolder.deleteButton.setVisibility(View.GONE);
				finalHolder.checkBox = (CheckBox) view
						.findViewById(R.id.checkBox);
				view.setTag(finalHolder);
			} else {
				view = convertView;
				finalHolder = (ContactViewHolder) view.getTag();// 重用ViewHolder
			}

			// 设置两个Item的宽度
			ViewGroup.LayoutParams lp1 = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// The left part fills the row and the right part, revealed by swiping, gets the fixed
			// rightWidth from the constructor.
			finalHolder.leftItem.setLayoutParams(lp1);
			ViewGroup.LayoutParams lp2 = new LinearLayout.LayoutParams(
					rightWidth, ViewGroup.LayoutParams.MATCH_PARENT);
			finalHolder.rightItem.setLayoutParams(lp2);

			// 设置数据
			if (TextUtils.isEmpty(contact.getAvatar())) {
				finalHolder.avatarView.setImageResource(R.drawable.default_head);
			} else {
				PhotoUtils.displayImage(PhotoUtils.UriType.HTTP,
						contact.getAvatar(), finalHolder.avatarView,
						AvatarDisplayConfig.avatarOptions);
			}

			// The display name's pinyin is stored on the contact as its local order, which
			// highlight uses to match the keyword against the title.
			String title = GroupMemberUtils.getDisplayName(contact);
			contact.setLocal_order(PinyinUtils.toPinyin(title));
			// Names and their pinyin are compared upper-cased while the keyword is not, so a
			// keyword matches letters only if it is already upper case.
			String local_order_Nick = PinyinUtils.toPinyin(contact.getNick_name())
					.toUpperCase(Locale.CHINA);
			String local_order_comment = PinyinUtils
					.toPinyin(contact.getComment_name()).toUpperCase(Locale.CHINA);
			if (keyWord == null) {
				keyWord = "";
			}
			if (keyWord.equals("")) {
				finalHolder.titleView.setText(title);
				finalHolder.remarkView.setVisibility(View.GONE);
			} else if (contact.getNick_name().toUpperCase(Locale.CHINA)
					.contains(keyWord)
					|| local_order_Nick.contains(keyWord)) {
				// When the title equals the nick name only the title is highlighted; otherwise the
				// nick appears on a second line, e.g. title Boss, nick Anna and keyword AN show
				// Boss with a second line 昵称：Anna.
				if (contact.getNick_name().equals(title)) {
					finalHolder.titleView.setText(HighlightUtils.highlight(
							title, contact.getLocal_order(),
							keyWord));
					finalHolder.remarkView.setVisibility(View.GONE);
				} else {
					finalHolder.remarkView.setVisibility(View.VISIBLE);
					finalHolder.titleView.setText(HighlightUtils.highlight(
							title, contact.getLocal_order(),
							keyWord));
					finalHolder.remarkView.setText(HighlightUtils
							.highlightWithPrefix("昵称：", contact.getNick_name(),
									local_order_Nick, keyWord));
				}
			} else if (contact.getComment_name().toUpperCase(Locale.CHINA)
					.contains(keyWord)
					|| local_order_comment.contains(keyWord)) {

				// A match on the comment name highlights the title.
				finalHolder.titleView.setText(HighlightUtils.highlight(
						title, contact.getLocal_order(),
						keyWord));
				if (contact.getNick_name().toUpperCase(Locale.CHINA)
						.contains(keyWord)
						|| local_order_Nick.contains(keyWord)) {

					finalHolder.remarkView.setVisibility(View.VISIBLE);
					finalHolder.remarkView.setText(HighlightUtils
							.highlightWithPrefix("昵称：", contact.getNick_name(), local_order_Nick,
									keyWord));
				} else {
					finalHolder.remarkView.setVisibility(View.GONE);
				}
			} else {
				finalHolder.titleView.setText(title);
				finalHolder.remarkView.setVisibility(View.GONE);
			}

			// 侧滑删除的逻辑
			finalHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Uses the position bound in this getView call; a recycled row gets a fresh
					// listener on its next bind.
					deleteListener.onDelete(position);
				}
			});

			finalHolder.checkBox
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton arg0,
								boolean isCheck) {
							if (isCheck) {
								finalHolder.checkBox.setChecked(true);
							} else {
								finalHolder.checkBox.setChecked(false);
							}
						}
					});

			// Checked ids take precedence over locked ids; both check the box, but checkView shows
			// a gray mark for checked, a theme-tinted icon for locked and a tinted empty icon
			// otherwise.
			if (selectedIds.get(contact.getChat_id()) != null
					&& selectedIds.get(contact.getChat_id())) {
				finalHolder.checkBox
						.setBackgroundResource(R.drawable.im_add_group_check_true_gray);
				finalHolder.checkBox.setChecked(true);
				finalHolder.checkView.setImageResource(R.drawable.im_add_group_check_true_gray);
			} else if (lockedIds.get(contact.getChat_id()) != null
					&& lockedIds.get(contact.getChat_id())) {
				finalHolder.checkBox
						.setBackgroundResource(R.drawable.radiobutton);
				finalHolder.checkBox.setChecked(true);
				Drawable d = TintUtils.tint(context.getResources().getDrawable(
						R.drawable.icon_checked_add_member),
						ThemeUtils.themeColor);
				finalHolder.checkView.setImageDrawable(d);
			} else {
				finalHolder.checkBox.setChecked(false);
				finalHolder.checkBox
						.setBackgroundResource(R.drawable.radiobutton);
				Drawable du = TintUtils.tint(context.getResources().getDrawable(
						R.drawable.icon_unchecked),
						ThemeUtils.themeColor);
				finalHolder.checkView.setImageDrawable(du);
			}
		} else if (type == 0) {
			// An index header row is the inflated layout itself cast to TextView, showing the
			// header contact's comment name.
			if (convertView == null) {
				view = inflateItem(R.layout.im_swipe_contacts_list_view_index,
						parent);
			} else {
				view = convertView;
			}
			TextView indexView = ((TextView) view);
			indexView.setText(contact.getComment_name());
		} else if (type == 2) {
			if (convertView == null) {
				view = inflateItem(R.layout.im_novalue_local, parent);
			} else {
				view = convertView;
			}
		} else {
			view = convertView;
		}
		return view;
	}

	private static View inflateItem(int layoutId, ViewGroup parent) {
		return ((LayoutInflater) MainApplication.getInstance().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutId, parent, false);

	}

	/**
	 * Shifts the stored position past the list's header views; -1 means the letter has no entry.
	 * For example B mapped to 5 with one header returns 6.
	 */
	@Override
	public int getPositionForSection(char sectionIndex) {
		String key = new String(new char[] { sectionIndex });
		if (alphaIndex.containsKey(key)) {
			int position = alphaIndex.get(key);
			return position + listView.getHeaderViewsCount();
		}
		return -1;
	}

	public static interface OnItemDeleteListener {
		void onDelete(int position);
	}

	/**
	 * Kept in the row's tag so recycled contact rows skip findViewById.
	 */
	public static final class ContactViewHolder {
		ImageView avatarView, checkView;
		public CheckBox checkBox;
		TextView titleView, remarkView;
		RelativeLayout leftItem, rightItem;
		Button deleteButton;
	}
}
