package com.aliyun.svideo.sdk.external.struct.common;

/**
 * Stand-in for the short-video SDK's crop mode (the SDK can't be had).
 */
public enum VideoDisplayMode {
    SCALE, FILL
}
