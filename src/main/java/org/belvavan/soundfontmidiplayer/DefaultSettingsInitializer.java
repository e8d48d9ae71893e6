/*
 * Loads first-run defaults; AppSettings runs it only while Int_first_run is unset. It marks the
 * settings initialized and sets the last ad time to one day ago. It copies the probed system
 * buffer size and sample rate into the user settings and writes fixed defaults. It also stores the
 * reverb and chorus starting values.
 */
package org.belvavan.soundfontmidiplayer;

import android.content.Context;

import app.util.FloatRange;

class DefaultSettingsInitializer implements Runnable {

    final AppSettings settings;
    final Context context;

    DefaultSettingsInitializer(AppSettings settings, Context context){
        this.settings = settings;
        this.context = context;
    }

    @Override
    public void run() {
        settings.initialized = true;
        AppSettings prefs = settings;
        // 24 * 60 * 60 * 1000 = 86400000 ms, so the stored last-ad time is a day in the past.
        prefs.putPref("LAST_FS_AD_TIME", System.currentTimeMillis() - 24 * 60 * 60 * 1000);

        // Reads sys_default_* values that the AppSettings constructor writes just before calling
        // this.
        int sampleRate = prefs.getSystemSampleRate();
        prefs.putPref("buffer", prefs.getSystemBufferSize());
        prefs.putPref("samplerate", sampleRate);
        prefs.putPref("reverb", 0);
        prefs.putPref("chorus", 0);
        prefs.putPref("interpolation_method", 4);
        prefs.putPref("gain", 0.2F);
        prefs.putPref("show_info_buttons", 0);
        prefs.putPref("ignore_qwerty_kb_events", 0);
        prefs.putPref("prevent_sleep", 0);
        prefs.putPref("loop_pl", Boolean.TRUE);
        prefs.setLowLatencyMode(0);
        prefs.setShakeEnabled(false);
        prefs.putPref("shake_counts", 1);

        // These FloatRanges only carry values; saveReverb stores 0.2, 0.0, 0.5 and 0.9.
        FloatRange roomSize = new FloatRange(0.2F, 0.0F, 1.2F);
        FloatRange damping = new FloatRange(0.0F, 0.0F, 1.0F);
        FloatRange width = new FloatRange(0.5F, 0.0F, 100.0F);
        FloatRange level = new FloatRange(0.9F, 0.0F, 1.0F);
        prefs.saveReverb(roomSize.getValue(), damping.getValue(), width.getValue(), level.getValue());

        // Chorus defaults come from the ChorusParams constructor, so they match the fallbacks in
        // loadChorus.
        ChorusParams chorus = new ChorusParams();
        prefs.saveChorus(chorus.level.getValue(), chorus.speed.getValue(), chorus.depth.getValue());
    }
}
