package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Stand-in for the short-video SDK's video quality (the SDK can't be had).
 */
public enum VideoQuality {
    HD
}
