/*
 * Holds one waybill's detail as plain fields with getters and setters: the list of transport
 * steps, the order with its waybill id, the list of stage names and a page address. Nothing is
 * computed here, and each field stays null until it is set.
 */
package com.priritor.special.models;

import java.util.ArrayList;

/**
 * A waybill's detail: its transport steps, its order, the stages of its progress and the page to
 * open for it.
 */
public class LogisticsBean {
    private ArrayList<TransportInfo> transportInfos;
    private OrderInfo orderInfo;
    private ArrayList<String> degree;
    private String jumpUrl;

    /**
     * Only waybillid has a getter; status is kept but cannot be read through this class.
     */
    public static class OrderInfo {
        private String waybillid;
        private String status;

        public String getWaybillid() {
            return waybillid;
        }
    }

    public ArrayList<TransportInfo> getTransportInfos() {
        return transportInfos;
    }

    public void setTransportInfos(ArrayList<TransportInfo> transportInfos) {
        this.transportInfos = transportInfos;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public ArrayList<String> getDegree() {
        return degree;
    }

    public void setDegree(ArrayList<String> degree) {
        this.degree = degree;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }
}
