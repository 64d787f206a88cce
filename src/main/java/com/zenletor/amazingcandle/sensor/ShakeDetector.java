package com.zenletor.amazingcandle.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.List;

/**
 * Reports every accelerometer sample, and reports a shake when total force drops back below the
 * threshold after exceeding it.
 */
public class ShakeDetector implements SensorEventListener {
 
  private ShakeListener listener = null;
	private SensorManager sensorManager;
	private Sensor sensor;
	private List<Sensor> sensorList;
 
 	private Context context;
 	
	/**
	 * In multiples of Earth gravity. At rest the magnitude is about 1.0, so 1.5 needs half as much
	 * again.
	 */
	private double threshold = 1.5;
 
	private boolean registered =true;
	private double lastMagnitude;
 
	public ShakeDetector(Context context, ShakeListener listener) {
 
    this.context = context;
		this.listener = listener;
    start();
	}
 
	public void stop(){
		// Clearing sensorManager makes a second stop() do nothing.
		if(sensorManager != null && registered){
			sensorList = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
			sensor = sensorList.get(0);
			sensorManager.unregisterListener(this, sensor);
			sensorManager = null;
		}
	}
 
	public void setThreshold(double threshold){
		this.threshold = threshold;
	}
 
	public void start(){
			// Started already, as by the constructor before onResume: the sensor service refuses a
			// second registration of the same listener, and the failure below would drop the first.
			stop();
 
			sensorManager = (SensorManager)context.
					getSystemService(Context.SENSOR_SERVICE);
 
			// False when there is no sensor service, no accelerometer or registration fails.
			sensorList = sensorManager != null ? sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER) : null;
			registered = sensorList != null && !sensorList.isEmpty();
			if(registered){
 
				sensor = sensorList.get(0);
 
				if (!sensorManager.registerListener(this,
						sensor,
						SensorManager.
						SENSOR_DELAY_GAME)) {
					sensorManager.unregisterListener(this, sensor);
					registered = false;
				}
			}
	}
 
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
 
	}
 
	public void onSensorChanged(SensorEvent event) {
 
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
 
		double gX = x / SensorManager.GRAVITY_EARTH;
		double gY = y / SensorManager.GRAVITY_EARTH;
		double gZ = z / SensorManager.GRAVITY_EARTH;
 
		// Example: readings (0, 0, 9.81) give about 1.0 g.
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
 
		if(listener != null){
			listener.onAcceleration(x, y, z);
		}
 
		// a shake is reported when the force falls back below the threshold
		if(gForce < threshold){
			if(this.lastMagnitude > threshold) {
				if(listener != null) {
					listener.onShake(gForce);
				}
			}
		}
		// Updated after the check, so the check compares against the previous sample. It starts at
		// 0, so the first sample never reports a shake.
		this.lastMagnitude = gForce;
	}
}
