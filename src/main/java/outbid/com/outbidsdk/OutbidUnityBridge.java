package outbid.com.outbidsdk;

/**
 * Names of the Unity game objects that receive the SDK's events in a Unity app.
 */
public class OutbidUnityBridge {
    public static String interstitialListenerObject = "OutbidInterstitialListener";
    public static String bannerListenerObject = "OutbidBannerListener";
    public static String rewardedListenerObject = "OutbidRewardedListener";
}
