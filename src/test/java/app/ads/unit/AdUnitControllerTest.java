/*
 * Tests AdUnitController through its observables. Every error, unit event and manual-refresh
 * signal lands in the shared heard list in arrival order, and most assertions compare that list.
 * unit() seeds AdCache's queue for an id, builds the controller, subscribes to it and calls
 * loadAd. TestAd records clicks instead of acting on them, fresh wraps an ad with an hour to live,
 * idle advances the main looper's clock, and offline removes the active network. Each test uses
 * its own unit ids, so queues in the shared cache stay apart.
 */
package app.ads.unit;

import static app.ads.mediation.PartnerName.*;
import static app.ads.unit.model.UnitEvent.*;
import static com.greedygame.core.adview.modals.AdRequestError.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.greedygame.core.GreedyGameAds;
import com.greedygame.core.adview.modals.RefreshPolicy;
import com.greedygame.core.adview.modals.UnitConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.*;

import app.ads.cache.AdCache;
import app.ads.mediation.PartnerName;
import app.ads.unit.model.*;

@RunWith(RobolectricTestRunner.class)
public class AdUnitControllerTest {
    /**
     * One list for all three observables, so assertions check both which signals came and in what
     * order.
     */
    final List<Object> heard = new ArrayList<>();

    static class TestAd extends Ad {
        /**
         * Boxed so that null shows recordClick was never called.
         */
        Boolean withImpression;
        boolean lockedClick;

        TestAd(String partner, Long refreshTime) {
            // Example: partner "old" with a null refreshTime gives "soldnull", which the
            // expired-ad log line checked later starts with.
            sessionId = "s" + partner + refreshTime;
            this.partner = new Partner(partner, null);
            this.refreshTime = refreshTime;
        }

        @Override
        public void recordClick(boolean withImpression, long start) {
            this.withImpression = withImpression;
        }

        @Override
        public void handleLockedClick() {
            lockedClick = true;
        }
    }

    static AdContainer fresh(Ad ad) {
        // Stamped now with a 3600000 ms (one hour) lifetime, so it cannot expire during a test.
        return new AdContainer(ad, System.currentTimeMillis(), 3600_000);
    }

    AdUnitController unit(String id, UnitType type, AdContainer... queued) {
        // Replaces any queue already cached under this id with exactly the given containers, in
        // order.
        AdCache.instance.adQueues.put(id, new ArrayDeque<>(List.of(queued)));
        AdUnitController c = new AdUnitController(new UnitConfig(id, type));
        c.getAdErrorObservable().addObserver(heard::add);
        c.getUnitEventObservable().addObserver(heard::add);
        c.getManualRefreshObservable().addObserver(heard::add);
        // loadAd runs before unit returns, so a queued ad has already been delivered when the test
        // gets the controller.
        c.loadAd();
        return c;
    }

    static void idle(int seconds) {
        // Advances the looper's fake clock and runs everything due within that span; idle(0) runs
        // only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void offline() {
        Context app = RuntimeEnvironment.getApplication();
        // With no active network info, the controller's connectivity check reads offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void loadAdGuards() {
        // An empty unit id fails at once with EMPTY_UNIT_ID, before any network or queue check.
        unit("", UnitType.NATIVE);
        assertEquals(List.of(EMPTY_UNIT_ID), heard);
        AdUnitController c = unit("guards", UnitType.NATIVE);
        // Two loads on an empty queue (one inside unit, one here) yield a single NO_FILL, and only
        // once the looper runs.
        c.loadAd();
        idle(0);
        assertEquals(List.of(EMPTY_UNIT_ID, NO_FILL), heard);
        offline();
        // Offline, loadAd reports NO_INTERNET at once, with no idle needed.
        c.loadAd();
        assertEquals(List.of(EMPTY_UNIT_ID, NO_FILL, NO_INTERNET), heard);
        GreedyGameAds sdk = GreedyGameAds.INSTANCE;
        // Still offline: together, the load inside unit() while the singleton is cleared and the
        // load after it is restored add just one NO_INTERNET.
        GreedyGameAds.INSTANCE = null;
        AdUnitController early = unit("early", UnitType.NATIVE);
        GreedyGameAds.INSTANCE = sdk;
        early.loadAd();
        assertEquals(List.of(EMPTY_UNIT_ID, NO_FILL, NO_INTERNET, NO_INTERNET), heard);
    }

    @Test
    public void theFirstUnexpiredQueuedAdIsDeliveredEvenOffline() {
        // Offline from the start, yet a queued ad is still handed over with no error.
        offline();
        // Stamped at time 0 with a 1 ms lifetime, so it is already expired and is logged and
        // dropped.
        AdContainer expired = new AdContainer(new TestAd("old", null), 0, 1);
        AdContainer next = fresh(new Ad()), last = fresh(new Ad());
        AdUnitController c = unit("queue", UnitType.NATIVE, expired, next, last);
        // Only the first unexpired container is taken; the one after it stays queued.
        assertSame(next, c.getAdContainerObservable().getValue());
        assertSame(next, AdCache.instance.activeAds.get("queue"));
        assertSame(c, next.listener);
        assertTrue(c.isAdLoaded());
        assertEquals(List.of(last), List.copyOf(AdCache.instance.adQueues.get("queue")));
        assertTrue(ShadowLog.getLogsForTag("AdProvider").stream().anyMatch(l -> l.msg.startsWith("AdExpired soldnull ")));
        assertEquals(List.of(), heard);
    }

