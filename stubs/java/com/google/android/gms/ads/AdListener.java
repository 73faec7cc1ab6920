// Stand-in for Google Mobile Ads' AdListener: the callbacks the ad stand-ins report to.
package com.google.android.gms.ads;

/**
 * Only three callbacks, where the real AdListener also has onAdFailedToLoad and others.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
