package com.aliyun.apsaravideo.recorder;

import android.content.Context;

import com.aliyun.svideo.sdk.external.struct.snap.AliyunSnapVideoParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the short-video SDK's recorder screen (camera and microphone), which can't be had:
 * it opens no camera and keeps each start it was asked for.
 */
public final class AliyunVideoRecorder {
    /** Each start asked for, oldest first: the settings and the two strings the caller passed. */
    public static final List<Object[]> STARTS = new ArrayList<>();

    public static void startRecord(Context context, AliyunSnapVideoParam param, String user, String extra) {
        STARTS.add(new Object[] {param, user, extra});
    }
}
