package com.aliyun.snap.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunIThumbnailFetcher;
import com.aliyun.svideo.sdk.external.thumbnail.AliyunThumbnailFetcherFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Aliyun short-video SDK's cover editor (not served by any registry), where the
 * user picks a frame of the video ("vidseo_path") as its cover: it takes the frame at one second,
 * in the video's size ("video_width" x "video_height"), saves it as a JPEG and returns its path as
 * "thumbnail" with RESULT_OK. A video without that frame returns RESULT_CANCELED.
 */
public class CoverEditActivity extends Activity {
    private static final long COVER_TIME_MS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AliyunIThumbnailFetcher fetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        fetcher.addVideoSource(getIntent().getStringExtra("vidseo_path"), 0, Integer.MAX_VALUE, 0);
        fetcher.setParameters(getIntent().getIntExtra("video_width", 500), getIntent().getIntExtra("video_height", 600),
                AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1);
        fetcher.requestThumbnailImage(new long[]{COVER_TIME_MS}, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
            @Override
            public void onThumbnailReady(Bitmap frame, long time) {
                File cover = new File(getCacheDir(), "cover" + System.currentTimeMillis() + ".jpeg");
                try {
                    FileOutputStream out = new FileOutputStream(cover);
                    frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    setResult(RESULT_OK, new Intent().putExtra("thumbnail", cover.getPath()));
                } catch (IOException e) {
                    setResult(RESULT_CANCELED);
                }
            }

            @Override
            public void onError(int errorCode) {
                setResult(RESULT_CANCELED);
            }
        });
        finish();
    }
}
