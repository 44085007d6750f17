package com.veldania.priritor.module;

/**
 * The app's whole-price coin modes: ratestatus "1" its own coin (coinname, coinlogo), stbstatus
 * "1" lmb.
 */
public class GetPayWayStatus {
    private int code;
    private String ratestatus, coinlogo, coinname, stbstatus;

    public int getCode() {
        return code;
    }

    public String getRatestatus() {
        return ratestatus;
    }

    public String getCoinlogo() {
        return coinlogo;
    }

    public String getCoinname() {
        return coinname;
    }

    public String getStbstatus() {
        return stbstatus;
    }
}
