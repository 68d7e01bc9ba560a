package outbid.com.outbidsdk.DataObjects;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ordered fallback list of a bidData reply ("fallback") with a cursor into it.
 */
public class FallBackNetworks {
    private final List<String> networks = new ArrayList<>();
    private int index = 0;

    public FallBackNetworks(JSONObject json) {
        JSONArray array = json.optJSONArray("fallback");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                networks.add(array.optString(i));
            }
        }
    }

    /**
     * The network the cursor points at, or null past the end of the list.
     */
    public String getCurrentNetwork() {
        return index < networks.size() ? networks.get(index) : null;
    }

    public void incrementIndex() {
        index++;
    }
}
