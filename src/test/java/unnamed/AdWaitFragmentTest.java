/*
 * Checks that AdWaitFragment finishes its activity either when the interstitial loads or after a
 * six-second timeout. The computation scheduler, which runs the timeout, is replaced by a
 * TestScheduler, so the tests move time by hand. New-thread work runs inline on the trampoline.
 * RxJavaPlugins.reset in tearDown removes both hooks, so later tests get the real schedulers.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class AdWaitFragmentTest {

    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private AdWaitFragment startAdFlow(FragmentActivity activity) {
        AdWaitFragment fragment = new AdWaitFragment();
        // commitNow attaches the fragment at once, so it is in place before startAdFlow runs.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "ad").commitNow();
        fragment.startAdFlow(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    @Config(application = TestSupport.AssetApp.class)
    public void finishesTheActivityOnceTheInterstitialLoads() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);

        startAdFlow(activity);

        // With the asset keys the load succeeds as soon as the main looper idles, so the activity
        // finishes without moving the clock.
        assertTrue(activity.isFinishing());
    }

    // Without @Register on the app no ad answers
    @Test
    public void finishesAfterSixSecondsUnlessTheFragmentIsDestroyed() {
        FragmentActivity waiting = Robolectric.setupActivity(FragmentActivity.class);
        FragmentActivity leaving = Robolectric.setupActivity(FragmentActivity.class);
        startAdFlow(waiting);
        AdWaitFragment fragment = startAdFlow(leaving);
        // Removing this fragment is expected to cancel its timeout, so "leaving" never finishes.
        leaving.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();

        // Five seconds is short of the timeout, so "waiting" stays open; the sixth second finishes
        // it.
        clock.advanceTimeBy(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(waiting.isFinishing());

        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(waiting.isFinishing());
        assertFalse(leaving.isFinishing());
    }

    @Test
    public void afterARotationTheTimeoutFinishesTheNewActivity() {
        ActivityController<FragmentActivity> rotating = Robolectric.buildActivity(FragmentActivity.class).setup();
        startAdFlow(rotating.get());

        // recreate destroys and rebuilds the activity, as a rotation does. The timeout is expected
        // to finish rotating.get(), which is the new instance, not the destroyed one.
        rotating.recreate();
        clock.advanceTimeBy(6, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(rotating.get().isFinishing());
    }
}
