/*
 * Lets the user pick group members to promote to group manager, then confirms and submits the
 * choice. onCreate loads the group and its members, drops the owner, and marks each existing
 * manager in the static GroupMemberAdapter.partialMembers map. Row clicks toggle entries in the
 * static checkedMembers map, rebuild selectedMemberIds, and refresh the avatar strip and the save
 * button. Search text narrows the members into filteredMembers, which backs the list. Save opens a
 * confirmation dialog that passes the ids to service.updateGroupManagers, and onDestroy clears
 * both static maps.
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
import com.veldania.priritor.view.TipsDialog;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import app.im.GroupMemberAdapter;
import app.im.SelectedAvatarAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IMAddGroupManagerActivity extends IMBaseActivity implements OnClickListener {

	private TextView titleView;
	private RecyclerView memberRecyclerView;
	/**
	 * After onCreate this holds only the non-owner members, and it is the full source that every
	 * search filters from.
	 */
	List<GroupMembers> members;
	EditText searchEdit;
	int activeButtonColor = ThemeUtils.themeColor;
	int disabledButtonColor;
	SelectedAvatarAdapter selectedAdapter;
	/**
	 * Rebuilt from checkedMembers on each accepted click, so its size is what decides whether
	 * saving is allowed.
	 */
	List<Long> selectedMemberIds = new ArrayList<>();
	TextView saveButton;
	GroupMemberAdapter memberAdapter;
	ImageButton clearSearchButton;
	RecyclerView selectedRecyclerView;

	private TextView cancelButton;
	long groupId;
	/**
	 * The rows on screen; click callbacks index into this list, so it must match what the adapter
	 * shows.
	 */
	List<GroupMembers> filteredMembers;
	/**
	 * Avatar strings in click order; unchecking removes the first equal string by value.
	 */
	ArrayList<String> selectedAvatars;
	public static final String EXTRA_GROUPID = "EXTRA_GROUPID";
	private Group group;
	public IMService service = IMService.getInstance();
	TipsDialog confirmDialog;

	/**
	 * The group id travels as an intent extra that onCreate reads back with a default of 0.
	 */
	public static void invoke(Context context, long groupId) {
		Intent intent = new Intent(context, IMAddGroupManagerActivity.class);
		intent.putExtra(EXTRA_GROUPID, groupId);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_change_member);
		groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0);
		group = service.getGroup(groupId);
		members = service.getGroupMembers(group.getGroup_id());
		IMChatActivity.setCommentName(members);
		disabledButtonColor = getResources().getColor(R.color.circle_activity_secret_card_divider);

		// top bar init
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setHint(R.string.search_net);
		searchEdit.setHintTextColor(getResources().getColor(R.color.im_edit_text_hint_color));
		clearSearchButton = (ImageButton) findViewById(R.id.btn_search_clear);
		titleView = (TextView) findViewById(R.id.title_group_name);
		titleView.setText("添加群管理员");
		applyTitleBarTheme(R.id.rl_layout);
		ThemeUtils.applyTitleTextStyle(titleView);

		findViewById(R.id.btn_group_back).setVisibility(View.GONE);
		cancelButton = (TextView) findViewById(R.id.tv_group_back);
		cancelButton.setText("取消");
		saveButton = (TextView) findViewById(R.id.title_group_save);
		saveButton.setVisibility(View.VISIBLE);
		saveButton.setText("完成");
		saveButton.setTextColor(getResources().getColor(R.color.im_group_complete_text));
		// Save starts disabled and stays disabled until at least one member is checked.
		saveButton.setEnabled(false);
		((GradientDrawable) saveButton.getBackground()).setColor(disabledButtonColor);
		findViewById(R.id.rl_search_input).setBackgroundColor(getResources().getColor(R.color.white));
		selectedRecyclerView = (RecyclerView) findViewById(R.id.horizon_listview);

		filteredMembers = new ArrayList<GroupMembers>();
		filteredMembers.clear();
		// mark current managers; the owner is left out of the list
		String[] manager_ids = "".split(",");
		if (group.getManager_ids() != null) {
			manager_ids = group.getManager_ids().split(",");
		}
		Set<String> manager_ids_set = new HashSet<>();
		manager_ids_set.addAll(Arrays.asList(manager_ids));
		for (GroupMembers m : members) {
			// The owner is never added to the list, so the owner cannot be picked.
			if (m.getMember_id() != group.getOwner_id()) {
				filteredMembers.add(m);
				if (manager_ids_set.contains(String.valueOf(m.getMember_id()))) {
					// Existing managers are marked true here, and the click handler ignores rows
					// marked true.
					GroupMemberAdapter.partialMembers.put(m.getMember_id(), true);
				} else {
					GroupMemberAdapter.partialMembers.put(m.getMember_id(), false);
				}
			}
		}
		// The members list is refilled in place with the filtered rows, so later searches also
		// leave out the owner.
		members.clear();
		members.addAll(filteredMembers);
		memberRecyclerView = (RecyclerView) findViewById(R.id.rv_no_talk);
		memberAdapter = new GroupMemberAdapter(this, filteredMembers);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		memberRecyclerView.setLayoutManager(mLayoutManager);
		memberRecyclerView.setAdapter(memberAdapter);

		selectedAvatars = new ArrayList<>();
		selectedAdapter = new SelectedAvatarAdapter(this, selectedAvatars);
		LinearLayoutManager selectedManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		selectedRecyclerView.setLayoutManager(selectedManager);
		selectedRecyclerView.setAdapter(selectedAdapter);
		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		memberAdapter.setItemClickListener(new OnItemClickListener() {
			@Override
			public void itemOnClick(View view, int position) {
				Long memberId = filteredMembers.get(position).getMember_id();
				// Only members absent from partialMembers or marked false can be toggled; clicks
				// on current managers do nothing.
				if (GroupMemberAdapter.partialMembers.get(memberId) == null
						|| !GroupMemberAdapter.partialMembers.get(memberId)) {
					String avatar = filteredMembers.get(position).getMember_avatar();
					// The id list is cleared and rebuilt from every true entry in checkedMembers.
					// It therefore covers members checked under earlier searches too.
					selectedMemberIds.clear();
					// A missing entry means a first click, which checks the member; otherwise the
					// stored flag is flipped.
					if (GroupMemberAdapter.checkedMembers.get(memberId) == null) {
						GroupMemberAdapter.checkedMembers.put(memberId, true);
						selectedAvatars.add(avatar);
					} else {
						if (GroupMemberAdapter.checkedMembers.get(memberId)) {
							GroupMemberAdapter.checkedMembers.put(memberId, false);
							selectedAvatars.remove(avatar);
						} else {
							GroupMemberAdapter.checkedMembers.put(memberId, true);
							selectedAvatars.add(avatar);
						}
					}
					// For example, checking A and B and then unchecking A leaves one true entry,
					// so the count is 1 and the button reads "完成(1)".
					int selectedCount = 0;
					for (Map.Entry<Long, Boolean> entry : GroupMemberAdapter.checkedMembers.entrySet()) {
						if (entry.getValue()) {
							selectedCount++;
							selectedMemberIds.add(entry.getKey());
						}
					}
					if (selectedCount == 0) {
						((GradientDrawable) saveButton.getBackground()).setColor(disabledButtonColor);
						saveButton.setText("完成");
						saveButton.setEnabled(false);
						saveButton.setTextColor(getResources().getColor(R.color.im_group_complete_text));
					} else {
						((GradientDrawable) saveButton.getBackground()).setColor(activeButtonColor);
						saveButton.setText("完成(" + selectedCount + ")");
						saveButton.setEnabled(true);
						saveButton.setTextColor(getResources().getColor(R.color.white));
					}
					memberAdapter.notifyDataSetChanged();
					selectedAdapter.notifyDataSetChanged();

					// beyond five avatars the strip keeps a fixed width and scrolls to the newest
					int imWidth = selectedAdapter.getItemWidth();
					if (selectedAvatars.size() > 5) {
						int w = ((LinearLayout) selectedRecyclerView.getParent()).getWidth();
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imWidth * 5, LinearLayout.LayoutParams.MATCH_PARENT);
						selectedRecyclerView.setLayoutParams(layoutParams);
						selectedRecyclerView.scrollToPosition(selectedAvatars.size() - 1);
					} else {
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
						selectedRecyclerView.setLayoutParams(layoutParams);
					}
					selectedRecyclerView.requestLayout();
				}
			}
		});

		// A long press sends a group-member request to the service for this member, then opens
		// that member's profile.
		memberAdapter.setInfoClickListener(new ItemLongClickListener() {


			@Override
			public void itemOnLongClick(View view, int position) {
				GroupMembers m = filteredMembers.get(position);
				IMService.getInstance().sendGroupMemberRequest(9,m.getGroup_id(),m.getMember_id());
				GroupMemberHelper.openMemberProfile(context, m.getMember_id(), m.getGroup_id(), 2);
			}
		});

		clearSearchButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchEdit.setText("");
				clearSearchButton.setVisibility(View.GONE);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			// Captured in beforeTextChanged so that afterTextChanged refilters only when the text
			// actually changed.
			String previousSearchText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previousSearchText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String searchText = s.toString();
				// Clearing the text restores the hint and resets the adapter's keyword before the
				// list is refilled below.
				if (searchText.length() == 0) {
					searchEdit.setHint(R.string.search_net);
					memberAdapter.clearKeyWord(null);
				}
				if (previousSearchText == null || !previousSearchText.equals(searchText)) {
					if (!TextUtils.isEmpty(searchText)) {
						clearSearchButton.setVisibility(View.VISIBLE);
					} else {
						clearSearchButton.setVisibility(View.GONE);
					}
					ArrayList<GroupMembers> searchResult = new ArrayList<GroupMembers>();
					searchResult.clear();
					// Empty text restores every member. Otherwise String.contains keeps display
					// names holding the text, case-sensitively, so "an" matches "Dan" but not
					// "AN".
					if ("".equals(searchText)) {
						searchResult.addAll(members);
					} else {
						for (GroupMembers m : members) {
							if (GroupMemberUtils.getDisplayName(m).contains(searchText)) {
								searchResult.add(m);
							}
						}
					}
					// filteredMembers is updated together with the adapter, so click positions map
					// to the visible rows.
					filteredMembers.clear();
					filteredMembers.addAll(searchResult);
					memberAdapter.setMembers(searchResult);
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_group_back:
			this.finishAnimation(this);
			break;
		case R.id.title_group_save:
			// An empty selection shows a message instead of opening the confirmation dialog.
			if (selectedMemberIds.size() == 0) {
				DialogUtil.showMessage(IMAddGroupManagerActivity.this, "请至少选择一位群成员");
				return;
			}
			// Any earlier dialog is dismissed first, so only one confirmation is open at a time.
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
			confirmDialog = new TipsDialog(IMAddGroupManagerActivity.this, R.layout.ydy_tips_dialog, null);
			confirmDialog.show();
			TextView title = (TextView) confirmDialog.findViewById(R.id.im_dialog_title);
			Button cancel = (Button) confirmDialog.findViewById(R.id.im_dialog_cancel);
			Button ok = (Button) confirmDialog.findViewById(R.id.im_dialog_ok);
			title.setText("确定添加管理员吗？");
			cancel.setText("取消");
			ok.setText("确定");
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The activity finishes only when updateGroupManagers returns true; the dialog
					// is dismissed either way, so a false result leaves the user on this screen.
					if(service.updateGroupManagers(0, groupId, selectedMemberIds)){
						finishAnimation(IMAddGroupManagerActivity.this);
					}
					confirmDialog.dismiss();
				}
			});

			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both maps are static on GroupMemberAdapter, so clearing them here keeps the next screen
		// using that adapter from inheriting these checks and marks.
		if(GroupMemberAdapter.checkedMembers != null){
			GroupMemberAdapter.checkedMembers.clear();
		}
		if(GroupMemberAdapter.partialMembers != null){
			GroupMemberAdapter.partialMembers.clear();
		}
	}
}
