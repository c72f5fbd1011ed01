/*
 * A single Retrofit is kept in a static field, and its baseUrl is compared with the current
 * setting on every call. baseUrl().toString() is the normalized form ending in "/", so the setting
 * must match that exact text, or a new client is built on each call. Services made from an older
 * instance keep the old url.
 */
package com.solveno.videoapp.f;

import android.os.Handler;
import android.os.Looper;

import com.solveno.videoapp.utils.Constants;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    /**
     * Retrofit for the call server at Constants.CALL_SERVER_URL, built again when that setting
     * changes. Responses arrive on the main thread.
     */
    public static Retrofit getClient() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(Constants.CALL_SERVER_URL)) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(Constants.CALL_SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainHandler::post)
                    .build();
        }
        return retrofit;
    }
}
