/*
 * Builds a pick list from every friend the IM service holds and marks as already in the group
 * those whose chat ids came in the "contact" extra; only the others can be ticked. The in-group
 * marks and the ticks live in GroupMemberAdapter's static maps partialMembers and checkedMembers,
 * which the adapter also reads and onDestroy clears. The title-bar save view sends the ticked ids
 * to IMService.joinGroup. The receiver registered at the end of onCreate then finishes the screen
 * with RESULT_OK on either join broadcast, first passing the data broadcast's payload to
 * HighlightUtils.
 */
package com.veldania.priritor.im.ac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tuita.sdk.IMBroadcastActions;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.GroupMemberHelper;
import com.veldania.priritor.im.util.HighlightUtils;
import com.veldania.priritor.im.util.ItemLongClickListener;
import com.veldania.priritor.im.util.OnItemClickListener;
import com.veldania.priritor.ui.DialogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.im.GroupMemberAdapter;

/**
 * Picks friends to add to a group (those in it already, the extra "contact", are greyed) and
 * invites them through IMService; the IM server adds them, or files an invitation for approval,
 * and its answer closes the screen.
 */
public class AddGroupMemberActivity extends IMBaseActivity implements View.OnClickListener {
    private final List<GroupMembers> friends = new ArrayList<GroupMembers>();
    private Group group;
    private GroupMemberAdapter adapter;
    private TextView saveView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_change_member);
        group = (Group) getIntent().getSerializableExtra("group");
        List<Long> inGroup = new ArrayList<Long>();
        // The "contact" extra must be present, since the loop iterates it directly; only the chat
        // ids are kept.
        for (Contact contact : (List<Contact>) getIntent().getSerializableExtra("contact")) {
            inGroup.add(contact.getChat_id());
        }
        ((TextView) findViewById(R.id.title_group_name)).setText("添加群成员");
        applyTitleBarTheme(R.id.rl_layout);
        findViewById(R.id.btn_group_back).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_group_back)).setText("取消");
        findViewById(R.id.tv_group_back).setOnClickListener(this);
        saveView = (TextView) findViewById(R.id.title_group_save);
        saveView.setVisibility(View.VISIBLE);
        saveView.setText("完成(0)");
        saveView.setOnClickListener(this);
        for (Contact contact : IMService.getInstance().getContacts()) {
            GroupMembers friend = new GroupMembers();
            friend.setMember_id(contact.getChat_id());
            friend.setNick_name(contact.getNick_name());
            friend.setConmmentName(contact.getComment_name());
            friend.setMember_avatar(contact.getAvatar());
            friends.add(friend);
            // Every friend gets a partialMembers entry, true when already in the group, and the
            // item click reads that entry without a null check.
            GroupMemberAdapter.partialMembers.put(contact.getChat_id(), inGroup.contains(contact.getChat_id()));
        }
        adapter = new GroupMemberAdapter(this, friends);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void itemOnClick(View view, int position) {
                long id = friends.get(position).getMember_id();
                // Taps on friends already in the group are ignored.
                if (!GroupMemberAdapter.partialMembers.get(id)) {
                    // A missing entry counts as unticked, so the first tap stores true and the
                    // next one stores false.
                    GroupMemberAdapter.checkedMembers.put(id, !Boolean.TRUE.equals(GroupMemberAdapter.checkedMembers.get(id)));
                    // The count is rebuilt from the map on each tap, so with two friends ticked
                    // and one ticked then unticked the label shows 2.
                    saveView.setText("完成(" + picked().size() + ")");
                    adapter.notifyDataSetChanged();
                }
            }
        });
        adapter.setInfoClickListener(new ItemLongClickListener() {
            @Override
            public void itemOnLongClick(View view, int position) {
                // A long press opens that friend's profile as seen from this group.
                GroupMemberHelper.openMemberProfile(context, friends.get(position).getMember_id(), group.getGroup_id(), 2);
            }
        });
        RecyclerView list = (RecyclerView) findViewById(R.id.rv_no_talk);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Both join actions close the screen, so both are registered.
        IntentFilter filter = new IntentFilter(IMBroadcastActions.GROUP_JOIN_ACTION);
        filter.addAction(IMBroadcastActions.GROUP_JOIN_DATA_ACTION);
        registerReceiver(receiver, filter);
    }

    /**
     * Unticked friends keep a false entry in the map, so only true values are counted; the order
     * is the map's iteration order.
     */
    private List<Long> picked() {
        List<Long> ids = new ArrayList<Long>();
        for (Map.Entry<Long, Boolean> entry : GroupMemberAdapter.checkedMembers.entrySet()) {
            if (entry.getValue()) {
                ids.add(entry.getKey());
            }
        }
        return ids;
    }

    @Override
    public void onClick(View v) {
        // The back label finishes without setting a result; the only other view given this
        // listener is saveView, so any other click is an attempt to send.
        if (v.getId() == R.id.tv_group_back) {
            finish();
        } else if (picked().isEmpty()) {
            DialogUtil.showMessage(this, "请至少选择一位好友");
        } else {
            // The group and owner ids go as strings and the "alias_name" extra as the organisation
            // name; the outcome arrives through the receiver, not through a return value.
            IMService.getInstance().joinGroup(2, String.valueOf(group.getGroup_id()), String.valueOf(group.getOwner_id()), 4,
                    picked(), getIntent().getStringExtra("alias_name"), "");
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the data action's "data" payload is handled here, but either action sets the
            // result and closes the screen.
            if (IMBroadcastActions.GROUP_JOIN_DATA_ACTION.equals(intent.getAction())) {
                HighlightUtils.handleData(intent.getStringExtra("data"), AddGroupMemberActivity.this);
            }
            AddGroupMemberActivity.this.setResult(RESULT_OK);
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; clearing the static maps stops the next screen
        // that uses the adapter from seeing these ticks and marks.
        unregisterReceiver(receiver);
        GroupMemberAdapter.checkedMembers.clear();
        GroupMemberAdapter.partialMembers.clear();
    }
}
