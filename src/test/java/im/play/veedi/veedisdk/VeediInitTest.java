/*
 * Checks what a game launch does for Veedi. Before the launch, views created in code stay hidden
 * and no level is valid. After it, the feed is loaded, the views show, an ad is loaded and levels
 * 1 to 3 are valid.
 */
package im.play.veedi.veedisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alritia.uveandroidframework.Await;
import com.alritia.uveandroidframework.UveAndroidFramework;
import stubserver.CollectHandler;
import stubserver.StubRunner;

@RunWith(StubRunner.class)
public class VeediInitTest {

    /**
     * True when any event collected by CollectHandler has the label as its el value.
     */
    static boolean collected(String label) {
        for (Map<String, String> event : CollectHandler.EVENTS) {
            if (label.equals(event.get("el"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void appStartLoadsTheFeedShowsTheViewsAndLoadsTheInterstitial() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VeediView view = new VeediView(app, null, 0);
        // a layout inflates the view through its two-argument constructor
        View testView = LayoutInflater.from(app).createView(app, VeediView.class.getName(), null, Robolectric.buildAttributeSet().addAttribute(R.attr.test, "true").build());
        assertEquals(View.INVISIBLE, view.getVisibility());
        assertEquals(View.VISIBLE, testView.getVisibility());
        // the registry holds no view that nothing else holds
        WeakReference<VeediView> dropped = new WeakReference<>(new VeediView(app, null, 0));
        // Runs up to 20 collections; a null referent shows that the registry kept no strong
        // reference to the view.
        for (int i = 0; i < 20 && dropped.get() != null; i++) {
            System.gc();
        }
        assertNull(dropped.get());
        assertFalse(VeediLauncher.isLevelValid(1));

        Robolectric.buildActivity(UveAndroidFramework.class).setup();
        Await.until(() -> VeediLauncher.isDataLoaded() && VeediSdk.isAdReady() && collected("ADMOBadLoaded"));
        // The view created before launch is made visible once the data loads.
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(34, VeediSdk.settings.getGameId());
        assertEquals("landscape", VeediSdk.settings.getOrientation());
        assertTrue(collected("appStarted"));
        assertTrue(CollectHandler.EVENTS.stream().anyMatch(event -> "YOUR_GAME_NAME".equals(event.get("ea"))));

        // Levels count from 1: 0 and 4 are rejected, while 1 and 3 are accepted.
        assertFalse(VeediLauncher.isLevelValid(0));
        assertTrue(VeediLauncher.isLevelValid(1));
        assertTrue(VeediLauncher.isLevelValid(3));
        assertFalse(VeediLauncher.isLevelValid(4));
    }
}
