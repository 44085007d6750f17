/*
 * Holds the last pay status in one static field and lets screens listen for a pay-success
 * broadcast. register adds a receiver, keyed by context, that sets the status to "2" on each
 * broadcast, and unregister removes and detaches it, so the two calls pair per context.
 * setPayStatus and reset overwrite whatever a broadcast set.
 */
package com.veldania.priritor.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.HashMap;
import java.util.Map;

/**
 * The last pay status ("2" = paid). A screen registered here records the pay-success broadcast
 * ("com.paysuccess") as paid while it is in front.
 */
public final class PayStatusUtils {
    private static final Map<Context, BroadcastReceiver> RECEIVERS = new HashMap<>();
    private static final PayStatusUtils INSTANCE = new PayStatusUtils();
    private static String payStatus;

    public static PayStatusUtils getInstance() {
        return INSTANCE;
    }

    public static void setPayStatus(String status) {
        payStatus = status;
    }

    public static void reset() {
        payStatus = null;
    }

    public static void register(Context context) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Any broadcast with this action counts as paid; the intent's extras are not read.
                payStatus = "2";
            }
        };
        // Keyed by the context so that unregister can find the receiver to detach.
        RECEIVERS.put(context, receiver);
        context.registerReceiver(receiver, new IntentFilter("com.paysuccess"));
    }

    public static void unregister(Context context) {
        // remove returns null for a context that was never registered, and then nothing is
        // detached.
        BroadcastReceiver receiver = RECEIVERS.remove(context);
        if (receiver != null) {
            context.unregisterReceiver(receiver);
        }
    }
}
