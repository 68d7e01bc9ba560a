/*
 * Int codes 0 to 2 naming the three banner sizes.
 */
package outbid.com.outbidsdk.DataObjects;

public class OutbidBannerSizes {
    public static final int BANNER = 0;
    public static final int FULL_BANNER = 1;
    public static final int MEDIUM_RECTANGLE = 2;
}
