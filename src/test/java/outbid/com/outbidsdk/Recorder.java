package outbid.com.outbidsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.util.ReflectionHelpers;

import com.alritia.uveandroidframework.Await;
import outbid.com.outbidsdk.interfaces.OBBannerListener;
import outbid.com.outbidsdk.interfaces.OBInterstitialAdListener;
import outbid.com.outbidsdk.interfaces.OBRewardedListener;

/**
 * Records what OutbidManager tells its three listeners, as "interstitial loaded",
 * "banner failed 101" and so on, and starts the SDK for the tests.
 */
public class Recorder implements OBInterstitialAdListener, OBBannerListener, OBRewardedListener {
    public final List<String> events = new ArrayList<>();

    public Recorder listen() {
        OutbidManager.getInstance().setInterstitialAdListener(this);
        OutbidManager.getInstance().setBannerListener(this);
        OutbidManager.getInstance().setRewardedListener(this);
        return this;
    }

    /** The events whose text starts with kind ("banner", "interstitial", "rewarded"). */
    public List<String> of(String kind) {
        return events.stream().filter(e -> e.startsWith(kind)).collect(Collectors.toList());
    }

    /** Moves the main looper's clock on 250 ms at a time until condition holds. */
    public static void tickUntil(BooleanSupplier condition) {
        Await.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    public static <T> T field(String name) {
        return ReflectionHelpers.getField(OutbidManager.getInstance(), name);
    }

    /**
     * Stores the control group choice, inits the SDK with the app's ids (once per JVM) and waits
     * for the app settings and, outside the control group, the banner bid.
     */
    public static void start(Activity activity, boolean cg) {
        activity.getSharedPreferences("outbid_prefs", Context.MODE_PRIVATE).edit().putBoolean("is_cg", cg).commit();
        OutbidManager.getInstance().init(activity, "YOUR_CLIENT_ID", "YOUR_APP_ID");
        tickUntil(() -> (boolean) field("initialized") && (cg || field("bannerBid") != null));
    }

    public void onInterstitialFailedToLoad(int error) { events.add("interstitial failed " + error); }
    public void onInterstitialClosed() { events.add("interstitial closed"); }
    public void onInterstitialLoaded() { events.add("interstitial loaded"); }
    public void onInterstitialOpen() { events.add("interstitial open"); }
    public void onBannerLoaded() { events.add("banner loaded"); }
    public void onBannerFailedToLoad(int error) { events.add("banner failed " + error); }
    public void onRewardedAdOpened() { events.add("rewarded opened"); }
    public void onRewardedAdClosed() { events.add("rewarded closed"); }
    public void onVideoCompleted() { events.add("rewarded completed"); }
    public void onRewardedAdLoaded() { events.add("rewarded loaded"); }
    public void onRewardedAdFailedToLoad(int error) { events.add("rewarded failed " + error); }
}
