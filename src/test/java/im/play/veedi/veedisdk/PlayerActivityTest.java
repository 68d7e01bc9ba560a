/*
 * Each test launches the game, waits until the Veedi data is loaded and an ad is ready, and
 * installs a VeediCallback that appends tagged strings to events. open then starts the player for
 * a level and builds PlayerActivity from the captured intent. Checks go through ShadowWebView,
 * mostly the last URL loaded, and through the JavascriptBridge. VeediSdk keeps its callback, level
 * and ad interval in statics, so tests set these explicitly.
 */
package im.play.veedi.veedisdk;

import static im.play.veedi.veedisdk.VeediInitTest.collected;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import com.alritia.uveandroidframework.Await;
import com.alritia.uveandroidframework.UveAndroidFramework;
import stubserver.StubRunner;

@RunWith(StubRunner.class)
public class PlayerActivityTest {
    /**
     * Prefix of the expected player page URLs; page names are appended to it, for example 102.html
     * for level 2.
     */
    private static final String PLAYER = "https://www.clipora.example/mobile/v1.3/player/34/";
    private final List<String> events = new ArrayList<>();
    private UveAndroidFramework game;

    @Before
    public void launchTheGame() {
        game = Robolectric.buildActivity(UveAndroidFramework.class).setup().get();
        Await.until(() -> VeediLauncher.isDataLoaded() && VeediSdk.isAdReady());
        // Each callback appends a tagged string so that tests can compare the order of all events
        // as one list.
        VeediSdk.callback = new VeediCallback() {
            public void onEvent(String event) { events.add("event " + event); }
            public void onComplete() { events.add("complete"); }
            public void onAdStarted(int adType) { events.add("started " + adType); }
            public void onAdFinished(int adType) { events.add("finished " + adType); }
        };
    }

