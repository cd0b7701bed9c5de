/*
 * Receives the outcome of a load: the loaded identity and its network name, or the error.
 */
package com.revsdk.pub.identity;

public interface AdListener {
    void onLoaded(AdIdentity identity, String network);

    void onError(Throwable e, String message);
}
