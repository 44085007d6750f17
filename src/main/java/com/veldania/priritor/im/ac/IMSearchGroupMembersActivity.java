/*
 * Lets the user find members of one chat group by typing part of their display name, then open a
 * member's profile. onResume loads the group's members from IMService and removes the current
 * user, and the text watcher set up in onCreate filters that `members` list on each edit. Matches
 * go into `searchResults`, which is the list the adapter was built with and the list the
 * item-click handler indexes by position. Cancel and back both end in exitSearch, which finishes
 * the screen with a fade animation and hides the keyboard.
 */
package com.veldania.priritor.im.ac;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.GroupMemberHelper;
import com.veldania.priritor.im.util.GroupMemberUtils;
import com.veldania.priritor.im.util.OnItemClickListener;
import com.veldania.priritor.utils.UserManager;

import adapter.GroupMemberSearchAdapter;

import java.util.ArrayList;
import java.util.List;

public class IMSearchGroupMembersActivity extends BaseActivity implements View.OnClickListener{
	GroupMemberSearchAdapter adapter;
	private RelativeLayout headLayout;
	EditText searchEdit;
	private TextView cancelView;
	ImageButton clearButton;
	private RecyclerView recyclerView;
	/**
	 * Read from the launching intent; it is 0 when the extra is absent.
	 */
	private Long groupId;
	public IMService service = IMService.getInstance();
	private GroupMembers currentMember;//当前用户在群里面的成员信息
	private Group group;
	/**
	 * Filled in onResume with the current user removed, and read by the text watcher on every
	 * change.
	 */
	List<GroupMembers> members;
	/**
	 * The same list object is given to the adapter in onCreate, so it is cleared and refilled in
	 * place rather than replaced.
	 */
	ArrayList<GroupMembers> searchResults = new ArrayList<GroupMembers>();

	public static final String EXTRA_GROUPID = "EXTRA_GROUPID";
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_im_search_group_member);
		setStateBarColor(getResources().getColor(R.color.white));
		groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0L);
		headLayout = (RelativeLayout) findViewById(R.id.rl_search_head);
		headLayout.setBackgroundColor(getResources().getColor(R.color.white));
		searchEdit = (EditText) findViewById(R.id.search_edit);
		((GradientDrawable)searchEdit.getBackground()).setColor(Color.parseColor("#EDEDED"));
		searchEdit.setHintTextColor(getResources().getColor(R.color.gray_a4));
		searchEdit.setHint(R.string.search_net);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
		cancelView.setVisibility(View.VISIBLE);
		cancelView.setTextColor(getResources().getColor(R.color.black_202020));
		cancelView.setOnClickListener(this);
		clearButton = (ImageButton) findViewById(R.id.btn_search_clear);
		recyclerView = (RecyclerView)findViewById(R.id.rv_search);
		adapter = new GroupMemberSearchAdapter(this, searchResults);
		LinearLayoutManager llManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(llManager);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void itemOnClick(View view, int pos) {
				// pos indexes searchResults, which holds the same members as the data last passed
				// to adapter.setData.
				GroupMembers member = searchResults.get(pos);
				IMService.getInstance().sendGroupMemberRequest(9, member.getGroup_id(), member.getMember_id());
				GroupMemberHelper.openMemberProfile(context, member.getMember_id(), member.getGroup_id(), 2);

			}
		});
		clearButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				searchEdit.setText("");
				clearButton.setVisibility(View.GONE);
			}
		});
		searchEdit.addTextChangedListener(new TextWatcher() {
			// Snapshot of the text before each edit, so afterTextChanged can skip filtering when
			// the text did not really change.
			private String previousText = null;

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int start, int count, int after) {
				previousText = arg0.toString();
			}

			@Override
			public void afterTextChanged(Editable text) {
				String keywork = text.toString();
				// For empty text the hint is restored and the keyword is set to null; if the text
				// also changed, the branch below then sets it to the empty string.
				if (keywork.length() == 0) {
					searchEdit.setHint(R.string.search_net);
					adapter.setKeyword(null);
				}
				if (previousText == null || !previousText.equals(keywork)) {
					if (!TextUtils.isEmpty(keywork)) {
						clearButton.setVisibility(View.VISIBLE);
					} else {
						clearButton.setVisibility(View.GONE);
					}
					adapter.setKeyword(keywork);
					ArrayList<GroupMembers> tmp = new ArrayList<GroupMembers>();
					tmp.clear();
					// Matching is a case-sensitive substring test on the display name, e.g. "an"
					// matches "Zhang" at index 2; an empty keyword gives an empty result, not the
					// full member list.
					if (!keywork.equals("")) {
						for (GroupMembers member : members) {
							String name = GroupMemberUtils.getDisplayName(member);
							int index = name.indexOf(keywork);
							if (index != -1) {
								tmp.add(member);
							}
						}
					}
					// tmp is copied into searchResults and also handed to the adapter, so the
					// click handler and the adapter see the same members.
					searchResults.clear();
					searchResults.addAll(tmp);
					adapter.setData(tmp);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Group and members are reloaded on every resume, so the filter always runs on the latest
		// list from the service.
		group = service.getGroup(groupId);
		currentMember = service.getGroupMember(groupId, Long.valueOf(UserManager.getInstance().getUserId()));
		members = service.getGroupMembers(group.getGroup_id());
		IMChatActivity.setCommentName(members);
		List<GroupMembers> tmp = new ArrayList<GroupMembers>();
		for (GroupMembers member : members) {
			// The numeric id is turned into a string to compare with getUserId, e.g. member_id
			// 1001 becomes "1001".
			if (!(member.getMember_id()+"").equals(UserManager.getInstance().getUserId())) {
				tmp.add(member);
			}
		}
		// The list returned by getGroupMembers is rewritten in place rather than reassigned.
		members.clear();
		members.addAll(tmp);
	}
	/**
	 * Starts this screen for one group; the id arrives in onCreate as EXTRA_GROUPID.
	 */
	public static void invoke(Context context, long groupId) {
		Intent intent = new Intent(context, IMSearchGroupMembersActivity.class);
		intent.putExtra(EXTRA_GROUPID, groupId);
		context.startActivity(intent);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// exitSearch adds the fade transition and hides the soft keyboard after the default back
		// handling.
		exitSearch();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_cancel:
			exitSearch();
			break;

		default:
			break;
		}
	}
	private void exitSearch() {
		finish();
		// Called right after finish so the custom animation replaces the default exit animation.
		overridePendingTransition(R.anim.alpha_search_in, R.anim.alpha_search_out);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
