/*
 * Reads the AdMob interstitial and banner keys once, when constructed, from the settings that
 * AdManager.loadExtSettings returns, and hands them out through IAdMob; a null settings object
 * makes both getters return null.
 */
package com.revsdk.pub.external;

import android.content.Context;
import android.support.annotation.Nullable;

import com.revsdk.pub.settings.models.IAdMob;

import unnamed.AdManager;
import unnamed.ExtSettings;

/**
 * Ad keys from the "extSettings" asset. Without that asset both keys are null.
 */
public class AssetIDs implements IAdMob {
    @Nullable
    private final ExtSettings settings;

    public AssetIDs(Context context) {
        this.settings = AdManager.loadExtSettings(context);
    }

    @Override
    public String interstitialKey() {
        return settings != null ? settings.admobInterstitialKey : null;
    }

    @Override
    public String bannerKey() {
        return settings != null ? settings.admobBannerKey : null;
    }
}
