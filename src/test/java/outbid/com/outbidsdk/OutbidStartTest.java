/*
 * Inits the SDK once while the device has no active network and checks what start-up does in that
 * state. The control-group choice and the list of ad SDKs found in the app are stored at once. The
 * settings, the AdColony setup and the bids wait until a network appears. Before the settings
 * arrive, a banner request fails with 100; offline after them, it fails with 101.
 */
package outbid.com.outbidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import com.adcolony.sdk.AdColony;
import outbid.com.outbidsdk.DataObjects.OutbidBannerPosition;
import stubserver.StubRunner;

/**
 * init on a device that starts offline (a JVM of its own: init works once).
 */
@RunWith(StubRunner.class)
public class OutbidStartTest {

    @Test
    public void offlineInitStoresTheGroupFindsTheSdksAndFetchesTheSettingsOnceOnline() throws Exception {
        // no stored group: with a 0 % control group the choice is "not in it", stored at once
        ReflectionHelpers.setStaticField(OutbidManager.class, "cgPercent", 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so that the same network can be restored later to bring the device back online.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        OutbidManager ob = OutbidManager.getInstance();
        Recorder recorder = new Recorder().listen();

        ob.init(activity, "YOUR_CLIENT_ID", "YOUR_APP_ID");
        // getBoolean's default is true, so reading false proves that the choice was written and is
        // not just absent.
        assertFalse(activity.getSharedPreferences("outbid_prefs", Context.MODE_PRIVATE).getBoolean("is_cg", true));
        assertEquals(List.of("admob", "admob_rew", "adColony", "facebook"), Recorder.field("sdkNetworks"));

        // offline, the settings are not fetched (a fetch takes well under 3 s), so no init
        for (int i = 0; i < 12; i++) {
            // Both the looper clock and wall time move on, 3 s each in all, so neither a posted
            // task nor a background fetch could have finished unseen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(250);
        }
        ob.showBanner(activity, OutbidBannerPosition.TOP);
        // Code 100 reaches the listener straight away, with no looper step, while init is not
        // done.
        assertEquals(List.of("banner failed 100"), recorder.events);
        assertFalse(ob.isInterstitialAvailable());
        assertNull(AdColony.getAppId());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // A stored banner bid means the settings arrived, and the next asserts check that AdColony
        // was configured from them.
        Recorder.tickUntil(() -> Recorder.field("bannerBid") != null);
        assertEquals("YOUR_ADCOLONY_APP_ID", AdColony.getAppId());
        // Reads AdColony's private set of configured zones: it must hold exactly the two zone ids
        // from the settings.
        assertEquals(Set.of("YOUR_ADCOLONY_VID_ZONE_ID", "YOUR_ADCOLONY_INT_ZONE_ID"), ReflectionHelpers.getStaticField(AdColony.class, "zones"));

        shadowOf(connectivity).setActiveNetworkInfo(null);
        ob.showBanner(activity, OutbidBannerPosition.TOP);
        // Offline again after init, the request gets 101 instead of 100, so the two codes tell the
        // states apart.
        assertEquals(List.of("banner failed 100", "banner failed 101"), recorder.events);
    }
}
