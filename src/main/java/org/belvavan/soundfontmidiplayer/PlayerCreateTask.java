/*
 * Opens the PCM output when the synth has no player and is not in driver mode (m_use_driver 0). It
 * creates an AudioOutput at the synth's sample rate and stores the AudioTrack that it opens. It
 * then enables audio effects when the setting asks for them and they are available. When a player
 * already exists, nothing happens; errors are only logged.
 */
package org.belvavan.soundfontmidiplayer;

import greh.log.Log;
import quatero.audio.AudioOutput;

/**
 * Létrehozza a PCM lejátszót, ha nincs driver mód.
 */
class PlayerCreateTask implements Runnable
{

    final FluidSynthUser synth;

    PlayerCreateTask(FluidSynthUser synth)
    {
        this.synth = synth;
    }


    @Override
    public void run()
    {
        try
        {
            if (synth.m_player == null)
            {
                if (synth.m_use_driver == 0)
                {
                    synth.m_player = new AudioOutput(synth.m_samplerate, true);
                    synth.m_audiotrack = synth.m_player.open();

                    if (SoundFontPlayer.instance.settings.getUseAudioFx() != 0)
                    {
                        if (SoundFontPlayer.instance.settings.checkAudioFxAvailable(false)) synth.enable_audiofx(true);
                    }
                }
            }
        }
        catch (Exception ex)
        {
            Log.logException(ex);
        }
    }
}
