/*
 * Initialises Veedi with 35 instead of the 34 used elsewhere. The settings served for it carry a
 * 5-minute ad interval (300000 ms), so an ad marked as shown just now fails the time constraint.
 */
package im.play.veedi.veedisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.alritia.uveandroidframework.Await;
import stubserver.StubRunner;

@RunWith(StubRunner.class)
public class VeediRewardedModeTest {
    @Test
    public void inRewardedModeTheServersAdIntervalHoldsTheNextAdBack() {
        VeediLauncher.initVeedi(RuntimeEnvironment.getApplication(), 35, 11);
        Await.until(VeediLauncher::isDataLoaded);
        assertEquals(5 * 60000L, VeediSdk.getAdInterval());
        VeediSdk.setLastAdShownTime(System.currentTimeMillis());
        assertFalse(VeediSdk.isTimeConstraintSatisfied());
    }
}
