/*
 * Ad is a mutable record that the unit code reads and writes field by field. Only assets is final,
 * and findAsset looks up an asset by id there, returning null for an unknown id.
 */
package app.ads.unit.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.ads.unit.engagement.EngagementType;

/**
 * An ad as the ad server serves it to a unit. The server's side of a click is the ad network's edge:
 * nothing is sent from here.
 */
public class Ad {
    public String sessionId;
    public String tokenId;
    public Partner partner;
    /**
     * template starts out non-null, so template.version can be read without a null check, although
     * version itself may still be null.
     */
    public Template template = new Template();
    public List<String> trackingUrls;
    /**
     * This is a boxed Long that may be null, and unboxing a null value throws
     * NullPointerException.
     */
    public Long refreshTime;
    public String engagementUrl;
    public boolean openExternally;
    public final Map<String, Asset> assets = new HashMap<>();

    public void handleLockedClick() {
    }

    public void recordClick(boolean withImpression, long requestStartTime) {
    }

    public void handleClick() {
    }

    public Asset findAsset(String id) {
        return assets.get(id);
    }

    public static class Partner {
        public final String name;
        /**
         * engagementType may be null, and EngagementType.fromPartner maps that case to NONE.
         */
        public final EngagementType engagementType;

        public Partner(String name, EngagementType engagementType) {
            this.name = name;
            this.engagementType = engagementType;
        }
    }

    public static class Template {
        public String version;
    }

    public static class Asset {
        public boolean isExternal;
    }
}
