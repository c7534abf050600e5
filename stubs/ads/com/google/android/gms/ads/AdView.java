package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's banner view; a() destroys it, which here frees nothing.
 */
public class AdView {
    public void a() {
    }
}
