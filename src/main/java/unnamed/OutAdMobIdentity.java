/*
 * Wraps an AdMob interstitial as an identity named "outadmob" with its own per-instance ad, unlike
 * AdMobIdentity's shared one. loadInterstitial always makes a new request: it emits this identity
 * once the ad loads and completes empty on failure, a missing provider or an exception. show
 * displays the ad if it is loaded. It offers no banner, so AdManager skips it.
 */
package unnamed;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.revsdk.pub.identity.AdIdentity;
import com.revsdk.pub.settings.models.IAdMob;
import com.revsdk.pub.util.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

public class OutAdMobIdentity extends AdIdentity {
    @Nullable
    private InterstitialAd interstitialAd;

    public OutAdMobIdentity() {
        this.networkName = "outadmob";
    }


    @Override
    public void show() {
        try {
            if (interstitialAd != null) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }
            }

        } catch (Exception e) {
            if (LogUtils.getInstance().getListener() != null)
                LogUtils.getInstance().getListener().onLog(e);
        }
    }

    @Override
    public final Observable<AdIdentity> loadInterstitial(Context context) {
        return Observable.create(emitter -> loadInterstitialAd(context, emitter));
    }

    // This network offers no banner
    @Override
    public final @Nullable Observable<View> loadBanner(Context context) {
        return null;
    }

    private void loadInterstitialAd(Context context, ObservableEmitter<AdIdentity> emitter) throws Exception {
        try {
            // The context is stored as passed and used both for the provider lookup and to create
            // the ad.
            this.context = context;

            IAdMob provider = AdManager.createAdMobProvider(this.context);

            if (provider != null) {

                interstitialAd = new InterstitialAd(this.context);

                interstitialAd.setAdUnitId(provider.interstitialKey());

                final AdRequest interstitialAdRequest = new AdRequest.Builder().build();

                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    // Closing does nothing here, so after a show there is no ad until the next
                    // loadInterstitial.
                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        emitter.onComplete();
                    }

                    @Override
                    public void onAdLoaded() {
                        // Sets the inherited loaded flag before emitting, and the emission does
                        // not complete the stream.
                        loaded = true;
                        emitter.onNext(OutAdMobIdentity.this);
                    }


                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });

                interstitialAd.loadAd(interstitialAdRequest);
            } else {
                emitter.onComplete();
            }

        } catch (Exception ex) {
            // Exceptions end the stream empty and are not logged.
            emitter.onComplete();
        }

    }
}
