package com.tuita.sdk.im.db.module;

/** Stands in for the IM SDK's entity of the users a join request names (greenDAO, table APPLY_GROUP_MEMBERS). */
public class ApplyGroupMembers {
    private Long id;
    private long reqId;
    private long uid;
    private String nick_name;
    private String avatar;

    public ApplyGroupMembers() {
    }

    public ApplyGroupMembers(long reqId, long uid, String nick_name, String avatar) {
        this.reqId = reqId;
        this.uid = uid;
        this.nick_name = nick_name;
        this.avatar = avatar;
    }

    public long getUid() { return uid; }
    public String getNick_name() { return nick_name; }
    public String getAvatar() { return avatar; }
}
