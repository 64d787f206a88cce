/*
 * Builds the candle activity through create, start, resume and visible, gives it window focus, and
 * drains the main looper so posted work runs. It then pauses the activity so the sensors are
 * released.
 */
package com.zenletor.amazingcandle;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.zenletor.amazingcandle.activity.candle.MagicCandleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start command: runs the launcher screen on Robolectric, the host, with what a phone gives
 * it (an accelerometer and the default microphone), prints the app's log and pauses it.
 * Run with: mvn -q test -Dtest=LaunchCandle
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchCandle {

    @Test
    public void launch() {
        // Set before the activity starts, so that its startup log lines reach the console.
        ShadowLog.stream = System.out;
        // The sensor must exist before the activity asks the sensor manager for one.
        new Accelerometer();

        ActivityController<MagicCandleActivity> candle =
                Robolectric.buildActivity(MagicCandleActivity.class).create().start().resume().visible();
        candle.windowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        candle.pause();
    }
}
