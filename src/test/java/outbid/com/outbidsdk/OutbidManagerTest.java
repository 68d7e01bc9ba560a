/*
 * Runs the SDK outside the control group with the server online and checks the bid flow for each
 * ad kind. The interstitial's DFP request carries the server's bid and falls back through the
 * loaded networks. The DFP banner carries the banner bid and can be hidden and shown again.
 * Rewarded video is cached and shown from AdColony first. Each test builds an activity, attaches a
 * Recorder and calls Recorder.start with cg false, which waits until init and the banner bid are
 * done. Posted callbacks run only when a test idles or ticks the main looper, so each check on a
 * posted result comes after such a step.
 */
package outbid.com.outbidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import com.alritia.uveandroidframework.Await;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import outbid.com.outbidsdk.DataObjects.BidData;
import outbid.com.outbidsdk.DataObjects.OutbidBannerPosition;
import stubserver.StubRunner;

/**
 * Outside the control group, online. The SDK is started once for the class.
 */
@RunWith(StubRunner.class)
public class OutbidManagerTest {
    /** The server's bid is the request's random bucket. */
    private static final List<String> BIDS = List.of("2", "7", "12", "18", "30");

    private final OutbidManager ob = OutbidManager.getInstance();
    private Activity activity;
    private Recorder recorder;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recorder = new Recorder().listen();
        Recorder.start(activity, false);
    }

    /**
     * Runs every task already due on the main looper without moving its clock; the open, close and
     * reward reports are posted there.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void interstitialLoadsAfterTheNetworksAndTheBidReplyShowsDfpFirstAndRefreshesOnClose() {
        ob.loadInterstitial();
        // Right after the call nothing is available yet, since the bid is asked for only once the
        // networks have loaded.
        assertFalse(ob.isInterstitialAvailable());
        Recorder.tickUntil(() -> recorder.events.contains("interstitial loaded"));
        assertTrue(ob.isInterstitialAvailable());
        // the bid was asked for once all three networks had loaded; they make the fallback list
        assertEquals(List.of("admob", "facebook", "adColony"), ReflectionHelpers.getField(Recorder.field("interstitialFallback"), "networks"));
        PublisherInterstitialAd dfp = Recorder.field("dfpInterstitial");
        // The bid is random per request, so it is read back and checked against BIDS; if it is
        // "7", then "7" must be both ob_bid and ob_bid_tc.
        String bid = dfp.getLastRequest().getCustomTargeting().get("ob_bid");
        assertTrue(BIDS.contains(bid));
        assertEquals(Map.of("ob_bid", bid, "ob_src", "adx", "ob_bid_tc", bid, "ob_cg", "nocg"), dfp.getLastRequest().getCustomTargeting());

        ob.showInterstitial();
        idle();
        // Right after the first show, DFP no longer holds a loaded ad, so the next show has to
        // come from the fallback list.
        assertFalse(dfp.isLoaded());
        // DFP spent: the first fallback network, AdMob, is shown
        PublisherInterstitialAd admob = Recorder.field("dfpCgInterstitial");
        assertTrue(admob.isLoaded());
        ob.showInterstitial();
        idle();
        // The second show spends the AdMob ad, and the field now holds a new instance, while
        // Facebook, next on the list, still has its ad loaded.
        assertNotSame(admob, Recorder.field("dfpCgInterstitial"));
        assertTrue(ob.facebookInterstitial.isAdLoaded());
        // The two shows yield one open and one close each, and no load comes in between.
        assertEquals(List.of("interstitial loaded", "interstitial open", "interstitial closed", "interstitial open", "interstitial closed"), recorder.of("interstitial"));

        // the closes started a new bid round, which loads a new DFP ad
        Recorder.tickUntil(() -> recorder.of("interstitial").size() > 5);
        // Index 5 is the first event after the five above, so it is the load from the new bid
        // round.
        assertEquals("interstitial loaded", recorder.of("interstitial").get(5));
        assertNotSame(dfp, Recorder.field("dfpInterstitial"));
        assertTrue(ob.isInterstitialAvailable());
    }

    @Test
    public void dfpBannerCarriesTheBannerBidShowsAtTheTopAndHides() {
        ob.showBanner(activity, OutbidBannerPosition.TOP);
        Await.until(() -> recorder.events.contains("banner loaded"));
        PublisherAdView banner = ob.dfpBanner;
        assertSame(activity.findViewById(android.R.id.content), banner.getParent());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(Gravity.TOP | Gravity.CENTER, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertSame(AdSize.BANNER, banner.getAdSizes()[0]);
        // The banner bid was fetched during start(), and the request's targeting must repeat it;
        // unlike the interstitial's, it has no ob_cg key.
        String bid = ((BidData) Recorder.field("bannerBid")).getBid_value();
        assertTrue(BIDS.contains(bid));
        assertEquals(Map.of("ob_bid", bid, "ob_src", "adx", "ob_bid_tc", bid), banner.getLastRequest().getCustomTargeting());

        ob.hideBanner(activity);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        // hidden again every 2 s while hidden
        banner.setVisibility(View.VISIBLE);
        // Moving the clock 2 s lets the periodic hide run once, which undoes the manual
        // setVisibility.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // the loaded banner is shown again where asked, and the hiding stops
        ob.showBanner(activity, OutbidBannerPosition.BOTTOM_RIGHT);
        // Same view object: the loaded banner is moved and shown again, not requested anew.
        assertSame(banner, ob.dfpBanner);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // 4 s covers two hide periods, so a VISIBLE banner afterwards proves the periodic hide was
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A single load event in the whole test confirms that showing the banner again made no new
        // request.
        assertEquals(List.of("banner loaded"), recorder.of("banner"));
    }

    @Test
    public void rewardedVideoIsCachedOnceShownFromAdColonyFirstAndRewardsTheListener() {
        // Called before caching, this show records nothing; only the show after cacheRewardedVideo
        // reports the failure with code 102 below.
        ob.showRewardedVideo();
        ob.cacheRewardedVideo();
        // asked for before anything loaded: no fill
        ob.showRewardedVideo();
        assertFalse(ob.isRewardedVideoAvailable());
        Recorder.tickUntil(ob::isRewardedVideoAvailable);
        // The extra idle lets the remaining posted fills arrive before AdColony's readiness is
        // checked, since AdColony is the network shown first.
        idle();
        assertTrue(ob.adColonyRewardedReady);

        ob.showRewardedVideo();
        idle();
        // AdMob's video would not report opened; both networks hold an ad again
        assertEquals(List.of("rewarded failed 102", "rewarded loaded", "rewarded opened", "rewarded completed", "rewarded closed", "rewarded loaded"), recorder.of("rewarded"));
        assertTrue(ob.adColonyRewardedReady);
        // The video was cached again after the close, so another show would not have to wait for a
        // load.
        assertTrue(ob.isRewardedVideoAvailable());
    }
}
