/*
 * Lets the user pick one member of a group to become its new owner, then sends that change through
 * IMService. onCreate loads the group's members, drops the current owner and starts a
 * MemberFilterTask. Each edit of the search box cancels that task and starts a new one. The task
 * filters members on a background thread. A TaskExecutor runnable then groups them into pinyin
 * letter sections, or a flat result list while searching, and posts them to the adapter on the UI
 * thread, followed by a handler message that refreshes the list. A tap selects at most one member
 * through the adapter's static selectedItems map and enables the done button; confirming sends the
 * request and returns RESULT_OK to the caller.
 */
package com.veldania.priritor.im.ac;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.priritor.R;
import com.veldania.priritor.im.services.IMService;
import com.veldania.priritor.im.util.GroupMemberUtils;
import com.veldania.priritor.im.view.AlphaSideBar;
import com.veldania.priritor.im.view.SwipeListView;
import com.veldania.priritor.utils.LogUtils;
import com.veldania.priritor.utils.TaskExecutor;
import com.veldania.priritor.ui.DialogUtil;
import com.veldania.priritor.ydypt.utils.ThemeUtils;

import app.store.PinyinUtils;
import app.im.MemberListAdapter;

import dialog.AlertDialogBuilderHolder.AlertDialogBuilder;
import dialog.AlertDialogBuilderHolder.AlertDialogBuilder.ConfirmListener;
import com.veldania.priritor.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class IMChangeGroupOwnerActivity extends IMBaseActivity implements android.view.View.OnClickListener
{
    public static final String EXTRA_GROUPID = "EXTRA_GROUPID";
    /**
     * Request code used by invoke; the activity sets RESULT_OK only after the owner-change request
     * was accepted, so a caller sees success under this code.
     */
    public static final int CHANGE_REQUESTCODE = 1;
    @SuppressLint({"HandlerLeak"})
    Handler handler = new Handler()
    {

        // The handler is created in a field initializer while the activity is constructed, so it
        // runs on the main looper, the same queue that runOnUiThread posts from worker threads go
        // to.
        public void handleMessage(Message message)
        {
            switch (message.what)
            {
                // Only what == 1 (refreshMessage) does anything; other values are ignored.
                case 0:
                default:
                    break;

                case 1:
                    adapter.notifyDataSetChanged();
                    // Exceptions from dismiss are only printed so the refresh still finishes, and
                    // nulling the field makes later refreshes skip the dialog.
                    if (loadingDialog != null && loadingDialog.isShowing())
                        try
                        {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        catch (Exception exception)
                        {
                            exception.printStackTrace();
                        }
                    break;
            }
        }
    };

    /**
     * Nothing is started when context is not an Activity, because only an Activity can launch for
     * a result and receive RESULT_OK back.
     */
    public static void invoke(Context context, long groupId)
    {
        Intent intent = new Intent(context, IMChangeGroupOwnerActivity.class);
        intent.putExtra(EXTRA_GROUPID, groupId);
        if ((context instanceof Activity)){
             ((Activity)context).startActivityForResult(intent,CHANGE_REQUESTCODE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group_owner);
        // dividerColor doubles as the background of the done button while it is disabled.
        dividerColor = getResources().getColor(R.color.circle_activity_secret_card_divider);
        searchEdit = ((EditText) findViewById(R.id.search_edit));
        searchEdit.setHint(R.string.search_net);
        searchEdit.setHintTextColor(getResources().getColor(R.color.im_edit_text_hint_color));
        clearButton = ((ImageButton) findViewById(R.id.btn_search_clear));
        titleView = (TextView) findViewById(R.id.title_group_name);
        titleView.setText("选择联系人");
        applyTitleBarTheme(R.id.rl_layout);
        ThemeUtils.applyTitleTextStyle(titleView);
        findViewById(R.id.btn_group_back).setVisibility(View.GONE);
        backView = ((TextView) findViewById(R.id.tv_group_back));
        backView.setText("取消");
        saveView = ((TextView) findViewById(R.id.title_group_save));
        saveView.setVisibility(View.VISIBLE);
        saveView.setText("完成");
        saveView.setTextColor(getResources().getColor(R.color.im_group_complete_text));
        saveView.setEnabled(false);
        ((GradientDrawable) saveView.getBackground()).setColor(dividerColor);
        // A missing extra gives 0L, which is passed to getGroup unchecked; the returned group must
        // be non-null or the next line throws.
        groupId = getIntent().getLongExtra(EXTRA_GROUPID, 0L);
        group = service.getGroup(groupId);
        members = service.getGroupMembers(group.getGroup_id());
        IMChatActivity.setCommentName(members);
        listView = ((SwipeListView) findViewById(R.id.change_owner_lv_list));
        listView.setSwipeEnabled(false);
        sectionIndexMap = new HashMap<String, Integer>();
        adapter = new MemberListAdapter(listView, this, sectionIndexMap, listView.getRightViewWidth());
        ArrayList others = new ArrayList();
        others.clear();
        // the current owner is left out of the choices
        Iterator iterator = members.iterator();
        do
        {
            if (!iterator.hasNext())
                break;
            GroupMembers groupmembers = (GroupMembers) iterator.next();
            if (groupmembers.getMember_id() != group.getOwner_id())
                others.add(groupmembers);
        } while (true);
        // The list returned by the service is emptied and refilled in place, so every later use of
        // members, the filter task and the name lookup on save, sees only non-owners.
        members.clear();
        members.addAll(others);
        listView.setAdapter(adapter);
        // The first run has an empty first query, so doInBackground takes the show-all path and
        // the screen opens with every remaining member in letter sections.
        filterTask = new MemberFilterTask();
        filterTask.execute(new String[] {
            "", ""
        });
        sideBar = (AlphaSideBar) findViewById(R.id.alphaView);
        sideBar.setListView(listView);
        // The letter popup is inflated without a parent and handed to the side bar as its overlay;
        // it starts invisible.
        alphaWindow = (TextView) LayoutInflater.from(this).inflate(R.layout.alpha_window, null);
        alphaWindow.setVisibility(View.INVISIBLE);
        sideBar.setOverlayView(alphaWindow);
        WindowManager windowmanager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // Overlay for the side bar letter, which never takes input. The view must be removed again in
        // onDestroy.
        android.view.WindowManager.LayoutParams layoutparams = new android.view.WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowmanager.addView(alphaWindow, layoutparams);
        backView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener()
        {

            public void onItemClick(AdapterView adapterview, View view, int position, long id)
            {
                if (adapterview instanceof SwipeListView)
                {
                    // Click positions count the list's header views, so the header count is
                    // subtracted to get the adapter index.
                    GroupMembers groupmembers = adapter.getMember(position - ((SwipeListView)adapterview).getHeaderViewsCount());
                    Long memberId = groupmembers.getMember_id();
                    // tapping the selected member again clears the selection
                    if (MemberListAdapter.selectedItems.get(memberId) == null)
                    {
                        // Clearing before put keeps at most one entry in the static map, so only
                        // one member can be chosen; selectedMemberId mirrors it, with -1 meaning
                        // none.
                        MemberListAdapter.selectedItems.clear();
                        MemberListAdapter.selectedItems.put(memberId, true);
                        selectedMemberId = memberId;
                    } else
                    {
                        MemberListAdapter.selectedItems.clear();
                        selectedMemberId = -1L;
                    }
                    // The done button's enabled state, text color and background all follow the
                    // selection, theme color when a member is chosen and divider color otherwise.
                    if (selectedMemberId == -1L)
                    {
                        saveView.setEnabled(false);
                        saveView.setTextColor(getResources().getColor(R.color.im_group_complete_text));
                        ((GradientDrawable)saveView.getBackground()).setColor(dividerColor);
                    } else
                    {
                        saveView.setEnabled(true);
                        saveView.setTextColor(getResources().getColor(R.color.white));
                        ((GradientDrawable)saveView.getBackground()).setColor(enabledColor);
                    }
                    adapter.notifyDataSetChanged();
                }
            }

        });
        searchEdit.addTextChangedListener(new TextWatcher()
        {

            // Holds the text from just before each edit, filled in beforeTextChanged, so
            // afterTextChanged can tell whether anything really changed.
            String previousText = null;

            public void afterTextChanged(Editable editable)
            {
                String s = editable.toString();
                // An empty box also drops the adapter's search key; the task started below then
                // gets an empty query and restores the full sectioned list.
                if (s.length() == 0)
                {
                    searchEdit.setHint(R.string.search_net);
                    adapter.setSearchKey(null);
                }
                // Replacing the text with an identical string triggers no new filtering.
                if (previousText != null && previousText.equals(s))
                    return;
                if (!TextUtils.isEmpty(s))
                {
                    clearButton.setVisibility(View.VISIBLE);
                } else
                {
                    clearButton.setVisibility(View.GONE);
                }
                // A cancelled AsyncTask gets no onPostExecute call, so an older, slower query
                // cancelled before it finishes cannot overwrite the newer results.
                filterTask.cancel(true);
                filterTask = new MemberFilterTask();
                filterTask.execute(new String[] {
                    s
                });
            }

            public void beforeTextChanged(CharSequence charsequence, int start, int count, int after)
            {
                previousText = charsequence.toString();
            }

            public void onTextChanged(CharSequence charsequence, int start, int before, int count)
            {
            }

        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.title_group_save:
               // The button is disabled while nothing is selected, so this message is a second
               // guard; both branches end in break, which keeps this case from falling into the
               // cancel case and calling finish.
               if(selectedMemberId==-1){
                   DialogUtil.showMessage(this, "请选择一位群成员");
                    break;
               }else{
                   //弹出对话框
                   String name = "";
                   // The name is looked up among the non-owner members; if no id matches, the
                   // dialog shows an empty name.
                   for (GroupMembers gm : members) {

                       if (gm.getMember_id() == selectedMemberId) {
                           name = GroupMemberUtils.getDisplayName(gm);
                       }
                   }
                   AlertDialogBuilder alertbuilder = new AlertDialogBuilder(this.context);
                   alertbuilder.setMessage("确定选择 " + name + " 为新群主，你将自动放弃群主身份？");
                   alertbuilder.setPositiveButton(R.string.im_dialog_ok, new ConfirmListener(){
                            public void onClick(DialogInterface dailog,View view){
                               //发送转换群主请求
                               if(service.requestGroupOperation(16, String.valueOf(group.getGroup_id()), String.valueOf(selectedMemberId)) ){
                                   showProgress();
                                   setResult(RESULT_OK);
                                   finishAnimation(IMChangeGroupOwnerActivity.this);
                               }else {
                                   DialogUtil.showMessage(IMChangeGroupOwnerActivity.this,"设置失败,请检查网络");
                               }
                             }
                   }).create().show();
                  break;
               }
            case R.id.tv_group_back:
                finish();
                break;
            case R.id.btn_search_clear:
                // Setting empty text runs afterTextChanged, which clears the search key and reruns
                // the filter, so the full list comes back.
                searchEdit.setText("");
                clearButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The overlay was added straight to the WindowManager rather than to this layout, so it has to
     * be removed here. selectedItems is static in MemberListAdapter and is cleared so the next
     * picker does not open with this choice still marked.
     */
    protected void onDestroy()
    {
        super.onDestroy();
        if (alphaWindow != null)
        {
            WindowManager windowmanager = (WindowManager)getSystemService(WINDOW_SERVICE);
            windowmanager.removeView(alphaWindow);
        }
        alphaWindow = null;
        MemberListAdapter.selectedItems.clear();
    }

    private TextView titleView;
    private TextView backView;
    TextView saveView;
    private SwipeListView listView;
    private AlphaSideBar sideBar;
    private TextView alphaWindow;
    /**
     * Maps each section letter to the adapter position of its header row; it is filled by the
     * filter runnable and shared with the adapter.
     */
    Map<String,Integer> sectionIndexMap;
    EditText searchEdit;
    ImageButton clearButton;
    MemberListAdapter adapter;
    Group group;
    private LoadingDialog loadingDialog;
    private long groupId;
    public IMService service = IMService.getInstance();
    MemberFilterTask filterTask;
    /**
     * -1 means no member is selected; the click listener and the save handler both test for it.
     */
    long selectedMemberId = -1L;
    /**
     * Read once when the activity is constructed and used as the done button's background while it
     * is enabled.
     */
    int enabledColor = ThemeUtils.themeColor;
    int dividerColor;
    private List<GroupMembers> members;
    /**
     * Matches the handler's case 1, which refreshes the list after the filter runnable has posted
     * its items.
     */
    static int refreshMessage = 1;



    /**
     * Filters members on a background thread; onPostExecute then rebuilds the adapter contents
     * through a TaskExecutor runnable and UI-thread posts.
     */
    public final class MemberFilterTask extends AsyncTask
    {

        protected Object doInBackground(Object params[])
        {
            // Only the first string passed to execute is read, so the initial {"", ""} behaves
            // like one empty query, and no arguments at all also shows everyone.
            String queries[] = (String[])params;
            ArrayList matches = new ArrayList();
            String s = null;
            Iterator iterator;
            boolean showAll;
            if (queries != null && queries.length > 0)
            {
                s = queries[0];
                // The full list is kept when the query is empty or nothing of it is left after
                // PinyinUtils.cleanText.
                showAll = TextUtils.isEmpty(s) || TextUtils.isEmpty(PinyinUtils.cleanText(s));
            } else
            {
                showAll = true;
            }
            if (showAll)
            {
                matches.addAll(members);
            } else{
                iterator = members.iterator();

                while (iterator.hasNext())
                {
                    GroupMembers groupmembers = (GroupMembers)iterator.next();
                    // Matching is a case-sensitive substring test on the display name using the
                    // raw query, spaces included: "Li" matches "Li Ming" but not "li ming". The
                    // adapter instead receives the key with spaces removed.
                    if (GroupMemberUtils.getDisplayName(groupmembers).contains(s))
                        matches.add(groupmembers);
                }
                adapter.setSearchKey(s.replace(" ", ""));

            }
            return matches;
        }

        /**
         * Runs on the UI thread but hands the grouping and sorting to TaskExecutor, so the adapter
         * itself is only changed through runOnUiThread posts.
         */
        protected void onPostExecute(Object obj)
        {
            List list = (List)obj;
             TaskExecutor.getExecutor().execute(new Runnable()
            {
                boolean isSearch;
                public void run(){

                    // The mode comes from the search box as it reads when this runs, not from the
                    // query the task filtered with.
                    isSearch = false;
                    if(searchEdit != null && !TextUtils.isEmpty(searchEdit.getText().toString())) {
                        isSearch = true;
                    }
                    LogUtils.log("devlog",list.size() + "总共");
                    // group members by the first pinyin letter, '#' for everything else
                    Map<String,List<GroupMembers>> map = new HashMap<String,List<GroupMembers>>();
                    int i = 0;
                    do
                    {
                        if (i >= list.size())
                            break;
                        GroupMembers groupmembers = (GroupMembers)list.get(i);
                        String s = PinyinUtils.toPinyin(GroupMemberUtils.getDisplayName(groupmembers));
                        // A member whose pinyin is empty joins no section, so it is left out of
                        // the sectioned list.
                        if (!TextUtils.isEmpty(s))
                        {
                            String letter = s.substring(0, 1).toUpperCase(Locale.CHINA);
                            // Anything outside A–Z goes to '#': pinyin "zhang" gives "Z", while a
                            // name starting with a digit gives, say, "3", which sorts below "A".
                            if ("A".compareTo(letter) > 0 || "Z".compareTo(letter) < 0)
                                letter = "#";
                            List section;
                            if (!map.containsKey(letter))
                            {
                                section = new ArrayList();
                                map.put(letter, section);
                            } else{
                                section = map.get(letter);
                            }
                            section.add(groupmembers);
                        }
                        i++;
                    } while (true);
                    ArrayList<String> letters = new ArrayList<String>(map.keySet());
                    // letters in order, '#' last
                    Collections.sort(letters, new Comparator<String>(){

                         @Override
                         public int compare(String o1, String o2) {
                             if (o1.equals(o2)) {
                                 return 0;
                             }else if("#".equals(o1) && !"#".equals(o2)){
                                 return 1;
                             }else if(!"#".equals(o1) && "#".equals(o2)){
                                 return -1;
                             }else {
                                 return o1.compareTo(o2);
                             }
                         }
                     });
                    // Posts run in order, so this clear reaches the adapter before any of the
                    // addItems posts below and old rows never mix with new ones.
                    runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.clearItems();
                            }
                        }

                    });
                    // Running count of adapter rows added so far, used as the start position of
                    // the next section.
                    int actlItemCount = 0;
                    if(!isSearch) {
                        for (final String key : letters) {
                            final List items =  map.get(key);
                            // Within a section, members are ordered by the full pinyin of their
                            // display names.
                            Collections.sort(items, new Comparator<GroupMembers>()
                            {

                                public int compare(GroupMembers m1, GroupMembers m2)
                                {
                                    String s = PinyinUtils.toPinyin(GroupMemberUtils.getDisplayName(m1));
                                    String s1 = PinyinUtils.toPinyin(GroupMemberUtils.getDisplayName(m2));
                                    return s.compareTo(s1);
                                }

                             });
                            if(!isSearch){
                                // A placeholder GroupMembers whose comment name is the letter goes
                                // first in each section as its header row.
                                GroupMembers indexGm = new GroupMembers();
                                indexGm.setConmmentName(key);
                                items.add(0,indexGm);
                            }
                            // Each letter maps to the position of its header: with two members
                            // under A and one under B, A maps to 0 and B to 3, because a section
                            // takes its members plus one header.
                            sectionIndexMap.put(key,actlItemCount);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (adapter != null){
                                        adapter.addItems(items);
                                    };
                                }
                            });
                            actlItemCount = actlItemCount+items.size();
                        }
                    }else {
                        // Search results are shown flat, without section headers or pinyin
                        // sorting. A header entry is put at the front of the results when there
                        // is at least one match, before the list is handed to the UI thread.
                        if(list.size()>0){
                            GroupMembers gm = new GroupMembers();
                            gm.setConmmentName("好友");
                            list.add(0,gm);
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (adapter != null) {
                                    adapter.addItems(list);
                                }
                            }
                        });
                    }
                    // The refresh message is sent only after all adapter posts, so the handler's
                    // notifyDataSetChanged and dialog dismissal happen once the new rows are in
                    // place.
                    Message msg = new Message();
                    msg.what = refreshMessage;
                    handler.sendMessage(msg);
                }

            });

        }

    }
}
