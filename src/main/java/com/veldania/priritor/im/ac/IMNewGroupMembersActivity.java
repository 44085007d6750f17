/*
 * Shows one group's members in a five-column grid with the owner first, plus add and delete tiles
 * depending on the current user's role. refreshMembers reloads the group and its members from
 * IMService on every onResume and on each ACTION_GROUP_UPDATE broadcast; the receiver is
 * registered in onCreate and unregistered in onDestroy. itemOnClick tells tiles apart by member
 * id: 0 opens member deletion, 1 opens AddGroupMemberActivity with the current members who are
 * also contacts, and any other id opens that member's profile when the network is available.
 * Tapping the search field opens the member search screen instead of accepting typing.
 */
package com.veldania.priritor.im.ac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.tuita.sdk.IMBroadcastActions;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.GroupMemberHelper;
import com.veldania.priritor.im.util.OnItemClickListener;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.utils.UserManager;

import app.im.GroupMemberRecyclerAdapter;
import http.RequestManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 成员管理界面
 *	
 *	包含：
 *	群成员、
 *	群主、
 *	管理员信息
 *	+号按钮、
 *	-号按钮显示
 */

public class IMNewGroupMembersActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	private TextView titleView;
	private RecyclerView recyclerView;
	private GroupMemberRecyclerAdapter adapter;
	private View searchBar;
	private EditText searchEdit;
	private ImageButton clearButton;
	private Group group;
	private GroupMembers selfMember;
	public IMService service = IMService.getInstance();
	private ArrayList<GroupMembers> memberItems = new ArrayList<GroupMembers>();
	private List<Contact> selectedContacts = new ArrayList<Contact>();
	/**
	 * Kept as a string and parsed back to an int when the add screen is launched.
	 */
	private String memberCount = "0";
	private List<GroupMembers> members;
	private List<Contact> contacts;
	private int maxCount;
	Long groupId;

	public static final String EXTRA_GROUPID = "EXTRA_GROUPID";
	public static final int REQUEST_CODE_ADD_USER = 0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.grouplistnew);
		groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0);
		View backButton = findViewById(R.id.btn_group_back);
		if (backButton != null) {
			backButton.setOnClickListener(this);
		}
		searchBar = findViewById(R.id.search_bar);
		titleView = (TextView)findViewById(R.id.title_group_name);
		recyclerView = (RecyclerView)findViewById(R.id.lv_new_list);
		applyTitleBarTheme(R.id.rl_layout);
		com.veldania.priritor.ydypt.utils.ThemeUtils.applyTitleTextStyle(titleView);
		
		findViewById(R.id.title_group_save).setVisibility(View.GONE);
		findViewById(R.id.tv_cancel).setVisibility(View.GONE);
		
		searchEdit = (EditText)findViewById(R.id.search_edit);
		clearButton = (ImageButton)findViewById(R.id.btn_search_clear);
		
		// The search box cannot take focus, so a tap reaches its click listener instead of opening
		// the keyboard.
		searchEdit.setCursorVisible(false);
		searchEdit.setFocusable(false);
		searchEdit.setFocusableInTouchMode(false);
		
		GridLayoutManager manager = new GridLayoutManager(this, 5);
		recyclerView.setLayoutManager(manager);
		adapter = new GroupMemberRecyclerAdapter(this, memberItems);
		recyclerView.setAdapter(adapter);
		adapter.setItemListener(this);
		
		searchEdit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IMSearchGroupMembersActivity.invoke(
						IMNewGroupMembersActivity.this,groupId);
				overridePendingTransition(R.anim.alpha_search_in,
						R.anim.alpha_search_out);
			}
		});
		
		IntentFilter filter = new IntentFilter(IMBroadcastActions.ACTION_GROUP_UPDATE);
		registerReceiver(receiver, filter);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		refreshMembers();	
	}
	
	private void refreshMembers(){
		// The search box background is recoloured 500 ms after each refresh rather than at once.
		searchEdit.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				 ((GradientDrawable)searchEdit.getBackground())
				 	.setColor(getResources().getColor(R.color.im_group_search_edit_bg));
			}
		}, 500);
		
		group = service.getGroup(groupId);
		if (group != null) {
			// selfMember must be loaded before isManager runs below, because isManager reads it.
			selfMember = service.getGroupMember(groupId, Long.valueOf(UserManager.getInstance().getUserId()));
			members = service.getGroupMembers(group.getGroup_id());
			IMChatActivity.setCommentName(members);
			memberItems.clear();
			List<GroupMembers> source = members == null ? new ArrayList<GroupMembers>() : members;
			List<GroupMembers> items = new ArrayList<GroupMembers>();
			items.addAll(source);
			//添加成员按钮
			if (isOwner() || isManager() || IMChatActivity.isInvitationFree) {
				GroupMembers addItem = new GroupMembers();
				addItem.setMember_id(1L);
				addItem.setNick_name("");
				addItem.setIs_owner(0);
				addItem.setBy1("0");
				items.add(addItem);
			}
			//删除成员按钮
			if (isOwner() || isManager()) {
				GroupMembers deleteItem = new GroupMembers();
				deleteItem.setMember_id(0L);
				deleteItem.setNick_name("");
				deleteItem.setIs_owner(0);
				deleteItem.setBy1("1");
				items.add(deleteItem);
			}
			//群主排在第一位
			for (int i = 0; i < items.size(); i++) {
				if (group.getOwner_id() == items.get(i).getMember_id()) {
					GroupMembers owner = items.get(i);
					items.remove(i);
					items.add(0, owner);
					break;
				}
			}
			memberItems.addAll(items);
			
			// The count and the title use the member list size, so the add and delete tiles are
			// not counted.
			memberCount = String.valueOf(members.size());
			adapter.setMembers(memberItems);
			
			// 总人数
			if (group != null) {
				maxCount = group.getMax_numbers();
			} else {
				maxCount = 40;
			}
			
			titleView.setText("群成员(" + members.size() + ")");
		}
	}
	
	//启动群成员界面
	public static void invoke(Context context, long groupId) {
		Intent intent = new Intent(context, IMNewGroupMembersActivity.class);
		intent.putExtra(EXTRA_GROUPID, groupId);
		context.startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_group_back:
			finish();
			break;
		}
	}

	//判断是否为群主
	private boolean isOwner(){
		// Compares the logged-in user id with the group owner id as strings; false when either is
		// null.
		return UserManager.getInstance().getUserId() != null && group != null && UserManager.getInstance().getUserId().equals(group.getOwner_id()+"");
	}
	
	//判断是否为管理员
	private boolean isManager(){
		// Splits manager_ids on commas; a null list yields only "", and a null selfMember always
		// yields false.
		String[] managers;
		if(group.getManager_ids() != null){
			managers = group.getManager_ids().split(",");
		}else{
			managers = new String[]{""};
		}
		
		Set<String> targetManagers = new HashSet<String>();
		targetManagers.addAll(Arrays.asList(managers));
		
		boolean manager = false;
		if(selfMember != null){
			manager = targetManagers.contains(String.valueOf(selfMember.getMember_id()));
		}
		return manager;
	}


	@Override
	public void itemOnClick(View v, int position) {
		final GroupMembers bean = memberItems.get(position);
		if(bean.getMember_id() == 0){//删除群成员
			IMDeleteMemberActivity.invoke(this, groupId);
		}else if (bean.getMember_id() == 1){//添加群成员
			// For each member, every contact whose chat_id equals the member id is collected, so
			// the add screen receives the existing members it already knows as contacts.
			List<GroupMembers> memberLists = members;
			selectedContacts.clear();
			contacts = IMService.getInstance().getContacts();
			for (int i = 0; i < memberLists.size(); i++) {
				for (int j = 0; j < contacts.size(); j++) {
					if (contacts.get(j).getChat_id() == memberLists.get(i)
							.getMember_id()) {
						selectedContacts.add(contacts.get(j));
					}
				}
			}
			Intent intent = new Intent(this, AddGroupMemberActivity.class);
			intent.putExtra("contact", (Serializable) selectedContacts);
			intent.putExtra("group", group);
			intent.putExtra("member", selfMember);
			intent.putExtra("count", Integer.parseInt(memberCount));
			intent.putExtra("maxCount", maxCount);
			// Entry condition and alias name are read from static fields of
			// NewGroupDetailsActivity, not from this group.
			intent.putExtra("entry_condtion", NewGroupDetailsActivity.entry_condtion);
			intent.putExtra("alias_name", NewGroupDetailsActivity.alias_name);
			activity.startActivityForResult(intent, REQUEST_CODE_ADD_USER);
		}else{
			if (!RequestManager.isNetworkAvailable(activity)) {
				DialogUtil.makeText(activity, activity.getString(R.string.user_login_networkerror),
						Toast.LENGTH_SHORT);
				DialogUtil.show();
			} else {
				// Without a network only a toast is shown; with one, a request about the tapped
				// member is sent before their profile page opens.
				IMService.getInstance().sendGroupMemberRequest(9, bean.getGroup_id(), bean.getMember_id());
				GroupMemberHelper.openMemberProfile(activity,
						bean.getMember_id(), bean.getGroup_id(), 2);
			}
		}
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String data = intent.getStringExtra("data");
			Log.e("priritor3.5", "onReceive: " + data);
			String action = intent.getAction();
			if(IMBroadcastActions.ACTION_GROUP_UPDATE.equals(action)){
				
				//处理相关广播
				com.veldania.priritor.im.receiver.IMReceiverHelper.handleGroupBroadcast(context,intent);

				// The shared helper handles the broadcast first, then the grid is rebuilt from the
				// service.
				IMNewGroupMembersActivity.this.refreshMembers();
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if(receiver != null)
			unregisterReceiver(receiver);
	}
	
	/**
	 * No result is processed here; the list is rebuilt by refreshMembers in onResume after the add
	 * screen returns.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
