/*
 * Wraps one receiver. with(receiver).register(context) registers it and hands back the same
 * object, so the caller can later pass it to unregisterReceiver on that same context.
 */
package com.solveno.videoapp.broadcast.registration;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class ReceiverRegistrar {
    private final BroadcastReceiver receiver;

    private ReceiverRegistrar(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public static ReceiverRegistrar with(BroadcastReceiver receiver) {
        return new ReceiverRegistrar(receiver);
    }

    // Registers the receiver for connectivity changes and returns it.
    public BroadcastReceiver register(Context context) {
        // CONNECTIVITY_ACTION is a sticky broadcast, so the receiver may hear the current state
        // straight after it is registered.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        return receiver;
    }
}
