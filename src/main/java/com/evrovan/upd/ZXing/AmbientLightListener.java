/*
 * Turns the camera torch on or off from ambient light readings while the scanner runs. start
 * stores the camera manager and registers for light-sensor updates only when the saved front-light
 * mode is AUTO and the device has a light sensor. stop unregisters and drops both references.
 * Readings at or below 45 lux switch the torch on and readings at or above 450 lux switch it off,
 * while anything in between keeps the current state, so small changes in light do not toggle it.
 */
package com.evrovan.upd.ZXing;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;

import com.evrovan.upd.ZXing.camera.CameraManager;
import com.evrovan.upd.ZXing.camera.FrontLightMode;

/**
 * Detects ambient light and switches on the front light when very dark, and off
 * again when sufficiently light.
 */
final class AmbientLightListener implements SensorEventListener {

	private final Context context;
	private CameraManager cameraManager;
	private Sensor lightSensor;

  AmbientLightListener(Context context) {
    this.context = context;
  }

  void start(CameraManager cameraManager) {
    this.cameraManager = cameraManager;
    FrontLightMode frontLightMode = FrontLightMode.readPref(PreferenceManager.getDefaultSharedPreferences(context));
    if (frontLightMode == FrontLightMode.AUTO) {
      SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
      if (lightSensor != null) {
        sensorManager.registerListener(this, lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
      }
    }
  }

  void stop() {
    // The references are cleared only when a sensor was registered; in other modes cameraManager
    // stays set, but no readings arrive to use it.
    if (lightSensor != null) {
      SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
      sensorManager.unregisterListener(this);
      cameraManager = null;
      lightSensor = null;
    }
  }

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		float ambientLightLux = sensorEvent.values[0];
		if (cameraManager != null) {
			// For example, 30 lux turns the torch on, 200 lux leaves it as it is, and 600 lux
			// turns it off.
			if (ambientLightLux <= 45.0f) {
				cameraManager.setTorch(true);
			} else if (ambientLightLux >= 450.0f) {
				cameraManager.setTorch(false);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// do nothing
	}

}
