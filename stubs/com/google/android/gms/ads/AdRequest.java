/*
 * Stand-in for Google Mobile Ads, an ad service that no registry here serves: it shows no real
 * ads. It answers loads on the main looper: loaded when an ad unit id is set, else failed.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Supplier;

public class AdRequest {
    /**
     * The error code of a load without an ad unit id.
     */
    static final int ERROR_NO_AD_UNIT_ID = 1;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }

    /**
     * Answers a load later on the main looper. The listener is read then, as it may be set after
     * the load starts.
     */
    static void answer(String adUnitId, Supplier<AdListener> listener, Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(() -> {
            AdListener current = listener.get();
            if (adUnitId != null && !adUnitId.isEmpty()) {
                onLoaded.run();
                if (current != null) {
                    current.onAdLoaded();
                }
            } else if (current != null) {
                current.onAdFailedToLoad(ERROR_NO_AD_UNIT_ID);
            }
        });
    }
}
