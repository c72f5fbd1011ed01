/*
 * onFinish runs on the main thread once the RefreshTimer countdown reaches zero, and it leaves the
 * refresh decision to the controller.
 */
package app.ads.unit

import app.commons.RefreshTimer

/**
 * Counts down to the unit's refresh, then refreshes it by its policy.
 */
internal class AdRefreshTimer(
    private val controller: AdUnitController,
    refreshTime: Long,
    tickMillis: Long
) : RefreshTimer(refreshTime, tickMillis) {

    override fun onFinish() {
        controller.refreshAdBasedOnPolicy()
    }
}
