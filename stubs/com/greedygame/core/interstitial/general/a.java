// Stand-in for GreedyGame's interstitial listener: a = load failed, z = closed (c, m, s: the app leaves them empty).
package com.greedygame.core.interstitial.general;

import com.greedygame.core.adview.modals.AdRequestError;

public interface a {
    void a(AdRequestError error);

    void c();

    void m();

    void s();

    void z();
}
