// Stand-in for GreedyGame's GGAdview load listener: a = failed, b = uii opened, c = loaded, d = ready for refresh, e = uii closed.
package com.greedygame.core.adview.a;

import com.greedygame.core.adview.modals.AdRequestError;

public interface a {
    void a(AdRequestError error);

    void b();

    void c();

    void d();

    void e();
}
