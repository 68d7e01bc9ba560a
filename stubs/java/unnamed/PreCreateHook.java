// Stand-in for an outside hook run before the activity is created, whose code is not here: it
// does nothing.
package unnamed;

import android.app.Activity;

public class PreCreateHook {
	public static void run(Activity activity) {
	}
}
