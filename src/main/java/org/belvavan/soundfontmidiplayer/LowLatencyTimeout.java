package org.belvavan.soundfontmidiplayer;

import app.util.GuardedRunnable;
import greh.log.Log;
import quatero.AppHelper;

/**
 * Runs after the driver loop stops because isAdDue was true. It selects the given preset on MIDI
 * channel 0 and informs the user. The owner and fromThreadTag are not kept.
 */
class LowLatencyTimeout
        extends GuardedRunnable
{

    final int presetIndex;

    LowLatencyTimeout(SynthPlaybackTask owner, Object fromThreadTag, int presetIndex)
    {
        super(null);
        this.presetIndex = presetIndex;
    }

    @Override
    public void execute(Object fromThreadTag)
    {
        SoundFontPlayer.instance.setProgram(0, presetIndex);

        try
        {
            MainActivity activity = SoundFontPlayer.instance.getActivity();

            if (activity != null)
            {
                AppHelper.showMessageIf("Low Latency mode time limit over. It is a locked feature. Switched to AudioTrack mode.",
                        activity, true, false);
            }
        }
        catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
