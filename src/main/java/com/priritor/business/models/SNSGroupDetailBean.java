package com.priritor.business.models;

/**
 * A group's details as the server answers them: {"groupinfo": {...}}.
 */
public class SNSGroupDetailBean {
    private GroupInfo groupinfo;

    public GroupInfo getGroupinfo() {
        return groupinfo;
    }

    public static class GroupInfo {
        private String name;
        private String org_name;
        /** Bits: 1 free join, 2 join after approval, 4 free invitation, 8 invitation after approval. */
        private String auditConf;
        /** "0" everyone, "1" community members, "2" paid members, "3" no one. */
        private String entry_condtion;

        public String getName() {
            return name;
        }

        public String getOrg_name() {
            return org_name;
        }

        public String getAuditConf() {
            return auditConf;
        }

        public String getEntry_condtion() {
            return entry_condtion;
        }
    }
}
