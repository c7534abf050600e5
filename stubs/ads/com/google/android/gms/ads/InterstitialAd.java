package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ad SDK's full-screen ad: e takes the unit id, b loads, c sets the listener. A
 * load never fills; it reports the failure to the listener set at that time.
 */
public class InterstitialAd {
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void e(String adUnitId) {
    }

    public void b(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL));
        }
    }

    public void c(AdListener listener) {
        this.listener = listener;
    }
}
