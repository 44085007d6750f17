package com.veldania.priritor.module;

/**
 * The pay service's answer about an order: code true while a coin deduction on it waits for the
 * RMB part.
 */
public class PayOrderInfo {
    private boolean code;
    private float benbi_amount, lmb_amount, rmb_amount, lmb_count, benbi_count;

    public boolean isCode() {
        return code;
    }

    public float getBenbi_amount() {
        return benbi_amount;
    }

    public float getLmb_amount() {
        return lmb_amount;
    }

    public float getRmb_amount() {
        return rmb_amount;
    }

    public float getLmb_count() {
        return lmb_count;
    }

    public float getBenbi_count() {
        return benbi_count;
    }
}
