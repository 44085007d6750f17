/*
 * Holds an ended task's icon, detail, time, status and address, read through getters. The
 * snake-case field icon_url is read through getIconUrl.
 */
package com.veldania.priritor.module;

/** Ended tasks. */
public class EndTaskBean {

    public static class EndTaskInfo {
        private String icon_url;
        private String detail;
        /** yyyy-MM-dd HH:mm:ss */
        private String time;
        /** 6 = ended. */
        private int status;
        private String address;

        public String getIconUrl() {
            return icon_url;
        }

        public String getDetail() {
            return detail;
        }

        public String getTime() {
            return time;
        }

        public int getStatus() {
            return status;
        }

        public String getAddress() {
            return address;
        }
    }
}
