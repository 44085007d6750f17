/*
 * Tests CameraActivity, which records a video or takes a photo, uploads the file and its cover to
 * the stub storage server, and returns local paths, public URLs and a formatted duration to the
 * calling screen. Each test starts the camera through invoke on a plain BaseActivity, then builds
 * the started intent as a real activity. record() long-presses the capture button, gives the empty
 * video file a faked duration and advances the main looper. assertStored checks both the URL shape
 * and that the URL serves the local file's bytes.
 */
package com.veldania.priritor.videorecord;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldania.priritor.R;
import com.veldania.priritor.bases.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

import testsupport.AppTest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CameraActivityTest extends AppTest {
    private BaseActivity caller;

    /**
     * Camera and audio permissions are granted before every test, so the screen opens normally
     * unless a test denies one.
     */
    @Before
    public void grantAndOpenCaller() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        caller = Robolectric.setupActivity(BaseActivity.class);
    }

    /** The camera screen that the caller's invoke(...) started. */
    private CameraActivity started() {
        // Takes the intent that invoke(...) started for a result, so invoke must run before this.
        Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CameraActivity.class, intent).setup().get();
    }

    /** The camera view's children: back, capture (showing the tip) and right button. */
    private static View captureButton(CameraActivity camera) {
        return ((ViewGroup) camera.findViewById(R.id.jcameraview)).getChildAt(1);
    }

    /** Holds the capture button until the recorder stops at seconds; the file reports durationMs. */
    private static void record(CameraActivity camera, int seconds, String durationMs) {
        captureButton(camera).performLongClick();
        // At this moment the recorder's file is still empty, and the first empty file in JCamera
        // is given the duration the test wants. If JCamera is missing or not a folder, listFiles
        // returns null and no duration is set.
        File[] videos = new File(Environment.getExternalStorageDirectory(), "JCamera").listFiles(f -> f.length() == 0);
        if (videos != null) {
            ShadowMediaMetadataRetriever.addMetadata(videos[0].getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, durationMs);
        }
        // Advancing the main looper by the given seconds lets the recording reach its limit and
        // stop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The public URL is in the bucket folder and serves the local file's bytes (through the proxy setting). */
    static void assertStored(String url, String localPath, String keyPattern) throws Exception {
        // The key pattern is matched inside the anxun folder, and the bytes fetched from the URL
        // must equal the local file.
        assertTrue(url, url.matches("http://media\\.cdn\\.example/anxun/" + keyPattern));
        assertArrayEquals(Files.readAllBytes(Paths.get(localPath)), new URL(url).openStream().readAllBytes());
    }

    @Test
    public void recordsVideoAndUploadsItWithItsCover() throws Exception {
        CameraActivity.invoke(caller, 5, 7);
        CameraActivity camera = started();
        record(camera, 5, "5000");
        await(camera::isFinishing);
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertEquals("00:05", result.getStringExtra("video_sum_time"));
        // Keys are filed under a date folder and start with the signed-in id 1001 followed by
        // digits.
        assertStored(result.getStringExtra("alioss_video_path"), result.getStringExtra("local_video_path"), "video/\\d{4}-\\d\\d-\\d\\d/1001\\d+\\.MP4");
        assertStored(result.getStringExtra("alioss_photo_path"), result.getStringExtra("local_photo_path"), "image/\\d{4}-\\d\\d-\\d\\d/1001\\d+\\.jpg");
    }

    @Test
    public void aVideoRecordedAgainAfterItsCoverFailedIsUploadedWithItsOwnCover() throws Exception {
        CameraActivity.invoke(caller, 5, 7);
        CameraActivity camera = started();
        // Cover uploads answer 403, so the first recording fails with the retry toast. The finally
        // block removes the route through the server's routes map, so the second recording's
        // uploads succeed.
        server.route("/anxun/image/*", call -> {
            call.status = 403;
            return new byte[0];
        });
        try {
            record(camera, 5, "5000");
            await(() -> "视频拍摄错误,请重试^_^".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            ((Map<?, ?>) ReflectionHelpers.getField(server, "routes")).remove("/anxun/image/*");
        }
        record(camera, 5, "5000");
        await(camera::isFinishing);
        Intent result = shadowOf(camera).getResultIntent();
        assertStored(result.getStringExtra("alioss_video_path"), result.getStringExtra("local_video_path"), "video/\\d{4}-\\d\\d-\\d\\d/1001\\d+\\.MP4");
        assertStored(result.getStringExtra("alioss_photo_path"), result.getStringExtra("local_photo_path"), "image/\\d{4}-\\d\\d-\\d\\d/1001\\d+\\.jpg");
    }

    @Test
    public void takesPhotoAndUploadsIt() throws Exception {
        CameraActivity.invoke(caller, true, true, 8);
        CameraActivity camera = started();
        // In photo mode, a plain click (not a long press) takes the picture, and no video URL is
        // returned.
        assertEquals("图片上传中...", ((TextView) camera.findViewById(R.id.message)).getText().toString());
        captureButton(camera).performClick();
        await(camera::isFinishing);
        Intent result = shadowOf(camera).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        assertNull(result.getStringExtra("alioss_video_path"));
        assertStored(result.getStringExtra("alioss_photo_path"), result.getStringExtra("local_photo_path"), "image/\\d{4}-\\d\\d-\\d\\d/1001\\d+\\.jpg");
    }

    @Test
    public void durationIsMinutesSecondsOrHoursAndAtLeastOneSecond() throws Exception {
        // 400 ms is shown as "00:01" because the shortest duration is one second. 3725000 ms is
        // 3725 s, which is 1 h 2 min 5 s, and so gets an hour field: "1:02:05".
        String[][] cases = {{"400", "00:01"}, {"3725000", "1:02:05"}};
        for (String[] c : cases) {
            CameraActivity.invoke(caller, 1, false, 9);
            CameraActivity camera = started();
            record(camera, 1, c[0]);
            assertEquals(c[1], shadowOf(camera).getResultIntent().getStringExtra("video_sum_time"));
        }
    }

    @Test
    public void cameraErrorAndUnsavedVideoEndWith103() throws Exception {
        CameraActivity.invoke(caller, 1, false, 9);
        // With the camera permission denied, the screen ends with code 103 as soon as it is set
        // up.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        assertEquals(103, shadowOf(started()).getResultCode());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // JCamera is created as an empty regular file, so it cannot hold the recording and
        // record() finds no video to give a duration. The screen again ends with 103.
        new File(Environment.getExternalStorageDirectory(), "JCamera").createNewFile();
        CameraActivity.invoke(caller, 1, false, 9);
        CameraActivity camera = started();
        record(camera, 1, null);
        assertEquals(103, shadowOf(camera).getResultCode());
    }
}
