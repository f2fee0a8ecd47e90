// Stand-in for the ad plugin's AdsManager (an ad service, not rebuilt): no ad is ever ready or
// loaded and there is no ad view, so the callers' no-ad branches run.
package com.bestgo.adsplugin.ads;

import android.content.Context;
import android.view.View;

public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    public static AdsManager getInstance(Context context) {
        return INSTANCE;
    }

    public void prepareAds() {
    }

    public void preloadAd() {
    }

    public void loadBanner() {
    }

    public void requestAd(int slot) {
    }

    public boolean isAdReady(int slot) {
        return false;
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isNativeAdLoaded(int slot) {
        return false;
    }

    public void showAd(int slot) {
    }

    public View getBannerView() {
        return null;
    }

    public View getNativeAdView(int slot) {
        return null;
    }

    public View getAdView() {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void resumeAds() {
    }

    public void pauseAds() {
    }
}
