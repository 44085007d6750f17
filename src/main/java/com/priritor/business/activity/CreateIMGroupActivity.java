/*
 * Collects the settings for a new IM group and sends them as a create-group request. The caller
 * passes an organisation alias, an admin username and a role through invoke, and a role of 0 hides
 * one settings row. Tapping a join row only records joinType, while the two toggles are read when
 * submit is pressed, so the request carries their state at that moment. A submit is sent only when
 * the network is available and at most once per two-second window, and a 35007 reply closes the
 * screen.
 */
package com.priritor.business.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.JsonObject;
import com.veldania.priritor.R;
import com.veldania.priritor.im.ac.IMBaseActivity;
import com.veldania.priritor.net.HttpResponse;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.utils.StringUtil2;
import com.veldania.priritor.utils.UserManager;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import requests.CreateGroupRequest;

import http.HttpRequest;
import http.RequestManager;

/**
 * 创建IM群页面
 */
public class CreateIMGroupActivity extends IMBaseActivity implements View.OnClickListener{
    private RelativeLayout joinOneLayout;
    private RelativeLayout joinTwoLayout;
    private RelativeLayout joinFourLayout;
    private TextView titleView;
    private LinearLayout rootLayout;
    private ToggleButton toggleOne; // 开关
    private ToggleButton toggleTwo;
    private Button submitButton;
    /**
     * Stays 0 if no join row is tapped before submitting; a later tap overwrites an earlier one.
     */
    private int joinType = 0;
    private EditText groupNameEdit;
    public static final String TAG ="groupjoinresult";
    private String orgAlias;
    private String adminUsername;
    private int role;
    /**
     * Toggle states as sent, 1 for checked and 0 otherwise, refreshed on each submit.
     */
    private int switchOneValue = 0;// 开关值
    private int switchTwoValue = 0;
    /**
     * Static, so the two-second window is shared by every instance of this screen.
     */
    private static long lastClickTime;


    /**
     * The extras keys here must match those read in onCreate; without an Activity context, Android
     * requires FLAG_ACTIVITY_NEW_TASK.
     */
    public static void invoke(Context context, String org_alias,String admin_username,int mRole) {
        Intent intent = new Intent(context, CreateIMGroupActivity.class);
        intent.putExtra("org_alias", org_alias);
        intent.putExtra("admin_username",admin_username);
        intent.putExtra("role",mRole);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.businesscreategroup);
        Intent intent = getIntent();
        if (intent != null) {
            orgAlias = intent.getStringExtra("org_alias");
            adminUsername = intent.getStringExtra("admin_username");
            // A missing role reads as 0, which hides the rl_business_ck2 row in initView.
            role = intent.getIntExtra("role",0);
        }
        initView();
    }

    /**
     * 防止重复点击
     * @return true : 表示重复点击
     */
    public static boolean isFastDoubleClick() {
        // Example: with the last accepted click at 10000 ms, a click at 11500 is rejected and
        // leaves lastClickTime unchanged, and a click at 12100 is accepted and becomes the new
        // reference point.
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 2000) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    private void initView(){
        rootLayout = (LinearLayout)findViewById(R.id.ll_join_root);
        joinOneLayout = (RelativeLayout)findViewById(R.id.rl_bussiness_join1);
        joinTwoLayout = (RelativeLayout)findViewById(R.id.rl_bussiness_join2);
        joinFourLayout = (RelativeLayout)findViewById(R.id.rl_bussiness_join4);
        groupNameEdit = (EditText) findViewById(R.id.et_business_groupname);
        TextView groupNameLabel = (TextView) findViewById(R.id.tv_business_groupname);
        groupNameLabel.setText(Html.fromHtml(""));
        submitButton = (Button) findViewById(R.id.bt_create_submit);

        joinOneLayout.setOnClickListener(this);
        joinTwoLayout.setOnClickListener(this);
        joinFourLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_name);
        titleView.setText("");
        toggleOne = (ToggleButton) findViewById(R.id.tb_business_1);
        toggleTwo = (ToggleButton) findViewById(R.id.tb_business_2);
        // switchTwoValue is still 0 at this point, so the second toggle starts unchecked.
        if(switchTwoValue == 1){
            toggleTwo.setChecked(true);
        }else{
            toggleTwo.setChecked(false);
        }
        applyTitleBarTheme(com.tuita.sdk.R.id.title);
        ThemeUtils.applyTitleTextStyle(titleView);
        RelativeLayout rlBusinessCk2 = (RelativeLayout) findViewById(R.id.rl_business_ck2);
        // The ck2 row is hidden for role 0 and left as laid out for any other role.
        if(role == 0){
            rlBusinessCk2.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_create_submit: //提交
                // The network check comes first, so an offline tap shows a message and does not
                // start the double-click window.
                if (!RequestManager.getInstance().isNetworkAvailable(CreateIMGroupActivity.this)) {
                    DialogUtil.makeText(this, this.getString(R.string.user_login_networkerror), Toast.LENGTH_SHORT);
                    DialogUtil.show();
                } else {
                    if (!isFastDoubleClick()) {
                        // The toggles are converted to 1 or 0 here, at submit time, not when they
                        // are switched.
                        if (toggleOne.isChecked()) {
                            switchOneValue = 1;
                        } else {
                            switchOneValue = 0;
                        }
                        if (toggleTwo.isChecked()) {
                            switchTwoValue = 1;
                        } else {
                            switchTwoValue = 0;
                        }
                        CreateGroupRequest request = new CreateGroupRequest(35007, this);
                        // Parameters in order: current user id, organisation alias, both switch
                        // values, joinType and the typed group name, all sent as strings.
                        request.setParams(UserManager.getInstance().getUser().userId() + "", orgAlias, switchOneValue + "", switchTwoValue + "", joinType + "", groupNameEdit.getText().toString());
                        RequestManager.getInstance().addRequest(request);
                    }
                }
                break;
            case R.id.rl_bussiness_join1: // join types: the bits of the group's auditConf
                joinType = 1;
                break;
            case R.id.rl_bussiness_join2:
                joinType = 2;
                break;
            case R.id.rl_bussiness_join4:
                joinType = 4;
                break;
        }
    }

    @Override
    public void onHttpResponse(HttpRequest request) {
        // The base class sees the reply first; the msg field of its JSON is then read before the
        // request id is checked.
        super.onHttpResponse(request);
        JsonObject json = null;
        HttpResponse response = (HttpResponse)request.getResponse();
        json = response.json;
        String result = json.get("msg").getAsString();
        switch (request.getRequestId()) {
            case 35007://公开建群
                // A toast appears only for a non-null msg that matches; finish runs for every
                // 35007 reply either way.
                if(StringUtil2.isNotNull(result) && result.equals("")){
                    DialogUtil.makeText(this, "", Toast.LENGTH_SHORT);
                    DialogUtil.show();
                }
                finish();
                break;
        }
    }
}
