package com.lanrarex.android.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Listens to the accelerometer between start() and stop() and tells its listener when the
 * device is shaken.
 */
public class ShakeDetector implements SensorEventListener {

	/** Acceleration beyond gravity, in m/s2, that counts as a shake. */
	private static final float SHAKE_THRESHOLD = 12f;

	/** Shakes closer together than this, in milliseconds, are reported once. */
	private static final long SHAKE_INTERVAL = 1000;

	private final SensorManager sensorManager;

	private OnShakeListener onShakeListener;

	private long lastShakeTime;

	public interface OnShakeListener {
		void onShake();
	}

	public ShakeDetector(Context context) {
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	public void start() {
		Sensor sensor = sensorManager == null ? null : sensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		long now = System.currentTimeMillis();
		if (force > SHAKE_THRESHOLD && now - lastShakeTime > SHAKE_INTERVAL) {
			lastShakeTime = now;
			if (onShakeListener != null) {
				onShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
