package com.tuita.sdk.im.db.module;

/** Stands in for the IM SDK's friend-request entity (greenDAO, table IM_NEW_FRIEND). */
public class NewFriend {
    private Long id;
    private long chat_id;
    private String nick_name;
    private String comment_name;
    private String avatar;
    /** The request's message. */
    private String allow_text;
    /** How the other user found this one. */
    private String origin;
    /** 0 may be added, 1 request sent, 2 waits for this user's answer, 3 friends. */
    private int status;

    public long getChat_id() { return chat_id; }
    public void setChat_id(long chat_id) { this.chat_id = chat_id; }
    public String getNick_name() { return nick_name; }
    public void setNick_name(String nick_name) { this.nick_name = nick_name; }
    public String getComment_name() { return comment_name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getAllow_text() { return allow_text; }
    public void setAllow_text(String allow_text) { this.allow_text = allow_text; }
    public String getOrigin() { return origin; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
}
