/*
 * Feeds AccelerometerManager samples through the shadowed sensor manager and counts what reaches
 * its listener. Every sample reaches onAccelerometerChanged, and one rise and fall above the
 * threshold yields a single onShake; pause silences both callbacks.
 */
package com.zenletor.amazingcandle.commons.tools.accelerometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zenletor.amazingcandle.Accelerometer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AccelerometerManagerTest {

    @Test
    public void shakeIsReportedOnceAndPauseStopsEvents() {
        final List<Long> shakes = new ArrayList<Long>();
        final int[] samples = {0};
        Accelerometer accelerometer = new Accelerometer();
        AccelerometerManager manager = new AccelerometerManager(RuntimeEnvironment.getApplication(),
                new AccelerometerManager.AccelerometerListener() {
                    public void onShake(double force) {
                        // Force is kept in tenths and rounded, so float error does not matter; 12
                        // stands for 1.2.
                        shakes.add(Math.round(force * 10));
                    }

                    public void onAccelerometerChanged(float x, float y, float z) {
                        samples[0]++;
                    }
                });

        accelerometer.sample(1.0);
        accelerometer.sample(1.8);
        accelerometer.sample(2.1);
        accelerometer.sample(1.2);
        // The rise to 1.8 and 2.1 and the fall to 1.2 give one shake, whose reported force rounds
        // to that of the last sample, not the 2.1 peak.
        assertEquals("[12]", shakes.toString());
        assertEquals(4, samples[0]);

        manager.pause();
        accelerometer.shake(2.0);
        // After pause neither callback fires, even for a 2.0 g shake.
        assertEquals(4, samples[0]);
        assertEquals(1, shakes.size());
    }

    @Test
    public void withoutAnAccelerometerItIsUnsupported() {
        // No sensor is added in this test, so none is found; a null listener and pause must not
        // fail.
        AccelerometerManager manager = new AccelerometerManager(RuntimeEnvironment.getApplication(), null);
        assertFalse(manager.isSupported());
        manager.pause();
    }
}
