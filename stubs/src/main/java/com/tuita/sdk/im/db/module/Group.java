package com.tuita.sdk.im.db.module;

import java.io.Serializable;

/** Stands in for the IM SDK's group entity (greenDAO, table IM_GROUP). */
public class Group implements Serializable {
    private Long id;
    private long group_id;
    private String group_nick_name;
    private String group_avatar;
    private long owner_id;
    /** Comma-separated user ids of the managers. */
    private String manager_ids;
    /** Join/invite policy mask as text: 1 join free, 2 join by application, 4 invite free, 8 invite by application. */
    private String auditconf;
    private String isSilenced;
    private String group_notice;
    /** "senderId,epochMillis" of the last notice. */
    private String group_temp;
    private int max_numbers;

    public long getGroup_id() { return group_id; }
    public String getGroup_nick_name() { return group_nick_name; }
    public String getGroup_avatar() { return group_avatar; }
    public long getOwner_id() { return owner_id; }
    public void setOwner_id(long owner_id) { this.owner_id = owner_id; }
    public String getManager_ids() { return manager_ids; }
    public void setManager_ids(String manager_ids) { this.manager_ids = manager_ids; }
    public String getAuditconf() { return auditconf; }
    public void setAuditconf(String auditconf) { this.auditconf = auditconf; }
    public String getIsSilenced() { return isSilenced; }
    public void setIsSilenced(String isSilenced) { this.isSilenced = isSilenced; }
    public String getGroup_notice() { return group_notice; }
    public void setGroup_notice(String group_notice) { this.group_notice = group_notice; }
    public String getGroup_temp() { return group_temp; }
    public void setGroup_temp(String group_temp) { this.group_temp = group_temp; }
    public int getMax_numbers() { return max_numbers; }
}
