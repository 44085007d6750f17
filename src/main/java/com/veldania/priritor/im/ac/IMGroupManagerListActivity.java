/*
 * Lists the managers of one group in a five-column grid. After them come an add entry and, when
 * there are managers and a logged-in user, a delete entry, with the owner moved to the front.
 * reloadMembers rebuilds the list in onCreate and again on each ACTION_GROUP_UPDATE broadcast; the
 * receiver is registered in onCreate and unregistered in onDestroy. Tapping one of the two special
 * entries opens the add or delete screen; tapping a manager opens that member's profile.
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

import app.im.GroupMemberRecyclerAdapter;
import http.RequestManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 群管理员列表
 */
public class IMGroupManagerListActivity extends IMBaseActivity implements View.OnClickListener {
    public static final String EXTRA_GROUPID = "EXTRA_GROUPID";
    private TextView titleView;
    private TextView cancelView;
    private RecyclerView recyclerView;
    private GroupMemberRecyclerAdapter adapter;
    private Group group;
    Long groupId;
    /**
     * Shared with the adapter; reloadMembers clears and refills this same list rather than
     * replacing it.
     */
    ArrayList<GroupMembers> members = new ArrayList<GroupMembers>();
    public IMService service = IMService.getInstance();

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView(R.layout.activity_im_group_manager_list);
        IntentFilter intentFilter = new IntentFilter(IMBroadcastActions.ACTION_GROUP_UPDATE);
        // Registered before the list loads so that later group updates trigger a reload; onDestroy
        // unregisters it.
        registerReceiver(receiver, intentFilter);
        findViewById(R.id.btn_group_back).setVisibility(View.GONE);
        titleView = (TextView) findViewById(R.id.title_group_name);
        cancelView = (TextView) findViewById(R.id.tv_group_back);
        cancelView.setText("取消");
        titleView.setText("群管理员");
        applyTitleBarTheme(R.id.rl_layout);
        ThemeUtils.applyTitleTextStyle(titleView);
        TextView group_manager_describe_view=(TextView)findViewById(R.id.tv_group_manager_describe);
        group_manager_describe_view.setText("群管理员可以拥有以下能力:\n1、100人以上群聊修改群聊名称\n2、发表群公告\n3、设置进群方式、并可确认进群申请\n4、移除群成员");
        recyclerView = (RecyclerView) findViewById(R.id.rv_im_group_manager_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 5);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new GroupMemberRecyclerAdapter(this, members);
        recyclerView.setAdapter(adapter);
        // groupId must be set before reloadMembers, which reads it; a missing extra gives 0.
        groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0);
        reloadMembers();
        cancelView.setOnClickListener(this);
        adapter.setItemListener(new OnItemClickListener() {
            @Override
            public void itemOnClick(View view, int position) {
                //当前群员
                GroupMembers groupMembers = members.get(position);
                // Entries are told apart by member id alone: 0 is the delete entry, 1 is the add
                // entry, and any other id is a real manager.
                if (groupMembers.getMember_id()==0) {
                    IMDeleteGroupManagerActivity.invoke(IMGroupManagerListActivity.this, groupId);
                } else if (groupMembers.getMember_id()==1) {
                    IMAddGroupManagerActivity.invoke(IMGroupManagerListActivity.this, groupId);
                } else {
                    // With no network only an error dialog is shown; otherwise a member request is
                    // sent and then the member's profile opens.
                    if (!RequestManager.isNetworkAvailable(context)) {
                        DialogUtil.makeText(context, context.getString(R.string.user_login_networkerror), Toast.LENGTH_SHORT);
                        DialogUtil.show();
                    }else {
                        IMService.getInstance().sendGroupMemberRequest(9, groupMembers.getGroup_id(), groupMembers.getMember_id());
                        GroupMemberHelper.openMemberProfile(context, groupMembers.getMember_id(), groupMembers.getGroup_id(), 2);
                    }
                }
            }
        });
    }
    //重新加载群成员列表
    private void reloadMembers() {
        group = service.getGroup(groupId);
        members.clear();
        members.addAll(withSpecialEntries(getAllManager()));
        IMChatActivity.setCommentName(members);
        adapter.setMembers(members);
    }
    //获取全部群管理员
    private List<GroupMembers> getAllManager() {
        // A null group or manager list gives an empty result. Members come out in the order getGroupMembers
        // returns them, not in manager-id order.
        List<GroupMembers> managerMembers = new ArrayList<GroupMembers>();
        List<GroupMembers> all = service.getGroupMembers(groupId);
        if (group != null && group.getManager_ids() != null) {
            String[] ids = group.getManager_ids().split(",");
            // Each member is checked against every listed id, so an id listed twice adds that
            // member twice. For example, manager ids "5,7" and members 7, 3, 5 give 7, 5.
            for (GroupMembers member : all) {
                for (String id : ids) {
                    if (String.valueOf(member.getMember_id()).equals(id)) {
                        managerMembers.add(member);
                    }
                }
            }
        }
        return managerMembers;
    }
    //群管理员添加项和删除项
    private List<GroupMembers> withSpecialEntries(List<GroupMembers> members) {
        List<GroupMembers> list = new ArrayList<GroupMembers>();
        list.addAll(members);

        //1添加条目
        GroupMembers add = new GroupMembers();
        add.setMember_id(1L);
        add.setNick_name("");
        add.setIs_owner(0);
        add.setBy1("0");
        list.add(add);

        //0删除条目
        String currentMemberId = UserManager.getInstance().getUserId();
        //当前用户已登录且已有管理员时才有删除条目
        if (currentMemberId != null && group != null && members.size() != 0) {
            // Delete entry: member id 0 and by1 "1", placed after the add entry.
            GroupMembers delete = new GroupMembers();
            delete.setMember_id(0L);
            delete.setNick_name("");
            delete.setIs_owner(0);
            delete.setBy1("1");
            list.add(delete);
        }
        //群主置顶
        GroupMembers owner = new GroupMembers();
        // Moves the first entry whose member id matches the group's owner id to index 0 and stops.
        // For example, managers A and B (owner) become B, A, add, delete; if nothing matches, the
        // order stays as built.
        for (int i = 0; i < list.size(); i++) {
            if (group != null && group.getOwner_id() == list.get(i).getMember_id()) {
                owner = list.get(i);
                list.remove(i);
                list.add(0, owner);
                break;
            }
        }
        return list;
    }
    //群管理广播
    BroadcastReceiver receiver= new BroadcastReceiver() {
        @Override
        public void onReceive( Context context, Intent intent ) {
            // The data extra is only logged; the reload reads fresh state from IMService instead.
            final String groupInfo = intent.getStringExtra("data");
            Log.e("priritor3.5", "onReceive: "+groupInfo );
            String action = intent.getAction();
            if (IMBroadcastActions.ACTION_GROUP_UPDATE.equals(action)) {
                IMReceiverHelper.handleGroupBroadcast(context,intent);
                // Rebuilds the list only after the helper has handled the broadcast.
                reloadMembers();

            }
        }
    };

    /**
     * Starts this screen for the given group, passing the id as EXTRA_GROUPID.
     */
    public static void invoke( Context context, long groupId )
    {
        Intent intent = new Intent(context, IMGroupManagerListActivity.class);
        intent.putExtra(EXTRA_GROUPID, groupId);
        context.startActivity(intent);
    }

    @Override
    public void onClick( View v )
    {
        switch (v.getId())
        {
                case R.id.tv_group_back:
                finish();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }
    }
}
