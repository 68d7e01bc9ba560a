// Stand-in for the AdColony SDK (com.adcolony.sdk): ad service, not rebuilt; a zone id; ids containing "vid" (any case) are rewarded zones.
package com.adcolony.sdk;

import java.util.Locale;

public class AdColonyZone {
    private final String zoneId;

    AdColonyZone(String zoneId) {
        this.zoneId = zoneId;
    }

    public boolean isRewarded() {
        return zoneId != null && zoneId.toLowerCase(Locale.ROOT).contains("vid");
    }
}
