package com.alibaba.sdk.android.vod.upload.model;

/**
 * Replacement of the Aliyun VOD upload SDK (not served by any registry): one file of an upload
 * client, with its info, where it goes and how far it got.
 */
public class UploadFileInfo {
    public enum Status { INIT, UPLOADING, SUCCESS, FAIL }

    public final String filePath;
    public final VodInfo vodInfo;
    public String uploadAuth, uploadAddress;
    public Status status = Status.INIT;

    public UploadFileInfo(String filePath, VodInfo vodInfo) {
        this.filePath = filePath;
        this.vodInfo = vodInfo;
    }

    public Status getStatus() {
        return status;
    }
}
