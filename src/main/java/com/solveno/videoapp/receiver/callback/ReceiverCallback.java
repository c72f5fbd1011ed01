/*
 * The listener type ReceiverUtils holds and calls once per broadcast.
 */
package com.solveno.videoapp.receiver.callback;

import android.content.Context;
import android.content.Intent;

public interface ReceiverCallback {
    void onReceive(Context context, Intent intent);
}
