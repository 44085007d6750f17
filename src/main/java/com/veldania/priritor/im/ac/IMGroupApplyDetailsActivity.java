/*
 * Shows one join-group application and lets the viewer approve it. invoke puts the JoinGroupApply
 * and a handled flag into the Intent. onCreate reads them back, greys out and disables the confirm
 * button when the application was already handled, and loads the applicant's uid, nickname and
 * avatar from the first ApplyGroupMembers record for the request id. onResume prefers the
 * contact's comment name over the nickname. Confirm sends a JoinGroupApplyRequest tagged MY_REQ_ID
 * through httpManager, and onHttpResponse closes the screen when that response arrives.
 */
package com.veldania.priritor.im.ac;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.ApplyGroupMembers;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.JoinGroupApply;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.GroupMemberHelper;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import request.JoinGroupApplyRequest;

import java.util.List;

import http.HttpRequest;

public class IMGroupApplyDetailsActivity extends IMBaseActivity implements OnClickListener{

	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;
	private ImageView headPhotoView;
	private TextView usernameView;
	private TextView reasonView;
	public IMService service = IMService.getInstance();
	private String uidText;
	private String nickName;
	private String reason;
	private long reqId;
	private String avatar;
	private ImageView backButton;
	private TextView titleView;
	private TextView confirmView;
	private int confirmedColor;
	private JoinGroupApply applyBean;
	/**
	 * Tags the approval request so that onHttpResponse can tell its reply apart from other
	 * requests.
	 */
	public static final int MY_REQ_ID = 1200002;
	private RelativeLayout invitedLayout;
	private boolean isDealt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_group_apply_details);
		
		backButton = (ImageView)findViewById(R.id.btn_group_back);
		titleView = (TextView)findViewById(R.id.title_group_name);
		titleView.setText("申请详情");
		applyTitleBarTheme(R.id.rl_layout);
		ThemeUtils.applyTitleTextStyle(titleView);
		
		confirmView = (TextView)findViewById(R.id.tv_im_apply_details_confirm);
		((GradientDrawable)confirmView.getBackground()).setColor(ThemeUtils.themeColor);
		confirmedColor = getResources().getColor(R.color.circle_activity_secret_card_divider);
		headPhotoView = (ImageView)findViewById(R.id.head_photo_imageview1);
		usernameView = (TextView)findViewById(R.id.username_tv1);
		reasonView = (TextView)findViewById(R.id.tv_im_apply_details_reason);
		invitedLayout = (RelativeLayout)findViewById(R.id.rl_invited);
		invitedLayout.setOnClickListener(this);
		//加载显示图片
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(10))
				.showImageOnLoading(R.drawable.default_head)
				.showImageForEmptyUri(R.drawable.default_head)
				.showImageOnFail(R.drawable.default_head)
				.build();
		// The key, including its trailing space, must match the one used in invoke exactly, or the
		// bean comes back null and the getReqId call below fails.
		applyBean = (JoinGroupApply) getIntent().getSerializableExtra("EXTRA_BEAN ");
		isDealt = getIntent().getBooleanExtra("isdeal", false);
		if (isDealt) {
			((GradientDrawable)confirmView.getBackground()).setColor(confirmedColor);
			confirmView.setEnabled(false);
			confirmView.setText("已通过");
		}
		reqId = applyBean.getReqId();
		reason = applyBean.getText();
		reasonView.setText(reason);
		List<ApplyGroupMembers> list = service.getApplyGroupMembers(reqId);
		// With no record for the request, uidText and nickName stay null and the avatar keeps its
		// placeholder.
		if (list.size()!=0) {
			ApplyGroupMembers applyGroupMembers = list.get(0);
			uidText = String.valueOf(applyGroupMembers.getUid());
			nickName = applyGroupMembers.getNick_name();
			avatar = applyGroupMembers.getAvatar();
			imageLoader.displayImage(avatar, headPhotoView, displayOptions);
		}
		
		backButton.setOnClickListener(this);
		confirmView.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A null or non-numeric uid makes Long.valueOf throw, and the catch then falls back to
			// the nickname.
			Contact contact = service.getContact(Long.valueOf(uidText));
			if (contact!=null && !TextUtils.isEmpty(contact.getComment_name())) {
				this.usernameView.setText(contact.getComment_name());
			}else {
				this.usernameView.setText(nickName);
			}
		} catch (Exception e) {
			e.printStackTrace();
			usernameView.setText(nickName);
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.rl_invited:
			try {
				// The uid is parsed inside try, so a missing uid is only logged and no profile
				// opens.
				IMService.getInstance().sendGroupMemberRequest(9, applyBean.getGroup_id(),  Long.valueOf(uidText));
				GroupMemberHelper.openMemberProfile(context, Long.valueOf(uidText), applyBean.getGroup_id(), 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		case R.id.btn_group_back:
			finish();
			break;
		case R.id.tv_im_apply_details_confirm:
			JoinGroupApplyRequest request = new JoinGroupApplyRequest(MY_REQ_ID, this);
			// The request id is turned into text by string concatenation, and the uid is passed as
			// the stored string.
			request.setParams(reqId+"", uidText, "1");
			// The result arrives asynchronously in onHttpResponse or onHttpError, so the screen
			// stays open until then.
			httpManager.addRequest(request);
			break;

		default:
			break;
		}
	}
	
	public static void invoke(Context context, JoinGroupApply applyBean, boolean isDeal){
		Intent intent = new Intent(context, IMGroupApplyDetailsActivity.class);
		intent.putExtra("EXTRA_BEAN ", applyBean);
		intent.putExtra("isdeal", isDeal);
		context.startActivity(intent);
	}
	
	@Override
	public void onHttpError(HttpRequest _request) {
		// On error the screen is left open, so the user can press confirm again.
		super.onHttpError(_request);
		
	}
	
	@Override
	public void onHttpResponse(HttpRequest _request) {
		super.onHttpResponse(_request);
		switch (_request.getRequestId()) {
		case MY_REQ_ID:
			// Only the approval reply closes the screen; replies with any other id are left to the
			// base class.
			finishAnimation(this);
			break;

		default:
			break;
		}
	}
	
	
}
