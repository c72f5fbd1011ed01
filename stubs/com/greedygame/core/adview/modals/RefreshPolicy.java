// Stand-in for GreedyGame's RefreshPolicy: AUTO refreshes a unit itself, MANUAL tells its observers.
package com.greedygame.core.adview.modals;

public enum RefreshPolicy {
    AUTO,
    MANUAL
}
