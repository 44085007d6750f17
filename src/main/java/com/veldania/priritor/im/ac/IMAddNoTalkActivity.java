/*
 * Shows the members of one group, leaving out the owner and every id in the group's manager list,
 * and lets the user tick members to silence. Tick and silenced state live in the static maps
 * GroupMemberAdapter.checkedMembers and partialMembers. The item listener writes those maps, the
 * adapter reads them to draw rows, and onDestroy clears them. Each tap rebuilds selectedIds,
 * refreshes the avatar strip and turns the save button on or off. The search box narrows
 * filteredMembers by display name. Saving asks for confirmation, then passes selectedIds to
 * setMembersSilenced and closes the screen.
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

import app.im.GroupMemberAdapter;
import app.im.SelectedAvatarAdapter;

import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.GroupMemberHelper;
import com.veldania.priritor.im.util.GroupMemberUtils;
import com.veldania.priritor.im.util.ItemLongClickListener;
import com.veldania.priritor.im.util.OnItemClickListener;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.view.TipsDialog;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IMAddNoTalkActivity extends IMBaseActivity implements View.OnClickListener {
    public IMService service = IMService.getInstance();
    public static final String EXTRA_GROUPID = "EXTRA_GROUPID";
    long groupId;
    private RecyclerView memberList;
    GroupMemberAdapter adapter;
    private TextView titleView;
    TipsDialog dialog;

    TextView saveButton;
    private TextView cancelButton;
    RecyclerView selectedList;
    /**
     * Rows shown by the adapter; click positions index into this list, so it must always hold
     * exactly what is on screen.
     */
    List<GroupMembers> filteredMembers;
    /**
     * After onCreate this holds only the members eligible for silencing, and it is the base list
     * every search filters.
     */
    List<GroupMembers> members;
    /**
     * Member ids ticked for silencing, rebuilt from checkedMembers on every tap and sent to the
     * service on confirm.
     */
    List<Long> selectedIds = new ArrayList<>();
    SelectedAvatarAdapter selectedAdapter;
    private Group group;
    private GroupMembers selfMember;
    int disabledColor;
    /**
     * Read once when the activity is constructed, so a later theme colour change does not reach an
     * open screen.
     */
    int enabledColor = ThemeUtils.themeColor;
    ArrayList<String> selectedAvatars;
    EditText searchEdit;
    ImageButton clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_change_member);
        // Defaults to 0 when the extra is missing.
        groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0l);
        // The next line reads the group's id directly, so the service must have a group for
        // groupId.
        group = service.getGroup(groupId);
        selfMember = service.getGroupMember(group.getGroup_id(), Long.valueOf(UserManager.getInstance().getUserId()));
        members = service.getGroupMembers(group.getGroup_id());
        IMChatActivity.setCommentName(members);
        disabledColor = getResources().getColor(R.color.circle_activity_secret_card_divider);
        searchEdit = (EditText) findViewById(R.id.search_edit);
        searchEdit.setHint(R.string.search_net);
        searchEdit.setHintTextColor(getResources().getColor(R.color.im_edit_text_hint_color));
        clearButton = (ImageButton) findViewById(R.id.btn_search_clear);
        titleView = (TextView) findViewById(R.id.title_group_name);
        titleView.setText("添加禁言用户");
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
        ((GradientDrawable) saveButton.getBackground()).setColor(disabledColor);
        findViewById(R.id.rl_search_input).setBackgroundColor(getResources().getColor(R.color.white));
        selectedList = (RecyclerView) findViewById(R.id.horizon_listview);
        filteredMembers = new ArrayList<>();
        filteredMembers.clear();
        // With no manager ids the array holds one empty string, which matches no member id, so
        // only the owner is left out. With "12,34", members 12 and 34 are skipped.
        String[] manager_ids = group.getManager_ids() != null ? group.getManager_ids().split(",") : new String[]{""};
        Set<String> set = new HashSet<>();
        set.addAll(Arrays.asList(manager_ids));
        for (GroupMembers member : members) {
            Boolean isSilenced = Boolean.valueOf(member.getIsSilenced());
            if (member.getMember_id() != group.getOwner_id() && !set.contains(String.valueOf(member.getMember_id()))) {
                filteredMembers.add(member);
                // Members who are already silenced are marked true in partialMembers; the click
                // handler ignores taps on them.
                if (isSilenced) {
                    GroupMemberAdapter.partialMembers.put(member.getMember_id(), true);
                } else {
                    GroupMemberAdapter.partialMembers.put(member.getMember_id(), false);
                }
            }
        }
        // The eligible list replaces the full member list, so searching later can only find
        // members who may be silenced.
        members.clear();
        members.addAll(filteredMembers);
        memberList = (RecyclerView) findViewById(R.id.rv_no_talk);
        // The adapter is given the same list instance that the search rewrites in place.
        adapter = new GroupMemberAdapter(this, filteredMembers);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        memberList.setLayoutManager(manager);
        memberList.setAdapter(adapter);

        selectedAvatars = new ArrayList<>();
        selectedAdapter = new SelectedAvatarAdapter(this, selectedAvatars);
        // Horizontal strip that shows the avatars of the ticked members.
        LinearLayoutManager horizontalManager = new LinearLayoutManager(this, LinearLayout.HORIZONTAL, false);
        selectedList.setLayoutManager(horizontalManager);
        selectedList.setAdapter(selectedAdapter);
        saveButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void itemOnClick(View view, int position) {
                // Position refers to filteredMembers, which the search keeps in step with the rows
                // the adapter shows.
                Long id = filteredMembers.get(position).getMember_id();
                // Already-silenced members cannot be ticked or unticked.
                if (GroupMemberAdapter.partialMembers.get(id) != null && GroupMemberAdapter.partialMembers.get(id)) {
                    return;
                }
                String avatar = filteredMembers.get(position).getMember_avatar();
                selectedIds.clear();
                // Three-way toggle: absent becomes true, true becomes false, false becomes true.
                // Unticking removes the first equal avatar string from the strip.
                if (null == GroupMemberAdapter.checkedMembers.get(id)) {
                    GroupMemberAdapter.checkedMembers.put(id, true);
                    selectedAvatars.add(avatar);
                } else if (GroupMemberAdapter.checkedMembers.get(id)) {
                    GroupMemberAdapter.checkedMembers.put(id, false);
                    selectedAvatars.remove(avatar);
                } else {
                    GroupMemberAdapter.checkedMembers.put(id, true);
                    selectedAvatars.add(avatar);
                }
                // Counts every true entry in checkedMembers, including members that the current
                // search hides. Example: tick A, tick B, untick A gives {A:false, B:true}, so
                // count is 1 and the button reads "完成(1)".
                int count = 0;
                for (Map.Entry<Long, Boolean> entry : GroupMemberAdapter.checkedMembers.entrySet()) {
                    if (entry.getValue()) {
                        count++;
                        selectedIds.add(entry.getKey());
                    }
                }
                if (count == 0) {
                    ((GradientDrawable) saveButton.getBackground()).setColor(disabledColor);
                    saveButton.setText("完成");
                    saveButton.setEnabled(false);
                    saveButton.setTextColor(getResources().getColor(R.color.im_group_complete_text));
                } else {
                    saveButton.setText("完成(" + count + ")");
                    ((GradientDrawable) saveButton.getBackground()).setColor(enabledColor);
                    saveButton.setEnabled(true);
                    saveButton.setTextColor(getResources().getColor(R.color.white));
                }
                adapter.notifyDataSetChanged();
                selectedAdapter.notifyDataSetChanged();
                // Beyond five avatars the strip keeps a fixed width and scrolls to the newest one
                int itemWidth = selectedAdapter.getItemWidth();
                // Example: with itemWidth 100 and 7 avatars, the strip is set to 500 wide and
                // scrolled to index 6.
                if (selectedAvatars.size() > 5) {
                    int width = ((LinearLayout) selectedList.getParent()).getWidth();
                    width = itemWidth * 5;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
                    selectedList.setLayoutParams(params);
                    selectedList.scrollToPosition(selectedAvatars.size() - 1);
                } else {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    selectedList.setLayoutParams(params);
                }
                selectedList.requestLayout();
            }
        });

        adapter.setInfoClickListener(new ItemLongClickListener() {
            @Override
            public void itemOnLongClick(View view, int position) {
                // A long press sends a group member request for this member and opens their
                // profile.
                GroupMembers member = filteredMembers.get(position);
                IMService.getInstance().sendGroupMemberRequest(9, member.getGroup_id(), member.getMember_id());
                GroupMemberHelper.openMemberProfile(context, member.getMember_id(), member.getGroup_id(), 2);
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text fires the watcher below, which restores the full eligible
                // list.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            // Text before the current edit, captured in beforeTextChanged so afterTextChanged can
            // tell whether anything changed.
            String lastText = null;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Runs before the unchanged-text check, so clearing always resets the hint and the
                // adapter keyword.
                if (str.length() == 0) {
                    searchEdit.setHint(R.string.search_net);
                    adapter.clearKeyWord(null);
                }
                // Nothing is refiltered when the edit leaves the text the same.
                if (lastText != null && lastText.equals(str)) {
                    return;
                }
                if (!TextUtils.isEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
                List<GroupMembers> filters = new ArrayList<>();
                filters.clear();
                // An empty query shows all eligible members. Otherwise a member matches when the
                // query is a case-sensitive substring of their display name.
                if ("".equals(str)) {
                    filters.addAll(members);
                } else {
                    for (GroupMembers member : members) {
                        if (GroupMemberUtils.getDisplayName(member).contains(str)) {
                            filters.add(member);
                        }
                    }
                }
                // filteredMembers is updated in place, not reassigned, so click positions keep
                // matching the shown rows.
                filteredMembers.clear();
                filteredMembers.addAll(filters);
                adapter.setMembers(filters);
            }
        });

    }

    /**
     * Starts this screen for the given group; the id travels in EXTRA_GROUPID.
     */
    public static void invoke(Context context, long groupId) {
        Intent intent = new Intent(context, IMAddNoTalkActivity.class);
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
                // Guard for an empty selection; the button is also disabled whenever nothing is
                // ticked.
                if (selectedIds.size() == 0) {
                    DialogUtil.showMessage(this, "请至少选择一位群成员");
                    break;
                }
                // Any earlier dialog is dismissed so that two confirmations never stack.
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = new TipsDialog(this, R.layout.ydy_tips_dialog, null);
                dialog.show();
                TextView message = (TextView) dialog.findViewById(R.id.im_dialog_title);
                Button cancel = (Button) dialog.findViewById(R.id.im_dialog_cancel);
                Button commit = (Button) dialog.findViewById(R.id.im_dialog_ok);
                message.setText("确定添加禁言人员吗？");
                cancel.setText("取消");
                commit.setText("确定");
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                commit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Silences every ticked member in one call, then closes the screen right
                        // after the call returns.
                        service.setMembersSilenced(groupId, selectedIds, true);
                        finishAnimation(IMAddNoTalkActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The maps are static, so they are emptied here; otherwise the next opening of this screen
        // would start with old ticks and silenced marks.
        if (GroupMemberAdapter.checkedMembers != null) {
            GroupMemberAdapter.checkedMembers.clear();
        }
        if (GroupMemberAdapter.partialMembers != null) {
            GroupMemberAdapter.partialMembers.clear();
        }

    }
}
