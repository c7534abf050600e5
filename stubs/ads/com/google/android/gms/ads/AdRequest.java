package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's request; its builder's build() makes it.
 */
public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
