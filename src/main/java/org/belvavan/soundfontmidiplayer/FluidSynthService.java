/*
 * Service that keeps the SoundFontPlayer singleton running. onCreate initialises it and moves the
 * service to the foreground with a notification built from the player's title and status text.
 * onDestroy disposes the synth. The service is started, not bound.
 */
package org.belvavan.soundfontmidiplayer;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import greh.log.Log;
import quatero.AppHelper;

public class FluidSynthService extends Service {

    public static final int DEFAULT_ID = 0;

    @Override
    public void onCreate() {
        Log.logTagged(null, "FluidSynthService: onCreate");
        // This must come before the notification is built, because that step reads fields of
        // SoundFontPlayer.instance.
        SoundFontPlayer.getInstance(this);

        try {
            final Notification notification = AppHelper.buildNotification(MainActivity.class,
                    SoundFontPlayer.instance.context,
                    SoundFontPlayer.instance.notificationTitle,
                    SoundFontPlayer.instance.statusText, R.drawable.icon,
                    "SFMP_Channel", "SFMP", -2);
            if (notification != null) {
                // Foreground mode is skipped when no notification could be built; this call passes
                // the id 1, not DEFAULT_ID.
                startForeground(1, notification);
            }
        } catch (Exception e) {
            Log.logException(e);
        }
    }

    @Override
    public void onDestroy() {
        SoundFontPlayer.instance.disposeSynth();
        Log.logTagged(null, "FluidSynthService: onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.logTagged(null, "FluidSynthService: Received start id " + startId + ": " + intent);
        // We want this service to continue running until it is explicitly
        // stopped, so return sticky.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported, so bind requests get no interface.
        return null;
    }
}
