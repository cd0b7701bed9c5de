package com.revsdk.pub.identity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;

import io.reactivex.Observable;

/**
 * An ad network that loads interstitials and, where it has them, banners.
 */
public abstract class AdIdentity {
    public String networkName;
    protected Context context;
    protected boolean loaded;

    public abstract void show();

    public abstract Observable<AdIdentity> loadInterstitial(Context context);

    /**
     * Null where the network has no banner.
     */
    @Nullable
    public abstract Observable<View> loadBanner(Context context);
}
