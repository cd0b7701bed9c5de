/*
 * Loads banner ads into a caller's layout and holds the static helpers the identities share:
 * reading the bundled settings asset, creating the provider class named by the application's
 * @Register annotation, and checking connectivity. loadInto fetches settings on an IO thread,
 * sorts the entries into identities, requests each identity's banner in turn and puts every
 * emitted view into the container on the main thread.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.GsonBuilder;
import com.revsdk.pub.event.Register;
import com.revsdk.pub.external.AssetIDs;
import com.revsdk.pub.identity.AdIdentity;
import com.revsdk.pub.settings.models.IAdMob;
import com.revsdk.pub.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class AdManager {


    @Nullable
    public static AdManager instance;
    public Context context;

    @Nullable
    private SettingsFetcher settingsFetcher;
    /**
     * Replaced by each response's entries in loadIdentities.
     */
    private List<SortedAdEntry> entries;

    private LinearLayout container;

    public AdManager(@NonNull final Context context) {
        this.context = context;

        // Fields start null in a new object, so both checks always pass here and a fresh layout
        // and list are created.
        if (container == null)
            container = new LinearLayout(context);


        if (entries == null)
            entries = new ArrayList<>();


        this.settingsFetcher = new SettingsFetcher();
    }

    /**
     * Sorts the entries by order and drops names that match no network. A null, empty or failing
     * input gives an empty list, which leaves loadInto nothing to add.
     */
    private Observable<List<AdIdentity>> loadIdentities(SettingsResponse response) {
        try {
            if (response != null) {
                entries = response.entries;
                if (entries != null && !entries.isEmpty()) {
                    Collections.sort(entries);
                    List<AdIdentity> identities = new ArrayList<>();
                    for (SortedAdEntry entry : entries) {
                        AdIdentity identity = entry.findIdentity();
                        if (identity != null) {
                            identities.add(identity);
                        }
                    }
                    return Observable.just(identities);
                }
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
        return Observable.just(new ArrayList<>());
    }

    /**
     * Does nothing without a network or a fetcher, and setup and fetch errors are logged, not
     * thrown. Each banner that arrives replaces the previous one in the container.
     */
    public final void loadInto(final LinearLayout container) {
        try {
            // A null container, no network or no fetcher all return quietly, with no callback.
            if (container != null) {

                if (isNetworkAvailable(context)) {
                    if (settingsFetcher != null) {
                        // There is no take(1), so every banner view emitted reaches
                        // addViewToContainer, including repeat emissions from the same ad view.
                        SettingsFetcher.fetchSettings()
                                .subscribeOn(Schedulers.io())
                                .concatMap(this::loadIdentities)
                                .concatMap(this::loadBanners)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(view -> addViewToContainer(container, view), e -> {
                                    if (LogUtils.getInstance().getListener() != null)
                                        LogUtils.getInstance().getListener().onLog(e);
                                });
                    }
                }
            }
        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
    }

    private ObservableSource<View> loadBanners(List<AdIdentity> identities) throws Exception {
        List<ObservableSource<View>> sources = new ArrayList<>();

        // The list from loadIdentities is never null, so only emptiness is checked. Identities
        // whose loadBanner returns null, such as the outadmob one, are skipped.
        if (!identities.isEmpty()) {
            for (AdIdentity identity : identities) {
                Observable<View> source = identity.loadBanner(context);
                if (source != null)
                    sources.add(source.subscribeOn(AndroidSchedulers.mainThread()));
            }
        }

        // Banners are requested one after another, in the configured order
        return Observable.concat(Observable.fromIterable(sources));
    }

    private void addViewToContainer(LinearLayout container, View view) throws Exception {
        if (view != null) {
            // Remembers the latest container and removes any child already there, so only one
            // banner shows at a time.
            this.container = container;

            if (this.container.getChildCount() > 0) {
                this.container.removeAllViews();
            }

            this.container.addView(view);
        }
    }

    @Nullable
    public static ExtSettings loadExtSettings(Context context) {
        // Reads the asset as UTF-8 JSON and maps it with Gson, and try-with-resources closes the
        // stream. Any read or parse failure is logged and null is returned.
        try (InputStream stream = context.getAssets().open("extSettings")) {
            String json = IOUtils.toString(stream, StandardCharsets.UTF_8);

            if (json != null) {
                return new GsonBuilder().setPrettyPrinting().create().fromJson(json, ExtSettings.class);
            }

        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }

        return null;
    }

    @Nullable
    public static IAdMob createAdMobProvider(Context context) {
        // Any instance that is not an IAdMob, including the plain Object returned on failure,
        // yields null.
        Object instance = instantiateProvider(context);

        if (instance instanceof IAdMob) {
            return (IAdMob) instance;
        }

        return null;
    }

    // Creates the provider class declared in the application's @Register annotation
    private static Object instantiateProvider(Context context) {
        // The application class must carry @Register: without it getAnnotation returns null and
        // clazz() throws before the try is entered.
        Class<?> providerClass = getRegisterAnnotation(context).clazz();
        try {
            // AssetIDs is built with the context, while any other class needs an accessible
            // no-argument constructor for newInstance.
            if (providerClass == AssetIDs.class)
                return new AssetIDs(context);

            return  providerClass.newInstance();
        } catch (InstantiationException e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        } catch (IllegalAccessException e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }

        // A plain Object marks failure, so createAdMobProvider returns null.
        return new Object();
    }

    public static Register getRegisterAnnotation(Context context) {
        // Looks at the application object's class rather than the passed context's, so an activity
        // or service context finds the same annotation.
        Class<? extends Context> cls = context.getApplicationContext().getClass();
        return cls.getAnnotation(Register.class);
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context != null) {
            // getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission. A null network info
            // means no connection and gives false.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }

        return false;
    }
}
