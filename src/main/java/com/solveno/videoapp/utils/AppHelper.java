/*
 * Holds the Context it is given at construction and exposes nothing else, so that context lives as
 * long as this object.
 */
package com.solveno.videoapp.utils;

import android.content.Context;

public class AppHelper {
    private final Context context;

    public AppHelper(Context context) {
        this.context = context;
    }
}
