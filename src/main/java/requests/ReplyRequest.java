/*
 * Posts a reply to circle/comment/reply on the base URL. setParams adds the content, voice, images
 * and their context under the request's parameter names.
 */
package requests;

import com.veldania.priritor.utils.UserManager;

import http.HttpResponseListener;
import http.ServerUrls;

/**
 * Posts the signed-in user's reply to a comment; the answer holds the new "reply_id".
 */
public class ReplyRequest extends ServerUrls {

    public ReplyRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener);
    }

    public void setParams(String token, String url, String content, String voice, String images,
                          int voiceLength, int operType, String srpId, String keyword, long commentId,
                          int dataType, boolean anonymous) {
        addParams("token", token);
        // The user id comes from UserManager when setParams runs, while the token is whatever the
        // caller passes.
        addParams("user_id", UserManager.getInstance().getUserId());
        addParams("url", url);
        addParams("content", content);
        addParams("voice", voice);
        addParams("images", images);
        // Numbers are sent as decimal strings; for example, a voiceLength of 12 is sent as "12".
        addParams("voice_length", String.valueOf(voiceLength));
        addParams("oper_type", String.valueOf(operType));
        addParams("srp_id", srpId);
        addParams("keyword", keyword);
        addParams("comment_id", String.valueOf(commentId));
        addParams("data_type", String.valueOf(dataType));
        // The flag is encoded as "1" for anonymous and "0" otherwise.
        addParams("anonymous", anonymous ? "1" : "0");
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + "circle/comment/reply";
    }

    @Override
    public int getMethod() {
        return POST;
    }
}
