package com.tuita.sdk.im.db.module;

import java.io.Serializable;

/** Stands in for the IM SDK's group member entity (greenDAO, table IM_GROUP_MEMBERS). */
public class GroupMembers implements Serializable {
    private Long id;
    private long group_id;
    private long member_id;
    private String nick_name;
    /** The member's name inside the group. */
    private String member_name;
    private String member_avatar;
    private String isSilenced;
    private int is_owner;
    private String by1;
    /** The contact's remark name, filled by the app, not stored. */
    private transient String conmmentName;
    /** Pinyin of the display name, for highlighting; not stored. */
    private transient String localOrderHighLight;

    public long getGroup_id() { return group_id; }
    public void setGroup_id(long group_id) { this.group_id = group_id; }
    public long getMember_id() { return member_id; }
    public void setMember_id(long member_id) { this.member_id = member_id; }
    public String getNick_name() { return nick_name; }
    public void setNick_name(String nick_name) { this.nick_name = nick_name; }
    public String getMember_name() { return member_name; }
    public void setMember_name(String member_name) { this.member_name = member_name; }
    public String getMember_avatar() { return member_avatar; }
    public void setMember_avatar(String member_avatar) { this.member_avatar = member_avatar; }
    public String getIsSilenced() { return isSilenced; }
    public void setIsSilenced(String isSilenced) { this.isSilenced = isSilenced; }
    public void setIs_owner(int is_owner) { this.is_owner = is_owner; }
    public void setBy1(String by1) { this.by1 = by1; }
    public String getConmmentName() { return conmmentName; }
    public void setConmmentName(String conmmentName) { this.conmmentName = conmmentName; }
    public String getLocalOrderHighLight() { return localOrderHighLight; }
    public void setLocalOrderHighLight(String localOrderHighLight) { this.localOrderHighLight = localOrderHighLight; }
}
