package com.veldania.priritor.module;

/**
 * The answer to a payment start: code (201 refused with msg), alipay_type 1 with the web pay
 * page url, plat_pay_status 1 when coins paid it all.
 */
public class H5PayInfo {
    private int code, alipay_type, plat_pay_status;
    private String msg, url;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getAlipay_type() {
        return alipay_type;
    }

    public String getUrl() {
        return url;
    }

    public int getPlat_pay_status() {
        return plat_pay_status;
    }
}
