// Stand-in for Google Mobile Ads' FullScreenContentCallback: no-op callbacks; no ad is ever shown here.
package com.google.android.gms.ads;

public abstract class m {

    // dismissed
    public void a() {
    }

    // failed to show
    public void b(a adError) {
    }

    // shown
    public void d() {
    }
}
