/*
 * Stand-in for Google Mobile Ads, an ad service that no registry here serves: it shows no real
 * ads. It answers loads on the main looper: loaded when an ad unit id is set, else failed.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
