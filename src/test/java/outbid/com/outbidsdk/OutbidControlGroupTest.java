/*
 * Runs the SDK as a control-group member and checks that interstitials and banners come from the
 * AdMob units tagged ob_cg=incg, with no bid ever stored. Each test builds a fresh activity,
 * attaches a Recorder to all three listeners and calls Recorder.start with cg true. In this group
 * that call waits only for the app settings, since no banner bid is fetched. The interstitial test
 * then loads, shows and watches the reload on close. The banner test runs a table of positions and
 * sizes, unknown values included, through showBanner.
 */
package outbid.com.outbidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.alritia.uveandroidframework.Await;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import outbid.com.outbidsdk.DataObjects.OutbidBannerPosition;
import outbid.com.outbidsdk.DataObjects.OutbidBannerSizes;
import stubserver.StubRunner;

/**
 * In the control group: AdMob ads with in-CG targeting, no bids.
 */
@RunWith(StubRunner.class)
public class OutbidControlGroupTest {
    /**
     * Obtained when the test object is built, before start() runs; the tests call it only after
     * start() has inited the SDK.
     */
    private final OutbidManager ob = OutbidManager.getInstance();
    private Activity activity;
    private Recorder recorder;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = new Recorder().listen();
        Recorder.start(activity, true);
    }

    @Test
    public void cgInterstitialLoadsShowsAndReloadsOnClose() {
        ob.loadInterstitial();
        // tickUntil moves the main looper's clock 250 ms per poll, so the load's posted callbacks
        // run while it waits.
        Recorder.tickUntil(() -> recorder.events.contains("interstitial loaded"));
        assertTrue(ob.isInterstitialAvailable());
        // The control-group interstitial is a private field, read by reflection so that its last
        // request can show the in-CG targeting.
        PublisherInterstitialAd ad = Recorder.field("dfpCgInterstitial");
        assertEquals(Map.of("ob_cg", "incg"), ad.getLastRequest().getCustomTargeting());

        ob.showInterstitial();
        // One idle runs the open, the close and the reload started by the close, which is why a
        // second "interstitial loaded" follows "closed".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("interstitial loaded", "interstitial open", "interstitial closed", "interstitial loaded"), recorder.of("interstitial"));
        assertTrue(ad.isLoaded());
        // Loading and showing in the control group never stored an interstitial bid.
        assertNull(Recorder.field("interstitialBid"));
    }

    @Test
    public void cgBannerTakesThePositionsGravityAndTheSizesUnitWithoutABid() {
        // position, size, expected gravity, expected size (0 banner, 1 full banner, 2 medium rectangle)
        int[][] cases = {
            {OutbidBannerPosition.BOTTOM, OutbidBannerSizes.BANNER, Gravity.BOTTOM | Gravity.CENTER, 0},
            {OutbidBannerPosition.TOP, OutbidBannerSizes.FULL_BANNER, Gravity.TOP | Gravity.CENTER, 1},
            {OutbidBannerPosition.TOP_RIGHT, OutbidBannerSizes.MEDIUM_RECTANGLE, Gravity.TOP | Gravity.RIGHT, 2},
            {OutbidBannerPosition.TOP_LEFT, 9, Gravity.TOP | Gravity.LEFT, 0},
            {OutbidBannerPosition.BOTTOM_RIGHT, OutbidBannerSizes.BANNER, Gravity.BOTTOM | Gravity.RIGHT, 0},
            {OutbidBannerPosition.BOTTOM_LEFT, OutbidBannerSizes.BANNER, Gravity.BOTTOM | Gravity.LEFT, 0},
            {42, OutbidBannerSizes.BANNER, Gravity.BOTTOM | Gravity.CENTER, 0},
        };
        AdSize[] sizes = {AdSize.BANNER, AdSize.FULL_BANNER, AdSize.MEDIUM_RECTANGLE};
        String[] units = {"/0000/banner", "/0000/full_banner", "/0000/medium_rectangle"};
        // The case with size 9 expects the plain banner and its unit, and position 42 expects
        // bottom-center, so unknown values take these defaults.
        for (int[] c : cases) {
            // Counting banner events before each show lets the wait and the assert look only at
            // the event that this show produced.
            int before = recorder.of("banner").size();
            ob.showBanner(activity, c[0], c[1]);
            Await.until(() -> recorder.of("banner").size() > before);
            assertEquals("banner loaded", recorder.of("banner").get(before));
            // admobBanner is read afresh on each pass, and whatever view it holds must be in the
            // content view with this case's gravity, size, unit and in-CG targeting.
            PublisherAdView banner = ob.admobBanner;
            assertSame(activity.findViewById(android.R.id.content), banner.getParent());
            assertEquals(c[2], ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
            assertSame(sizes[c[3]], banner.getAdSizes()[0]);
            assertEquals(units[c[3]], banner.getAdUnitId());
            assertEquals(Map.of("ob_cg", "incg"), banner.getLastRequest().getCustomTargeting());
        }
        // After seven banners, no bid round has run, so bannerBid is still null.
        assertNull(Recorder.field("bannerBid"));
    }
}
