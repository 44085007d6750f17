package com.aliyun.svideo.sdk.external.struct.recorder;

/**
 * Stand-in for the short-video SDK's flash mode (the SDK can't be had).
 */
public enum FlashType {
    ON
}
