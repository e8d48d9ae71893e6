/*
 * Turns accelerometer readings into a running shake count passed to the player's handleShake. Each
 * reading is scaled to units of g and its magnitude compared with threshold. A device at rest
 * reads about 1 g, so 2.5 needs a strong jolt. Shakes within 500 ms of the last counted one are
 * ignored, and a gap over 3 s restarts the count at 1.
 */
package app.ui.listeners.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import org.belvavan.soundfontmidiplayer.SoundFontPlayer;

public class ShakeSensorListener implements SensorEventListener {
    private SoundFontPlayer callback;
    private int shakeCount;
    private long lastShakeTime;
    /**
     * Static and public, so one value is shared by every listener and can be changed at runtime.
     */
    public static float threshold = 2.5f;

    public void setCallback(SoundFontPlayer player) {
        callback = player;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        if (callback != null) {
            float gravity = SensorManager.GRAVITY_EARTH;
            float x = sensorEvent.values[0] / gravity;
            float y = sensorEvent.values[1] / gravity;
            float z = sensorEvent.values[2] / gravity;
            float mag = (float) (Math.sqrt(x * x + y * y + z * z));
            if (mag > ShakeSensorListener.threshold) { // shaken
                long now = System.currentTimeMillis();
                // Suppose the last shake was at 1000 ms. A reading at 1400 is dropped, one at 1600
                // becomes the next count, and one at 4500 resets the count to 1.
                if (lastShakeTime + 500 > now) {
                    // ignore shake events too close to each other (500ms)
                    return;
                }
                if (lastShakeTime + 3000 < now) {
                    shakeCount = 0; // reset the shake count after 3 seconds of no shakes
                }
                lastShakeTime = now;
                shakeCount++;
                callback.handleShake(shakeCount);
            }
        }
    }
}
