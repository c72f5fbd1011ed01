/*
 * fromPartner returns NONE both for a missing partner and for a partner with no engagement type,
 * so it never returns null.
 */
package app.ads.unit.engagement;

import app.ads.unit.model.Ad;

// How a click on an ad engages the user. AdUnitController matches the position: 0 opens the engagement
// url, 1, 2, 6 and 7 open the UII, the others have no engagement of their own.
public enum EngagementType {
    URL,
    UII_IMAGE,
    UII_VIDEO,
    BANNER,
    NATIVE,
    NONE,
    UII_WEB,
    UII_GAME;

    public static EngagementType fromPartner(Ad.Partner partner) {
        return partner == null || partner.engagementType == null ? NONE : partner.engagementType;
    }
}
