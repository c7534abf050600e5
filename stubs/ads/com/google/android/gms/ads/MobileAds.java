package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK (not served by any registry): it serves no ad. initialize()
 * reports completion at once.
 */
public class MobileAds {

    public interface OnInitializationCompleteListener {
        void onInitializationComplete(Object initializationStatus);
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The real SDK passes an InitializationStatus, not null.
        listener.onInitializationComplete(null);
    }
}
