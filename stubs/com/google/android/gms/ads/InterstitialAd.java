/*
 * Stand-in for Google Mobile Ads, an ad service that no registry here serves: it shows no real
 * ads. It answers loads on the main looper: loaded when an ad unit id is set, else failed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = false;
        AdRequest.answer(adUnitId, () -> listener, () -> loaded = true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * A loaded ad opens, then closes on the main looper, and is spent until the next load.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) {
                    listener.onAdOpened();
                    listener.onAdClosed();
                }
            });
        }
    }
}
