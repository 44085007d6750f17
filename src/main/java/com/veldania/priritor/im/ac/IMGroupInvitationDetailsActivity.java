/*
 * Shows one group invitation: who sent it, the reason given, and a grid of the invited people,
 * with a confirm button that accepts it. onCreate reads the JoinGroupApply and a handled flag from
 * the launch intent, splits the inviter info, loads the invitees by request id and wires the
 * clicks. onResume resolves the inviter's display name each time the screen comes back. The
 * confirm click sends a request whose reply, matched by MY_REQ_ID in onHttpResponse, closes the
 * screen.
 */
package com.veldania.priritor.im.ac;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import adapter.ApplyMemberAdapter;

import com.tuita.sdk.im.db.module.ApplyGroupMembers;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.tuita.sdk.im.db.module.JoinGroupApply;
import com.tuita.sdk.im.db.module.NewFriend;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.FriendHelper;
import com.veldania.priritor.im.util.GroupMemberHelper;
import com.veldania.priritor.im.util.OnItemClickListener;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import request.JoinGroupApplyRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.RequestManager;

public class IMGroupInvitationDetailsActivity extends IMBaseActivity implements View.OnClickListener {
    private RelativeLayout invitationLayout;
    private RecyclerView invitationList;
    /**
     * 邀请人头像
     */
    private ImageView  avatarView;
    /**
     * 邀请人姓名
     */
    private TextView  nameView;
    /**
     * 邀请理由
     */
    private TextView reasonView;
  
    private TextView titleView;
    /**
     * 被邀请的成员列表
     */
    List<ApplyGroupMembers> applyMembers;

    private ApplyMemberAdapter adapter;

    private ImageLoader imageLoader;
    private DisplayImageOptions imageOptions;
	private TextView confirmButton;
	private long reqId;
	/**
	 * Request id given to JoinGroupApplyRequest; onHttpResponse uses it to recognise the reply to
	 * the confirm click.
	 */
	public static final int MY_REQ_ID = 1200003;

	private int dividerColor;

	private TextView invitationInfoView;
	private String inviterId;
	private String avatarUrl;
	private GroupMembers selfMember;
	/**
	 * Set from the isdeal extra; when true the confirm button is shown as already passed and
	 * disabled.
	 */
	private boolean isDealt;
	long groupId;
	private String inviterName;
	private String reasonText;
	private JoinGroupApply joinApply;
	public IMService service = IMService.getInstance();
	private ImageView backButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView(R.layout.activity_im_group_invitation_details);
		backButton=(ImageView) findViewById(R.id.btn_group_back);
		titleView = (TextView) findViewById(R.id.title_group_name);
		titleView.setText("邀请详情");
		applyTitleBarTheme(R.id.rl_layout);
		ThemeUtils.applyTitleTextStyle(titleView);
		// Its background must be a GradientDrawable, since it is cast to be tinted with the theme
		// colour and, for handled invitations, the divider colour.
		confirmButton = (TextView) findViewById(R.id.tv_im_apply_details_confirm);
		((GradientDrawable) confirmButton.getBackground())
					.setColor(ThemeUtils.themeColor);
		dividerColor = getResources().getColor(
				R.color.circle_activity_secret_card_divider);

