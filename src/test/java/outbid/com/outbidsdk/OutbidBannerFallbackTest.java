package outbid.com.outbidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import com.alritia.uveandroidframework.Await;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import outbid.com.outbidsdk.DataObjects.AdErrorCodes;
import outbid.com.outbidsdk.DataObjects.AppSetttings;
import outbid.com.outbidsdk.DataObjects.OutbidBannerPosition;
import outbid.com.outbidsdk.DataObjects.OutbidBannerSizes;
import stubserver.StubRunner;
import stubserver.StubServer;

/**
 * A banner size without an ad unit, asked twice (a JVM of its own: once a DFP banner has loaded it is only shown again).
 */
@RunWith(StubRunner.class)
public class OutbidBannerFallbackTest {

    @Test
    public void aSizeWithoutAnAdUnitSkipsDfpAndAdmobForTheFirstNetworkOfTheFallbackList() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Recorder recorder = new Recorder().listen();
        Recorder.start(activity, false);
        OutbidManager ob = OutbidManager.getInstance();
        // settings as the server gives them for an app without a full banner unit
        ob.setAppSettings(new AppSetttings(new JSONObject("{\"app_id\":\"YOUR_APP_ID\",\"dfp_ban\":\"/0000/banner\"}")));
        // the ad server is down after init, so the Facebook banner's new bid request keeps the fallback list
        StubServer.offline = true;

        ob.showBanner(activity, OutbidBannerPosition.BOTTOM_LEFT, OutbidBannerSizes.FULL_BANNER);
        Await.until(() -> !recorder.events.isEmpty());
        assertEquals(List.of("banner loaded"), recorder.events);
        // neither DFP nor AdMob is asked for a size without an ad unit
        assertNull(ob.dfpBanner.getLastRequest());
        assertNull(ob.admobBanner.getLastRequest());
        assertNull(ob.dfpBanner.getParent());
        assertNull(ob.admobBanner.getParent());
        // the bid reply's fallback list is the banner network order: Facebook (found in the app), AdMob
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdView banner = (AdView) content.getChildAt(content.getChildCount() - 1);
        assertSame(AdSize.BANNER_320_50, banner.getAdSize());
        assertEquals(Gravity.BOTTOM | Gravity.LEFT, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        ob.hideBanner(activity);
        assertEquals(View.INVISIBLE, banner.getVisibility());

        // asked again, the list's next entry is AdMob, which has no unit either: past it, the list ends in no fill
        ob.showBanner(activity, OutbidBannerPosition.BOTTOM_LEFT, OutbidBannerSizes.FULL_BANNER);
        Await.until(() -> recorder.events.size() == 2);
        assertEquals(List.of("banner loaded", "banner failed " + AdErrorCodes.ERROR_CODE_NO_FILL), recorder.events);
    }
}
