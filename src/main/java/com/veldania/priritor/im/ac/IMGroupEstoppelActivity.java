/*
 * Group mute settings screen, with a switch that silences the whole group and an entry into the
 * list of individually silenced members. The switch state is read from and written to the static
 * IMChatActivity.isAllSilenced, so it is shared with the chat screen. Each toggle flips that flag
 * and then sends the new value together with the group's audit setting through
 * updateGroupSettings.
 */
package com.veldania.priritor.im.ac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

/**
 * 群内禁言
 */
public class IMGroupEstoppelActivity extends IMBaseActivity implements OnClickListener{
	private ImageButton backButton;
	private TextView titleView;
	private LinearLayout estoppelLayout;
	private ImageView switchView;
	
	private long groupId;
	private Group group;
	private GroupMembers selfMember;
	public static final String EXTRA_GROUPID = "EXTRA_GROUPID";
	public IMService service = IMService.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_group_estoppel);
		groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0);
		
		backButton = (ImageButton)findViewById(R.id.btn_group_back);
		titleView = (TextView)findViewById(R.id.title_group_name);
		titleView.setText("群内禁言");
		
		applyTitleBarTheme(R.id.rl_layout);
		ThemeUtils.applyTitleTextStyle(titleView);
		
		estoppelLayout = (LinearLayout)findViewById(R.id.ll_group_estoppel);
		switchView = (ImageView)findViewById(R.id.iv_switch_all_estoppel);
		group = service.getGroup(groupId);
		// The current user id is parsed with Long.valueOf, so a non-numeric id would throw here.
		selfMember = service.getGroupMember(groupId, Long.valueOf(UserManager.getInstance().getUserId()));
		// The switch image comes from the shared static flag, not from the group loaded above.
		if (IMChatActivity.isAllSilenced) {
			switchView.setImageResource(R.drawable.im_group_switch_open);
		}else {
			switchView.setImageResource(R.drawable.im_group_switch_close);
		}
		
		backButton.setOnClickListener(this);
		estoppelLayout.setOnClickListener(this);
		switchView.setOnClickListener(this);		
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_group_back:
			finish();
			break;
		case R.id.ll_group_estoppel:
			IMGroupEstoppelListActivity.invoke(this, groupId);
			break;
		case R.id.iv_switch_all_estoppel:
			// The flag is flipped before it is sent, so updateGroupSettings always receives the
			// new state.
			if (IMChatActivity.isAllSilenced) {
				switchView.setImageResource(R.drawable.im_group_switch_close);
				IMChatActivity.isAllSilenced = false;
			}else{
				switchView.setImageResource(R.drawable.im_group_switch_open);
				IMChatActivity.isAllSilenced = true;
			}
			int audit;
			// A stored audit value is parsed as an int, and 5 is sent when the group has none.
			if (group.getAuditconf()!=null) {
				audit = Integer.valueOf(group.getAuditconf());
			}else {
				audit = 5;
			}
			service.updateGroupSettings(groupId, audit, IMChatActivity.isAllSilenced);
			break;

		default:
			break;
		}
	}
	
	public static void invoke(Context context,long groupId){
		Intent intent = new Intent(context, IMGroupEstoppelActivity.class);
		intent.putExtra(EXTRA_GROUPID, groupId);
		context.startActivity(intent);	
	}

}
