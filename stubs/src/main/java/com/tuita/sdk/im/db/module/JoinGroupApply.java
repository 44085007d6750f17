package com.tuita.sdk.im.db.module;

import java.io.Serializable;

/** Stands in for the IM SDK's join-group request entity (greenDAO, table JOIN_GROUP_APPLY). */
public class JoinGroupApply implements Serializable {
    private Long id;
    private long group_id;
    private long reqId;
    /** 1 an invitation by a member, else the user's own application. */
    private int mode;
    /** For an invitation: "inviterId,nickName,avatar". */
    private String inviterInfo;
    private String text;
    /** "true" once handled. */
    private String isDeal;

    public JoinGroupApply() {
    }

    public JoinGroupApply(long group_id, long reqId, int mode, String inviterInfo, String text) {
        this.group_id = group_id;
        this.reqId = reqId;
        this.mode = mode;
        this.inviterInfo = inviterInfo;
        this.text = text;
        this.isDeal = "false";
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public long getGroup_id() { return group_id; }
    public long getReqId() { return reqId; }
    public int getMode() { return mode; }
    public String getInviterInfo() { return inviterInfo; }
    public String getText() { return text; }
    public String getIsDeal() { return isDeal; }
    public void setIsDeal(String isDeal) { this.isDeal = isDeal; }

    @Override
    public String toString() {
        return "JoinGroupApply{id=" + id + ", group_id=" + group_id + ", reqId=" + reqId + ", mode=" + mode
                + ", isDeal=" + isDeal + "}";
    }
}
