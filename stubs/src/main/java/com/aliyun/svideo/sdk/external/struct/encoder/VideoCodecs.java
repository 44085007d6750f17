package com.aliyun.svideo.sdk.external.struct.encoder;

/**
 * Stand-in for the short-video SDK's video encoder choice (the SDK can't be had).
 */
public enum VideoCodecs {
    H264_SOFT_OPENH264
}
