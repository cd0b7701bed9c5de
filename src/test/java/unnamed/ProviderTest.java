/*
 * Checks how AdManager.createAdMobProvider picks the AdMob key provider from the app's @Register
 * annotation, and what AdMobIdentity.loadInterstitial does with each result. An AssetIDs
 * registration yields the asset's keys and one loaded ad. A registered class that does not
 * implement IAdMob yields null and no ad. An app with no registration loads nothing and hands a
 * NullPointerException to the LogUtils listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.revsdk.pub.event.Register;
import com.revsdk.pub.external.AssetIDs;
import com.revsdk.pub.identity.AdIdentity;
import com.revsdk.pub.settings.models.IAdMob;
import com.revsdk.pub.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {

    /**
     * Object does not implement IAdMob, so createAdMobProvider is expected to return null for this
     * app.
     */
    @Register(clazz = Object.class)
    public static class NoAdMobApp extends Application {
    }

    private final List<AdIdentity> loaded = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
    }

    private void loadAdMob(Context context) {
        // Only onNext is handled, and it collects each emitted identity. The idle call lets the
        // ads library's answer on the main looper arrive before the asserts.
        new AdMobIdentity().loadInterstitial(context).subscribe(loaded::add);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @Config(application = TestSupport.AssetApp.class)
    public void registeredAssetIdsHoldTheShippedKeysAndLoadAds() {
        IAdMob provider = AdManager.createAdMobProvider(RuntimeEnvironment.getApplication());

        assertTrue(provider instanceof AssetIDs);
        assertEquals("ca-app-pub-3940256099942544/1033173712", provider.interstitialKey());
        assertEquals("ca-app-pub-3940256099942544/6300978111", provider.bannerKey());
        loadAdMob(RuntimeEnvironment.getApplication());
        assertEquals(1, loaded.size());
    }

    @Test
    @Config(application = NoAdMobApp.class)
    public void registeredClassThatIsNoAdMobGivesNoProviderAndNoAd() {
        assertNull(AdManager.createAdMobProvider(RuntimeEnvironment.getApplication()));
        loadAdMob(RuntimeEnvironment.getApplication());
        assertEquals(0, loaded.size());
    }

    @Test
    public void caughtExceptionReachesTheLogListener() {
        List<Throwable> logged = new ArrayList<>();
        // This test sets no application, so the app carries no @Register. The failed load is
        // expected to emit nothing and to hand a NullPointerException to this listener.
        LogUtils.getInstance().setListener(logged::add);

        loadAdMob(RuntimeEnvironment.getApplication());

        assertEquals(0, loaded.size());
        assertTrue(logged.get(0) instanceof NullPointerException);
    }
}
