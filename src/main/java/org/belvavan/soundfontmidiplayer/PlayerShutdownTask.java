/*
 * Disables audio effects under the same setting checks PlayerCreateTask uses. It then marks the
 * player not ready, stops it and clears m_player, so a later PlayerCreateTask builds a new one.
 */
package org.belvavan.soundfontmidiplayer;

import greh.log.Log;

class PlayerShutdownTask implements Runnable
{

    final FluidSynthUser synth;

    PlayerShutdownTask(FluidSynthUser synth)
    {
        this.synth = synth;
    }


    @Override
    public void run()
    {
        try
        {
            if (SoundFontPlayer.instance.settings.getUseAudioFx() != 0)
            {
                if (SoundFontPlayer.instance.settings.checkAudioFxAvailable(false)) synth.enable_audiofx(false);
            }

            if (synth.m_player != null)
            {
                synth.m_player.markNotReady();

                synth.m_player.stop();
                synth.m_player = null;
            }
        }
        catch (Exception ex)
        {
            Log.logException(ex);
        }
    }
}
