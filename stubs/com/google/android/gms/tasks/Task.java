// Stand-in for Google Play services' Task: complete when made; listeners run later on the main thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final boolean successful;
    private final TResult result;

    public Task(boolean successful, TResult result) {
        this.successful = successful;
        this.result = result;
    }

    // isSuccessful
    public boolean q() {
        return successful;
    }

    // getResult
    public TResult m() {
        return result;
    }

    // addOnCompleteListener(Activity, listener): dropped once the activity is destroyed.
    public Task<TResult> b(Activity activity, OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!activity.isDestroyed()) {
                listener.onComplete(this);
            }
        });
        return this;
    }
}
