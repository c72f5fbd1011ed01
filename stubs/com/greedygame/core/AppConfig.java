// Stand-in for GreedyGame's AppConfig: records the settings the app builds; no ad network here.
package com.greedygame.core;

import android.content.Context;

import app.ads.uii.UiiManager;

public class AppConfig {
    public final Context context;
    final String appId;
    final boolean facebookAds;
    public final UiiManager uiiManager;

    AppConfig(Builder builder) {
        context = builder.context;
        appId = builder.appId;
        facebookAds = builder.facebookAds;
        uiiManager = new UiiManager(context);
    }

    public static class Builder {
        private final Context context;
        private String appId;
        private boolean facebookAds;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder enableFacebookAds(boolean enable) {
            facebookAds = enable;
            return this;
        }

        public AppConfig build() {
            return new AppConfig(this);
        }
    }
}
