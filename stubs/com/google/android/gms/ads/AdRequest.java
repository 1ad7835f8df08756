/*
 * Stand-in for the ad service's AdRequest (not the real ads SDK): only the members that the app
 * calls. No ad is ever requested from a network.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
