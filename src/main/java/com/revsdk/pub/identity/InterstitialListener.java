package com.revsdk.pub.identity;

/**
 * The app's listener of interstitial events, each with the network's name.
 */
public interface InterstitialListener {
    void onAdLoaded(String network);

    void onAdShow(String network);

    void onAdClose(String network);

    void onAdError(String network, Throwable e);
}
