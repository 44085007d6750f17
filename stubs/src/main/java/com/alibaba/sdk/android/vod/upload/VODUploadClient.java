package com.alibaba.sdk.android.vod.upload;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;

/**
 * Replacement of the Aliyun VOD upload SDK (not served by any registry): the upload client.
 * See VODUploadClientImpl.
 */
public interface VODUploadClient {
    void init(VODUploadCallback callback);

    /** The credentials (UploadAuth) and place (UploadAddress) that the app's server gave for the file. */
    void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress);

    void addFile(String filePath, VodInfo vodInfo);

    void start();
}
