package outbid.com.outbidsdk.DataObjects;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad network and the classes that show its SDK is in the app.
 */
public class AdNetwork {
    private final String name;
    private final List<String> sdkClasses = new ArrayList<>();

    public AdNetwork(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<String> getSdkClasses() {
        return sdkClasses;
    }

    /**
     * True when every listed class loads; an empty list gives true.
     */
    public boolean checkIfClassesExistInApp() {
        for (String className : sdkClasses) {
            try {
                Class.forName(className);
            } catch (ClassNotFoundException | LinkageError e) {
                return false;
            }
        }
        return true;
    }
}
