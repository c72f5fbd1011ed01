// Stand-in for GreedyGame's UiiClickSignal: tells the ad server of an engagement in the UII.
package com.greedygame.core.signals

class UiiClickSignal(val adId: String, val tokenId: String, val engType: String)
