/*
 * Inits Veedi with a developer id that the server's game preferences reject, then checks that the
 * data is not loaded and level 1 is not valid.
 */
package im.play.veedi.veedisdk;

import static im.play.veedi.veedisdk.VeediInitFailureTest.logged;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.alritia.uveandroidframework.Await;
import stubserver.StubRunner;

@RunWith(StubRunner.class)
public class VeediWrongDeveloperTest {
    @Test
    public void aWrongDeveloperIdLeavesTheDataNotLoaded() {
        VeediLauncher.initVeedi(RuntimeEnvironment.getApplication(), 34, 12);
        // Waiting for the mismatch message first keeps the asserts below from passing only because
        // loading has not finished yet.
        Await.until(() -> logged("Supplied Developer id and game prefrences dont match, check that you passed the right developer id"));
        assertFalse(VeediLauncher.isDataLoaded());
        assertFalse(VeediLauncher.isLevelValid(1));
    }
}
