/*
 * Runs the settings fetch against a local HTTP server whose body each test sets through the json
 * field, and counts requests to check how often the backend is hit. AdController's listener
 * records each reported network name, or "error " plus the message. Loads run on io threads, so
 * TestSupport.await polls while idling the main looper. The tests cover ordering by entry order,
 * the remote versus the external list, tryLoad's alternation, startLoading's single fetch, the
 * offline path and backend failures.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.revsdk.pub.identity.AdIdentity;
import com.revsdk.pub.identity.AdListener;
import com.revsdk.pub.settings.GlobalSettings;
import com.revsdk.pub.util.LogUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestSupport.AssetApp.class)
public class SettingsTest {

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();
    private String json = "{}";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> reported = new ArrayList<>();
    private final List<Throwable> logged = new ArrayList<>();
    private AdController controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetState();
        // Port 0 lets the system pick a free port; the URL below is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each request is counted before it is answered with the current json, so a body that a
        // test sets is served on the next fetch.
        server.createContext("/settings", exchange -> {
            requests.incrementAndGet();
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // SETTINGS_URL is static and is cleared by resetState, so each test points it at its own
        // server.
        GlobalSettings.SETTINGS_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/settings";
        LogUtils.getInstance().setListener(logged::add);

        controller = AdController.getInstance(context);
        controller.listener = new AdListener() {
            public void onLoaded(AdIdentity identity, String network) {
                reported.add(network);
            }

            public void onError(Throwable e, String message) {
                reported.add("error " + e.getMessage());
            }
        };
    }

    @After
    public void tearDown() {
        // A zero delay frees the port right away, before the next test starts its server.
        server.stop(0);
    }

    @Test
    public void bannerOfTheFirstNetworkThatHasOneFillsTheContainer() throws Exception {
        // Entries are sorted by order, not by list position: unknown (1), outadmob (2), admob (3).
        // The container is expected to get exactly one AdView, from the first network that has a
        // banner.
        json = "{\"entries\": [{\"name\": \"admob\", \"order\": 3}, {\"name\": \"unknown\", \"order\": 1},"
                + " {\"name\": \"outadmob\", \"order\": 2}]}";
        LinearLayout container = new LinearLayout(context);

        new AdManager(context).loadInto(container);

        TestSupport.await(() -> container.getChildCount() == 1);
        assertTrue(container.getChildAt(0) instanceof AdView);
    }

    @Test
    public void interstitialComesFromTheFirstNetworkInOrderOfTheChosenList() throws Exception {
        // With ENABLE_EXTERNAL_SETTINGS false, the remote list is used. Sorted, it reads unknown
        // (0), admob (1), outadmob (2), and "admob" is expected to be reported. Once the flag is
        // true, the external list's only entry, outadmob, is expected.
        json = "{\"remote_entries\": [{\"name\": \"outadmob\", \"order\": 2}, {\"name\": \"unknown\", \"order\": 0},"
                + " {\"name\": \"admob\", \"order\": 1}], \"external_entries\": [{\"name\": \"outadmob\", \"order\": 1}]}";

        controller.loadAds();
        TestSupport.await(() -> reported.size() == 1);

        GlobalSettings.ENABLE_EXTERNAL_SETTINGS = true;
        controller.loadAds();
        TestSupport.await(() -> reported.size() == 2);
        assertEquals(List.of("admob", "outadmob"), reported);
    }

    @Test
    public void tryLoadLoadsEveryOtherCallUntilReset() throws Exception {
        json = "{\"remote_entries\": [{\"name\": \"admob\", \"order\": 1}]}";

        // The first and third calls are expected to load and the second to skip. reset restarts
        // the cycle, so the fourth call loads again: three reports and three fetches.
        controller.tryLoad();
        controller.tryLoad();
        controller.tryLoad();
        controller.reset();
        controller.tryLoad();

        TestSupport.await(() -> reported.size() == 3);
        // The pause gives any extra load time to reach the server before the request count is
        // checked.
        Thread.sleep(200);
        assertEquals(3, requests.get());
    }

    @Test
    public void startLoadingFetchesTheSettingsOnceAndLoadsAdMob() throws Exception {
        controller.startLoading();
        // startLoading is expected to store "enabled" once the backend answers. The second call
        // still reports admob but makes no new request, so the server sees one request for two
        // loads.
        TestSupport.await(() -> (boolean) PreferenceStore.get(context, "enabled", Boolean.class));
        TestSupport.await(() -> reported.size() == 1);

        controller.startLoading();
        TestSupport.await(() -> reported.size() == 2);
        assertEquals(List.of("admob", "admob"), reported);
        assertEquals(1, requests.get());
    }

    @Test
    public void offlineReportsNoInternetAndFetchesNothing() throws Exception {
        // With a null active network there is no connection. loadAds is expected to report "No
        // Internet" synchronously, before any wait, and loadInto to add no view.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        LinearLayout container = new LinearLayout(context);

        controller.loadAds();
        new AdManager(context).loadInto(container);

        assertEquals(List.of("error No Internet"), reported);
        // The sleep gives any stray io work time to reach the server, so a zero count means
        // nothing was fetched.
        Thread.sleep(200);
        assertEquals(0, requests.get());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void unreachableOrBadBackendReachesTheListenerAndTheLog() throws Exception {
        // Gson cannot parse this body, so the load is expected to reach onError.
        json = "not json";
        controller.loadAds();
        TestSupport.await(() -> reported.size() == 1);
        assertTrue(reported.get(0).startsWith("error "));

        // Binding a free port and closing it when the try ends leaves a port with no listener. The
        // fetch then fails with ConnectException, which loadInto is expected to pass to the
        // LogUtils listener.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            GlobalSettings.SETTINGS_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/settings";
        }
        new AdManager(context).loadInto(new LinearLayout(context));
        TestSupport.await(() -> logged.size() == 1);
        assertTrue(logged.get(0) instanceof ConnectException);
    }
}
