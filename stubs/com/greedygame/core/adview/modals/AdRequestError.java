// Stand-in for GreedyGame's AdRequestError: why an ad request failed.
package com.greedygame.core.adview.modals;

public enum AdRequestError {
    EMPTY_UNIT_ID,
    NO_INTERNET,
    NO_FILL
}
