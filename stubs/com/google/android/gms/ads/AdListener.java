/*
 * Stand-in for the ad service's AdListener (not the real ads SDK): only the callbacks the app
 * overrides.
 */
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
