package com.aliyun.svideo.sdk.external.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;

/**
 * Stand-in for the Aliyun short-video SDK's thumbnail fetcher (a device codec, not served by any
 * registry): it reads the frames with Android's MediaMetadataRetriever, scaled to the size set,
 * and answers on the calling thread; a time without a frame gets onError.
 */
public final class AliyunThumbnailFetcherFactory {

    public static AliyunIThumbnailFetcher createThumbnailFetcher() {
        return new AliyunIThumbnailFetcher() {
            private String path;
            private int width, height;

            @Override
            public void addVideoSource(String path, long startTime, long endTime, long overlapTime) {
                this.path = path;
            }

            @Override
            public void setParameters(int width, int height, CropMode cropMode, VideoDisplayMode displayMode, int cacheSize) {
                this.width = width;
                this.height = height;
            }

            @Override
            public void requestThumbnailImage(long[] times, OnThumbnailCompletion callback) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                for (long time : times) {
                    Bitmap frame = null;
                    try {
                        retriever.setDataSource(path);
                        frame = retriever.getFrameAtTime(time * 1000);
                    } catch (RuntimeException e) {
                        frame = null;
                    }
                    if (frame == null) {
                        callback.onError(-1);
                    } else {
                        callback.onThumbnailReady(Bitmap.createScaledBitmap(frame, width, height, true), time);
                    }
                }
            }
        };
    }
}
