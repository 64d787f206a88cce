/*
 * Checks that ShakeDetector, fed through the shadowed sensor manager, reports a shake only when
 * the force falls back after rising, and passes every sample to onAcceleration.
 */
package com.zenletor.amazingcandle.sensor;

import static org.junit.Assert.assertEquals;

import com.zenletor.amazingcandle.Accelerometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {

    @Test
    public void shakeIsReportedOnTheFallingSample() {
        final List<Long> shakes = new ArrayList<Long>();
        final int[] samples = {0};
        Accelerometer accelerometer = new Accelerometer();
        new ShakeDetector(RuntimeEnvironment.getApplication(), new ShakeListener() {
            public void onShake(double force) {
                shakes.add(Math.round(force * 10));
            }

            public void onAcceleration(float x, float y, float z) {
                samples[0]++;
            }
        });

        accelerometer.sample(1.2); // first sample
        accelerometer.sample(2.0);
        accelerometer.sample(1.8);
        // Rising to 2.0 and falling to 1.8 is not yet a shake.
        assertEquals(0, shakes.size());
        accelerometer.sample(1.2);
        accelerometer.sample(1.0);
        // The shake arrives with the 1.2 sample and reports 1.2; the 1.0 after it adds none.
        assertEquals("[12]", shakes.toString());
        assertEquals(5, samples[0]);
    }

    @Test
    public void withoutAnAccelerometerItStartsAndStops() {
        // No accelerometer is registered in this test, so start and stop must not fail with no
        // sensor and a null listener.
        ShakeDetector detector = new ShakeDetector(RuntimeEnvironment.getApplication(), null);
        detector.start();
        detector.stop();
    }
}
