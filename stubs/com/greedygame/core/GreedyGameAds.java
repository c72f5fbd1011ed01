// Stand-in for GreedyGame's GreedyGameAds: initialising records its arguments; no ad network here.
package com.greedygame.core;

public class GreedyGameAds {
    static AppConfig appConfig;
    static Object listener;

    // Initialises the SDK; the app passes no listener (null).
    public static void s(AppConfig appConfig, Object listener) {
        GreedyGameAds.appConfig = appConfig;
        GreedyGameAds.listener = listener;
    }
}
