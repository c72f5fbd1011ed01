/*
 * AdCache.mediationBases holds these, and destroy() is their only operation.
 */
package app.ads.mediation;

// A partner's ad behind a mediated ad, kept by session id until the unit moves on.
public interface MediationBase {
    void destroy();
}
