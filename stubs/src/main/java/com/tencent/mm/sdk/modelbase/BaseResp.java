package com.tencent.mm.sdk.modelbase;

/** Stand-in for the old WeChat SDK's answer: errCode 0 paid, -2 cancelled (see openapi.WXAPIFactory). */
public class BaseResp {
    public int errCode;
}
