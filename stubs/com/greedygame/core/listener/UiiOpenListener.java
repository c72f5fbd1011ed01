// Stand-in for GreedyGame's UiiOpenListener: hears the UII open and close.
package com.greedygame.core.listener;

import app.ads.uii.UiiManager.LaunchMode;

public interface UiiOpenListener {
    void onUiiOpen(LaunchMode launchMode);

    void onUiiClose(LaunchMode launchMode);
}
