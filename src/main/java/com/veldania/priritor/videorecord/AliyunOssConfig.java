package com.veldania.priritor.videorecord;

import android.content.Context;

import com.priritor.special.activity.DougouPublishActivity;
import com.veldania.priritor.utils.TaskExecutor;
import com.veldania.priritor.utils.UserManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import http.ServerUrls;

/**
 * Where OssUploader puts files: the bucket, its storage host (the one OssUploader's public URLs
 * are written for) and the STS server that hands out upload credentials (a service of the app's
 * server); and the names of uploaded pictures.
 */
public final class AliyunOssConfig {
    public static final String BUCKET_NAME = "media-bucket";
    public static final String ENDPOINT = "http://media-bucket.storage.example/";
    static final String STS_SERVER = ServerUrls.getBaseUrl() + "oss/sts";

    /** A new key for the signed-in user's picture: anxun/image/yyyy-MM-dd/<userId><millis>.jpg. */
    public static String createObjectKey(Context context) {
        return imageKey(UserManager.getInstance().getUserId());
    }

    private static String imageKey(String userId) {
        return "anxun/image/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "/" + userId
                + System.currentTimeMillis() + ".jpg";
    }

    /** Uploads a product photo, then hands its public URL ("" on failure) to activity.uploadSuccess. */
    public static void uploadUserPhoto(final DougouPublishActivity activity, final String userId, final File file) {
        TaskExecutor.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String key = imageKey(userId), url;
                try {
                    OssUploader.upload(file, BUCKET_NAME, key, ENDPOINT);
                    url = OssUploader.getUrl(BUCKET_NAME, key, ENDPOINT);
                } catch (Exception e) {
                    url = "";
                }
                final String result = url;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.uploadSuccess(result);
                    }
                });
            }
        });
    }
}
