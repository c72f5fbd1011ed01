// Stand-in for GreedyGame's AdInvalidSignal: tells the ad server that a queued ad was dropped.
package com.greedygame.core.signals

class AdInvalidSignal(val adId: String, val tokenId: String, val message: String)
