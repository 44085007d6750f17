package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

/**
 * Stand-in for the Aliyun short-video SDK's thumbnail fetcher (a device codec, not served by any
 * registry): frames of a video at given times (ms), in the size set. See AliyunThumbnailFetcherFactory.
 */
public interface AliyunIThumbnailFetcher {
    enum CropMode { Mediate }

    interface OnThumbnailCompletion {
        void onThumbnailReady(Bitmap frame, long time);

        void onError(int errorCode);
    }

    void addVideoSource(String path, long startTime, long endTime, long overlapTime);

    void setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize);

    void requestThumbnailImage(long[] times, OnThumbnailCompletion callback);
}
