/*
 * Relights the candle when it is clicked while showing smoke.
 */
package com.zenletor.amazingcandle.activity.candle;

import android.view.View;

class SmokeClickListener implements View.OnClickListener {
    final MagicCandleActivity activity;

    SmokeClickListener(MagicCandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A lit candle ignores the click, so the forced toggle can only turn smoke back into
        // flame.
        if (activity.currentImage == activity.smokeImage)
            activity.updateAnimation(true, true);
    }
}
