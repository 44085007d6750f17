/*
 * Uploads a small temporary AMR file through OssUploader and checks the public URL it reports. The
 * listener writes either the URL or "error" into a one-slot array. Upload runs only after the
 * uploader's oss client exists, and the result must land under an audio date folder with the given
 * name and serve the same bytes.
 */
package com.veldania.priritor.videorecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import testsupport.AppTest;

public class OssUploaderTest extends AppTest {
    @Test
    public void uploadPutsFileInBucketAndReturnsItsPublicUrl() throws Exception {
        File audio = File.createTempFile("voice", ".amr");
        Files.write(audio.toPath(), "#!AMR\n voice".getBytes());
        // A one-element array lets the anonymous listener hand its result back to the test.
        String[] url = new String[1];
        OssUploader uploader = OssUploader.create(RuntimeEnvironment.getApplication()).setUploadListener(new OssUploader.UploadListener() {
            @Override
            public void uploadSuccess(String path) {
                url[0] = path;
            }

            @Override
            public void uploadError() {
                url[0] = "error";
            }
        });
        // create() sets up the oss client asynchronously, and uploading before it exists is not
        // attempted.
        await(() -> uploader.oss != null);
        uploader.upload(audio.getPath(), "a.amr", 1);
        await(() -> url[0] != null);
        CameraActivityTest.assertStored(url[0], audio.getPath(), "audio/\\d{4}-\\d\\d-\\d\\d/a\\.amr");
    }
}
