/*
 * Connects one ad unit, described by its UnitConfig, to the shared AdCache. loadAd takes a
 * non-expired container from the unit's queue, or asks the cache for a new ad and passes this
 * controller as the listener; results arrive through onAdLoaded or onAdRequestError. Ads, errors,
 * destroy, manual refresh, UII state and unit events all reach callers through observables rather
 * than return values. Impressions are recorded once per container, and the first one recorded on
 * an attached view starts a refresh timer. refreshAdBasedOnPolicy cancels that timer and then
 * either reloads (AUTO) or notifies observers (MANUAL); onDestroy drops the cache reference, which
 * loadAd restores.
 */
package app.ads.unit

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.greedygame.core.GreedyGameAds
import com.greedygame.core.adview.modals.AdRequestError
import com.greedygame.core.adview.modals.RefreshPolicy
import com.greedygame.core.adview.modals.UnitConfig
import com.greedygame.core.listener.UiiOpenListener
import com.greedygame.core.models.AssetData
import com.greedygame.core.signals.AdInvalidSignal
import com.greedygame.core.signals.ImpressionSignal
import com.greedygame.core.signals.UiiClickSignal
import com.greedygame.core.uii.GreedyGameActivity
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import app.ads.cache.AdCache
import app.ads.engagement.ClickSource
import app.ads.engagement.ClickTarget
import app.ads.mediation.PartnerName
import app.ads.mediation.listener.MediationListener
import app.ads.network.requests.UrlPingRequest
import app.ads.network.signals.AdInvalidSignalRequest
import app.ads.network.signals.ImpressionSignalRequest
import app.ads.network.signals.UiiClickSignalRequest
import app.ads.network.signals.UiiOpenSignalRequest
import app.ads.uii.UiiManager.LaunchMode
import app.ads.uii.listener.UiiListener
import app.ads.unit.engagement.EngagementType
import app.ads.unit.listener.AdEventListener
import app.ads.unit.listener.DestroyListener
import app.ads.unit.model.AdContainer
import app.ads.unit.model.RefreshSignal
import app.ads.unit.model.UiiState
import app.ads.unit.model.UnitEvent
import app.ads.unit.model.UnitType
import app.ads.unit.s2s.S2SAdRegistry
import app.ads.utils.UrlOpener
import app.commons.RefreshTimer
import app.commons.log.AdLog
import app.commons.observable.Observable

/**
 * Glue between individual ad unit and the ad cache.
 * Managing & handling ad loading for this particular unit should be done by this class.
 * Scope of responsibilities is as follows
 * - Acts as go between for individual mediation base & unit
 * - Manages events which the ad queue gets and forwards it to the attached unit
 * - maintains the timer
 */
