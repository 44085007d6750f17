/*
 * Hosts the app's three top-level fragments behind a row of tab labels built in code. onCreate
 * makes one equal-width TextView per fragment from R.array.main_tabs and shows the first; show
 * hides the current fragment and shows the chosen one, adding it the first time, so each fragment
 * is added once and kept afterwards. The static ISHOME flag is true from onCreate until onDestroy.
 * Tapping the current tab again asks it to refresh when it is a BaseTabFragment.
 */
package com.priritor.special.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priritor.special.fragment.LiveValueListItemFragment;
import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;
import com.veldania.priritor.fragment.BaseTabFragment;
import com.veldania.priritor.module.HomeBallBean;
import com.veldania.priritor.ydypt.fragment.MixedModuleFragment;

/**
 * The home screen: a row of tabs, each showing one of the app's top-level parts (the short-video
 * home first, the live list, the short-video tab of all categories).
 */
public class MainAppCompatActivity extends BaseActivity {
    public static boolean ISHOME;
    /**
     * Created with the activity and reused; the array order sets the tab order, so
     * R.array.main_tabs needs at least three names in that order.
     */
    private final Fragment[] parts = {new RongShengMainFragment(), new LiveValueListItemFragment(), new MixedModuleFragment()};
    private final TextView[] tabs = new TextView[parts.length];
    /**
     * -1 means nothing shown yet, so the first show hides nothing.
     */
    private int shown = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ISHOME = true;
        setContentView(R.layout.activity_main);
        Bundle data = new Bundle();
        // The third part gets a HomeBallBean built from "0" under "data", set before it is ever
        // added.
        data.putSerializable("data", new HomeBallBean("0"));
        parts[2].setArguments(data);
        String[] names = getResources().getStringArray(R.array.main_tabs);
        for (int i = 0; i < parts.length; i++) {
            // A final copy of i, because the anonymous listener can only capture a final local.
            final int part = i;
            // Each tab is added with zero width and weight 1, so the tabs share the row equally;
            // the colour state list follows setSelected.
            tabs[i] = new TextView(this);
            tabs[i].setText(names[i]);
            tabs[i].setGravity(Gravity.CENTER);
            tabs[i].setTextColor(getResources().getColorStateList(R.color.main_tab_text));
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(part);
                }
            });
            ((ViewGroup) findViewById(R.id.main_tabs)).addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        show(0);
    }

    /**
     * Shows one part and hides the one shown before; a part is added the first time it is shown.
     * Tapping the shown part's tab again has it reload.
     */
    private void show(int part) {
        // Only a BaseTabFragment refreshes; for any other part the same fragment is hidden and
        // shown again in one transaction, so it stays visible.
        if (part == shown && parts[part] instanceof BaseTabFragment) {
            ((BaseTabFragment) parts[part]).refresh();
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (shown >= 0) {
            transaction.hide(parts[shown]);
            tabs[shown].setSelected(false);
        }
        if (parts[part].isAdded()) {
            transaction.show(parts[part]);
        } else {
            transaction.add(R.id.main_content, parts[part]);
        }
        // commitNow applies the change at once, so isAdded is already true by the next tap; tab
        // switches are not put on the back stack.
        transaction.commitNow();
        tabs[part].setSelected(true);
        shown = part;
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy.
        ISHOME = false;
        super.onDestroy();
    }
}
