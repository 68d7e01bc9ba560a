package outbid.com.outbidsdk.DataObjects;

import org.json.JSONObject;

/**
 * The app's ad units as the server's getApp reply gives them. Each JSON field has the name of its
 * getter; a missing or null field reads as null.
 */
public class AppSetttings {
    private final String app_id;
    private final String dfp_ban;
    private final String dfp_phone_por;
    private final String dfp_phone_lan;
    private final String dfp_tab_por;
    private final String fullBannerAdUnit;
    private final String mediuRectangleAdUnit;
    private final String fb_int;
    private final String admobRewarded;
    private final String adColonyAppId;
    private final String adColonyIntZoneId;
    private final String adColonyVidZoneId;

    public AppSetttings(JSONObject json) {
        app_id = string(json, "app_id");
        dfp_ban = string(json, "dfp_ban");
        dfp_phone_por = string(json, "dfp_phone_por");
        dfp_phone_lan = string(json, "dfp_phone_lan");
        dfp_tab_por = string(json, "dfp_tab_por");
        fullBannerAdUnit = string(json, "fullBannerAdUnit");
        mediuRectangleAdUnit = string(json, "mediuRectangleAdUnit");
        fb_int = string(json, "fb_int");
        admobRewarded = string(json, "admobRewarded");
        adColonyAppId = string(json, "adColonyAppId");
        adColonyIntZoneId = string(json, "adColonyIntZoneId");
        adColonyVidZoneId = string(json, "adColonyVidZoneId");
    }

    private static String string(JSONObject json, String name) {
        return json.isNull(name) ? null : json.optString(name);
    }

    /**
     * Set means non-null, non-empty and not "0".
     */
    private static boolean exists(String adUnit) {
        return adUnit != null && !adUnit.isEmpty() && !adUnit.equals("0");
    }

    public String getApp_id() {
        return app_id;
    }

    public String getDfp_ban() {
        return dfp_ban;
    }

    public String getDfp_phone_por() {
        return dfp_phone_por;
    }

    public String getDfp_phone_lan() {
        return dfp_phone_lan;
    }

    public String getDfp_tab_por() {
        return dfp_tab_por;
    }

    public String getFullBannerAdUnit() {
        return fullBannerAdUnit;
    }

    public String getMediuRectangleAdUnit() {
        return mediuRectangleAdUnit;
    }

    public String getFb_int() {
        return fb_int;
    }

    public String getAdmobRewarded() {
        return admobRewarded;
    }

    public String getAdColonyAppId() {
        return adColonyAppId;
    }

    public String getAdColonyIntZoneId() {
        return adColonyIntZoneId;
    }

    public String getAdColonyVidZoneId() {
        return adColonyVidZoneId;
    }

    /**
     * The zone the rewarded request asks for, which is the video zone.
     */
    public String getAdColonyZoneIds() {
        return adColonyVidZoneId;
    }

    /**
     * The interstitial path reads all three DFP interstitial units, so all three must be set.
     */
    public boolean isDFPInterstitialAdUnitsExist() {
        return exists(dfp_phone_por) && exists(dfp_phone_lan) && exists(dfp_tab_por);
    }

    public boolean isFacebookInterstitialExist() {
        return exists(fb_int);
    }

    public boolean isAdColonyIntAdUnitExist() {
        return exists(adColonyIntZoneId);
    }

    public boolean isAdColonyVidAdUnitExist() {
        return exists(adColonyVidZoneId);
    }
}