    private ActivityController<PlayerActivity> open(int level) throws Exception {
        VeediLauncher.startPlayerActivity(game, level);
        // getNextStartedActivity removes the intent from the shadow queue, so each open consumes
        // exactly one start.
        Intent intent = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void startPlayerActivityNeedsANetworkAndAnExistingLevel() throws Exception {
        // Level 4 is outside the loaded levels, since VeediInitTest finds only 1 to 3 valid, and
        // fails with VeediDataException. The second call uses valid level 1 with no active
        // network, so only the network can cause its failure.
        try {
            VeediLauncher.startPlayerActivity(game, 4);
            fail();
        } catch (VeediDataException expected) {
        }
        shadowOf((ConnectivityManager) game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        try {
            VeediLauncher.startPlayerActivity(game, 1);
            fail();
        } catch (VeediNetworkException expected) {
        }
    }

    @Test
    public void thePlayerShowsTheChapterPageInLandscapeBehindASpinner() throws Exception {
        PlayerActivity player = open(2).get();
        ShadowWebView web = shadowOf(player.webView);
        assertEquals(PLAYER + "102.html?os=android", web.getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, player.getRequestedOrientation());
        AnimationDrawable loader = (AnimationDrawable) ((ImageView) player.findViewById(R.id.loading_image)).getBackground();
        assertTrue(loader.isRunning());
        // The WebView stays INVISIBLE behind the running loader until the page reports finished
        // and the looper idles.
        assertEquals(View.INVISIBLE, player.webView.getVisibility());

        web.getWebViewClient().onPageFinished(player.webView, PLAYER + "102.html");
        idle();
        assertEquals(View.VISIBLE, player.webView.getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.loading_spinner).getVisibility());

        player.setCustomGameName("My Game");
        assertEquals("javascript:window.oNative.methods.setCustomGameName(\"My Game\" );", web.getLastLoadedUrl());

        VeediSdk.level = 100001;
        // loadPlayerUrl reads VeediSdk.level when called, so changing the static and reloading
        // uses the new level without reopening the player.
        player.loadPlayerUrl();
        assertEquals("https://www.clipora.example/mobile/v1.3/player/34100001.html?os=android", web.getLastLoadedUrl());
    }

    @Test
    public void aReadyPrerollPlaysFirstThenTheVideoOnceThePlayerIsReady() throws Exception {
        PlayerActivity player = open(1).get();
        ShadowWebView web = shadowOf(player.webView);
        idle();
        // With an ad ready, opening the player starts a preroll, which is recorded as a collected
        // event.
        Await.until(() -> collected("ADMOBprerollStarted"));
        assertTrue(PlayerActivity.chaptersLoaded);

        ((PlayerActivity.JavascriptBridge) web.getJavascriptInterface("veedijsinterface")).playerReady();
        web.getWebChromeClient().onProgressChanged(player.webView, 100);
        idle();
        assertEquals("javascript:window.oNative.methods.play()", web.getLastLoadedUrl());
    }

    @Test
    public void theBridgeReportsChaptersMidrollsAndThePostrollOnClose() throws Exception {
        ActivityController<PlayerActivity> controller = open(1);
        PlayerActivity player = controller.get();
        ShadowWebView web = shadowOf(player.webView);
        PlayerActivity.JavascriptBridge bridge = (PlayerActivity.JavascriptBridge) web.getJavascriptInterface("veedijsinterface");
        idle();

        // Before any click the CTR is 0, and the same value is written to the temp file in the
        // cache.
        assertEquals(0, bridge.getCTR());
        assertEquals("0", new String(Files.readAllBytes(new File(player.getCacheDir(), "wpta_temp_file.txt").toPath())));
        bridge.customCallBackReceived("levelUp");
        bridge.chapterStarted(0);
        bridge.chapterFinished(0);
        // chapterStarted and chapterFinished report ad type 1 to the callback, and the custom
        // callback arrives as an event.
        assertEquals(List.of("event levelUp", "started 1", "finished 1"), events);
        bridge.checkConnection();
        assertEquals("javascript:window.oNative.methods.connected();", web.getLastLoadedUrl());
        controller.pause();
        assertEquals("javascript:window.oNative.methods.pausePlayer();", web.getLastLoadedUrl());
        controller.resume();

        // the page calls the bridge on a thread of its own; the WebView is only used on the UI thread
        Thread bridgeThread = new Thread(() -> bridge.showMidroll(2));
        bridgeThread.start();
        bridgeThread.join();
        // After join, showMidroll has set adType to midroll and left pausePlayer as the last URL,
        // with the page switch still queued on the main looper.
        assertEquals("midroll", VeediSdk.adType);
        assertEquals("javascript:window.oNative.methods.pausePlayer();", web.getLastLoadedUrl());
        // the game's own start (assets copied, remote config) may post to the main looper too
        for (int task = 0; task < 10 && web.getLastLoadedUrl().endsWith("pausePlayer();"); task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(PLAYER + "103.html?os=android", web.getLastLoadedUrl());
        idle();
        assertEquals("javascript:window.oNative.methods.midrollCompleted();", web.getLastLoadedUrl());

        bridge.closePlayer();
        // Closing finishes the player at once, but complete is reported only after the postroll
        // has started.
        assertTrue(player.isFinishing());
        assertFalse(events.contains("complete"));
        idle();
        Await.until(() -> collected("ADMOBpostrollStarted"));
        assertEquals("complete", events.get(events.size() - 1));
    }

    @Test
    public void withoutTheRewardedModeTheAdIntervalDoesNotHoldThePostrollBack() throws Exception {
        PlayerActivity player = open(3).get();
        idle();
        // A 5-minute interval with an ad just shown would hold an ad back in rewarded mode. Here,
        // back is expected to report only complete after one idle, with no ad events.
        VeediSdk.setAdIntervalMinutes(5);
        VeediSdk.setLastAdShownTime(System.currentTimeMillis());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(List.of(), events);
        idle();
        assertEquals(List.of("complete"), events);
        // Restored because the interval lives in a VeediSdk static.
        VeediSdk.setAdIntervalMinutes(-1);
    }
}
