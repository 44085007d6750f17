/*
 * Lets the user pick group members and remove them from the group after a confirmation. onCreate
 * loads the group and its members from IMService and drops the owner, and for a user who is not
 * the owner also every manager. It then wires a vertical member list, a horizontal strip of
 * selected avatars and a search box. Selection state lives in the static
 * GroupMemberAdapter.checkedMembers map, which each click rebuilds selectedIds from and onDestroy
 * clears. The save button opens a dialog whose confirm button calls groupMembersOperation and
 * closes the screen when that returns true.
 */
package com.veldania.priritor.im.ac;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.GroupMemberHelper;
import com.veldania.priritor.im.util.GroupMemberUtils;
import com.veldania.priritor.im.util.ItemLongClickListener;
import com.veldania.priritor.im.util.OnItemClickListener;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.view.TipsDialog;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import app.im.GroupMemberAdapter;
import app.im.SelectedAvatarAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map.Entry;

/**
 * @Description: 删除成员
 */

public class IMDeleteMemberActivity extends IMBaseActivity implements
		OnClickListener {
	/**
	 * Intent key for the group id; invoke writes it and onCreate reads it with 0 as the default.
	 */
	public static final String EXTRA_GROUPID = "EXTRA_GROUPID";

	private TextView titleView, cancelButton;
	TextView saveButton;
	EditText searchEdit;
	ImageButton clearButton;
	GroupMemberAdapter memberAdapter;
	/**
	 * After onCreate this holds only the removable members and is the base that search filters
	 * from.
	 */
	List<GroupMembers> groupMembers;
	/**
	 * The list currently shown, shared with memberAdapter; click handlers index into it by adapter
	 * position.
	 */
	List<GroupMembers> displayMembers;
	SelectedAvatarAdapter selectedAdapter;
	private RecyclerView memberList;
	RecyclerView selectedList;
	ArrayList<String> selectedAvatars;
	private Group group;// group

	long groupId;

	TipsDialog dialog;
	int enabledColor = ThemeUtils.themeColor;
	int dividerColor;
	/**
	 * Rebuilt from checkedMembers on every item click; the save button reads it to decide whether
	 * anything is chosen.
	 */
	List<Long> selectedIds = new ArrayList<Long>();
	public IMService service = IMService.getInstance();

	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_im_change_member);
		groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0);
		group = service.getGroup(groupId);
		groupMembers = service.getGroupMembers(group.getGroup_id());
		IMChatActivity.setCommentName(groupMembers);
		dividerColor = getResources().getColor(
				R.color.circle_activity_secret_card_divider);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setHint(R.string.search_net);
		searchEdit.setHintTextColor(getResources().getColor(R.color.im_edit_text_hint_color));
		clearButton = (ImageButton) findViewById(R.id.btn_search_clear);
		titleView = (TextView) findViewById(R.id.title_group_name);
		titleView.setText("删除成员");
		applyTitleBarTheme(R.id.rl_layout);
		ThemeUtils.applyTitleTextStyle(titleView);
		findViewById(R.id.btn_group_back).setVisibility(View.GONE);
		cancelButton = (TextView) findViewById(R.id.tv_group_back);
		cancelButton.setText("取消");
		saveButton = (TextView) findViewById(R.id.title_group_save);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("完成");
		saveButton.setTextColor(getResources().getColor(R.color.im_group_complete_text));
		saveButton.setEnabled(false);
		((GradientDrawable) saveButton.getBackground()).setColor(dividerColor);
		(findViewById(R.id.rl_search_input)).setBackgroundColor(getResources().getColor(R.color.white));
		selectedList = (RecyclerView) findViewById(R.id.horizon_listview);
		displayMembers = new ArrayList<GroupMembers>();
		displayMembers.clear();
		// Owner check compares the user id string with the owner id turned into a string, so an
		// owner id of 42 must match "42".
		boolean owner = UserManager.getInstance().getUserId() != null && group != null && UserManager.getInstance().getUserId().equals("" + group.getOwner_id());
		if (owner) {
			for (GroupMembers member : groupMembers) {
				if (member.getMember_id() != group.getOwner_id()) {// 过来群主
					displayMembers.add(member);
				}
			}
		} else {
			String[] managerStrs;
			// Manager ids arrive as one comma-separated string; when it is null the set holds a
			// single empty string, which no String.valueOf of a member id equals, so only the
			// owner is excluded.
			if (group.getManager_ids() != null) {
				managerStrs = group.getManager_ids().split(",");
			} else {
				managerStrs = new String[] { "" };
			}
			HashSet<String> managers = new HashSet<String>();
			managers.addAll(Arrays.asList(managerStrs));
			for (GroupMembers member : groupMembers) {
				if (member.getMember_id() != group.getOwner_id() && !managers.contains(String.valueOf(member.getMember_id()))) {// 过来群主和其他管理员
					displayMembers.add(member);
				}
			}
			// 显示的群成员不能包含群主
		}
		// Replaces the loaded members with the filtered list so a later empty search restores only
		// the removable members.
		groupMembers.clear();
		groupMembers.addAll(displayMembers);
		memberList = (RecyclerView) findViewById(R.id.rv_no_talk);
		memberAdapter = new GroupMemberAdapter(this, displayMembers);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		memberList.setLayoutManager(manager);
		memberList.setAdapter(memberAdapter);
		// 底部横向群成员列表
		selectedAvatars = new ArrayList<String>();
		selectedAdapter = new SelectedAvatarAdapter(this, selectedAvatars);
		LinearLayoutManager managerH = new LinearLayoutManager(this,
				LinearLayoutManager.HORIZONTAL, false);
		selectedList.setLayoutManager(managerH);
		selectedList.setAdapter(selectedAdapter);

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		memberAdapter.setItemClickListener(new OnItemClickListener() {
			@Override
			public void itemOnClick(View view, int position) {
				Long memberId = displayMembers.get(position).getMember_id();
				String avatarUrl = displayMembers.get(position)
						.getMember_avatar();
				// Map values toggle per tap: an absent entry or false becomes true and adds the
				// avatar, true becomes false and removes one matching avatar URL; the ids are then
				// recounted from every true entry.
				selectedIds.clear();
				if (GroupMemberAdapter.checkedMembers.get(memberId) == null) {
					GroupMemberAdapter.checkedMembers.put(memberId, true);
					selectedAvatars.add(avatarUrl);
				} else if (GroupMemberAdapter.checkedMembers.get(memberId)) {
					GroupMemberAdapter.checkedMembers.put(memberId, false);
					selectedAvatars.remove(avatarUrl);
				} else {
					GroupMemberAdapter.checkedMembers.put(memberId, true);
					selectedAvatars.add(avatarUrl);
				}
				int num = 0;
				for (Entry<Long, Boolean> m : GroupMemberAdapter.checkedMembers
						.entrySet()) {
					if (m.getValue()) {
						num++;
						selectedIds.add(m.getKey());
					}
				}

				// With nothing selected the button is disabled and grey; otherwise it is enabled,
				// shows the count such as "完成(3)" and takes the theme color.
				if (num == 0) {
					saveButton.setText("完成");
					saveButton.setEnabled(false);
					saveButton.setTextColor(getResources().getColor(R.color.im_group_complete_text));
					((GradientDrawable) saveButton.getBackground())
							.setColor(dividerColor);
				} else {
					saveButton.setText("完成(" + num + ")");
					saveButton.setEnabled(true);
					saveButton.setTextColor(getResources().getColor(R.color.white));
					((GradientDrawable) saveButton.getBackground())
							.setColor(enabledColor);
				}
				memberAdapter.notifyDataSetChanged();
				selectedAdapter.notifyDataSetChanged();
				int avatarW = selectedAdapter.getItemWidth();
				// Past five avatars the strip is pinned to five item widths and scrolled to the
				// newest one; for example a 100 px item width and seven avatars give a 500 px
				// strip scrolled to index 6. Five or fewer simply wrap their content.
				if (selectedAvatars.size() > 5) {
					((LinearLayout) selectedList.getParent()).getWidth();
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							avatarW * 5, ViewGroup.LayoutParams.MATCH_PARENT);
					selectedList.setLayoutParams(p);
					selectedList.scrollToPosition(selectedAvatars.size() - 1);
				} else {
					LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					selectedList.setLayoutParams(p);
				}
				selectedList.requestLayout();
			}
		});
		memberAdapter.setInfoClickListener(new ItemLongClickListener() {

			@Override
			public void itemOnLongClick(View v, int position) {
				// A long press sends a request to IMService for this member before opening their
				// profile.
				GroupMembers member = displayMembers.get(position);
				IMService.getInstance().sendGroupMemberRequest(9, member.getGroup_id(),
						member.getMember_id());
				// 点击用户进入用户详情页面
				GroupMemberHelper.openMemberProfile(context, member.getMember_id(),
						member.getGroup_id(), 2);
			}
		});
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clearing the text fires the watcher below, which resets the hint and restores
				// the full list.
				searchEdit.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {
			// Captured in beforeTextChanged so afterTextChanged can skip refiltering when the text
			// did not actually change.
			String lastText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lastText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String str = s.toString();
				// An empty box restores the hint and clears the highlighted keyword in the
				// adapter.
				if (str.length() == 0) {
					searchEdit.setHint(R.string.search_net);
					memberAdapter.clearKeyWord(null);
				}
				if (lastText == null || !lastText.equals(str)) {

					if (!TextUtils.isEmpty(str)) {
						clearButton.setVisibility(View.VISIBLE);
					} else {
						clearButton.setVisibility(View.GONE);
					}
					// filter the list
					List<GroupMembers> filterMembers = new ArrayList<GroupMembers>();
					filterMembers.clear();
					// Empty text shows all base members; otherwise a member stays when its search
					// text contains the typed string as a substring.
					if ("".equals(str)) {
						filterMembers.addAll(groupMembers);
					} else {
						for (GroupMembers member : groupMembers) {
							if (GroupMemberUtils.getSearchText(member).contains(str)) {
								filterMembers.add(member);
							}
						}
					}

					// displayMembers must be updated too, since item clicks look members up in it
					// by position.
					displayMembers.clear();
					displayMembers.addAll(filterMembers);
					memberAdapter.setMembers(filterMembers);
				}
			}
		});
	}
	
	public static void invoke(Context context, long groupId) {
		Intent intent = new Intent(context, IMDeleteMemberActivity.class);
		intent.putExtra(IMDeleteMemberActivity.EXTRA_GROUPID, groupId);
		context.startActivity(intent);
	}

	/**
	 * Handles the cancel and save buttons in the title bar; other views fall through untouched.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tv_group_back:
			finishAnimation(this);
			break;
		case R.id.title_group_save:
			// With no selection only a message is shown and no dialog opens.
			if (selectedIds.size() == 0) {
				DialogUtil.showMessage(this, "请至少选择一位群成员");
			} else {
				// Any dialog from an earlier save tap is dismissed first so only one is on screen.
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = new TipsDialog(IMDeleteMemberActivity.this,
						R.layout.ydy_tips_dialog, null);
				dialog.show();
				TextView title = (TextView) dialog
						.findViewById(R.id.im_dialog_title);
				final Button ok = (Button) dialog
						.findViewById(R.id.im_dialog_ok);
				final Button cancel = (Button) dialog
						.findViewById(R.id.im_dialog_cancel);
				title.setText("确定删除群成员吗？");
				cancel.setText("取消");
				ok.setText("确定");
				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
					}
				});
				ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Sends operation 3 with the group id as a string and the chosen ids; the
						// screen closes only when the call returns true, while the dialog is
						// dismissed in both cases.
						if (service.groupMembersOperation(3, groupId+"", selectedIds)) {
							finishAnimation(IMDeleteMemberActivity.this);
						}
						dialog.dismiss();
					}
				});
			}
			return;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The checked map is static, so clearing it here stops selections from showing up the next
		// time the adapter is used.
		if (GroupMemberAdapter.checkedMembers!= null) {
			GroupMemberAdapter.checkedMembers.clear();
		}
	}
}
