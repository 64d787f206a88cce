/*
 * Stand-in for the ads SDK's banner view, not the SDK itself: an empty view that logs each
 * request with its ad unit and test devices and fetches nothing. In a layout it takes its ad unit
 * from the attribute adUnitId.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = attrs.getAttributeResourceValue(null, "adUnitId", 0);
        if (id != 0) {
            adUnitId = context.getString(id);
        }
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Nothing checks that size and unit are set, unlike the SDK's loadAd, which throws
     * IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        Log.i("Ads", "banner requested: unit " + adUnitId + ", test devices " + request.testDevices);
    }
}
