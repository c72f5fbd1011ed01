// Stand-in for GreedyGame's GGAdview: an empty view whose unit loads through AdUnitController; no ad network here, a load answers "no fill".
package com.greedygame.core.adview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.greedygame.core.adview.a.a;
import com.greedygame.core.adview.modals.UnitConfig;

import app.ads.unit.AdUnitController;
import app.ads.unit.model.UnitType;

public class GGAdview extends View {
    // The layouts name no unit: a placeholder in the app's style.
    static final String UNIT_ID = "YOUR_GREEDYGAME_NATIVE_UNIT_ID";

    private AdUnitController controller;
    private a listener;

    public GGAdview(Context context) {
        super(context);
    }

    public GGAdview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Loads an ad into this view; the unit's outcome goes to the listener set last (a failed, c loaded).
    public void v(a listener) {
        this.listener = listener;
        if (controller == null) {
            controller = new AdUnitController(new UnitConfig(UNIT_ID, UnitType.NATIVE));
            controller.getAdErrorObservable().addObserver(error -> this.listener.a(error));
            controller.getAdContainerObservable().addObserver(container -> this.listener.c());
        }
        controller.loadAd();
    }
}
