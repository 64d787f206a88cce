/*
 * Each click toggles the candle between flame and smoke, restarting the animation whatever the
 * current state.
 */
package com.zenletor.amazingcandle.activity.candle;

import android.view.View;

class FlameClickListener implements View.OnClickListener {
    final MagicCandleActivity activity;

    FlameClickListener(MagicCandleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.updateAnimation(true, true);
    }
}