		invitationList = (RecyclerView) findViewById(R.id.rv_invitation);
		avatarView = (ImageView) findViewById(R.id.head_photo_imageview1);
		nameView = (TextView) findViewById(R.id.username_tv1);
		reasonView = (TextView) findViewById(R.id.tv_im_apply_details_reason);
		invitationInfoView = (TextView) findViewById(R.id.tv_im_invitation_info);
		invitationLayout=(RelativeLayout) findViewById(R.id.rl_invitation);
		invitationLayout.setOnClickListener(this);
		imageLoader = ImageLoader.getInstance();
		imageOptions = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head).build();

		// The screen needs EXTRA_BEAN to be present, because every later field comes from this
		// bean.
		joinApply = (JoinGroupApply) getIntent()
				.getSerializableExtra("EXTRA_BEAN");
		isDealt = getIntent().getBooleanExtra("isdeal",false);
		// Handled invitations get the grey divider colour, a disabled button and the passed label,
		// so they cannot be confirmed again.
		if(isDealt){
			((GradientDrawable) confirmButton.getBackground())
			.setColor(dividerColor);
		confirmButton.setEnabled(false);
		confirmButton.setText("已通过");
		}
		groupId = joinApply.getGroup_id();
		selfMember = service.getGroupMember(groupId,
				Long.valueOf(UserManager.getInstance().getUserId()));

		// 邀请人信息格式: id,昵称,头像
		String[]infoStrs=joinApply.getInviterInfo().split(",", -1);
		// The -1 limit keeps trailing empty fields, so an info string like 7,nick, still yields
		// three parts, the last an empty avatar URL. The string needs at least two commas for
		// these three index reads.
		inviterId=infoStrs[0];
		inviterName=infoStrs[1];
		avatarUrl=infoStrs[2];
		reqId = joinApply.getReqId();
		reasonText=joinApply.getText();
		// Invitees are looked up by the request id.
		List<ApplyGroupMembers> list = service.getApplyGroupMembers(reqId);
		
		imageLoader.displayImage(avatarUrl, avatarView, imageOptions);
		reasonView
	
		.setText(reasonText);
	
		applyMembers = new ArrayList<>();
		applyMembers.addAll(list);
		invitationInfoView.setText("想邀请"+applyMembers.size()+
		"位朋友加入群聊");
		// The column count is the member count capped at 4, and at least 1. For example, 2 invitees
		// give 2 columns, 7 give 4 and none give 1.
		int span = 0;
		if(applyMembers.size()<4){
			span=Math.max(applyMembers.size(), 1);
		}else{
			span=4;
		}
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, span);
		invitationList.setLayoutManager(gridLayoutManager);

		adapter = new ApplyMemberAdapter(this, applyMembers);
		invitationList.setAdapter(adapter);
		
		backButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);
		adapter.setItemListener(new OnItemClickListener() {
			@Override
			public void itemOnClick(View v, int position) {
				// The network is checked before any lookup; offline taps only show a short toast.
				if (!RequestManager
						.getInstance().isNetworkAvailable(
								context)) {
					DialogUtil
							.makeText(
									context,
									context.getString(R.string.user_login_networkerror),
									Toast.LENGTH_SHORT);
					DialogUtil.show();
					return;
				}
				ApplyGroupMembers bean = applyMembers
						.get(position);

				GroupMembers m = IMService.getInstance()
						.getGroupMember(groupId,
								bean.getUid());
				// An invitee who is not yet a group member opens the friend request flow with a
				// NewFriend built from the uid and nickname; a member opens the group profile
				// instead.
				if (m == null) {
					NewFriend nf = new NewFriend();
					nf.setChat_id(bean.getUid());
					nf.setNick_name(bean.getNick_name());
					FriendHelper
							.openFriendApply(context, nf, 0);
				} else {
					IMService.getInstance()
							.sendGroupMemberRequest(
									9,
									groupId,
									bean.getUid());
					GroupMemberHelper
							.openMemberProfile(
									context,
									bean.getUid(),
									groupId,
									2);
				}
			}
		});
	}
	
	

	@Override
	protected void onResume() {
		super.onResume();
		// The lookup is wrapped because Long.valueOf throws on a non-numeric inviter id; any
		// failure falls back to the nickname from the invitation.
		try {
			GroupMembers gm = service.getGroupMember(groupId, Long.valueOf(inviterId));
			Contact contact=service.getContact(Long.valueOf(inviterId));
			
			// Name priority is the contact's comment name, then the group member name, then the
			// invitation nickname; empty strings count as missing.
			if(contact!=null&&!TextUtils.isEmpty(contact.getComment_name())){
				nameView.setText(contact.getComment_name());
			}else if (gm != null&&!TextUtils.isEmpty(gm.getMember_name())) {
				nameView.setText(gm.getMember_name());
			} else {
				nameView.setText(inviterName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			nameView.setText(inviterName);
		}
		// Rebinds the invitee cells so changes made while the screen was hidden show up.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_im_apply_details_confirm:
			JoinGroupApplyRequest joinReq = new JoinGroupApplyRequest(
					IMGroupInvitationDetailsActivity.MY_REQ_ID, this);
			// The parameters are the request id as text, the inviter id and the fixed value 1. The
			// screen stays open until the reply arrives.
			joinReq.setParams(reqId + "",
					inviterId, "1");
			httpManager.addRequest(joinReq);
			break;
		case R.id.rl_invitation:
			// Wrapped because inviterId may not parse as a long; on failure nothing opens.
			try {
			 IMService.getInstance().sendGroupMemberRequest(9, groupId,
						Long.valueOf(inviterId));
			 GroupMemberHelper.openMemberProfile(context, Long.valueOf(inviterId), groupId,
						2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case R.id.btn_group_back:
			finishAnimation(IMGroupInvitationDetailsActivity.this);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onHttpResponse(HttpRequest request) {
		// The base class sees the response first. Any reply carrying MY_REQ_ID then closes the
		// screen with its exit animation, without checking its content.
		super.onHttpResponse(request);
		switch (request.getRequestId()) {
		case MY_REQ_ID:
			finishAnimation(IMGroupInvitationDetailsActivity.this);
			break;
		default:
			break;
		}
	}
	/**
	 * The keys must match those read in onCreate, and bean must be a JoinGroupApply, because
	 * onCreate casts it to that type.
	 */
	public static void invoke(Context c, Serializable bean, boolean isdeal) {
		Intent i = new Intent(c, IMGroupInvitationDetailsActivity.class);
		i.putExtra("EXTRA_BEAN", bean);
		i.putExtra("isdeal", isdeal);
		c.startActivity(i);
	}

}
