package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the ad SDK's media view: a plain frame that keeps the content it is given.
 */
public class MediaView extends FrameLayout {
    private UnifiedNativeAd.MediaContent mediaContent;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaContent(UnifiedNativeAd.MediaContent mediaContent) {
        this.mediaContent = mediaContent;
    }
}
