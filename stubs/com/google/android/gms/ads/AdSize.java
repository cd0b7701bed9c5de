/*
 * Stand-in for Google Mobile Ads, an ad service that no registry here serves: it shows no real
 * ads. It answers loads on the main looper: loaded when an ad unit id is set, else failed.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);

    final int width;
    final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
