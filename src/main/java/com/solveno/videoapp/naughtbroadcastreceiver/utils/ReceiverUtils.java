/*
 * Keeps one process-wide set of ReceiverCallback listeners and fans each broadcast out to them.
 * register adds a listener, and MyReceiver calls dispatch once for every intent it receives.
 */
package com.solveno.videoapp.naughtbroadcastreceiver.utils;

import android.content.Context;
import android.content.Intent;

import com.solveno.videoapp.receiver.callback.ReceiverCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public class ReceiverUtils {
    // Weakly held: callers never unregister, so a closed screen must not be kept alive here.
    private static final Set<ReceiverCallback> callbacks = Collections.newSetFromMap(new WeakHashMap<>());

    public static void register(ReceiverCallback callback) {
        // A callback added twice is kept once, since the set is backed by map keys.
        callbacks.add(callback);
    }

    static void dispatch(Context context, Intent intent) {
        // Iterates a copy, so a callback that registers another listener, or an entry dropped by
        // garbage collection, cannot disturb the loop; the order of calls is not defined.
        for (ReceiverCallback callback : new ArrayList<>(callbacks)) {
            callback.onReceive(context, intent);
        }
    }
}
