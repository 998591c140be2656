/*
 * Stand-in for the app's ad layer: ad services are not rebuilt here, so it serves no ad.
 * loadAds reports onError at once (the callers then hide the ad container) and
 * showInterstitialAds shows nothing.
 */
package com.obtetix.easypatternlock.utils;

import android.app.Activity;
import android.widget.RelativeLayout;

public class Ads {
    public interface OnAdsListener {
        void onError();

        void onAdLoaded();

        void onAdOpened();
    }

    public static void loadAds(Activity activity, RelativeLayout layoutAds, OnAdsListener listener) {
        listener.onError();
    }

    public static void showInterstitialAds(Activity activity) {
    }
}
