/*
 * Wraps AdMob interstitials and banners as an identity named "admob" whose loads are cold
 * observables. A load emits this identity, or the banner view, when AdMob reports success. It
 * completes without a value on failure, on a missing provider or on an exception, so callers that
 * concat identities move on to the next one. The interstitial is static and shared by all
 * instances: a load reuses it when it is already loaded, and closing it starts a new request at
 * once.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.revsdk.pub.RevSDK;
import com.revsdk.pub.identity.AdIdentity;
import com.revsdk.pub.settings.models.IAdMob;
import com.revsdk.pub.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import java.util.Locale;

public class AdMobIdentity extends AdIdentity {


    @Nullable
    private static InterstitialAd interstitialAd;

    @Nullable
    private AdView bannerView;

    public AdMobIdentity() {
        this.networkName = "admob";
    }

    @Override
    public void show() {
        try {

            // Shows only a loaded ad, and not while RevSDK.sExitApp is set. onAdShow is reported
            // only when show was actually called.
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    if (!RevSDK.sExitApp) {
                        interstitialAd.show();

                        if (RevSDK.sInterstitialListener != null) {
                            RevSDK.sInterstitialListener.onAdShow(networkName);
                        }
                    }
                }
            }

        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
    }

    @Override
    public final Observable<AdIdentity> loadInterstitial(Context context) {
        // Nothing is requested until subscription. Each subscription runs a new attempt on the
        // subscribing thread, which the callers set to the main thread.
        return Observable.create(emitter -> loadInterstitialAd(context, emitter));
    }

    private void loadInterstitialAd(Context context, ObservableEmitter<AdIdentity> emitter) throws Exception {

        try {
            // The application context, because the static ad's listener keeps this identity.
            this.context = context.getApplicationContext();


            IAdMob provider = AdManager.createAdMobProvider(this.context);
            // Checked first, so a loaded shared ad is emitted directly even when no provider can
            // be made.
            boolean isAdLoaded = interstitialAd != null && interstitialAd.isLoaded();


            // Reuse an interstitial that is already loaded
            if (!isAdLoaded && provider != null) {

                // A new InterstitialAd and listener replace a shared ad that is not loaded.
                interstitialAd = new InterstitialAd(this.context);

                interstitialAd.setAdUnitId(provider.interstitialKey());

                AdRequest interstitialAdRequest = new AdRequest.Builder().build();

                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (interstitialAd != null) {
                            AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                            // Requests the next ad right after a close, so a later
                            // loadInterstitial or show can find it loaded. The same listener stays
                            // attached and fires for that request too.
                            interstitialAd.loadAd(interstitialAdRequest);

                            if (RevSDK.sInterstitialListener != null) {
                                RevSDK.sInterstitialListener.onAdClose(networkName);
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Completing without a value lets concat try the next identity. The error
                        // code reaches the RevSDK listener as a decimal string, so 3 becomes "3".
                        emitter.onComplete();




                        if (RevSDK.sInterstitialListener != null) {
                            RevSDK.sInterstitialListener.onAdError(networkName, new AdException(String.format(Locale.getDefault(), "%d", i)));
                        }
                    }

                    @Override
                    public void onAdLoaded() {
                        // Emits without completing, and the caller's take(1) ends the
                        // subscription. Loads this listener sees later, such as after a close, hit
                        // a disposed emitter, where RxJava ignores onNext.
                        emitter.onNext(AdMobIdentity.this);



                        if (RevSDK.sInterstitialListener != null) {
                            RevSDK.sInterstitialListener.onAdLoaded(networkName);
                        }
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();



                    }
                });

                interstitialAd.loadAd(interstitialAdRequest);
            } else if (isAdLoaded) {
                // Emits at once, with no new request and no completion.
                emitter.onNext(AdMobIdentity.this);
            } else {
                // Without a provider nothing loads, and the stream completes empty.
                emitter.onComplete();
            }

        } catch (Exception e) {
            // Exceptions, including a failed provider creation, are logged and end the stream
            // empty.
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
            emitter.onComplete();
        }
    }

    @Override
    public final Observable<View> loadBanner(Context context) {
        return Observable.create(emitter -> loadBannerAd(context, emitter));
    }

    private void loadBannerAd(Context context, ObservableEmitter<View> emitter) throws Exception {

        try {
            // The passed context is kept and used to create the AdView, and only the provider
            // lookup uses the application context.
            this.context = context;
            if (this.context != null) {
                IAdMob provider = AdManager.createAdMobProvider(this.context.getApplicationContext());

                if (provider != null) {

                    bannerView = new AdView(this.context);
                    bannerView.setAdSize(AdSize.BANNER);

                    bannerView.setAdUnitId(provider.bannerKey());

                    AdRequest adRequest = new AdRequest.Builder().build();

                    bannerView.loadAd(adRequest);

                    // Failure completes, so concat moves to the next banner. A success emits the
                    // view without completing, so later identities are not requested after one
                    // banner loads, and a later onAdLoaded from the same view emits it again.
                    bannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int i) {
                            emitter.onComplete();
                            super.onAdFailedToLoad(i);
                        }

                        @Override
                        public void onAdLoaded() {
                            emitter.onNext(bannerView);
                            super.onAdLoaded();
                        }
                    });

                } else {
                    emitter.onComplete();
                }
            } else {
                emitter.onComplete();
            }

        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
            emitter.onComplete();
        }
    }
}
