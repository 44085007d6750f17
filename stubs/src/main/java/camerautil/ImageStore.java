package camerautil;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Stand-in for the camera view library's file helper: saves a picture as a JPEG file. */
public final class ImageStore {
    /** Writes bitmap to external storage/dirName/picture_millis.jpg; returns its path, or "" if it can't. */
    public static String saveBitmap(String dirName, Bitmap bitmap) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirName);
        File file = new File(dir, "picture_" + System.currentTimeMillis() + ".jpg");
        try {
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return file.getPath();
        } catch (IOException e) {
            return "";
        }
    }
}
