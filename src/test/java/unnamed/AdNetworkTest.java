/*
 * Checks the interstitial flow through AdController for an app that takes its keys from the asset.
 * startLoading is expected to hand a loaded identity to the controller's listener. Showing that
 * identity relays load, show and close events to RevSDK.sInterstitialListener and then starts the
 * next load. An app with empty keys gets an error event instead. Each test first clears the
 * process-wide state, then idles the main looper, because the ads library posts its answers there.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.revsdk.pub.RevSDK;
import com.revsdk.pub.event.Register;
import com.revsdk.pub.identity.AdIdentity;
import com.revsdk.pub.identity.AdListener;
import com.revsdk.pub.identity.InterstitialListener;
import com.revsdk.pub.settings.models.IAdMob;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestSupport.AssetApp.class)
public class AdNetworkTest {

    /**
     * Both keys are empty, and the ads library fails a load without a non-empty ad unit id with
     * error code 1.
     */
    public static class EmptyKeys implements IAdMob {
        public String interstitialKey() {
            return "";
        }

        public String bannerKey() {
            return "";
        }
    }

    @Register(clazz = EmptyKeys.class)
    public static class EmptyKeysApp extends Application {
    }

    /**
     * Strings recorded by the interstitial listener in call order, so a test can compare whole
     * sequences.
     */
    private final List<String> events = new ArrayList<>();
    private AdIdentity reported;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
        // The listener is installed before any load, so the first "loaded" event is captured too.
        RevSDK.sInterstitialListener = new InterstitialListener() {
            public void onAdLoaded(String network) {
                events.add("loaded " + network);
            }

            public void onAdShow(String network) {
                events.add("show " + network);
            }

            public void onAdClose(String network) {
                events.add("close " + network);
            }

            public void onAdError(String network, Throwable e) {
                events.add("error " + network + " " + e.getMessage());
            }
        };
    }

    private void startLoading() {
        AdController controller = AdController.getInstance(RuntimeEnvironment.getApplication());
        controller.listener = new AdListener() {
            public void onLoaded(AdIdentity identity, String network) {
                reported = identity;
            }

            public void onError(Throwable e, String message) {
                events.add("onError");
            }
        };
        controller.startLoading();
        // Idling the main looper delivers the load answer that the ads library posted there,
        // before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheReportedInterstitialThenLoadsTheNext() {
        startLoading();
        assertNotNull(reported);

        reported.show();
        shadowOf(Looper.getMainLooper()).idle();
        // The second "loaded admob" shows that closing the ad started a new load.
        assertEquals(List.of("loaded admob", "show admob", "close admob", "loaded admob"), events);

        // With sExitApp set, show is expected to add no event, so the count stays at four.
        RevSDK.sExitApp = true;
        reported.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, events.size());
    }

    @Test
    @Config(application = EmptyKeysApp.class)
    public void failedLoadReportsTheErrorCode() {
        startLoading();
        assertNull(reported);
        // The "1" is the error code that the ads library passes for an empty ad unit id. No
        // "onError" entry means the controller's own listener is expected not to be called.
        assertEquals(List.of("error admob 1"), events);
    }
}
