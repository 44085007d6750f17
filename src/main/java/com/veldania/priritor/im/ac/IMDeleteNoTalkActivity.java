/*
 * Lets the user pick members of a group who are currently silenced and lift their silence.
 * onCreate loads the group's members from IMService and keeps only the silenced ones. It shows
 * them in a vertical list, with a horizontal strip of the chosen avatars above it, and the search
 * box filters that list by display name. Each tap toggles an entry in GroupMemberAdapter's static
 * checkedMembers map, and that map drives the avatar strip, selectedIds and the finish button.
 * Finish opens a confirmation dialog whose OK calls setMembersSilenced with false for selectedIds
 * and closes the screen, and onDestroy empties the static map.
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
import android.widget.LinearLayout.LayoutParams;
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
import java.util.List;
import java.util.Map.Entry;

public class IMDeleteNoTalkActivity extends IMBaseActivity implements OnClickListener{
	public static final String EXTRA_GROUPID = "EXTRA_GROUPID";
	
	public IMService service = IMService.getInstance();
	private TextView titleView;
	private TextView cancelView;
	TextView saveView;
	private RecyclerView memberList;
	private Group group;
	long groupId;
	GroupMemberAdapter memberAdapter;
	SelectedAvatarAdapter avatarAdapter;
	RecyclerView avatarList;
	/**
	 * After onCreate this holds every silenced member and is the unfiltered source for search,
	 * while silencedMembers is the list the adapter shows and gets replaced by each search result.
	 */
	List<GroupMembers> members;
	List<GroupMembers> silencedMembers;
	/**
	 * Avatar strings of the checked members, kept in tap order; unchecking removes by value, so
	 * only the first equal string goes.
	 */
	ArrayList<String> selectedAvatars;
	EditText searchEdit;
	ImageButton clearButton;
	TipsDialog confirmDialog;
	int dividerColor;
	int highlightColor = ThemeUtils.themeColor;
	/**
	 * Rebuilt from checkedMembers on every tap and read by the finish button, so it always mirrors
	 * the map rather than the visible rows.
	 */
	List<Long> selectedIds = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_change_member);
		// With no extra the id is 0, and the group lookup below must still return a group, because
		// getGroup_id is called on it.
		groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0);
		group = service.getGroup(groupId);
		members = service.getGroupMembers(group.getGroup_id());
		IMChatActivity.setCommentName(members);
		dividerColor = getResources().getColor(R.color.circle_activity_secret_card_divider);
		
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setHint(R.string.search_net);
		searchEdit.setHintTextColor(getResources().getColor(R.color.im_edit_text_hint_color));
		clearButton = (ImageButton) findViewById(R.id.btn_search_clear);
		
		titleView = (TextView) findViewById(R.id.title_group_name);
		titleView.setText("删除禁言用户");			
		applyTitleBarTheme(R.id.rl_layout);
		ThemeUtils.applyTitleTextStyle(titleView);
		findViewById(R.id.btn_group_back).setVisibility(View.GONE);
		cancelView = (TextView) findViewById(R.id.tv_group_back);
		cancelView.setText("取消");
		
		saveView = (TextView) findViewById(R.id.title_group_save);
		saveView.setVisibility(View.VISIBLE);
		saveView.setText("完成");
		saveView.setTextColor(getResources().getColor(R.color.im_group_complete_text));
		// The finish button starts disabled and grey, and is enabled only once at least one member
		// is checked.
		saveView.setEnabled(false);
		((GradientDrawable)saveView.getBackground()).setColor(dividerColor);
		findViewById(R.id.rl_search_input).setBackgroundColor(getResources().getColor(R.color.white));
		
		avatarList = (RecyclerView) findViewById(R.id.horizon_listview);		
		//对成员过滤，只显示禁言的成员
		silencedMembers = new ArrayList<>();
		silencedMembers.clear();
		// Only members whose silenced flag evaluates to true are kept, so a member with a false
		// flag never appears on this screen.
		for (GroupMembers member : members) {
			if (Boolean.valueOf(member.getIsSilenced())) {
				silencedMembers.add(member);
			}
		}
		// The member list is replaced in place by the silenced subset, so the search below can
		// only ever find silenced members.
		members.clear();
		members.addAll(silencedMembers);
		memberList = (RecyclerView) findViewById(R.id.rv_no_talk);
		// The adapter gets the same list instance that the click handlers index, so a position
		// always refers to the row actually shown.
		memberAdapter = new GroupMemberAdapter(this,silencedMembers);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		memberList.setLayoutManager(manager);
		memberList.setAdapter(memberAdapter);
		
		selectedAvatars = new ArrayList<>();
		avatarAdapter = new SelectedAvatarAdapter(this, selectedAvatars);
		LinearLayoutManager horizontalManager = new LinearLayoutManager(this);
		horizontalManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		avatarList.setLayoutManager(horizontalManager);
		avatarList.setAdapter(avatarAdapter);
		
		saveView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		
		memberAdapter.setItemClickListener(new OnItemClickListener() {
			
			@Override
			public void itemOnClick(View v, int position) {
				Long id = silencedMembers.get(position).getMember_id();
				String member_avatar = silencedMembers.get(position).getMember_avatar();
				// selectedIds is cleared here and refilled from the map below, which also keeps
				// checked members that the current search hides.
				selectedIds.clear();
				// There are three states: no entry or false means the member becomes checked and
				// its avatar is added, and true means it becomes unchecked and its avatar is
				// removed.
				if (GroupMemberAdapter.checkedMembers.get(id) == null) {
					GroupMemberAdapter.checkedMembers.put(id, true);
					selectedAvatars.add(member_avatar);
				}else if (GroupMemberAdapter.checkedMembers.get(id)) {
					GroupMemberAdapter.checkedMembers.put(id, false);
					selectedAvatars.remove(member_avatar);
				}else {
					GroupMemberAdapter.checkedMembers.put(id, true);
					selectedAvatars.add(member_avatar);
				}
				
				// Counts the true entries and collects their keys; a member that was unchecked
				// stays in the map as false and is not counted.
				int count = 0;
				for (Entry<Long, Boolean> entry : GroupMemberAdapter.checkedMembers.entrySet()) {
					if (entry.getValue()) {
						count++;
						selectedIds.add(entry.getKey());
					}
				}
				// With nothing checked the button goes back to plain text, disabled and the
				// divider colour; otherwise it shows the count, for example 3 checked gives
				// "完成(3)" in the theme colour.
				if (count == 0) {
					saveView.setText("完成");
					saveView.setEnabled(false);
					saveView.setTextColor(getResources().getColor(R.color.im_group_complete_text));
					((GradientDrawable)saveView.getBackground()).setColor(dividerColor);
				}else {
					saveView.setText("完成(" + count + ")");
					saveView.setEnabled(true);
					saveView.setTextColor(getResources().getColor(R.color.white));
					((GradientDrawable)saveView.getBackground()).setColor(highlightColor);
				}
				memberAdapter.notifyDataSetChanged();
				avatarAdapter.notifyDataSetChanged();
				int avatarWidth = avatarAdapter.getItemWidth();		
				// Beyond five avatars the strip is fixed at five item widths and scrolls to the
				// newest one; for example, an item width of 40 with 6 selected gives a width of
				// 200. Up to five, it wraps its content.
				if (selectedAvatars.size() > 5) {
					((LinearLayout)avatarList.getParent()).getWidth();
					LayoutParams params = new LayoutParams(avatarWidth*5,LayoutParams.MATCH_PARENT);
					avatarList.setLayoutParams(params);
					avatarList.scrollToPosition(selectedAvatars.size()-1);
				}else {
					LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
					avatarList.setLayoutParams(params);
				}
				avatarList.requestLayout();
			}
		});
		
		memberAdapter.setInfoClickListener(new ItemLongClickListener() {
			
			@Override
			public void itemOnLongClick(View v, int position) {
				// The position indexes the filtered list, so the member opened is the one on the
				// tapped row.
				GroupMembers member = silencedMembers.get(position);
				IMService.getInstance().sendGroupMemberRequest(9, member.getGroup_id() , member.getMember_id());
				GroupMemberHelper.openMemberProfile(context, member.getMember_id(), member.getGroup_id(), 2);
			}
		});
		
		clearButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged, which restores the full silenced
				// list.
				searchEdit.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {
			// Captured before each edit so that afterTextChanged can skip refiltering when the
			// text did not actually change.
			String previousText = null;
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				previousText = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				String after = s.toString();
				// Empty text restores the hint and clears the adapter's keyword before the list is
				// rebuilt below.
				if (after.length() == 0) {
					searchEdit.setHint(R.string.search_net);
					memberAdapter.clearKeyWord(null);
				}
				if (previousText == null || !previousText.equals(after)) {
					if (!TextUtils.isEmpty(after)) {
						clearButton.setVisibility(View.VISIBLE);
					}else {
						clearButton.setVisibility(View.GONE);
					}
					ArrayList<GroupMembers> list = new ArrayList<GroupMembers>();
					list.clear();
					// The filter is a case-sensitive substring match on the display name; for
					// example, "an" matches "Dan" but not "Ann".
					if ("".equals(after)) {
						list.addAll(members);
					}else {
						for (GroupMembers member : members) {
							String name = GroupMemberUtils.getDisplayName(member);
							if (name.contains(after)) {
								list.add(member);
							}
						}
					}
					// The visible list is swapped for the result so that tap positions line up
					// with the rows the adapter now shows.
					silencedMembers.clear();
					silencedMembers.addAll(list);
					memberAdapter.setMembers(list);
				}
			}
		});
		
	}
	
	/**
	 * 进入删除禁言用户界面
	 */
	public static void invoke(Context context,long groupId){
		Intent intent = new Intent(context, IMDeleteNoTalkActivity.class);
		intent.putExtra(EXTRA_GROUPID, groupId);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_group_back:
			finishAnimation(this);
			break;
		case R.id.title_group_save:
			// The button is disabled while nothing is checked, but this still guards against an
			// empty selection and shows a message instead.
			if (selectedIds.size() == 0) {
				DialogUtil.showMessage(this, "请至少选择一位群成员");
				return;
			}
			// Any earlier dialog is dismissed before the field is pointed at a new one, so two
			// dialogs are never left open.
			if (confirmDialog != null) {
				confirmDialog.dismiss();
			}
			confirmDialog = new TipsDialog(this, R.layout.ydy_tips_dialog, null);
			confirmDialog.show();
			TextView tipsTitle = (TextView) confirmDialog.findViewById(R.id.im_dialog_title);
			Button cancelBtn = (Button) confirmDialog.findViewById(R.id.im_dialog_cancel);
			Button okBtn = (Button) confirmDialog.findViewById(R.id.im_dialog_ok);
			tipsTitle.setText("确定删除禁言人员吗？");
			cancelBtn.setText("取消");
			okBtn.setText("确定");
			cancelBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
				}
			});
			okBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					confirmDialog.dismiss();
					// The flag is cleared for every id in selectedIds, including checked members
					// hidden by the current search, and then the screen closes.
					service.setMembersSilenced(groupId, selectedIds, false);
					finishAnimation(IMDeleteNoTalkActivity.this);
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
		// checkedMembers is static on GroupMemberAdapter, so without this the ticks would carry
		// over to the next screen that uses the adapter.
		if (GroupMemberAdapter.checkedMembers != null) {
			GroupMemberAdapter.checkedMembers.clear();
		}
	}

}
