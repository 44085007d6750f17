package com.priritor.platform.live;

/**
 * Stand-in for the live-streaming module's manager (a streaming engine, not part of this
 * program). No live stream runs here, so there is no session or audio capture to stop.
 */
public final class LiveManager {
    private static final LiveManager INSTANCE = new LiveManager();

    public static LiveManager getInstance() {
        return INSTANCE;
    }

    /** Ends the live session, freeing the camera and microphone. */
    public void reset() {
    }

    /** Stops the live session's audio capture. */
    public void stopRecording() {
    }
}
