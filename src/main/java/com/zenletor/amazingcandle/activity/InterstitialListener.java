package com.zenletor.amazingcandle.activity;

import com.google.android.gms.ads.AdListener;

/**
 * Ecouteur de la publicité interstitielle.
 *
 */
class InterstitialListener extends AdListener {
   final AdActivity activity;

    InterstitialListener(AdActivity activity) {
        this.activity = activity;
    }

    /**
     * Checks for null first because interstitial is only set once initInterstitial() has run; the
     * activity is notified only when interstitial.a() returns true.
     */
    @Override
    public void a() {
        if(activity.interstitial != null){
            // prevenir l'activite si la publicite est prete
            if (activity.interstitial.a()) {
                activity.onInterstitialLoaded();
            }
        }
    }
}
