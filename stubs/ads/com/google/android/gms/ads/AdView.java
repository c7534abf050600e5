package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's banner view; destroy() here frees nothing.
 */
public class AdView {
    public void destroy() {
    }
}
