/*
 * Loads one interstitial ad through a single shared controller and reports the result to its
 * public listener. loadAds fetches the settings on an IO thread, turns the sorted entries into
 * identities, tries their interstitial loads one at a time, keeps only the first that loads and
 * delivers it on the main thread. startLoading skips the settings and asks the AdMob identity
 * directly. getInstance keeps one controller and replaces its context on every call, so each load
 * uses the context passed most recently.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;

import com.orhanobut.logger.Logger;
import com.revsdk.pub.identity.AdIdentity;
import com.revsdk.pub.identity.AdListener;
import com.revsdk.pub.settings.GlobalSettings;
import com.revsdk.pub.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdController {

    /**
     * The one controller, created on the first getInstance call and never cleared here.
     */
    @Nullable
    private static AdController instance;


    @Nullable
    public AdListener listener;
    @Nullable
    private SettingsFetcher fetcher;
    private Context context;

    @Nullable
    private AdIdentity loadedIdentity;

    /**
     * Read by tryLoad: when true, the next tryLoad only resets state instead of loading.
     */
    public boolean fetchDone;

    private int attemptCount = 0;
    private int failureCount = 0;
    /**
     * Moves between 0 and 1 in tryLoad, so every other call is skipped.
     */
    private int retryAttempts;


    @Nullable
    private List<RemoteAdEntry> remoteEntries;

    private List<ExternalAdEntry> externalEntries;


    private AdController(Context context) {

        try {
            this.context = context;


            // Without a context no fetcher is made, so later loadAds calls report a missing
            // backend even after getInstance supplies a context.
            if (this.context != null) {

                this.fetcher = new SettingsFetcher();
                this.fetchDone = false;
                this.retryAttempts = 0;
            }

        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
    }

    public static AdController getInstance(Context context) {

        if (instance == null) {
            instance = new AdController(context);
        } else {
            // A later caller's context replaces the stored one, while the fetcher and counters are
            // kept.
            instance.context = context;
        }
        return instance;
    }

    /**
     * With external settings off the remote entries are used, and this branch has no catch, so an
     * exception thrown here reaches loadAds' error callback.
     */
    private Observable<List<AdIdentity>> resolveAdIdentities(SettingsResponse response) {
        if (!GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            remoteEntries = response.remoteEntries;

            // Sorts ascending by each entry's order, so the lowest order is tried first, and
            // entries whose name matches no network are dropped.
            Collections.sort(remoteEntries);
            List<AdIdentity> identities = new ArrayList<>();
            for (RemoteAdEntry entry : remoteEntries) {
                AdIdentity identity = entry.findIdentity();
                if (identity != null) {
                    identities.add(identity);
                }
            }
            return Observable.just(identities);
        } else {
            return resolveExternalIdentities(response);
        }
    }

    /**
     * A null response, a null or empty list, or an exception all yield an empty list, and loadAds
     * then completes with no listener callback.
     */
    private Observable<List<AdIdentity>> resolveExternalIdentities(SettingsResponse response) {
        try {
            if (response != null) {
                externalEntries = response.externalEntries;

                if (externalEntries != null && !externalEntries.isEmpty()) {
                    Collections.sort(externalEntries);
                    List<AdIdentity> identities = new ArrayList<>();
                    for (ExternalAdEntry entry : externalEntries) {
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


    // Loads at most once per two calls; a finished fetch only resets the state
    public final void tryLoad() {
        // Trace from a fresh state: the first call loads and sets retryAttempts to 1, the second
        // sets it back to 0 without loading, and the third loads again.
        try {
            if (fetchDone) {
                // This class only ever sets fetchDone to false, so only outside code that sets the
                // public field reaches this branch.
                reset();
            } else {
                if (retryAttempts < 1) {
                    loadAds();
                    retryAttempts++;
                } else {
                    retryAttempts = 0;
                }
            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
        }
    }

    public final void reset() {
        fetchDone = false;
        retryAttempts = 0;
    }

    /**
     * Every failure goes to the listener: no network, no fetcher, an exception while checking, or a
     * failed settings fetch.
     */
    public final void loadAds() {
        try {
            if (AdManager.isNetworkAvailable(context)) {

                if (fetcher != null) {

                    // concat starts each identity's load only after the previous one completes, so
                    // a failed load, which completes, hands over to the next one. take(1) keeps
                    // the first loaded identity and disposes the rest. If none loads, the stream
                    // just completes and the listener hears nothing.
                    SettingsFetcher.fetchSettings()
                            .subscribeOn(Schedulers.io())
                            .concatMap(this::resolveAdIdentities)
                            .concatMap(this::concatIdentities)
                            .take(1)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(adIdentity -> handleLoadedIdentity(adIdentity), e -> {
                                // Errors from the settings fetch or the mapping steps arrive here
                                // on the main thread.
                                if (listener != null) listener.onError(e, e.getMessage());
                            });
                } else {
                    if (listener != null)
                        listener.onError(new AdException("BackendException"), "No se encontro backend");
                }
            } else {
                if (listener != null) listener.onError(new AdException("No Internet"), "no internet");
            }

        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
            // An exception here, such as one from the connectivity check, reaches the listener as
            // a lack of internet.
            if (listener != null)
                listener.onError(new AdException("No Internet"), "no se pudo comprobar internet");
        }
    }

    private void handleLoadedIdentity(AdIdentity adIdentity) throws Exception {
        loadedIdentity = adIdentity;

        if (listener != null) {
            // Runs on the main thread because of observeOn in loadAds.
            listener.onLoaded(adIdentity, adIdentity.networkName);
        }

        Logger.e(adIdentity.networkName + " loaded");
    }

    public final void startLoading() {
        if (!GlobalSettings.ENABLE_EXTERNAL_SETTINGS) {
            // SettingsResponse.load is called only when external settings are off and the stored
            // "enabled" preference is false, and the AdMob load below runs in either case.
            if (!(boolean) PreferenceStore.get(context, "enabled", Boolean.class)) {
                SettingsResponse.load(context);
            }
        }

        if (AdManager.isNetworkAvailable(context)) {
            // Goes straight to AdMob with no settings fetch. take(1) ends after the first loaded
            // identity, and a failed AdMob load completes without calling the listener.
            new AdMobIdentity()
                    .loadInterstitial(context)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(adIdentity -> handleLoaded(adIdentity));
        } else {
            if (listener != null) listener.onError(new AdException("No Internet"), "no internet");
        }
    }

    private void handleLoaded(AdIdentity adIdentity) throws Exception {
        loadedIdentity = adIdentity;

        if (listener != null) {
            listener.onLoaded(adIdentity, adIdentity.networkName);
        }

        Logger.e(adIdentity.networkName + " loaded");
    }

    /**
     * A null or empty list gives a stream that completes without emitting. Loads subscribe on the
     * main thread, so the ad objects are created there.
     */
    private Observable<AdIdentity> concatIdentities(List<AdIdentity> identities) {
        List<ObservableSource<AdIdentity>> sources = new ArrayList<>();

        if (identities != null && !identities.isEmpty()) {
            for (AdIdentity identity : identities) {
                sources.add(identity.loadInterstitial(context)
                        .subscribeOn(AndroidSchedulers.mainThread()));
            }
        }


        // fromIterable plus concat keeps the list order: the second load is subscribed only once
        // the first has completed.
        return Observable.concat(Observable.fromIterable(sources));
    }
}
