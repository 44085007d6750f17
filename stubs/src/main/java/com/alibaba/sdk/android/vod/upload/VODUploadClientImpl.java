package com.alibaba.sdk.android.vod.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.google.gson.Gson;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Replacement of the Aliyun VOD upload SDK (not served by any registry). Each added file is
 * started (onUploadStarted, where the app sets the UploadAuth and UploadAddress its server gave),
 * then PUT to the UploadAddress with the UploadAuth and its VodInfo; the server stores it there
 * and serves it at that address. The result comes back through the callback on the main thread.
 */
public class VODUploadClientImpl implements VODUploadClient {
    private final List<UploadFileInfo> files = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private VODUploadCallback callback;

    public VODUploadClientImpl(Context context) {
    }

    @Override
    public void init(VODUploadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setUploadAuthAndAddress(UploadFileInfo info, String uploadAuth, String uploadAddress) {
        info.uploadAuth = uploadAuth;
        info.uploadAddress = uploadAddress;
    }

    @Override
    public void addFile(String filePath, VodInfo vodInfo) {
        files.add(new UploadFileInfo(filePath, vodInfo));
    }

    @Override
    public void start() {
        for (final UploadFileInfo info : files) {
            if (info.status == UploadFileInfo.Status.INIT) {
                info.status = UploadFileInfo.Status.UPLOADING;
                callback.onUploadStarted(info);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        upload(info);
                    }
                }).start();
            }
        }
    }

    private void upload(final UploadFileInfo info) {
        String code;
        try {
            URL url = new URL(info.uploadAddress + "?info=" + URLEncoder.encode(new Gson().toJson(info.vodInfo), "UTF-8"));
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("PUT");
            conn.setDoOutput(true);
            conn.setRequestProperty("Authorization", info.uploadAuth);
            conn.setRequestProperty("Content-Type", "video/mp4");
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(info.filePath);
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.close();
            code = String.valueOf(conn.getResponseCode());
        } catch (IOException e) {
            code = e.toString();
        }
        final String result = code;
        main.post(new Runnable() {
            @Override
            public void run() {
                if ("200".equals(result)) {
                    info.status = UploadFileInfo.Status.SUCCESS;
                    callback.onUploadSucceed(info);
                } else {
                    info.status = UploadFileInfo.Status.FAIL;
                    callback.onUploadFailed(info, result, "upload failed");
                }
            }
        });
    }
}
