/*
 * Shows the members of one group who are currently silenced in a five-column grid, plus
 * placeholder cells that open the screens for adding or lifting silence. onCreate reads the group
 * id, builds the list once and wires clicks. A broadcast receiver rebuilds the same list whenever
 * a group update arrives. refreshSilencedList filters the group's members and passes them through
 * buildDisplayList, and the item listener reads back by position from that shared list.
 */
package com.veldania.priritor.im.ac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.im.GroupMemberRecyclerAdapter;

import com.tuita.sdk.IMBroadcastActions;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.receiver.IMReceiverHelper;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.GroupMemberHelper;
import com.veldania.priritor.im.util.OnItemClickListener;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import http.RequestManager;

import java.util.ArrayList;
import java.util.List;

public class IMGroupEstoppelListActivity extends IMBaseActivity implements
		View.OnClickListener {
	/**
	 * 被禁言列表
	 */
	private RecyclerView estoppelList;

	/**
	 * 取消按钮
	 */
	private TextView cancelView;
	/**
	 * 群组成员数据
	 */
	ArrayList<GroupMembers> silencedMembers = new ArrayList<GroupMembers>();
	/**
	 * 列表适配器
	 */
	private GroupMemberRecyclerAdapter adapter;
	/**
	 * 当前用户在群内的成员信息
	 */
	private GroupMembers selfMember;

	public IMService service = IMService.getInstance();
	/**
	 * 群组id
	 */
	Long groupId;

	public static final int REQUEST_CODE_ADD_USER = 0;

	public static final String EXTRA_GROUPID = "EXTRA_GROUPID";

	private TextView titleView;
	private List<GroupMembers> allMembers;

	private Group group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_estoppel_list);

		IntentFilter intentFilter = new IntentFilter(
				IMBroadcastActions.ACTION_GROUP_UPDATE);
		// Registered before the first load and removed in onDestroy, so each group update received
		// while the screen exists triggers a reload.
		registerReceiver(receiver, intentFilter);

		findViewById(R.id.btn_group_back).setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.title_group_name);
		titleView.setText("禁言用户列表");
		applyTitleBarTheme(R.id.rl_layout);
		ThemeUtils.applyTitleTextStyle(titleView);
		cancelView = (TextView) findViewById(R.id.tv_group_back);
		cancelView.setText("取消");

		estoppelList = (RecyclerView) findViewById(R.id.rv_estoppel_list);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
		estoppelList.setLayoutManager(gridLayoutManager);

		adapter = new GroupMemberRecyclerAdapter(this, silencedMembers);
		estoppelList.setAdapter(adapter);

		// Falls back to 0 when the extra is missing; every later lookup uses this id.
		groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0);

		refreshSilencedList();

		cancelView.setOnClickListener(this);

		adapter.setItemListener(new OnItemClickListener() {
			@Override
			public void itemOnClick(View v, int position) {
				GroupMembers bean = silencedMembers.get(position);
				// Placeholder cells are told apart by member id: 0 is the lift-silence entry and 1
				// the add-silence entry, both built in buildDisplayList; any other id is treated
				// as a real member.
				if (bean.getMember_id() == 0) {
					IMDeleteNoTalkActivity.invoke(IMGroupEstoppelListActivity.this,
							groupId);
				} else if (bean.getMember_id() == 1) {
					IMAddNoTalkActivity.invoke(
							IMGroupEstoppelListActivity.this, groupId);
				} else {
					// Real members need the network; without it a short toast is shown and neither
					// the request nor the profile is opened.
					if (!RequestManager.getInstance().isNetworkAvailable(context)) {
						DialogUtil.makeText(
								context,
								context.getString(R.string.user_login_networkerror),
								Toast.LENGTH_SHORT);
						DialogUtil.show();
						return;
					}
					IMService.getInstance().sendGroupMemberRequest(9,
							bean.getGroup_id(), bean.getMember_id());
					GroupMemberHelper.openMemberProfile(
							context,
							bean.getMember_id(), bean.getGroup_id(),
							2);
				}
			}
		});
	}

	private void refreshSilencedList() {
		group = service.getGroup(groupId);
		selfMember = service.getGroupMember(groupId,
				Long.valueOf(UserManager.getInstance().getUserId()));

		allMembers = service.getGroupMembers(group.getGroup_id());

		IMChatActivity.setCommentName(allMembers);
		// Cleared first so repeated broadcasts do not stack duplicate entries.
		silencedMembers.clear();
		List<GroupMembers> silences = new ArrayList<GroupMembers>();
		for (GroupMembers m : allMembers) {
			// Keeps only members whose silenced flag reads as true; Boolean.valueOf turns anything
			// else into false.
			if (Boolean.valueOf(m.getIsSilenced())) {
				silences.add(m);
			}
		}

		silencedMembers.addAll(buildDisplayList(silences));
		adapter.setMembers(silencedMembers);
	}

	/**
	 * Returns a new list: the given members, then an add entry, then a lift entry only when the
	 * user id and group are known and at least one member is silenced. For example, two silenced
	 * members give four cells and none give one. An owner found in the list is moved to index 0.
	 */
	private List<GroupMembers> buildDisplayList(List<GroupMembers> memberList) {
		List<GroupMembers> members = new ArrayList<>();
		members.addAll(memberList);
		// 添加禁言入口项
		final GroupMembers addItem = new GroupMembers();
		addItem.setMember_id(1);
		addItem.setNick_name("");
		addItem.setIs_owner(0);
		addItem.setBy1("0");
		members.add(addItem);

		// 有禁言成员时添加解除禁言入口项
		if (UserManager.getInstance().getUserId() != null
				&& group != null
				&& memberList.size() != 0) {
			GroupMembers deleteItem = new GroupMembers();
			deleteItem.setMember_id(0);
			deleteItem.setNick_name("");
			deleteItem.setIs_owner(0);
			deleteItem.setBy1("1");
			members.add(deleteItem);
		}
		// 群主排在最前
		GroupMembers owner = new GroupMembers();
		// Stops at the first match; a list without the owner keeps its order.
		for (int j = 0; j < members.size(); j++) {
			if (group.getOwner_id() == members.get(j).getMember_id()) {
				owner = members.get(j);
				members.remove(j);
				members.add(0, owner);
				break;
			}
		}
		return members;

	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String data = intent.getStringExtra("data");
			Log.e("priritor3.5", "onReceive: " + data);

			String action = intent.getAction();
			// The helper handles the broadcast before the list is rebuilt from the service.
			if (IMBroadcastActions.ACTION_GROUP_UPDATE.equals(action)) {
				IMReceiverHelper.handleGroupBroadcast(context, intent);
				refreshSilencedList();
			}

		}

	};
	
	/**
	 * Passes the id under EXTRA_GROUPID, the key onCreate reads.
	 */
	public static void invoke(Context c, long groupId) {
		Intent i = new Intent(c, IMGroupEstoppelListActivity.class);
		i.putExtra(EXTRA_GROUPID, groupId);
		c.startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_group_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

}
