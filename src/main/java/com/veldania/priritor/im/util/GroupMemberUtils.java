package com.veldania.priritor.im.util;

import android.text.TextUtils;

import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.GroupMembers;

/** The names the IM lists show. */
public final class GroupMemberUtils {

    /** The contact's remark, else the name in the group, else the nick name; never null. */
    public static String getDisplayName(GroupMembers member) {
        return first(member.getConmmentName(), member.getMember_name(), member.getNick_name());
    }

    /** The remark, the name in the group and the nick name, one a line, for a search by any of them. */
    public static String getSearchText(GroupMembers member) {
        StringBuilder text = new StringBuilder();
        for (String name : new String[]{member.getConmmentName(), member.getMember_name(), member.getNick_name()}) {
            text.append(name == null ? "" : name).append('\n');
        }
        return text.toString();
    }

    /** The remark, else the nick name; never null. */
    public static String getDisplayName(Contact contact) {
        return first(contact.getComment_name(), contact.getNick_name());
    }

    private static String first(String... names) {
        for (String name : names) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return "";
    }
}
