/*
 * Simulates an accelerometer for Robolectric tests. The constructor registers one accelerometer
 * sensor with the shadowed sensor manager, and sample pushes a reading straight to the listeners
 * that the code under test has registered, so a listener sees only the samples sent after it
 * registers.
 */
package com.zenletor.amazingcandle;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/** The phone's accelerometer in the tests, added to Robolectric's sensor manager. */
public class Accelerometer {
    private final ShadowSensorManager manager = shadowOf((SensorManager) RuntimeEnvironment
            .getApplication().getSystemService(Context.SENSOR_SERVICE));
    private final Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    public Accelerometer() {
        manager.addSensor(sensor);
    }

    /** Sends a sample of the given force, in g. */
    public void sample(double force) {
        manager.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor)
                .setTimestamp(System.nanoTime())
                .setValues(new float[] {0, 0, (float) (force * SensorManager.GRAVITY_EARTH)})
                .build());
    }

    /** A shake: the given force, then rest. */
    public void shake(double force) {
        sample(force);
        // Rest is 1 g, not 0, because gravity is always present; this second sample lets a
        // detector see the force fall.
        sample(1);
    }

    /** Whether a listener is registered. */
    public boolean listened() {
        return !manager.getListeners().isEmpty();
    }
}
