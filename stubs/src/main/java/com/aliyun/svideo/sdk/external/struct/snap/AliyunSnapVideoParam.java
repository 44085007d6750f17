/*
 * Keeps the settings in public fields, where the SDK's class has getters. build() hands back the
 * Builder's one instance, so setters called after build() still change the settings it returned.
 */
package com.aliyun.svideo.sdk.external.struct.snap;

import com.aliyun.svideo.sdk.external.struct.common.VideoDisplayMode;
import com.aliyun.svideo.sdk.external.struct.common.VideoQuality;
import com.aliyun.svideo.sdk.external.struct.encoder.VideoCodecs;
import com.aliyun.svideo.sdk.external.struct.recorder.CameraType;
import com.aliyun.svideo.sdk.external.struct.recorder.FlashType;

/**
 * Stand-in for the short-video SDK's recorder settings (the SDK can't be had): what a caller asks
 * the recorder for, built with Builder.
 */
public final class AliyunSnapVideoParam {
    public int resolutionMode, ratioMode, recordMode, beautyLevel, maxDuration, minDuration, gop, frameRate, sortMode;
    public boolean beautyStatus, needClip;
    public String[] filterList;
    public CameraType cameraType;
    public FlashType flashType;
    public VideoQuality videoQuality;
    public VideoCodecs videoCodec;
    public VideoDisplayMode cropMode;

    public static final class Builder {
        private final AliyunSnapVideoParam param = new AliyunSnapVideoParam();

        public Builder setResolutionMode(int mode) {
            param.resolutionMode = mode;
            return this;
        }

        public Builder setRatioMode(int mode) {
            param.ratioMode = mode;
            return this;
        }

        public Builder setRecordMode(int mode) {
            param.recordMode = mode;
            return this;
        }

        public Builder setFilterList(String[] filters) {
            param.filterList = filters;
            return this;
        }

        public Builder setBeautyLevel(int level) {
            param.beautyLevel = level;
            return this;
        }

        public Builder setBeautyStatus(boolean on) {
            param.beautyStatus = on;
            return this;
        }

        public Builder setCameraType(CameraType type) {
            param.cameraType = type;
            return this;
        }

        public Builder setFlashType(FlashType type) {
            param.flashType = type;
            return this;
        }

        public Builder setNeedClip(boolean clip) {
            param.needClip = clip;
            return this;
        }

        public Builder setMaxDuration(int ms) {
            param.maxDuration = ms;
            return this;
        }

        public Builder setMinDuration(int ms) {
            param.minDuration = ms;
            return this;
        }

        public Builder setVideoQuality(VideoQuality quality) {
            param.videoQuality = quality;
            return this;
        }

        public Builder setGop(int gop) {
            param.gop = gop;
            return this;
        }

        public Builder setVideoCodec(VideoCodecs codec) {
            param.videoCodec = codec;
            return this;
        }

        public Builder setFrameRate(int fps) {
            param.frameRate = fps;
            return this;
        }

        public Builder setCropMode(VideoDisplayMode mode) {
            param.cropMode = mode;
            return this;
        }

        public Builder setSortMode(int mode) {
            param.sortMode = mode;
            return this;
        }

        public AliyunSnapVideoParam build() {
            return param;
        }
    }
}
