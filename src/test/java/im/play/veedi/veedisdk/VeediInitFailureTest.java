/*
 * Starts Veedi with no active network and StubServer offline, then checks that views hide and
 * nothing loads. It then restores both and advances the clock to the retry, which loads the data
 * and shows the views again.
 */
package im.play.veedi.veedisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import com.alritia.uveandroidframework.Await;
import stubserver.StubRunner;
import stubserver.StubServer;

/**
 * Failed inits, each in a JVM of its own (the SDK keeps its state in statics).
 */
@RunWith(StubRunner.class)
public class VeediInitFailureTest {

    /**
     * Exact match against the message of any VeediSdk log line.
     */
    static boolean logged(String text) {
        return ShadowLog.getLogsForTag(VeediSdk.logTag).stream().anyMatch(item -> text.equals(item.msg));
    }

    @Test
    public void offlineInitHidesTheViewsAndRetriesAfterFifteenSeconds() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        // Created before init so that the test can watch it being hidden and then shown again.
        VeediView view = new VeediView(app, null, 0);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        StubServer.offline = true;
        try {
            VeediLauncher.initVeedi(app, 34, 11);
            // the failed fetch is logged as an error
            Await.until(() -> ShadowLog.getLogsForTag(VeediSdk.logTag).stream().anyMatch(item -> item.type == Log.ERROR));
            assertTrue(VeediSdk.veediHidden);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertFalse(VeediLauncher.isDataLoaded());
            assertEquals(View.INVISIBLE, view.getVisibility());
        } finally {
            StubServer.offline = false;
        }
        shadowOf(connectivity).setActiveNetworkInfo(network);
        // The retry comes after 15 seconds of looper time; the network is restored first so that
        // this retry succeeds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Await.until(VeediLauncher::isDataLoaded);
        assertTrue(logged("Trying to reload clipora settings"));
        assertFalse(VeediSdk.veediHidden);
        assertEquals(View.VISIBLE, view.getVisibility());
    }
}
