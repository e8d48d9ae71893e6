/*
 * Manages the accelerometer registration for shake detection. start must run first: it looks up
 * the sensor service and accelerometer and shows a message and returns false if either is missing.
 * On success it creates a ShakeSensorListener wired to the player. resume registers that listener
 * at UI rate, returning false until start has succeeded. stop unregisters it and drops all
 * references.
 */
package app.ui.listeners.sensor;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import quatero.AppHelper;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

public class ShakeSensorController {

    /**
     * Guards stop so repeated calls return early. No method here sets it back to false.
     */
    private boolean stopped = false;
    private SensorManager sensorMan;
    private Sensor accelerometer;
    private ShakeSensorListener listener;

    /**
     * stop the detector
     */
    public void stop() {
        if (stopped) return;
        stopped = true;
        if (listener != null)
            sensorMan.unregisterListener(listener);
        accelerometer = null;
        listener = null;
        sensorMan = null;
    }

    public boolean resume() {
        if (listener == null) return false;
        // SENSOR_DELAY_UI delivers events at a rate suited to UI updates, slower than the game or
        // fastest rates.
        sensorMan.registerListener(listener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        return true;
    }

    /**
     * Start shake detection
     */
    public boolean start(Activity context, SoundFontPlayer player) {
        sensorMan = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorMan == null) {
            AppHelper.showMessage(context, null, "Failed to get Sensor Service", "OK");
            return false;
        }
        accelerometer = sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer == null) {
            // No listener is created on this failure path, and the service reference is dropped
            // with it.
            sensorMan = null;
            AppHelper.showMessage(context, null, "Failed to get ACCELEROMETER Sensor Service", "OK");
            return false;
        }
        listener = new ShakeSensorListener();
        listener.setCallback(player);
        return true;
    }
}
