package requests;

import http.HttpResponseListener;
import http.ServerUrls;

/**
 * A page of the replies to a comment, newest first; the body is a JSON array of replies.
 */
public class BlogCommentsRequest extends ServerUrls {

    public BlogCommentsRequest(int requestId, HttpResponseListener listener) {
        super(requestId, listener);
    }

    /** lastReplyId: the last reply already shown (the page starts after it), or 0. */
    public void setParams(String token, long commentId, int page, int pageSize, int operType,
                          String keyword, String srpId, long lastReplyId) {
        addParams("token", token);
        addParams("comment_id", String.valueOf(commentId));
        addParams("page", String.valueOf(page));
        addParams("page_size", String.valueOf(pageSize));
        addParams("oper_type", String.valueOf(operType));
        addParams("keyword", keyword);
        addParams("srp_id", srpId);
        addParams("last_reply_id", String.valueOf(lastReplyId));
    }

    @Override
    public String getUrl() {
        return getBaseUrl() + "circle/comment/replies";
    }
}
