package com.priritor.business.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.priritor.business.models.SNSGroupDetailBean;
import com.tuita.sdk.im.db.module.Group;
import com.veldania.priritor.R;
import com.veldania.priritor.activeshow.activity.InCommunityActivity;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.GroupMemberHelper;
import com.veldania.priritor.im.util.HighlightUtils;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.ui.LoadingView;
import com.veldania.priritor.utils.UserManager;
import com.tuita.sdk.IMBroadcastActions;

import com.nostra13.universalimageloader.core.ImageLoader;

import request.GroupApplyRequest;
import request.GroupInfoRequest;

import java.util.ArrayList;
import java.util.List;

import http.HttpRequest;
import http.RequestManager;

/**
 * 群未审核状态页面
 */
public class BusinessIMGroupCheckActivity extends BaseActivity
{

    public static void invoke(Context context, int state, String userState,
            String community_name, String mAvatar, String group_id,
            String reason, String org_alias)
    {
        Intent intent = new Intent(context, BusinessIMGroupCheckActivity.class);
        intent.putExtra("state", state);
        intent.putExtra("userState", userState);
        intent.putExtra("community_name", community_name);
        intent.putExtra("group_logo", mAvatar);
        intent.putExtra("group_id", group_id);
        intent.putExtra("reason", reason);
        intent.putExtra("org_alias", org_alias);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    String groupId;

    /**
     * 会员
     */
    public static final String MEMBER = "1";
    /**
     * 普通用户
     */
    public static final String PUBLIC = "0";
    /**
     * vip用户
     */
    public static final String VIP = "2";
    /**
     * 禁止任何人加入
     */
    public static final String NO_ONE = "3";

    protected LoadingView loadingHelper;
    IMService imService = IMService.getInstance();;
    private int state;
    private String userState;
    private String communityName;
    private String groupLogo;
    private String reason;
    private String orgAlias;
    public boolean isJoinFree;
    public boolean isJoinApply;
    public boolean isInvitationFree;
    public boolean isInvitationApply;
    int orgType = 4;
    String orgName;
    long ownerId;
    Group group;
    private ViewStub mainStub;
    private ViewStub checkStub;
    private ViewStub hasCheckStub;
    private ViewStub checkSuccessStub;
    private ViewStub checkFailStub;
    private SNSGroupDetailBean.GroupInfo groupInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_community_im_check);
        findViewById(R.id.goBack).setOnClickListener(
                new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
        loadingHelper = new LoadingView(this,
                findViewById(R.id.loading));
        loadingHelper.stopLoading();
        Intent intent = getIntent();
        state = intent.getIntExtra("state", 0);
        userState = intent.getStringExtra("userState");
        communityName = intent.getStringExtra("community_name");
        groupLogo = intent.getStringExtra("group_logo");
        groupId = intent.getStringExtra("group_id");
        reason = intent.getStringExtra("reason");
        orgAlias = intent.getStringExtra("org_alias");

        switch (state) {
            case 0:
            case 2:
                /* 请求接口 用来获取入群条件 */
                loadingHelper.startLoading();
                GroupInfoRequest groupInfoRequest = new GroupInfoRequest(35001,
                        this);
                groupInfoRequest.setParams(groupId + "", orgAlias);
                RequestManager.getInstance().addRequest(groupInfoRequest);
                break;

            // 已经审核过
            case 3:
                /* 显示已经审核过的页面 */
                showHasCheck();

                break;

            // 审核通过
            case 4:
                checkSuccessStub = (ViewStub) findViewById(R.id.vs_has_check_success);
                checkSuccessStub.inflate();
                TextView tv_sure_success = (TextView) findViewById(R.id.tv_sure);
                tv_sure_success.setOnClickListener(new OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
                break;

            // 审核失败
            case 5:
                checkFailStub = (ViewStub) findViewById(R.id.vs_has_check_fail);
                checkFailStub.inflate();
                TextView tv_sure_fail = (TextView) findViewById(R.id.tv_sure);
                TextView tv_fail_reason = (TextView) findViewById(R.id.tv_fail_reason);
                if (TextUtils.isEmpty(reason))
                {
                    tv_fail_reason.setText("");
                }
                else
                {
                    tv_fail_reason.setText(reason + "");
                }
                tv_sure_fail.setOnClickListener(new OnClickListener()
                {
                    
                    @Override
                    public void onClick(View v)
                    {
                        finish();
                    }
                });
                break;
        }

        // 注册广播
        IntentFilter intentFilter = new IntentFilter(
                IMBroadcastActions.GROUP_INFO_ACTION);
        registerReceiver(groupReceiver, intentFilter);
        IntentFilter intentFilter2 = new IntentFilter(
                IMBroadcastActions.GROUP_JOIN_ACTION);
        intentFilter2.addAction(IMBroadcastActions.GROUP_JOIN_DATA_ACTION);
        registerReceiver(resultReceiver, intentFilter2);

        imService.requestGroupInfo(11, groupId + "");
    }

    private void showHasCheck()
    {
        if (checkStub != null)
        {
            checkStub.setVisibility(View.GONE);
        }
        hasCheckStub = (ViewStub) findViewById(R.id.vs_has_check);
        hasCheckStub.inflate();
        TextView tv_sure = (TextView) findViewById(R.id.tv_sure);
        tv_sure.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        unregisterReceiver(groupReceiver);
        unregisterReceiver(resultReceiver);
        super.onDestroy();
    }

    @Override
    public void onHttpResponse(HttpRequest request)
    {
        HttpResponse rsp = (HttpResponse) request.getResponse();
        switch (request.getRequestId())
        {
            case 35006: // 入群申请已提交
                showHasCheck();
                break;

            case 35001:// 用来获取入群条件
                JsonObject json = rsp.json;
                Gson gson = new Gson();
                SNSGroupDetailBean mSNSGroupDetailBean = gson.fromJson(json,
                        SNSGroupDetailBean.class);
                groupInfo = mSNSGroupDetailBean.getGroupinfo();
                orgName = groupInfo.getOrg_name();
                if (groupInfo.getAuditConf() != null)
                {
                    try
                    {
                        Integer auditConf = Integer.valueOf(groupInfo
                                .getAuditConf());
                        isJoinFree = (auditConf & 1) == 1;
                        isJoinApply = (auditConf & 2) == 2;
                        isInvitationFree = (auditConf & 4) == 4;
                        isInvitationApply = (auditConf & 8) == 8;
                    }
                    catch (Exception e)
                    {
                        isJoinFree = true;
                        isJoinApply = false;
                        isInvitationFree = true;
                        isInvitationApply = false;
                    }
                }
                else
                {
                    isJoinFree = true;
                    isJoinApply = false;
                    isInvitationFree = true;
                    isInvitationApply = false;
                }

                mainStub = (ViewStub) findViewById(R.id.vs_main);
                mainStub.inflate();

                // 加载图片
                ImageView zs_group_logo_main = (ImageView) findViewById(R.id.zs_group_logo_main);
                loadImage(zs_group_logo_main, groupLogo);

                TextView tv_group_name_main = (TextView) findViewById(R.id.tv_group_name_main);
                TextView tv_group_join_conditions = (TextView) findViewById(R.id.tv_group_join_conditions);
                TextView tv_group_join_notice = (TextView) findViewById(R.id.tv_group_join_notice);
                TextView tv_group_join = (TextView) findViewById(R.id.tv_group_join);

                tv_group_name_main.setText(groupInfo.getName());

                String entry_condtion = groupInfo.getEntry_condtion();
                if (PUBLIC.equals(entry_condtion))
                {
                    tv_group_join_conditions.setText("本群向所有人开放，欢迎您的加入");
                    tv_group_join_notice.setText("您还不是本群成员，快点加入吧！");

                    setJoinButton(tv_group_join, isJoinApply, false);

                }
                else if (MEMBER.equals(entry_condtion))
                {
                    tv_group_join_conditions.setText(communityName + "会员开放，欢迎您的加入");

                    if (PUBLIC.equals(userState))
                    {
                        // 非会员
                        tv_group_join_notice.setText("您的身份无法加入该群");
                        setJoinButton(tv_group_join, false, true);
                    }
                    else
                    {
                        // 是会员
                        tv_group_join_notice.setText("您还不是本群成员，快点加入吧！");
                        setJoinButton(tv_group_join, isJoinApply, false);

                    }
                }
                else if (VIP.equals(entry_condtion))
                {
                    tv_group_join_conditions.setText(communityName + "付费会员开放，欢迎您的加入");

                    if (VIP.equals(userState))
                    {
                        // vip用户
                        tv_group_join_notice.setText("您还不是本群成员，快点加入吧！");
                        setJoinButton(tv_group_join, isJoinApply, false);

                    }
                    else
                    {
                        // 不是vip用户无法加入
                        tv_group_join_notice.setText("您的身份无法加入该群");
                        setJoinButton(tv_group_join, false, true);
                    }

                }
                else if (NO_ONE.equals(entry_condtion))
                {
                    tv_group_join_conditions.setText("本群暂停开放");
                    tv_group_join_notice.setText("不允许任何人加入");
                    setJoinButton(tv_group_join, false, true);

                }
                
                loadingHelper.stopLoading();
                break;

        }
    }

    @Override
    public void onHttpError(HttpRequest request)
    {
        switch (request.getRequestId())
        {
        case 35006: // 入群申请失败
            DialogUtil.showMessage(this, "");
            break;

        case 35001:// 用来获取入群条件
            loadingHelper.showNetError();
            // 显示加载异常页面
            break;

        }
    }

    private static void loadImage(ImageView imageView, String url)
    {
        ImageLoader.getInstance().loadImage(url,
                InCommunityActivity.options, null);
        ImageLoader.getInstance().displayImage(url,
                imageView,
                com.nostra13.universalimageloader.core.DisplayImageOptions.createSimple());
    }

    private void setJoinButton(TextView tv_group_join, boolean needCheck,
            boolean isfinish)
    {
        if (isfinish)
        {
            tv_group_join.setText("");
            tv_group_join.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    finish();
                }
            });
        }
        else
        {
            if (needCheck)
            // 需要审核
            {
                tv_group_join.setText("");
                tv_group_join.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        mainStub.setVisibility(View.GONE);
                        checkStub = (ViewStub) findViewById(R.id.vs_check);
                        checkStub.inflate();
                        // 加载图片
                        ImageView zs_user_image = (ImageView) findViewById(R.id.zs_user_image);
                        loadImage(zs_user_image, UserManager.getInstance()
                                .getUser().image());
                        ImageView zs_group_logo = (ImageView) findViewById(R.id.zs_group_logo);
                        loadImage(zs_group_logo, groupLogo);

                        TextView tv_user_name = (TextView) findViewById(R.id.tv_user_name);
                        TextView tv_community_name = (TextView) findViewById(R.id.tv_community_name);
                        TextView tv_group_name = (TextView) findViewById(R.id.tv_group_name);
                        tv_user_name.setText(UserManager.getInstance()
                                .getNickname());
                        tv_community_name.setText(communityName);
                        tv_group_name.setText(groupInfo.getName());
                        final EditText et_user_input = (EditText) findViewById(R.id.et_user_input);

                        ScrollView sv_input = (ScrollView) findViewById(R.id.sv_input);
                        sv_input.setOnTouchListener(new OnTouchListener()
                        {

                            @Override
                            public boolean onTouch(View v, MotionEvent event)
                            {
                                et_user_input.setFocusable(true);
                                et_user_input.setFocusableInTouchMode(true);
                                et_user_input.requestFocus();
                                return false;
                            }
                        });
                        TextView tv_upload = (TextView) findViewById(R.id.tv_upload);
                        tv_upload.setOnClickListener(new OnClickListener()
                        {

                            @Override
                            public void onClick(View arg0)
                            {
                                // 判断用户输入
                                if (TextUtils.isEmpty(et_user_input.getText()))
                                {
                                    DialogUtil.showMessage(
                                            BusinessIMGroupCheckActivity.this,
                                            "您还没有填写相关信息");
                                    return;
                                }
                                // 提交入群申请
                                GroupApplyRequest groupApplyRequest = new GroupApplyRequest(
                                        35006,
                                        BusinessIMGroupCheckActivity.this);
                                groupApplyRequest.setParams(groupId + "",
                                        orgType + "", orgName,
                                        et_user_input.getText().toString());
                                RequestManager.getInstance().addRequest(
                                        groupApplyRequest);
                            }
                        });

                    }
                });
            }
            else
            {
                tv_group_join.setText("");
                tv_group_join.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        // 不需要审核 调用加群的方法
                        loadingHelper.startLoading();

                        if (group != null && 0L == ownerId)
                        {
                            ownerId = group.getOwner_id();
                        }
                        List<Long> uid = new ArrayList<Long>();
                        uid.add(Long.valueOf(UserManager.getInstance().getUserId()));
                        if (isJoinFree)
                        {
                            imService.joinGroup(2,
                                    groupId + "", ownerId + "", orgType, uid,
                                    orgName, "");
                        }
                        else
                        {
                            DialogUtil.showMessage(BusinessIMGroupCheckActivity.this,
                                    "您无法加入该群聊");
                            loadingHelper.stopLoading();
                        }
                    }
                });
            }
        }
    }

    private BroadcastReceiver groupReceiver = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String groupJson = intent.getStringExtra("data");
            group = new Gson()
                    .fromJson(groupJson, new TypeToken<Group>()
                    {
                    }.getType());

        }
    };

    private BroadcastReceiver resultReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(IMBroadcastActions.GROUP_JOIN_DATA_ACTION))
            {
                String data = intent.getStringExtra("data");
                HighlightUtils
                        .handleData(data, BusinessIMGroupCheckActivity.this);
                finish();
            }
            else
            {
                // 进入群聊
                if (group != null)
                {
                    GroupMemberHelper.enterGroup(
                            BusinessIMGroupCheckActivity.this, group, 0);
                    finish();
                }
            }
        }
    };
}