    @Test
    public void impressionIsRecordedOncePerContainer() {
        AdContainer container = fresh(new TestAd(ADMOB.value, 30_000L));
        AdUnitController c = unit("once", UnitType.NATIVE, container);
        // The first call marks the container; the second, with true, records nothing more and
        // starts no refresh, since 60 idle seconds bring no signal.
        c.recordImpression(false);
        assertTrue(container.isRecorded);
        c.recordImpression(true);
        idle(60);
        assertEquals(List.of(), heard);
    }

    @Test
    public void refreshesByPolicyNoSoonerThanThirtySeconds() {
        // The first ad asks for a 10-second refresh, and a second ad is queued behind it.
        AdUnitController auto = unit("auto", UnitType.NATIVE, fresh(new TestAd(ADMOB.value, 10_000L)), fresh(new TestAd(ADMOB.value, null)));
        auto.recordImpression(true);
        AdUnitController manual = unit("manual", UnitType.NATIVE, fresh(new TestAd(ADMOB.value, null)));
        manual.setRefreshPolicy(RefreshPolicy.MANUAL);
        manual.recordImpression(true);
        // Timeline from the first impressions at 0 s: nothing by 59 s, a RefreshSignal at 60 s,
        // nothing more by 89 s, and NO_FILL at 90 s.
        idle(30);
        auto.recordImpression(true);
        assertEquals(List.of(), heard);
        idle(29);
        assertEquals(List.of(), heard);
        idle(1);
        assertTrue(heard.get(0) instanceof RefreshSignal);
        assertEquals(1, heard.size());
        idle(29);
        assertEquals(1, heard.size());
        idle(1);
        assertEquals(NO_FILL, heard.get(1));
    }

    @Test
    public void clicksSendTheImpressionByPartner() {
        // Partners whose click always carries the impression, even before the partner has reported
        // one.
        Set<PartnerName> always = EnumSet.of(FACEBOOK_INTERSTITIAL, ADMOB_INTERSTITIAL);
        // Partners whose click carries it only after the partner's impression callback; every
        // other partner never sends it with a click.
        Set<PartnerName> once = EnumSet.of(ADMOB, ADMOB_BANNER, FACEBOOK, FACEBOOK_BANNER);
        for (PartnerName p : PartnerName.values()) {
            TestAd ad = new TestAd(p.value, null);
            AdContainer container = fresh(ad);
            AdUnitController c = unit("click" + p, UnitType.NATIVE, container);
            c.onAdClicked();
            // First click, before any impression: only partners in the always set pass true.
            assertEquals(p.value, always.contains(p), ad.withImpression);
            c.onPartnerImpression();
            c.onPartnerImpression();
            c.onAdClicked();
            assertEquals(p.value, always.contains(p) || once.contains(p), ad.withImpression);
            // Set for every partner; a repeated partner impression is still forwarded, which is
            // why heard shows IMPRESSION twice.
            assertTrue(container.isImpressionSent);
            assertEquals(List.of(CLICKED, IMPRESSION, IMPRESSION, CLICKED), heard);
            heard.clear();
        }
        TestAd ad = new TestAd(ADMOB_INTERSTITIAL.value, null);
        AdContainer locked = fresh(ad);
        // A locked container turns the click into handleLockedClick plus a LEFT_APPLICATION event,
        // and recordClick is never called.
        locked.isLocked.set(true);
        unit("locked", UnitType.INTERSTITIAL, locked).onAdClicked();
        assertEquals(List.of(CLICKED, LEFT_APPLICATION), heard);
        assertTrue(ad.lockedClick);
        assertNull(ad.withImpression);
    }

    @Test
    public void destroyStopsTheTimerAndDropsTheAd() {
        AdContainer container = fresh(new TestAd(ADMOB.value, null));
        AdUnitController c = unit("destroy", UnitType.NATIVE, container);
        List<Object> payloads = new ArrayList<>();
        c.getDestroyObservable().addObserver(payloads::add);
        c.recordImpression(true);
        container.isUiiOpen = true;
        // Publishes one AdPayload on the destroy observable, then clears it and the container
        // observable.
        c.onDestroy();
        assertTrue(payloads.size() == 1 && payloads.get(0) instanceof AdPayload);
        assertNull(c.getDestroyObservable().getValue());
        assertNull(c.getAdContainerObservable().getValue());
        // The timer started by the impression would have fired within 90 s; silence shows destroy
        // cancelled it.
        idle(90);
        assertEquals(List.of(), heard);
        // The controller is still usable afterwards: a new load on the now empty queue reports
        // NO_FILL.
        c.loadAd();
        idle(0);
        assertEquals(List.of(NO_FILL), heard);
    }
}
