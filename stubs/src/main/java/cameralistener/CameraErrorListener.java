package cameralistener;

/** Stand-in for the camera view library's error listener (see JCameraView). */
public interface CameraErrorListener {
    void onError();

    void onAudioPermissionError();
}
