package com.tuita.sdk.im.db.module;

import java.io.Serializable;

/** Stands in for the IM SDK's friend entity (greenDAO, table IM_CONTACT). */
public class Contact implements Serializable {
    private Long id;
    private long chat_id;
    private String nick_name;
    private String comment_name;
    private String avatar;
    /** Pinyin of the display name, for sorting and highlighting; not stored. */
    private transient String local_order;

    public Contact() {
    }

    public Contact(long chat_id, String nick_name, String comment_name, String avatar) {
        this.chat_id = chat_id;
        this.nick_name = nick_name;
        this.comment_name = comment_name;
        this.avatar = avatar;
    }

    public long getChat_id() { return chat_id; }
    public String getNick_name() { return nick_name; }
    public String getComment_name() { return comment_name; }
    public String getAvatar() { return avatar; }
    public String getLocal_order() { return local_order; }
    public void setLocal_order(String local_order) { this.local_order = local_order; }
}
