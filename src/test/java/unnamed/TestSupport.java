package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.revsdk.pub.RevSDK;
import com.revsdk.pub.event.Register;
import com.revsdk.pub.external.AssetIDs;
import com.revsdk.pub.settings.GlobalSettings;
import com.revsdk.pub.util.LogUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

public class TestSupport {

    /** An app that takes its ad keys from the shipped extSettings asset. */
    @Register(clazz = AssetIDs.class)
    public static class AssetApp extends Application {
    }

    /** Clears what the library keeps per process: the controller and the shared interstitial. */
    static void resetState() throws Exception {
        for (Field field : new Field[] {AdController.class.getDeclaredField("instance"),
                AdMobIdentity.class.getDeclaredField("interstitialAd")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        GlobalSettings.SETTINGS_URL = null;
        GlobalSettings.ENABLE_EXTERNAL_SETTINGS = false;
        RevSDK.sExitApp = false;
        RevSDK.sInterstitialListener = null;
        LogUtils.getInstance().setListener(null);
    }

    /** Idles the main looper while io threads work, until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
