/*
 * This is one callback with no payload, so implementers learn nothing about what ended.
 */
package app.ads.unit.listener;

public interface DestroyListener {
    void onDestroy();
}
