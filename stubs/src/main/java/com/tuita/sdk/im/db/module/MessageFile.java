package com.tuita.sdk.im.db.module;

/** Stands in for the IM SDK's chat file entity (greenDAO, table MESSAGE_FILE). */
public class MessageFile {
    private Long id;
    /** 5 = waiting to be sent. */
    private Integer state;
    private Long updateTime;

    public Long getId() { return id; }
    public Integer getState() { return state; }
    public void setState(Integer state) { this.state = state; }
    public void setUpdateTime(Long updateTime) { this.updateTime = updateTime; }
}
