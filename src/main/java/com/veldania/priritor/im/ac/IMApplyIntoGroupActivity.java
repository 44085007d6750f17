/*
 * Lists the join requests for one group and lets the user open one or clear them all. The list is
 * reloaded from the service on every onResume and whenever an ACTION_GROUP_APPLY broadcast
 * arrives, and reqIds is filled alongside it for clearing. Tapping an entry opens the invitation
 * screen or the apply details screen, chosen by its mode. Clearing asks for confirmation, deletes
 * the group's applies and each loaded request id, then closes. The receiver is registered in
 * onCreate and unregistered in onDestroy.
 */
package com.veldania.priritor.im.ac;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.im.JoinApplyAdapter;

import com.tuita.sdk.IMBroadcastActions;
import com.tuita.sdk.im.db.module.JoinGroupApply;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.OnItemClickListener;
import com.veldania.priritor.view.TipsDialog;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class IMApplyIntoGroupActivity extends IMBaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private TextView clearButton;
    private RecyclerView recyclerView;
    JoinApplyAdapter adapter;
    long groupId;
    TipsDialog dialog;
    public IMService service = IMService.getInstance();
    List<JoinGroupApply> applies = new ArrayList<>();
    /**
     * Request ids of the loaded applies, used only by clear-all to delete each record.
     */
    List<Long> reqIds = new ArrayList<>();

    public static void invoke(Context context, long groupId) {
        Intent intent = new Intent(context, IMApplyIntoGroupActivity.class);
        // This key must match the one read in onCreate.
        intent.putExtra("EXTRA_GROUPID", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_im_apply_group);
        IntentFilter filter = new IntentFilter(IMBroadcastActions.ACTION_GROUP_APPLY);
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the activity.
        registerReceiver(receiver, filter);
        groupId = getIntent().getLongExtra("EXTRA_GROUPID", 0l);
        backButton = (ImageButton) findViewById(R.id.btn_group_back);
        titleView = (TextView) findViewById(R.id.title_group_name);
        titleView.setText("入群申请");
        applyTitleBarTheme(R.id.rl_layout);
        ThemeUtils.applyTitleTextStyle(titleView);
        clearButton = (TextView) findViewById(R.id.title_group_save);
        clearButton.setVisibility(View.VISIBLE);
        clearButton.setText("全部清除");
        clearButton.setTextColor(getResources().getColor(R.color.black_202020));
        // Resource 0 removes the button background, leaving plain text.
        clearButton.setBackgroundResource(0);
        recyclerView = (RecyclerView) findViewById(R.id.im_apply_group);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        adapter = new JoinApplyAdapter(this, applies);
        recyclerView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        adapter.setItemClickListener(new OnItemClickListener() {
            @Override
            public void itemOnClick(View view, int position) {
                JoinGroupApply bean = applies.get(position);
                boolean isDeal;
                // isDeal falls back to false if the conversion throws.
                try {
                    isDeal = Boolean.valueOf(bean.getIsDeal());
                } catch (Exception e) {
                    e.printStackTrace();
                    isDeal = false;
                }
                // Mode 1 opens the invitation details; every other mode opens the apply details.
                if (bean.getMode() == 1) {
                    IMGroupInvitationDetailsActivity.invoke(IMApplyIntoGroupActivity.this, bean, isDeal);
                } else {
                    IMGroupApplyDetailsActivity.invoke(IMApplyIntoGroupActivity.this, bean, isDeal);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume shows changes made in a detail screen once the user returns.
        loadApplies();
    }

    private void loadApplies() {
        applies.clear();
        reqIds.clear();
        // The lists are cleared first, so each reload replaces the old contents instead of
        // appending.
        for (JoinGroupApply bean : service.getJoinGroupApplies(groupId)) {
            try {
                applies.add(bean);
                // An apply whose reqId fails to parse stays in applies but gets no entry in
                // reqIds, so clear-all does not delete it by id.
                reqIds.add(Long.valueOf(bean.getReqId()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The adapter is handed the same list instance the activity keeps refilling.
        adapter.setApplies(applies);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_group_back:
                finishAnimation(this);
                break;
            case R.id.title_group_save:
                if (dialog != null) {
                    dialog.dismiss();
                }
                dialog = new TipsDialog(this, R.layout.ydy_tips_dialog, null);
                dialog.show();
                TextView message = (TextView) dialog.findViewById(R.id.im_dialog_title);
                Button cancel = (Button) dialog.findViewById(R.id.im_dialog_cancel);
                Button commit = (Button) dialog.findViewById(R.id.im_dialog_ok);
                message.setText("是否清除全部入群申请记录？");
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
                        // Deletes by group first, then each request id loaded earlier, before
                        // emptying the on-screen list and closing.
                        service.deleteGroupApplies(groupId);
                        for (Long reqId : reqIds) {
                            service.deleteApply(reqId);
                        }
                        applies.clear();
                        adapter.notifyDataSetChanged();
                        dialog.dismiss();
                        finishAnimation(IMApplyIntoGroupActivity.this);
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * Created with the activity instance, so it already exists when onCreate registers it.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The data extra is only logged; the reload reads fresh applies from the service.
            String jsonStr = intent.getStringExtra("data");
            Log.e("priritor3.5", "onReceive: " + jsonStr);
            String action = intent.getAction();
            if (IMBroadcastActions.ACTION_GROUP_APPLY.equals(action)) {
                loadApplies();
            }
        }
    };
}
