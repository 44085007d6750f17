package request;

import http.HttpResponseListener;
import http.ServerUrls;

/**
 * Asks the video service where and with what credentials to upload a video; the body holds
 * UploadAddress, UploadAuth and VideoId.
 */
public class VideoUploadAuthRequest extends ServerUrls {

    public VideoUploadAuthRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener);
    }

    public void setParams(String description, String fileName, String fileSize, String title, String coverUrl) {
        addParams("description", description);
        addParams("file_name", fileName);
        addParams("file_size", fileSize);
        addParams("title", title);
        addParams("cover_url", coverUrl);
    }

    @Override
    public String getUrl() {
        return getVideoHost() + "Interface/getUploadAuth";
    }
}
