/*
 * Int codes 0 to 5 for banner placement; nothing here checks passed values.
 */
package outbid.com.outbidsdk.DataObjects;

public class OutbidBannerPosition {
    public static final int BOTTOM = 0;
    public static final int TOP = 1;
    public static final int TOP_RIGHT = 2;
    public static final int TOP_LEFT = 3;
    public static final int BOTTOM_RIGHT = 4;
    public static final int BOTTOM_LEFT = 5;
}
