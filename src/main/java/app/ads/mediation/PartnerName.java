/*
 * Each value differs from its constant's name in case only: ADMOB_BANNER.value is "admob_banner".
 * A lookup by the partner's string must therefore compare against value, because valueOf expects
 * the upper-case form.
 */
package app.ads.mediation;

// The partners an ad can come from, by the name that the ad's partner carries.
public enum PartnerName {
    ADMOB("admob"),
    ADMOB_BANNER("admob_banner"),
    ADMOB_INTERSTITIAL("admob_interstitial"),
    FACEBOOK("facebook"),
    FACEBOOK_BANNER("facebook_banner"),
    FACEBOOK_INTERSTITIAL("facebook_interstitial"),
    MOPUB("mopub"),
    S2S_BANNER("s2s_banner"),
    S2S_INTERSTITIAL("s2s_interstitial");

    public final String value;

    PartnerName(String value) {
        this.value = value;
    }
}
