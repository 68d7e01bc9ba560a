package outbid.com.outbidsdk.DataObjects;

/**
 * Bid request types (the "type" header) and the custom targeting keys and values sent with DFP
 * requests.
 */
public class DFPParams {
    public static final String AD_TYPE_BANNER = "banner";
    public static final String AD_TYPE_INTERSTITIAL = "interstitial";

    public static final String DFP_BID_KEY = "ob_bid";
    public static final String DFP_BID_TRACKING_CODE = "ob_bid_tc";

    public static final String DFP_AD_SOURCE_KEY = "ob_src";
    public static final String ADX_SOURCE = "adx";
    public static final String ADMOB_SOURCE = "admob";

    public static final String DFP_CG_KEY = "ob_cg";
    public static final String DFP_CG_VALUE_NOCG = "nocg";
    public static final String DFP_CG_VALUE_INCG = "incg";
}
