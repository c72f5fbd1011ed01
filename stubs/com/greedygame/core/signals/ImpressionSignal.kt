// Stand-in for GreedyGame's ImpressionSignal: tells the ad server of an impression or a UII event.
package com.greedygame.core.signals

import com.greedygame.core.adview.modals.UnitConfig

class ImpressionSignal(
    val adId: String,
    val tokenId: String,
    val partner: String? = null,
    val eventType: String? = null,
    val measurements: UnitConfig.Measurements? = null
)
