/*
 * Checks that in a Unity app the SDK reports each ad event as a UnityPlayer message to a bridge
 * object instead of calling the Java listeners. The first test drives a banner, an interstitial
 * and a rewarded video through load and show, then compares the sent messages with the expected
 * ones while the Recorder stays empty. The second test checks the text each error code maps to.
 */
package outbid.com.outbidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.unity3d.player.UnityPlayer;
import outbid.com.outbidsdk.DataObjects.AdErrorCodes;
import outbid.com.outbidsdk.DataObjects.OutbidBannerPosition;
import stubserver.StubRunner;

/**
 * A Unity app: the events go to the bridge's game objects instead of the listeners.
 */
@RunWith(StubRunner.class)
public class OutbidUnityTest {

    private static List<String> messages() {
        // Renders each sent message as object.method(argument), for example
        // OutbidInterstitialListener.onInterstitialLoaded(onInterstitialLoaded), so that lists
        // compare as text.
        return UnityPlayer.getMessages().stream().map(m -> m[0] + "." + m[1] + "(" + m[2] + ")").collect(Collectors.toList());
    }

    @Test
    public void unityAppGetsTheEventsAsMessagesToTheBridgeObjects() {
        // Set before any ad call, so each event in this test goes to Unity.
        OutbidManager.isUnityApp = true;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder().listen();
        Recorder.start(activity, false);
        OutbidManager ob = OutbidManager.getInstance();

        ob.showBanner(activity, OutbidBannerPosition.TOP);
        ob.loadInterstitial();
        ob.cacheRewardedVideo();
        // Waits for the interstitial load only; the banner and rewarded loads are checked
        // afterwards in the full list.
        Recorder.tickUntil(() -> messages().contains("OutbidInterstitialListener.onInterstitialLoaded(onInterstitialLoaded)"));
        ob.showInterstitial();
        ob.showRewardedVideo();
        shadowOf(Looper.getMainLooper()).idle();

        // containsAll rather than equals, so message order and extra messages do not matter; the
        // list's text becomes the failure message.
        assertTrue(messages().toString(), messages().containsAll(List.of(
                "OutbidBannerListener.onBannerLoaded(onBannerLoaded)",
                "OutbidInterstitialListener.onInterstitialLoaded(onInterstitialLoaded)",
                "OutbidInterstitialListener.onInterstitialClosed(onInterstitialClosed)",
                "OutbidRewardedListener.onRewardedAdLoaded(onRewardedAdLoaded)",
                "OutbidRewardedListener.onVideoWatched(onVideoWatched)",
                "OutbidRewardedListener.onRewardedAdClosed(onRewardedAdClosed)")));
        // The Recorder was set as all three listeners, yet it received no event.
        assertEquals(List.of(), recorder.events);
    }

    @Test
    public void errorCodesAreDescribed() {
        assertEquals("internal error", AdErrorCodes.getErrorDesc(AdErrorCodes.ERROR_CODE_INTERNAL_ERROR));
        assertEquals("no network connection", AdErrorCodes.getErrorDesc(AdErrorCodes.ERROR_CODE_NO_NETWORK));
        assertEquals("no ad available", AdErrorCodes.getErrorDesc(AdErrorCodes.ERROR_CODE_NO_FILL));
        assertEquals("ad network no fill", AdErrorCodes.getErrorDesc(3));
        // Code 3 has its own text, and an unknown code such as 7 is echoed back in "unknown error
        // 7".
        assertEquals("unknown error 7", AdErrorCodes.getErrorDesc(7));
    }
}
