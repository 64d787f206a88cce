/*
 * Callbacks ShakeDetector makes: raw axes for every event, and shake force.
 */
package com.zenletor.amazingcandle.sensor;

public interface ShakeListener {
    public void onShake(double force);
    public void onAcceleration(float x, float y, float z);
}
