/*
 * Holds one comment, with fields named after the server's keys and read through getters. It stores
 * the ids of the comment, its post and its author, the author's nickname and picture, the text,
 * the voice clip and its length, and the role, anonymity and privacy flags. It also stores the
 * keyword id, word and type that say where the comment came from. Only is_current_comment has a
 * setter, so it is the one value a screen can change after loading.
 */
package com.veldania.priritor.circle.model;

import java.io.Serializable;

/**
 * A comment on a post (blog) or a news item, with where it came from (its search keyword).
 */
public class CommentsForCircleAndNews implements Serializable {
    private long comment_id;
    private long blog_id;
    private long user_id;
    private String nickname;
    private String image_url;
    private String content;
    private String create_time;
    private String voice;
    private int voice_length;
    private int role;
    private int is_anonymity;
    private int is_private;
    /**
     * The only mutable field; a screen can mark or unmark this comment after it is loaded.
     */
    private int is_current_comment;
    /**
     * srpid and srp_word name the keyword that a comment's source link opens, and srp_type tells
     * whether that keyword has a page of its own.
     */
    private String srpid;
    private String srp_word;
    private String srp_type;

    public long getComment_id() {
        return comment_id;
    }

    public long getBlog_id() {
        return blog_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getContent() {
        return content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getVoice() {
        return voice;
    }

    public int getVoice_length() {
        return voice_length;
    }

    /** 1 the host, 4 a sub-host. */
    public int getRole() {
        return role;
    }

    public int getIs_anonymity() {
        return is_anonymity;
    }

    public int getIs_private() {
        return is_private;
    }

    public int getIs_current_comment() {
        return is_current_comment;
    }

    public void setIs_current_comment(int is_current_comment) {
        this.is_current_comment = is_current_comment;
    }

    public String getSrpid() {
        return srpid;
    }

    public String getSrp_word() {
        return srp_word;
    }

    /** "0" for a keyword without a page of its own. */
    public String getSrp_type() {
        return srp_type;
    }
}
