/*
 * A broadcast receiver with no state or filtering of its own: which intents reach it depends on
 * how it is registered, and dispatch runs on whatever thread onReceive is called on.
 */
package com.solveno.videoapp.naughtbroadcastreceiver.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Hands every broadcast to the callbacks registered through ReceiverUtils.
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ReceiverUtils.dispatch(context, intent);
    }
}
