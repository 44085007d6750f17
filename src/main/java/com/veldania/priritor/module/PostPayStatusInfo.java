package com.veldania.priritor.module;

/** The answer to a one-coin payment: code 200 with the stream_id of its confirm page, else msg. */
public class PostPayStatusInfo {
    private int code;
    private String stream_id, msg;

    public int getCode() {
        return code;
    }

    public String getStream_id() {
        return stream_id;
    }

    public String getMsg() {
        return msg;
    }
}
