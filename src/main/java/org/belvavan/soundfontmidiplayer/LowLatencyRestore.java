/*
 * Ends the activity's preparing phase and, when asked, brings back the output mode saved in the
 * i_lastmode_lowlatency preference. Without the pro unlock, or when the saved mode is not 1, it
 * calls initSynth. With mode 1 it switches to low latency and passes a LowLatencyFallback for the
 * failure case. Errors are logged.
 */
package org.belvavan.soundfontmidiplayer;

import greh.log.Log;

/**
 * Visszaállítja az utoljára használt low latency módot.
 */
class LowLatencyRestore
        implements Runnable
{
    final MainActivity activity;
    final boolean restoreLowLatency;

    LowLatencyRestore(MainActivity activity, boolean restoreLowLatency)
    {
        this.activity = activity;
        this.restoreLowLatency = restoreLowLatency;
    }

    public void run()
    {
        try
        {
            // preparing is cleared first, before any restore decision, so it is reset even when
            // restoreLowLatency is false.
            activity.preparing.set(false);

            if (restoreLowLatency)
            {
                // The preference defaults to 0, so when nothing was saved the normal initSynth
                // path is taken.
                int out_mode = (int) SoundFontPlayer.instance.settings.getPref("i_lastmode_lowlatency", 0);

                if (!activity.isProUnlocked())
                {
                    SoundFontPlayer.instance.initSynth(null);
                }
                else
                {
                    if (out_mode == 1) // low latency
                    {
                        activity.switchToLowLatency(activity, false, -1, null, new LowLatencyFallback(LowLatencyRestore.this));
                    }
                    else
                    {
                        SoundFontPlayer.instance.initSynth(null);
                    }
                }
            }
        }
        catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
