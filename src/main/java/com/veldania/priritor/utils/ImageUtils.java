/*
 * Reads the EXIF orientation tag of an image file and maps it to a rotation in degrees.
 */
package com.veldania.priritor.utils;

import android.media.ExifInterface;

import java.io.IOException;

public final class ImageUtils {

    /** How far the photo at path is turned (EXIF orientation), in degrees; 0 when unknown. */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag reads as normal; mirrored orientations and every other value fall to
            // default and give 0.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file also gives 0, so callers cannot tell a failure from an upright
            // photo.
            return 0;
        }
    }
}
