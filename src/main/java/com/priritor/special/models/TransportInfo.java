package com.priritor.special.models;

/**
 * One step of a waybill's transport record.
 */
public class TransportInfo {
    private String time;
    private String content;

    public String getContent() {
        return content;
    }
}
