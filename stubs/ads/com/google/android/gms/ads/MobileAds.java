package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK (not served by any registry): it serves no ad. a() initializes and
 * reports completion at once.
 */
public class MobileAds {

    public interface InitializationListener {
        void onInitializationComplete(Object initializationStatus);
    }

    public static void a(Context context, InitializationListener listener) {
        listener.onInitializationComplete(null);
    }
}
