package outbid.com.outbidsdk.DataObjects;

import com.google.android.gms.ads.AdRequest;

/**
 * Error codes the SDK reports to its listeners. They start at 100 so getErrorDesc can also
 * describe the raw AdMob codes that some paths pass on unchanged.
 */
public class AdErrorCodes {
    public static final int ERROR_CODE_INTERNAL_ERROR = 100;
    public static final int ERROR_CODE_NO_NETWORK = 101;
    public static final int ERROR_CODE_NO_FILL = 102;

    public static String getErrorDesc(int errorCode) {
        switch (errorCode) {
            case ERROR_CODE_INTERNAL_ERROR:
                return "internal error";
            case ERROR_CODE_NO_NETWORK:
                return "no network connection";
            case ERROR_CODE_NO_FILL:
                return "no ad available";
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "ad network internal error";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "ad network invalid request";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "ad network network error";
            case AdRequest.ERROR_CODE_NO_FILL:
                return "ad network no fill";
            default:
                return "unknown error " + errorCode;
        }
    }
}
