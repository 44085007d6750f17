/*
 * Shows the current group's managers, excluding the owner, as a selectable and searchable list,
 * and removes the chosen ones after a confirmation dialog. onCreate loads the group, filters its
 * members down to managers, and wires the list, the avatar strip, search and the save button.
 * Check state lives in the static GroupMemberAdapter.checkedMembers map and is shared with the
 * adapter. Each tap rebuilds selectedIds from that map, and confirming sends selectedIds to
 * service.changeGroupManagers. onDestroy empties the map so selections do not carry over to the
 * next screen that uses the adapter.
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

public class IMDeleteGroupManagerActivity extends IMBaseActivity implements View.OnClickListener {

	private TextView cancelView;
	private RecyclerView memberList;
	private TextView titleView;
	EditText searchEdit;
	ImageButton clearButton;
	/**
	 * Read from the launching intent; it falls back to 0 when the extra is absent.
	 */
	long groupId;
	TipsDialog dialog;
	int dividerColor;
	TextView saveView;

	/**
	 * Theme color read once when the activity is constructed; it fills the save button while at
	 * least one manager is checked.
	 */
	int enabledColor = ThemeUtils.themeColor;

	RecyclerView selectedList;
	GroupMemberAdapter memberAdapter;
	SelectedAvatarAdapter selectedAdapter;
	/**
	 * After onCreate this holds only the removable managers, and search always filters from this
	 * full set.
	 */
	List<GroupMembers> groupMembers;

	/**
	 * Rebuilt from the checked map on every tap; onClick checks it for at least one entry, and the
	 * confirm button sends it.
	 */
	List<Long> selectedIds = new ArrayList<Long>();

	/**
	 * The same list object backs memberAdapter, so click positions index into it; search replaces
	 * its contents in place.
	 */
	List<GroupMembers> managers;

	private Group group;

	public static final String EXTRA_GROUPID = "EXTRA_GROUPID";
	ArrayList<String> selectedAvatars;
	public IMService service = IMService.getInstance();
	public static void invoke(Context context, long groupId) {
		Intent intent = new Intent(context, IMDeleteGroupManagerActivity.class);
		intent.putExtra(EXTRA_GROUPID, groupId);
		context.startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_change_member);
		groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0);
		// The id must resolve to a group, because the next lines call its getters directly.
		group = service.getGroup(groupId);


		groupMembers = service.getGroupMembers(group.getGroup_id());
		IMChatActivity.setCommentName(groupMembers);
		dividerColor = getResources().getColor(R.color.circle_activity_secret_card_divider);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setHint(R.string.search_net);
		searchEdit.setHintTextColor(getResources().getColor(R.color.im_edit_text_hint_color));
		clearButton = (ImageButton) findViewById(R.id.btn_search_clear);

		titleView = (TextView) findViewById(R.id.title_group_name);
		titleView.setText("删除群管理员");
		applyTitleBarTheme(R.id.rl_layout);
		ThemeUtils.applyTitleTextStyle(titleView);

		findViewById(R.id.btn_group_back).setVisibility(View.GONE);
		cancelView = (TextView) findViewById(R.id.tv_group_back);
		cancelView.setText("取消");

		saveView = (TextView) findViewById(R.id.title_group_save);
		saveView.setVisibility(View.VISIBLE);
		saveView.setText("完成");
		saveView.setTextColor(getResources().getColor(R.color.im_group_complete_text));
		// Save starts disabled with the divider color and only enables once a manager is checked.
		saveView.setEnabled(false);
		((GradientDrawable) saveView.getBackground()).setColor(dividerColor);

		findViewById(R.id.rl_search_input).setBackgroundColor(getResources().getColor(R.color.white));

		selectedList = (RecyclerView) findViewById(R.id.horizon_listview);
		managers = new ArrayList<GroupMembers>();
		managers.clear();
		// Manager ids arrive as a comma-separated string, so "12,34" becomes {"12","34"}; a null
		// field becomes a single empty string, which no String.valueOf(member id) can equal,
		// leaving the list empty.
		String[] managerIds = group.getManager_ids()==null?new String[]{""}:group.getManager_ids().split(",");
		Set<String> managerIdsSet = new HashSet<>();
		managerIdsSet.addAll(Arrays.asList(managerIds));
		// 只保留管理员，群主不在可删除名单中
		for(GroupMembers member : groupMembers){
			if((member.getMember_id() != group.getOwner_id())
					&& managerIdsSet.contains(String.valueOf(member.getMember_id()))){
				managers.add(member);
			}
		}
		// The full member list is overwritten with the managers, so later searches never bring
		// back ordinary members.
		groupMembers.clear();
		groupMembers.addAll(managers);
		memberList = (RecyclerView) findViewById(R.id.rv_no_talk);

		memberAdapter = new GroupMemberAdapter(this, managers);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		memberList.setLayoutManager(manager);
		memberList.setAdapter(memberAdapter);

		selectedAvatars = new ArrayList<String>();
		selectedAdapter = new SelectedAvatarAdapter(this, selectedAvatars);
		LinearLayoutManager horizontalManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		selectedList.setLayoutManager(horizontalManager);
		selectedList.setAdapter(selectedAdapter);

		saveView.setOnClickListener(this);
		cancelView.setOnClickListener(this);

		memberAdapter.setItemClickListener(new OnItemClickListener() {
			@Override
			public void itemOnClick(View view, int position) {
				// The position refers to the currently filtered rows in managers, not to the
				// unfiltered list.
				Long memberId = managers.get(position).getMember_id();
				String avatar = managers.get(position).getMember_avatar();
				// Cleared and refilled from the whole map below, so members checked earlier but
				// now hidden by a filter stay selected.
				selectedIds.clear();
				// The map is treated as three-state: an absent entry or false becomes checked and
				// adds the avatar; true becomes unchecked and removes the first equal avatar
				// string.
				if (GroupMemberAdapter.checkedMembers.get(memberId) == null) {
					GroupMemberAdapter.checkedMembers.put(memberId, true);
					selectedAvatars.add(avatar);
				} else if (GroupMemberAdapter.checkedMembers.get(memberId)) {
					GroupMemberAdapter.checkedMembers.put(memberId, false);
					selectedAvatars.remove(avatar);
				} else {
					GroupMemberAdapter.checkedMembers.put(memberId, true);
					selectedAvatars.add(avatar);
				}
				// Counts true entries; checking A and B and then unchecking A leaves {A:false,
				// B:true}, so count is 1 and the label reads "完成(1)".
				int count = 0;
				for (Map.Entry<Long, Boolean> entry : GroupMemberAdapter.checkedMembers.entrySet()) {
					if (entry.getValue()) {
						count++;
						selectedIds.add(entry.getKey());
					}
				}
				if (count == 0) {
					saveView.setText("完成");
					saveView.setEnabled(false);
					saveView.setTextColor(getResources().getColor(R.color.im_group_complete_text));
					((GradientDrawable) saveView.getBackground()).setColor(dividerColor);
				} else {
					saveView.setText("完成(" + count + ")");
					saveView.setEnabled(true);
					saveView.setTextColor(getResources().getColor(R.color.white));
					((GradientDrawable) saveView.getBackground()).setColor(enabledColor);
				}

				memberAdapter.notifyDataSetChanged();

				selectedAdapter.notifyDataSetChanged();
				int avatarWidth = selectedAdapter.getItemWidth();
				// 超过5个头像时固定宽度并滚动到最后一个
				if (selectedAvatars.size() > 5) {
					int listParentWidth = ((LinearLayout) selectedList.getParent()).getWidth();

					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(avatarWidth * 5, LinearLayout.LayoutParams.MATCH_PARENT);
					selectedList.setLayoutParams(layoutParams);
					selectedList.scrollToPosition(selectedAvatars.size() - 1);
				} else {
					LinearLayout.LayoutParams layoutParams =
							new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
					selectedList.setLayoutParams(layoutParams);
				}
				selectedList.requestLayout();
			}
		});

		memberAdapter.setInfoClickListener(new ItemLongClickListener() {
			@Override
			public void itemOnLongClick(View view,final int position) {
				GroupMembers groupMember = managers.get(position);
				// Sends a request with code 9 for the long-pressed member, then opens that
				// member's profile.
				IMService.getInstance().sendGroupMemberRequest(9, groupMember.getGroup_id(), groupMember.getMember_id());
				GroupMemberHelper.openMemberProfile(context, groupMember.getMember_id(), groupMember.getGroup_id(), 2);
			}
		});


		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Emptying the text triggers afterTextChanged, which restores the full manager
				// list.
				searchEdit.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});

		searchEdit.addTextChangedListener(new TextWatcher() {

			// Snapshot taken in beforeTextChanged; if the text is unchanged afterwards, filtering
			// is skipped.
			private String previousText = null;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				previousText = s.toString();
			}

			@Override
			public void afterTextChanged(Editable s) {
				String newText = s.toString();
				// This reset runs before the unchanged-text check, so an empty field always clears
				// the adapter's keyword.
				if (newText.length() == 0) {
					searchEdit.setHint(R.string.search_net);
					memberAdapter.clearKeyWord(null);
				}
				if (previousText != null && previousText.equals(newText)) {
					return;
				}

				if (!TextUtils.isEmpty(newText)) {
					clearButton.setVisibility(View.VISIBLE);
				} else {
					clearButton.setVisibility(View.GONE);
				}

				// 按成员名称过滤管理员列表
				List<GroupMembers> searchResult = new ArrayList<GroupMembers>();
				searchResult.clear();
				// Empty text restores every manager; otherwise, display names are matched by
				// case-sensitive substring via String.contains.
				if ("".equals(newText)) {
					searchResult.addAll(groupMembers);
				} else {
					for (GroupMembers groupMember : groupMembers) {
						String memberName = GroupMemberUtils.getDisplayName(groupMember);
						if (memberName.contains(newText)) {
							searchResult.add(groupMember);
						}
					}
				}
				// managers is refilled so that click positions stay aligned with the rows the
				// adapter now shows.
				managers.clear();
				managers.addAll(searchResult);
				memberAdapter.setMembers(searchResult);
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_group_back:
			finishAnimation(this);
			break;
		case R.id.title_group_save:
			// The button is already disabled at zero selections, so this only acts if a click
			// reaches it anyway.
			if (selectedIds.size() == 0) {
				DialogUtil.showMessage(this, "请至少选择一位群成员");
				return;
			}
			// Any earlier dialog is dismissed before the field is replaced, so it does not stay on
			// screen unreferenced.
			if (dialog != null) {
				dialog.dismiss();
			}
			dialog = new TipsDialog(this, R.layout.ydy_tips_dialog, null);
			dialog.show();
			final TextView dialogContent = (TextView) dialog.findViewById(R.id.im_dialog_title);
			Button dialogCancelBtn = (Button) dialog.findViewById(R.id.im_dialog_cancel);
			Button dialogOkBtn = (Button) dialog.findViewById(R.id.im_dialog_ok);

			dialogContent.setText("确定删除管理员吗？");
			dialogCancelBtn.setText("取消");
			dialogOkBtn.setText("确定");

			dialogCancelBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});

			dialogOkBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The activity finishes only when the service reports success; the dialog
					// closes either way, leaving the selection intact for a retry.
					if(service.changeGroupManagers(0,groupId,selectedIds)){
						finishAnimation(IMDeleteGroupManagerActivity.this);
					}
					dialog.dismiss();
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
		// The map is static and outlives this screen, so clearing it keeps old check marks from
		// appearing the next time the adapter is used.
		if (GroupMemberAdapter.checkedMembers != null) {
			GroupMemberAdapter.checkedMembers.clear();
		}
	}
}
