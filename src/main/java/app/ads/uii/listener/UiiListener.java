/*
 * UiiManager.UiiReceiver calls these with the LaunchMode it was built with, not a mode read from
 * the broadcast.
 */
package app.ads.uii.listener;

import app.ads.uii.UiiManager.LaunchMode;

// Hears the UII's broadcasts: opened, closed, left the app.
public interface UiiListener {
    void onUiiOpened(LaunchMode launchMode);

    void onUiiClosed(LaunchMode launchMode);

    void onUiiLeftApplication(LaunchMode launchMode);
}
