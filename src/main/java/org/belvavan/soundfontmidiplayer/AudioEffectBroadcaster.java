/*
 * Announces the start or end of an audio-effect control session for the synth's AudioTrack. It
 * broadcasts the platform's open or close intent, carrying the track's session id and this app's
 * package name. It is a Runnable, so callers can run it on whatever thread they choose. It does
 * nothing while no AudioTrack exists, and any failure is only logged.
 */
package org.belvavan.soundfontmidiplayer;

import android.content.Intent;
import android.media.audiofx.AudioEffect;

import greh.log.Log;

class AudioEffectBroadcaster implements Runnable
{

    final FluidSynthUser synth;
    final boolean open;

    AudioEffectBroadcaster(FluidSynthUser synth, boolean open)
    {
        this.synth = synth;
        this.open = open;
    }

    @Override
    public void run()
    {
        try
        {
            if (synth.m_audiotrack == null) return;

            Intent intent;

            if (open)
            {
                intent = new Intent(AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION);
            }
            else
            {
                intent = new Intent(AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
            }

            intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, synth.m_audiotrack.getAudioSessionId());
            intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, SoundFontPlayer.instance.getActivity().getPackageName());
            SoundFontPlayer.instance.getActivity().sendBroadcast(intent);
        }
        catch (Exception e)
        {
            Log.logException(e);
        }
    }
}
