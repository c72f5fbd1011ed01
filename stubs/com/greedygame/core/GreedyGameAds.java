// Stand-in for GreedyGame's GreedyGameAds: initialising records its arguments; no ad network here.
package com.greedygame.core;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import app.ads.unit.listener.DestroyListener;

public class GreedyGameAds {
    public static GreedyGameAds INSTANCE;
    // Weakly held: units never leave it, and nothing here calls the SDK-wide destroy.
    static final Set<DestroyListener> destroyListeners = Collections.newSetFromMap(new WeakHashMap<>());

    public final AppConfig appConfig;
    final Object listener;

    GreedyGameAds(AppConfig appConfig, Object listener) {
        this.appConfig = appConfig;
        this.listener = listener;
    }

    // Initialises the SDK; the app passes no listener (null).
    public static void s(AppConfig appConfig, Object listener) {
        INSTANCE = new GreedyGameAds(appConfig, listener);
    }

    public static void addInternalDestroyListener(DestroyListener listener) {
        destroyListeners.add(listener);
    }
}
