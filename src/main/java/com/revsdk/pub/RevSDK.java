package com.revsdk.pub;

import android.support.annotation.Nullable;

import com.revsdk.pub.identity.InterstitialListener;

public class RevSDK {
    /**
     * Set by the app while it leaves, so that no interstitial shows.
     */
    public static boolean sExitApp;

    @Nullable
    public static InterstitialListener sInterstitialListener;
}
