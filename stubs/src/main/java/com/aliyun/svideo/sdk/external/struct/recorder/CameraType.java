package com.aliyun.svideo.sdk.external.struct.recorder;

/**
 * Stand-in for the short-video SDK's camera choice (the SDK can't be had).
 */
public enum CameraType {
    FRONT
}
