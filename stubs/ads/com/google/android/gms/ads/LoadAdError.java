package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's load error: the stand-in has no fill, so every load fails with it.
 */
public class LoadAdError {
    public static final int NO_FILL = 3;

    final int code;

    LoadAdError(int code) {
        this.code = code;
    }
}
