package com.revsdk.pub.settings.models;

/**
 * The app's AdMob ad unit keys.
 */
public interface IAdMob {
    String interstitialKey();

    String bannerKey();
}
