/*
 * Turns every message, whatever its content, into a call to activity.updateAnimation(true, true)
 * on the thread that built the handler.
 */
package com.zenletor.amazingcandle.activity.candle;

import android.os.Handler;
import android.os.Message;

class BlowOutHandler extends Handler {

    BlowOutHandler(MagicCandleActivity activity) {
        // The no-argument Handler binds to the creating thread's looper, the UI thread in
        // onCreate, so updates run there.
        super();
        this.activity = activity;
    }
    final MagicCandleActivity activity;

    @Override
    public void handleMessage(Message msg) {
        activity.updateAnimation(true, true);
    }
}
