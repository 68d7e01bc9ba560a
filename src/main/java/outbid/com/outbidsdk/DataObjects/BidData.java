package outbid.com.outbidsdk.DataObjects;

import org.json.JSONObject;

/**
 * The bid of a bidData reply; bid_value is null when the reply has none.
 */
public class BidData {
    private final String bid_value;

    public BidData(JSONObject json) {
        bid_value = json.isNull("bid_value") ? null : json.optString("bid_value");
    }

    public String getBid_value() {
        return bid_value;
    }
}