internal class AdUnitController(private val unitConfig: UnitConfig) :
    AdEventListener,
    MediationListener,
    DestroyListener,
    UiiOpenListener,
    UiiListener {

    companion object {
        private const val LOG_TAG = "AdUnitController"

        /**
         * Passed as the third argument when recordImpression builds the AdRefreshTimer.
         */
        private const val AD_REFRESH_TIME_MILLS = 1000L
        /**
         * Lower bound on the refresh interval in recordImpression; a container refreshTime of
         * 20000 ms is raised to 30000 ms.
         */
        private const val MIN_AD_REFRESH_TIME = 30000L
        /**
         * Used when the container or its ad is missing or gives no refreshTime, so the timer gets
         * 60000 ms.
         */
        private const val DEFAULT_REFRESH_TIME = 60000L
    }

    /**
     * Shared cache singleton set by attachToCache; nulled in onDestroy and restored by loadAd when
     * it finds it null.
     */
    private var adCache: AdCache? = null
    /**
     * Non-null only from the first impression recorded on an attached view until the next refresh
     * or destroy. recordImpression and onAdUnlocked act only while it is null, so at most one
     * timer exists.
     */
    private var refreshTimer: RefreshTimer? = null

    /**
     * Guards loadAd against overlapping requests; notifyAdLoaded, notifyLoadFailed and onDestroy
     * clear it.
     */
    private var isLoading = false

    /**
     * True only after notifyAdLoaded and false again after a failed load; resumeTimer does nothing
     * while it is false.
     */
    var isAdLoaded = false
        private set

    /**
     * Set in onUiiOpen and cleared in onUiiClose; onPartnerImpression reads it.
     */
    private var isUiiOpen = false

    /**
     * Overwritten on every partner impression, so it only describes the most recent one.
     */
    var isImpressionBeforeUii = false
        private set

    var refreshPolicy: RefreshPolicy = RefreshPolicy.AUTO

    /**
     * Holds the current ad container. currentAdContainer reads this value, so every container
     * lookup in the class depends on it.
     */
    var adContainerObservable: Observable<AdContainer?> = Observable()
        private set
    var adErrorObservable: Observable<AdRequestError?> = Observable()
        private set
    var destroyObservable: Observable<AdPayload?> = Observable()
        private set
    var manualRefreshObservable: Observable<RefreshSignal> = Observable()
        private set
    var uiiStateObservable = Observable<UiiState>()
        private set
    var unitEventObservable = Observable<UnitEvent>()
        private set

    var assetObservable: Observable<AssetData?> = Observable()
        private set
    /**
     * Notified at the start of each accepted loadAd call, without a value being set first.
     */
    val loadingObservable = Observable<Any?>()

    /**
     * Stays -1 until a loadAd call passes all its guard clauses. Load time, impression time and
     * click recording are all measured from it.
     */
    private var requestStartTime: Long = -1

    init {
        // Registering here lets GreedyGameAds reach this controller's onDestroy.
        GreedyGameAds.addInternalDestroyListener(this)
        // Runs at construction, so the unit's queue and listener entry exist before the first
        // loadAd.
        attachToCache()
    }

    /**
     * Indicates whether the controlled ad is still valid, i.e. its UII is currently open
     */
    val isCurrentAdValid: Boolean
        get() = currentAdContainer() != null && currentAdContainer()?.isUiiOpen == true

    override fun onAdUnlocked() {
        AdLog.d(LOG_TAG, "Ad UnLocked ${currentAdContainer()?.ad?.sessionId}")

        // refreshAdBasedOnPolicy nulls the timer before it checks the lock. A refresh blocked by a
        // lock therefore leaves no timer, and unlocking retries that refresh here.
        if (refreshTimer == null) {
            refreshAdBasedOnPolicy()
        }
    }

    override fun onAdClicked() {
        unitEventObservable.setValue(UnitEvent.CLICKED)
        unitEventObservable.notifyObservers()

        // Interstitial and app-open units also publish LEFT_APPLICATION right after CLICKED.
        if (unitConfig.unitType == UnitType.INTERSTITIAL || unitConfig.unitType == UnitType.APP_OPEN) {
            unitEventObservable.setValue(UnitEvent.LEFT_APPLICATION)
            unitEventObservable.notifyObservers()
        }
        if (currentAdContainer() != null && currentAdContainer()?.isLocked?.get() == true) {
            // A locked ad only hands the click to the ad itself
            currentAdContainer()?.ad?.handleLockedClick()
            return
        }
        // True only for the two interstitial partner names. The names tested below cover
        // banner-style partners, whose clicks carry the impression only once it has been sent.
        val markImpression =
            (currentAdContainer()?.ad?.partner?.name == PartnerName.FACEBOOK_INTERSTITIAL.value ||
                    currentAdContainer()?.ad?.partner?.name == PartnerName.ADMOB_INTERSTITIAL.value)
        // Interstitials always send the impression with the click, banners only once their impression was sent
        if (markImpression || (currentAdContainer()?.ad?.partner?.name == PartnerName.ADMOB.value
                    || currentAdContainer()?.ad?.partner?.name == PartnerName.ADMOB_BANNER.value
                    || currentAdContainer()?.ad?.partner?.name == PartnerName.FACEBOOK.value
                    || currentAdContainer()?.ad?.partner?.name == PartnerName.FACEBOOK_BANNER.value)
        ) {
            // For example, a banner container whose isImpressionSent is still false gets
            // sendImpression = false; after onPartnerImpression has set the flag, it gets true.
            sendClick(sendImpression = markImpression || currentAdContainer()?.isImpressionSent == true)
        } else {
            // All other partners, including the S2S ones, never attach the impression to the
            // click.
            sendClick(sendImpression = false)
        }
    }

    override fun onAdLocked() {
        AdLog.d(LOG_TAG, "Ad Locked ${currentAdContainer()?.ad?.sessionId}")
    }

    override fun onUiiOpen(launchMode: LaunchMode) {
        // Has an effect only when an ad is loaded and a timer exists.
        resumeTimer()

        isUiiOpen = true

        // A missing session or token id is sent as the literal text "null" rather than left out.
        val uii = ImpressionSignal(
            adId = adContainerObservable.getValue()?.ad?.sessionId ?: "null",
            tokenId = adContainerObservable.getValue()?.ad?.tokenId ?: "null",
            eventType = "uii_open"
        )
        UiiOpenSignalRequest(uii, null).send()
        // UII observers learn of the open only after the open signal request has been sent.
        uiiStateObservable.setValue(UiiState.OPEN)
        uiiStateObservable.notifyObservers()
    }

    override fun onPartnerImpression() {
        AdLog.d(
            LOG_TAG,
            "Partner Impression Fired for ${currentAdContainer()?.ad?.sessionId} for ${unitConfig.unitId}"
        )
        // True when the partner impression arrives while no UII is open.
        isImpressionBeforeUii = !isUiiOpen

        // Compares against false, so nothing is sent when there is no container. The flag limits
        // the partner impression signal to one per container.
        if (currentAdContainer()?.isImpressionSent == false) {
            currentAdContainer()?.isImpressionSent = true
            if (currentAdContainer() == null) {
                AdLog.d(LOG_TAG, "Session Id is null. Not sending signal. Signal to be sent from mediation base")
                // Mediation base should now take care of sending this signal
            } else {
                val signal = ImpressionSignal(
                    adId = adContainerObservable.getValue()?.ad?.sessionId ?: "null",
                    tokenId = adContainerObservable.getValue()?.ad?.tokenId ?: "null",
                    partner = adContainerObservable.getValue()?.ad?.partner?.name,
                    eventType = "partner_imp"
                )

                ImpressionSignalRequest(signal, null).send()
            }
        }
        // IMPRESSION is published on every call, even when the signal was already sent earlier.
        unitEventObservable.setValue(UnitEvent.IMPRESSION)
        unitEventObservable.notifyObservers()
    }

    override fun onUiiLeftApplication(launchMode: LaunchMode) {
        unitEventObservable.setValue(UnitEvent.LEFT_APPLICATION)
        unitEventObservable.notifyObservers()
    }

    override fun onUiiClose(launchMode: LaunchMode) {
        isUiiOpen = false

        // Clearing the container flag makes isCurrentAdValid false, so the next loadAd stops
        // short-circuiting to this ad.
        currentAdContainer()?.isUiiOpen = false

        // The close is reported as a click signal with engagement type uii_close, whereas the open
        // used an impression signal.
        val uii = UiiClickSignal(
            adId = adContainerObservable.getValue()?.ad?.sessionId ?: "null",
            tokenId = adContainerObservable.getValue()?.ad?.tokenId ?: "null",
            engType = "uii_close"
        )
        UiiClickSignalRequest(uii, null).send()
        uiiStateObservable.setValue(UiiState.CLOSE)
        uiiStateObservable.notifyObservers()
    }

    override fun onAdLoaded(adContainer: AdContainer) {
        // Makes this controller the container's listener; refreshAdBasedOnPolicy sets it back to
        // null before the next load.
        adContainer.listener = this
        // Only stores the container; observers are notified inside notifyAdLoaded.
        adContainerObservable.setValue(adContainer)

        val timeRequired = System.currentTimeMillis() - requestStartTime
        // A difference of zero or less leaves the previously stored load time unchanged.
        if (timeRequired > 0) {
            unitConfig.measurements.loadTime = timeRequired
        }
        notifyAdLoaded()
    }

    override fun onAdRequestError(adRequestError: AdRequestError) {
        notifyLoadFailed(adRequestError)
    }

    fun sendClick(sendImpression: Boolean) {
        AdLog.d(LOG_TAG, "Click Fired for ${currentAdContainer()?.ad?.sessionId}")

        // The click record receives the impression flag together with the request start time;
        // handleClick then runs the ad's own click handling.
        currentAdContainer()?.ad?.recordClick(sendImpression, requestStartTime)
        currentAdContainer()?.ad?.handleClick()
    }

    /**
     * Notify all the listening objects that the ad loading has failed
     */
    fun notifyLoadFailed(adRequestError: AdRequestError) {
        AdLog.d(LOG_TAG, "Ad Loading failed ${unitConfig.unitId}")
        // Clearing both flags lets the next loadAd go ahead and keeps resumeTimer from resuming
        // anything.
        isLoading = false
        isAdLoaded = false
        // Observers read the error value set here; the ad container value is left as it was.
        adErrorObservable.setValue(adRequestError)
        adErrorObservable.notifyObservers()
    }

    /**
     * Records impression of an Ad
     */
    fun recordImpression(hasBeenAttachedToWindow: Boolean) {
        // Compares against false, so a missing container goes to the else branch. isRecorded
        // ensures the signal, the tracking pings and the timer start happen once per container.
        if (currentAdContainer()?.isRecorded == false) {
            AdLog.d(LOG_TAG, "GG Impression Fired for ${currentAdContainer()?.ad?.sessionId} for ${unitConfig.unitId}")

            val requestEndTime = System.currentTimeMillis()
            // Measured from the last accepted loadAd request, so for a queued ad it includes the
            // time until the ad was displayed.
            val timeRequired = requestEndTime - requestStartTime
            unitConfig.measurements.impressionTime = timeRequired
            // Sending impression signal.
            val signal = ImpressionSignal(
                adId = adContainerObservable.getValue()?.ad?.sessionId ?: "null",
                tokenId = adContainerObservable.getValue()?.ad?.tokenId ?: "null",
                measurements = unitConfig.measurements
            )
            ImpressionSignalRequest(signal, null).send()

            // Fires all tracking urls one by one
            currentAdContainer()?.ad?.trackingUrls?.forEach {
                // Each tracking url gets its own ping request.
                UrlPingRequest(it, mutableMapOf()).send()
            }
            // Marked only after the signal and pings have been sent.
            currentAdContainer()?.isRecorded = true
            // Start the timer only if ad has been added to the parent
            if (hasBeenAttachedToWindow && refreshTimer == null) {
                AdLog.d(LOG_TAG, "Starting timer for ${currentAdContainer()?.ad?.sessionId} ")
                // Example: refreshTime 20000 is raised to 30000, 45000 stays 45000, and a missing
                // value gives 60000.
                val referenceTime = currentAdContainer()?.ad?.refreshTime ?: DEFAULT_REFRESH_TIME
                val refreshTime = if (referenceTime >= MIN_AD_REFRESH_TIME) referenceTime else MIN_AD_REFRESH_TIME
                // The started timer is stored so that later impressions and onAdUnlocked do not
                // start a second one.
                refreshTimer = AdRefreshTimer(
                    this, refreshTime, AD_REFRESH_TIME_MILLS
                ).start()
            }
        } else {
            AdLog.d(
                LOG_TAG,
                "GG Impression already recorded for ${currentAdContainer()?.ad?.sessionId} " + "for ${unitConfig.unitId}"
            )
            // A repeat call on an attached view only resumes the existing timer.
            if (hasBeenAttachedToWindow) resumeTimer()
        }
    }

    override fun onLeftApplication() {
        unitEventObservable.setValue(UnitEvent.LEFT_APPLICATION)
        unitEventObservable.notifyObservers()
    }

    override fun onUiiOpened(launchMode: LaunchMode) {
        // Runs the open handling first, so uiiStateObservable fires OPEN before
        // unitEventObservable fires OPENED.
        onUiiOpen(launchMode)
        unitEventObservable.setValue(UnitEvent.OPENED)
        unitEventObservable.notifyObservers()
    }

    override fun onUiiClosed(launchMode: LaunchMode) {
        // The close signal and CLOSE state go out first, then CLOSED, and only then the refresh
        // below.
        onUiiClose(launchMode)
        unitEventObservable.setValue(UnitEvent.CLOSED)
        unitEventObservable.notifyObservers()

        // Closing the UII cleared isCurrentAdValid, so an AUTO refresh loads a different ad.
        refreshAdBasedOnPolicy()
    }

    override fun onDestroy() {
        // With the timer cancelled and nulled, a later impression can start a fresh one.
        refreshTimer?.cancel()

        refreshTimer = null
        // Observers are not notified of the cleared container at this point.
        adContainerObservable.setValue(null)
        // loadAd calls attachToCache again when it finds this null.
        adCache = null
        isLoading = false
        // Observers are handed a fresh AdPayload, and the value is then reset to null so later
        // reads do not see the old destroy.
        destroyObservable.setValue(AdPayload())

        destroyObservable.notifyObservers()
        destroyObservable.setValue(null)
    }

    /**
     * Attach the current Ad Unit controller to the cache & create necessary queues & registry
     */
    fun attachToCache() {
        adCache = AdCache.instance
        // putIfAbsent keeps an existing queue and listener for the same unit id, so a second
        // controller for that id does not replace the first registration.
        adCache?.adQueues?.putIfAbsent(unitConfig.unitId, ArrayDeque())
        // Held weakly, so the cache registry alone does not keep this controller reachable.
        adCache?.unitListeners?.putIfAbsent(unitConfig.unitId, WeakReference(this))
    }


    /**
     * Get the ad container of current Unit Controller
     */
    fun currentAdContainer(): AdContainer? = adContainerObservable.getValue()
    /**
     * Show UII for the current ad
     *
     * @param launchMode Launch Mode for which UII is opened
     */
    fun showUii(launchMode: LaunchMode) {
        // Without a current container or a UII manager there is nothing to show, and the call
        // returns without logging.
        val container = currentAdContainer() ?: return
        val uiiManager = GreedyGameAds.INSTANCE?.appConfig?.uiiManager ?: return
        AdLog.d("UiiMngr", "ShowUII Called for ${unitConfig.unitId}")
        // Below API level 17 nothing is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            AdLog.e("UiiMngr", "FloatUnitLayout cannot be initialized in an unsupported SDK version")
            return
        }
        // Non-v1 templates are always handled, and v1 templates only when the container is
        // clickable. The when is an expression: branches that launch something return early, and
        // the others produce the message logged at the end.
        val message: String = if (container.ad!!.template.version != "v1" || container.isClickable) {
            // The receiver is stored on the manager and registered for the uii-close,
            // inter-ad-left-app and uii-open local broadcasts before anything is launched.
            val receiver = uiiManager.UiiReceiver(this, launchMode)
            uiiManager.uiiReceiver = receiver
            val broadcastManager = LocalBroadcastManager.getInstance(uiiManager.context)
            val filter = IntentFilter()
            filter.addAction("uii-close")
            filter.addAction("inter-ad-left-app")
            filter.addAction("uii-open")
            broadcastManager.registerReceiver(receiver, filter)
            // Launch modes are matched by their position in the enum
            when (launchMode.ordinal) {
                // Position 0 launches the UII in INTERSTITIAL mode.
                0 -> {
                    uiiManager.launchUii(LaunchMode.INTERSTITIAL, unitConfig)
                    return
                }
                // Position 1 launches the UII in APP_OPEN mode.
                1 -> {
                    uiiManager.launchUii(LaunchMode.APP_OPEN, unitConfig)
                    return
                }
                // Position 2 does not launch a mode; it routes on the engagement type derived from
                // the ad's partner.
                2 -> {
                    val ad = container.ad!!
                    // Engagement types are matched by their position in the enum
                    when (EngagementType.fromPartner(ad.partner).ordinal) {
                        // Type 0 needs an engagement url; without one, control falls through to
                        // the error message.
                        0 -> {
                            val url = ad.engagementUrl
                            if (!url.isNullOrEmpty()) {
                                // Opens the url outside the app when the ad requests it or when
                                // the unit's asset is marked external; otherwise the UII activity
                                // is started.
                                if (ad.openExternally) {
                                    uiiManager.notifyClick(container, unitConfig, ClickSource.UNIT, ClickTarget.EXTERNAL)
                                    UrlOpener.open(uiiManager.context, url)
                                    return
                                }
                                val asset = ad.findAsset(unitConfig.unitId)
                                if (asset != null && asset.isExternal) {
                                    uiiManager.notifyClick(container, unitConfig, ClickSource.UNIT, ClickTarget.EXTERNAL)
                                    UrlOpener.open(uiiManager.context, url)
                                    return
                                }
                                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                                // context that is not an Activity.
                                val intent = Intent(uiiManager.context, GreedyGameActivity::class.java)
                                val bundle = Bundle()
                                bundle.putParcelable("unit_confid", unitConfig)
                                intent.putExtra("bundle", bundle)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                uiiManager.context.startActivity(intent)
                                // The click is reported with a UII target only after the activity
                                // start has been requested.
                                uiiManager.notifyClick(container, unitConfig, ClickSource.UNIT, ClickTarget.UII)
                                return
                            }
                            "[ERROR] Engagement url not available"
                        }
                        // These engagement types skip the url check and always start the UII
                        // activity.
                        1, 2, 6, 7 -> {
                            val intent = Intent(uiiManager.context, GreedyGameActivity::class.java)
                            val bundle = Bundle()
                            bundle.putParcelable("unit_confid", unitConfig)
                            intent.putExtra("bundle", bundle)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            uiiManager.context.startActivity(intent)
                            uiiManager.notifyClick(container, unitConfig, ClickSource.UNIT, ClickTarget.UII)
                            return
                        }
                        else -> "No matched engagement for the Campaign"
                    }
                }
                else -> return
            }
        } else {
            "Ad not a clickable unit"
        }
        // Reached only by the branches that produced a message instead of returning.
        AdLog.d("UiiMngr", message)
    }

    /**
     * Notifies the observers that the ad was loaded successfully
     */
    fun notifyAdLoaded() {
        AdLog.d(LOG_TAG, "Ad Loaded Succesfully ${unitConfig.unitId}")
        // Publishes whatever container is currently stored; the valid-ad path in loadAd uses this
        // to publish the current ad again.
        isLoading = false
        isAdLoaded = true
        adContainerObservable.notifyObservers()
    }

    /**
     * Mechanism to request the ad from cache. This function has guard clauses that will prevent the request
     */
    fun loadAd() {
        if (isLoading) {
            AdLog.d(LOG_TAG, "Already loading ad. Rejecting Request ${unitConfig.unitId}")
            return
        }

        // Set before the guard clauses, so each early exit below has to clear it again, which
        // notifyAdLoaded and notifyLoadFailed do.
        isLoading = true
        loadingObservable.notifyObservers()

        // The cache reference is cleared on destroy, attach again
        if (adCache == null) {
            attachToCache()
        }

        // If current Displaying Ad is not yet completed, dont load Ads before UII is close for same added
        if (isCurrentAdValid) {
            AdLog.d(LOG_TAG, "Current ad is valid for ${unitConfig.unitId}")
            notifyAdLoaded()
            return
        }
        // UnitId is invalid
        if (unitConfig.unitId.isEmpty()) {
            notifyLoadFailed(AdRequestError.EMPTY_UNIT_ID)
            return
        }

        isAdLoaded = false

        // Without a GreedyGameAds context, loading stops here and no observer is notified.
        val context = GreedyGameAds.INSTANCE?.appConfig?.context ?: run { isLoading = false; return }
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val hasNetwork = connectivityManager.activeNetworkInfo?.isConnected == true
        if (!hasNetwork) {
            // If cache doesn't have valid ads, fail the request indicating no internet
            val cache = adCache
            // With no network, loading continues when the queue holds ads so a cached ad can still
            // be delivered; a null cache also continues.
            if (cache != null && cache.adQueues[unitConfig.unitId].isNullOrEmpty()) {
                notifyLoadFailed(AdRequestError.NO_INTERNET)
                return
            }
        }

        // Recorded only after every guard clause has passed.
        requestStartTime = System.currentTimeMillis()
        isLoading = true

        adCache?.let {
            val appConfig = GreedyGameAds.INSTANCE?.appConfig!!

            // Copied before locking, so the calls inside the lock use the values as they were at
            // this point.
            val listener = this
            val unitConfig = unitConfig
            val refreshPolicy = refreshPolicy

            /*
             * Synchronized so that other callers do not modify the cache while this is being executed
             */
            synchronized(it) {
                // Remove the currently active ad of this unit
                var currentAdContainer = it.activeAds.remove(unitConfig.unitId)
                val currentLoadedAd = currentAdContainer?.ad

                if (currentLoadedAd != null) {
                    val currentPartner = currentLoadedAd.partner?.name

                    // S2S ads are only removed from the S2S registry. For the listed mediated
                    // partners the registered mediation base is also destroyed and unregistered;
                    // other partners need no cleanup.
                    if (currentPartner == PartnerName.S2S_INTERSTITIAL.value || currentPartner == PartnerName.S2S_BANNER.value) {
                        S2SAdRegistry.ads.remove(currentLoadedAd.sessionId)
                    } else if (currentPartner == PartnerName.FACEBOOK.value || currentPartner == PartnerName.FACEBOOK_BANNER.value || currentPartner == PartnerName.FACEBOOK_INTERSTITIAL.value || currentPartner == PartnerName.MOPUB.value || currentPartner == PartnerName.ADMOB.value || currentPartner == PartnerName.ADMOB_BANNER.value || currentPartner == PartnerName.ADMOB_INTERSTITIAL.value) {
                        // Destroy the existing mediation base
                        val mediationBase = it.mediationBases[currentLoadedAd.sessionId]
                        if (mediationBase != null) {
                            mediationBase.destroy()
                            try {
                                it.mediationBases.remove(currentLoadedAd.sessionId)
                            } catch (e: NullPointerException) {
                                AdLog.d(
                                    "AdProvider",
                                    "NPE while removing mediation base from registry"
                                )
                            }

                            AdLog.d("AdProvider", "Current Ad for " + unitConfig.unitId + " is now destroyed")
                        } else {
                            AdLog.d("AdProvider", "Current Ad for " + unitConfig.unitId + " is null")
                        }
                    }
                } else {
                    // A removed container that holds no ad is treated as if there were no previous
                    // ad.
                    currentAdContainer = null
                }

                // A missing or empty queue goes straight to requestAd; the last argument is true
                // only under the MANUAL policy.
                if (!it.adQueues.containsKey(unitConfig.unitId) || it.adQueues[unitConfig.unitId]?.peek() == null) {
                    AdLog.d(
                        "AdProvider",
                        "First Init Request " + unitConfig.unitId + ". Doing Init"
                    )
                    it.requestAd(currentAdContainer, appConfig, unitConfig, listener, refreshPolicy == RefreshPolicy.MANUAL)
                } else {
                    // Keep looking for an ad till the ad queue is empty OR a valid ad is obtained
                    while (true) {
                        // poll removes the head, so each expired ad is dropped from the queue as
                        // soon as it is checked.
                        val queuedAdContainer = it.adQueues[unitConfig.unitId]?.poll()
                        if (queuedAdContainer != null) {
                            // Example: createdAt 1000 and ttl 5000 make the ad expired only after
                            // 6000; at exactly 6000 it is still delivered.
                            val expired = System.currentTimeMillis() > queuedAdContainer.createdAt +
                                    queuedAdContainer.ttl
                            if (expired) {
                                AdLog.d(
                                    "AdProvider",
                                    "AdExpired " + queuedAdContainer.ad!!.sessionId + " for Unit " + unitConfig.unitId + ". Moving to next Ad"
                                )
                                val errorSignal = AdInvalidSignal(
                                    adId = queuedAdContainer.ad!!.sessionId ?: "",
                                    tokenId = queuedAdContainer.ad!!.tokenId ?: "",
                                    message = "Ad Expired"
                                )
                                // Each expired ad sends its own invalid signal, with missing ids
                                // sent as empty text.
                                AdInvalidSignalRequest(errorSignal, null).send()
                            } else {
                                AdLog.d(
                                    "AdProvider",
                                    "Ad Found  " + queuedAdContainer.ad!!.sessionId + ". Issuing success callback"
                                )
                                // Only the first non-expired ad is delivered; any ads behind it
                                // stay queued for later loads.
                                it.deliverAd(queuedAdContainer, unitConfig.unitId)
                                break
                            }
                        } else {
                            AdLog.d(
                                "AdProvider",
                                "Empty Ad Queue for unit " + unitConfig.unitId + ". Doing Init"
                            )
                            // Reached once every queued ad has turned out to be expired; the
                            // removed current container is passed along.
                            it.requestAd(
                                currentAdContainer,
                                appConfig,
                                unitConfig,
                                listener,
                                refreshPolicy == RefreshPolicy.MANUAL
                            )
                            break
                        }
                    }
                }

            }

        }

    }

    /**
     * Notifies the observers of the current ad container unless an ad is being loaded
     */
    fun notifyAdRequest() {
        // Publishes the stored container again only while no load is in flight.
        if (isLoading) {
            AdLog.d(
                LOG_TAG,
                "Already Loading Ad. Rejecting loading current Ad ${unitConfig.unitId}"
            )
        } else {
            adContainerObservable.notifyObservers()
            isLoading = false
        }
    }

    /**
     * Refreshes the current ad based on the refresh policy
     * On AUTO, the ad cache is called for an ad refresh
     * On Manual, the callback is notified
     */
    fun refreshAdBasedOnPolicy() {
        // This refresh ends the current timer; the next impression starts a new one.
        refreshTimer?.cancel()
        refreshTimer = null
        // A locked ad blocks the refresh even though the timer is already gone; onAdUnlocked then
        // sees the null timer and retries.
        if (currentAdContainer()?.isLocked?.get() == true) {
            AdLog.d(LOG_TAG, "Ad is still locked. Cannot refresh ad")
            return
        }

        // Detach this controller from the current container
        currentAdContainer()?.listener = null
        // Clearing this makes isCurrentAdValid false, so the AUTO path fetches a new ad instead of
        // re-publishing this one.
        currentAdContainer()?.isUiiOpen = false
        when (refreshPolicy) {
            RefreshPolicy.AUTO -> {
                AdLog.d(
                    LOG_TAG,
                    "Loading ad on Refresh"
                )
                // Rejected inside loadAd if a load is already in flight.
                loadAd()
            }
            RefreshPolicy.MANUAL -> {
                // Under MANUAL, loading is left to the caller, which learns of it through
                // manualRefreshObservable.
                val refreshSignal = RefreshSignal(true)
                manualRefreshObservable.setValue(refreshSignal)
                manualRefreshObservable.notifyObservers()
                AdLog.d(
                    LOG_TAG,
                    "Ready for Manual Refresh. Notifying Observers"
                )
            }
        }
    }

    /**
     * Resumes the previously paused timer
     * Timer is resumed only if an ad is loaded
     */
    fun resumeTimer() {
        AdLog.d(
            LOG_TAG,
            "Resuming timer. Is Ad Loaded? $isAdLoaded"
        )
        // Does nothing before the first successful load, after a failed one, or when no timer has
        // been started.
        if (isAdLoaded) {
            refreshTimer?.resume()
        }
    }
}
