package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's listener: every callback does nothing unless overridden. A failure
 * reported as a LoadAdError is handed on to the code form too.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.code);
    }

    public void onAdOpened() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
