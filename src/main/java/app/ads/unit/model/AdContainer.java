/*
 * isLocked is the only atomic flag, so compareAndSet(false, true) on it lets exactly one caller
 * lock the ad even across threads. The other flags and the listener are plain fields with no such
 * guarantee.
 */
package app.ads.unit.model;

import java.util.concurrent.atomic.AtomicBoolean;

import app.ads.unit.listener.AdEventListener;

// An ad in a unit's queue or on show, with its shelf life (valid until createdAt + ttl) and its state.
public class AdContainer {
    public final Ad ad;
    public final long createdAt;
    public final long ttl;
    public final AtomicBoolean isLocked = new AtomicBoolean();
    public boolean isUiiOpen;
    public boolean isImpressionSent;
    public boolean isRecorded;
    public boolean isClickable;
    public AdEventListener listener;

    public AdContainer(Ad ad, long createdAt, long ttl) {
        this.ad = ad;
        this.createdAt = createdAt;
        this.ttl = ttl;
    }
}
