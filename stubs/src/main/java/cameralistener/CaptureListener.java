package cameralistener;

import android.graphics.Bitmap;

/** Stand-in for the camera view library's capture listener (see JCameraView). */
public interface CaptureListener {
    void captureSuccess(Bitmap bitmap);

    void recordSuccess(String videoPath, Bitmap firstFrame);
}
