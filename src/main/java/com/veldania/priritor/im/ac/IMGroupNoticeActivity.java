/*
 * Shows a group's notice with its author's name, time and avatar, and lets the group owner or a
 * manager edit and publish it. onCreate loads the group from IMService, parses group_temp into
 * sender id, time and avatar URL, and fills the views. It then sets the title button to a disabled
 * "完成" (editing) when there is no text, or an enabled "编辑" (read-only) when there is. A
 * TextWatcher keeps modified and pendingNotice in step with the typed text. onClick, the back key
 * and confirmExit read modified to choose between entering edit mode, confirming publication or
 * confirming that changes are discarded; publishing hands pendingNotice to
 * IMService.updateGroupNotice and closes the screen.
 */
package com.veldania.priritor.im.ac;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.AvatarDisplayConfig;
import com.veldania.priritor.im.util.PhotoUtils;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.view.TipsDialog;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

//负责公告发送
public class IMGroupNoticeActivity extends IMBaseActivity implements
		OnClickListener {

	private ImageButton backButton;// 返回按钮
	private TextView backText;
	private TextView titleView;// 标题
	/**
	 * Fill colour of the title button while it is disabled, read from resources in onCreate;
	 * enabledColor is the theme colour taken when the activity is constructed.
	 */
	int disabledColor;
	GradientDrawable saveButtonBackground;
	int enabledColor = ThemeUtils.themeColor;
	TextView saveView;

	private ImageView headImage;// 头像
	private TextView usernameView, dateView;// 用户名、公告发布时间
	EditText contentEdit;// 公告内容编辑区
	private RelativeLayout modifyMemberLayout;
	Long groupId;
	public IMService service = IMService.getInstance();

	private Group group;
	private GroupMembers member;
	/**
	 * True only while the text is non-empty and differs from originalNotice, and it also decides
	 * what the title button does: false means a tap enters edit mode, true means a tap asks to
	 * publish.
	 */
	boolean modified;
	TipsDialog dialog;
	/**
	 * Last text that differed from originalNotice; it keeps its old value when the text is cleared
	 * or changed back.
	 */
	String  pendingNotice = "";
	/**
	 * Text present when the screen opened or when the last publish was confirmed; edits are
	 * compared against it.
	 */
	String originalNotice = "";
	private String senderId = "";//发送者ID
	private String modifyTime = "";//修改时间
	private String avatarUrl = "";//头像URL

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_im_notice);

		backButton = (ImageButton) findViewById(R.id.btn_group_back);
		backText = (TextView)findViewById(R.id.tv_group_back);
		backText.setVisibility(View.GONE);
		
		titleView = (TextView) findViewById(R.id.title_group_name);
		titleView.setText("群公告");
		
		applyTitleBarTheme(R.id.rl_layout);
		ThemeUtils.applyTitleTextStyle(titleView);

		saveView = (TextView)findViewById(R.id.title_group_save);
		saveButtonBackground  = (GradientDrawable)saveView.getBackground();
		headImage = (ImageView)findViewById(R.id.iv_notice_head);

		usernameView = (TextView)findViewById(R.id.tv_notice_username);
		dateView = (TextView)findViewById(R.id.tv_notice_date);
		contentEdit = (EditText)findViewById(R.id.tv_notice_content);
		modifyMemberLayout = (RelativeLayout)findViewById(R.id.rv_modify_member);

		disabledColor = getResources().getColor(R.color.circle_activity_secret_card_divider);
		groupId = getIntent().getLongExtra("group",0l);

		group = service.getGroup(groupId);
		// May be null when the current user is not a member of the group; the permission check
		// below then hides the edit button.
		member = service.getGroupMember(group.getGroup_id(), Long.valueOf(UserManager.getInstance().getUserId()));

		if(group.getGroup_temp() != null){
			// group_temp is split on commas into sender id, modification time in epoch
			// milliseconds, and an optional avatar URL, e.g. "42,0" gives senderId "42" and no
			// avatar.
			String temp[] = group.getGroup_temp().split(",");


			senderId = temp[0];
			modifyTime = formatTime(temp[1]);
			// The avatar part is optional: the out-of-bounds exception for a two-part value is
			// caught, so avatarUrl stays "".
			try {
				avatarUrl = temp[2];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		GroupMembers memberOfNotice = null;
		// The author is looked up only when a sender id was parsed; otherwise memberOfNotice stays
		// null and the author row is hidden.
		if(senderId != null && !"".equals(senderId))
			memberOfNotice = service.getGroupMember(groupId, Long.valueOf(senderId));

		if(memberOfNotice != null){

			dateView.setText(modifyTime);
			usernameView.setText(memberOfNotice.getNick_name());
			
			// An avatar stored in group_temp takes precedence over the member's own profile
			// avatar.
			if (!TextUtils.isEmpty(avatarUrl)) {
				PhotoUtils.displayImage(PhotoUtils.UriType.HTTP, avatarUrl, headImage,AvatarDisplayConfig.avatarOptions);
			} else {
				PhotoUtils.displayImage(PhotoUtils.UriType.HTTP, (memberOfNotice.getMember_avatar()), headImage,AvatarDisplayConfig.avatarOptions);
			}
			modifyMemberLayout.setVisibility(View.VISIBLE);
			// The notice text is filled in only when its author was found; otherwise the box stays
			// empty and the screen opens in edit mode.
			if(group.getGroup_notice() != null)
				contentEdit.setText(group.getGroup_notice());
		}else{
			modifyMemberLayout.setVisibility(View.GONE);
		}
		// Captured after the text is set but before the TextWatcher is attached, so filling the
		// box here never sets modified.
		originalNotice = contentEdit.getText().toString();

		//内容为空已经写入内容分别处理
		if("".equals(originalNotice)){
			saveView.setText("完成");
			saveView.setTextColor(getResources().getColor(R.color.gray_808080));
			saveView.setEnabled(false);
			saveButtonBackground.setColor(disabledColor);
			contentEdit.setEnabled(true);
			showKeyboard();
		}else {
			saveView.setText("编辑");
			saveView.setTextColor(getResources().getColor(R.color.white));
			saveButtonBackground.setColor(enabledColor);
			saveView.setEnabled(true);
			contentEdit.setEnabled(false);
		}
		
		//仅群主和管理员显示编辑按钮
		boolean isOwner = UserManager.getInstance().getUserId() != null && group != null && UserManager.getInstance().getUserId().equals(""+group.getOwner_id());
		if(!isOwner){
			String[] managers;
			// manager_ids is a comma-separated id list, e.g. "5,9" lets member 9 edit; a null list
			// becomes a set holding only "", which matches no member id.
			if(group.getManager_ids() != null){
				managers = group.getManager_ids().split(",");
			}else{
				managers = new String[]{""};
			}
			Set<String> targetManagers = new HashSet<String>();
			targetManagers.addAll(Arrays.asList(managers));

			boolean hideEdit = false;
			if(member != null){//被踢群之后
				hideEdit = !targetManagers.contains(String.valueOf(member.getMember_id()));
			}else{
				hideEdit = true;
			}
			if(hideEdit){

				saveView.setVisibility(View.GONE);
			}else{
				saveView.setVisibility(View.VISIBLE);
			}
		}else{
			saveView.setVisibility(View.VISIBLE);
		}
		
		backButton.setOnClickListener(this);
		saveView.setOnClickListener(this);
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				String notice = s.toString();
				// An empty text and a text equal to the original both disable the button and clear
				// modified, so neither can be published.
				if (notice.length() == 0 ) {

					saveView.setTextColor(getResources().getColor(R.color.gray_808080));
					saveButtonBackground.setColor(disabledColor);
					saveView.setEnabled(false);
					modified = false;
				}else if(originalNotice != null && originalNotice.equals(notice)){
					saveView.setTextColor(getResources().getColor(R.color.gray_808080));
					saveButtonBackground.setColor(disabledColor);
					saveView.setEnabled(false);
					modified = false;
				}else{
					// Any other text enables publishing and records it as the candidate notice.
					modified = true;
					saveView.setEnabled(true);
					saveView.setTextColor(getResources().getColor(R.color.white));
					saveButtonBackground.setColor(enabledColor);
					pendingNotice = notice;
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_group_back:
			confirmExit();
			break;

		case R.id.title_group_save:
			if(!modified){//编辑状态
				// Edit mode: the box is unlocked, the button is greyed until the text changes, and
				// the cursor goes to the end of the original text.
				contentEdit.setEnabled(true);
				saveView.setText("完成");
				saveView.setTextColor(getResources().getColor(R.color.gray_808080));
				saveView.setEnabled(false);
				saveButtonBackground.setColor(disabledColor);
				contentEdit.setSelection(originalNotice.length());
				showKeyboard();
			}else{//完成状态
				// Any earlier dialog is dismissed before the field is replaced, so only the newest
				// dialog stays referenced.
				if(dialog != null)
					dialog.dismiss();
				dialog = new TipsDialog(this, R.layout.ydy_tips_dialog, null);
				dialog.show();
				final TextView title  = (TextView)dialog.findViewById(R.id.im_dialog_title);
				Button cancel = (Button)dialog.findViewById(R.id.im_dialog_cancel);
				Button ok = (Button)dialog.findViewById(R.id.im_dialog_ok);
				title.setText("是否发布该公告？");
				cancel.setText("取消");
				ok.setText("确定");
				cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Local state is reset to the published text before the update call, and
						// the screen closes right after, with the dialog dismissed.
						dialog.dismiss();
						contentEdit.setEnabled(false);
						saveView.setText("编辑");
						saveView.setTextColor(getResources().getColor(R.color.white));
						saveView.setEnabled(true);
						saveButtonBackground.setColor(enabledColor);
						modified = false;
						originalNotice = pendingNotice;
						service.updateGroupNotice(groupId, pendingNotice);
						finishAnimation(IMGroupNoticeActivity.this);
					}
				});
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is routed through confirmExit, and returning true consumes the key so the system
		// does not close the screen on its own.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			confirmExit();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	//确认退出
	private void confirmExit(){
		// Unsaved changes trigger a confirmation dialog; otherwise the screen closes at once and
		// the keyboard is hidden.
		if(modified){
			if(dialog != null)
				dialog.dismiss();
			dialog = new TipsDialog(this, R.layout.ydy_tips_dialog, null);
			dialog.show();
			TextView title  = (TextView)dialog.findViewById(R.id.im_dialog_title);
			Button cancel = (Button)dialog.findViewById(R.id.im_dialog_cancel);
			Button ok = (Button)dialog.findViewById(R.id.im_dialog_ok);
			title.setText("退出本次编辑？");
			cancel.setText("继续编辑");
			ok.setText("退出");
			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					finishAnimation(IMGroupNoticeActivity.this);
					hideKeyboard();
				}
			});
		}else{
			finishAnimation(IMGroupNoticeActivity.this);
			hideKeyboard();

		}
	}
	
	
	/**
	 * Parses an epoch-millisecond string and formats it to minute precision in the default time
	 * zone; a non-numeric value throws NumberFormatException out to onCreate.
	 */
	private static String formatTime(String tempModify) {

		SimpleDateFormat sdf = new
				SimpleDateFormat("yyyy-MM-dd HH:mm");
		long lcc = Long.parseLong(tempModify);
		Date d = new Date(lcc);
		String str = sdf.format(d);
		return str;
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
		if (imm != null) {

			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	private void showKeyboard() {
		// Runs 100 ms later on the decor view, and focus is requested first so that showSoftInput
		// targets the notice box.
		getWindow().getDecorView().postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if(imm!= null){
					contentEdit.requestFocus();
					imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
				}
			}
		}, 100);
	}

	/**
	 * Stores the group id under "group", the key onCreate reads with a default of 0.
	 */
	public static  void invoke(Context ctx,long gropId){
		Intent it = new Intent(ctx, IMGroupNoticeActivity.class);
		it.putExtra("group", gropId);
		ctx.startActivity(it);
	}

}
