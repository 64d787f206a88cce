/*
 * Stand-in for the ads SDK's interstitial ad, not the SDK itself: a request logs its ad unit and
 * test devices and reports the ad loaded later on the main thread; showing only logs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No check that the ad unit is set, unlike the SDK's loadAd, which throws
     * IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "interstitial requested: unit " + adUnitId + ", test devices " + request.testDevices);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.a();
                }
            }
        });
    }

    /** Whether the ad has loaded. */
    public boolean a() {
        return loaded;
    }

    /** Shows the ad. */
    public void b() {
        Log.i("Ads", "interstitial shown: unit " + adUnitId);
    }
}
