/*
 * launchUii starts GreedyGameActivity in a new task with the unit config nested in a Bundle, and
 * notifyClick hands a click to the container's own AdEventListener. UiiReceiver turns the
 * activity's action broadcasts into UiiListener calls, each tagged with the LaunchMode the
 * receiver was built with. A receiver hears nothing until it is registered for those actions, and
 * the uiiReceiver field is where one is held.
 */
package app.ads.uii;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.greedygame.core.adview.modals.UnitConfig;
import com.greedygame.core.uii.GreedyGameActivity;

import app.ads.engagement.ClickSource;
import app.ads.engagement.ClickTarget;
import app.ads.uii.listener.UiiListener;
import app.ads.unit.model.AdContainer;

/**
 * Shows the UII (the full-screen ad activity) and passes its clicks and broadcasts on.
 */
public class UiiManager {
    public final Context context;
    public UiiReceiver uiiReceiver;

    public UiiManager(Context context) {
        this.context = context;
    }

    public void launchUii(LaunchMode launchMode, UnitConfig unitConfig) {
        Intent intent = new Intent(context, GreedyGameActivity.class);
        Bundle bundle = new Bundle();
        // A reader has to go through both keys, because the config sits under "unit_confid" inside
        // the "bundle" extra and not on the intent itself.
        bundle.putParcelable("unit_confid", unitConfig);
        intent.putExtra("bundle", bundle);
        // Android refuses startActivity from a non-activity context, such as the application's,
        // unless this flag is set.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // The click goes on to the listener of the container (its unit's controller).
    public void notifyClick(AdContainer container, UnitConfig unitConfig, ClickSource source, ClickTarget target) {
        // If the container has no listener, the click is dropped without any call.
        if (container.listener != null) {
            container.listener.onAdClicked();
        }
    }

    public enum LaunchMode {
        INTERSTITIAL,
        APP_OPEN,
        UNIT
    }

    public class UiiReceiver extends BroadcastReceiver {
        private final UiiListener listener;
        private final LaunchMode launchMode;

        public UiiReceiver(UiiListener listener, LaunchMode launchMode) {
            this.listener = listener;
            this.launchMode = launchMode;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // String.valueOf turns a null action into "null", so the switch never throws. A null
            // action, like any unlisted one, leads to no listener call.
            switch (String.valueOf(intent.getAction())) {
                case "uii-open":
                    listener.onUiiOpened(launchMode);
                    break;
                case "uii-close":
                    listener.onUiiClosed(launchMode);
                    break;
                case "inter-ad-left-app":
                    listener.onUiiLeftApplication(launchMode);
                    break;
            }
        }
    }
}
