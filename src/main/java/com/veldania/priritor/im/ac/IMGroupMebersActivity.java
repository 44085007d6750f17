package com.veldania.priritor.im.ac;

import com.veldania.priritor.R;

/** The members of a group (GroupMembersAdapter's screen). */
public class IMGroupMebersActivity extends IMBaseActivity {

    public void resetTitle(int count) {
        setTitle(getString(R.string.im_group_members_title, count));
    }
}
